/*
 * Collects a customer report made on behalf of a recommender and sends it as one GET request. The
 * report holds the recommender's name, phone and company, the customer's name, an eleven-digit
 * phone typed one digit per box, gender, expected visit time, the chosen houses and an optional
 * receptionist. The boxes in ll_number follow a hide rule: an 11-character string in which '1'
 * locks a box as "*". usernumber, phoneHideWay, select_house and the changeCheck flags are shared
 * by checkHouse, onActivityResult, MyAdapter and the dialogs, and ll_number's boxes are refilled
 * only through formatEditView. When the server reports repeat houses, a dialog asks for the
 * customer number again under the server's new rule and resubmits it with isRePush=YES.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.PhoneHistoryAdapter;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.AgentReportCheckPhoneInfo;
import cn.belvazo.yingke.bean.ChooseManagerBean;
import cn.belvazo.yingke.bean.HouseisexpiredInfo;
import cn.belvazo.yingke.bean.PhoneHistory;
import cn.belvazo.yingke.bean.RecommendAndReportResult;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.bean.SearchReferrerCompanyInfo;
import cn.belvazo.yingke.dao.PhoneHistoryDao;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DateUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.KeyBoardUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ChooseManagerView;
import cn.belvazo.yingke.view.MyListView;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;
import cn.belvazo.yingke.view.pickerview.OptionsPickerView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the focus listener of the recommender phone field and as the ChooseManagerView.OnData
 * callback that delivers the chosen receptionist.
 */
public class AddReportedAbnormalityActivity extends Activity implements View.OnFocusChangeListener , ChooseManagerView.OnData{
	@ViewInject(R.id.recommend_contacts)
	private TextView recommend_contacts;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.text_visitTime)
	private TextView text_visitTime;
	@ViewInject(R.id.title_line)
	private View title_line;
	@ViewInject(R.id.recommend_commit)
	private LinearLayout recommend_commit;
	@ViewInject(R.id.linear_recomment)
	private LinearLayout linear_recomment;
	@ViewInject(R.id.recommend_checkbox)
	private TextView recommend_checkbox;
	@ViewInject(R.id.listView)
	private MyListView listView;
	@ViewInject(R.id.recommend_re0)
	private RelativeLayout recommend_re0;
	@ViewInject(R.id.recommend_commit_text)
	private TextView recommend_commit_text;
	@ViewInject(R.id.ll_number)
	private LinearLayout ll_number;
	@ViewInject(R.id.loading_1)
	private ImageView loading_1;
	@ViewInject(R.id.recommend_et1)
	private EditText recommend_et1;

	@ViewInject(R.id.editText_recommended_name)
	private EditText editText_recommended_name;

	@ViewInject(R.id.editText_recommended_phone)
	private EditText editText_recommended_phone;
	@ViewInject(R.id.editText_recommended_name_company)
	private EditText editText_recommended_name_company;
	@ViewInject(R.id.radioBtn1)
	private RadioButton radioBtn1;
	@ViewInject(R.id.radioBtn2)
	private RadioButton radioBtn2;
	@ViewInject(R.id.recommend_radioGroup)
	private RadioGroup recommend_radioGroup;

	@ViewInject(R.id.view_phone_line)
	private View view_phone_line;
	@ViewInject(R.id.rel_phone_list)
	private RelativeLayout rel_phone_list;
	@ViewInject(R.id.ll_phone_list)
	private LinearLayout ll_phone_list;
	@ViewInject(R.id.lv_phone_list)
	private ListView lv_phone_list;

	private MyAdapter adapter;
	private Context context;
	private OptionsPickerView pvNoLinkOptions;
	private List<String> weekList;
	private List<String> timeList;

	/**
	 * Callers set this just before formatEditView refills the boxes, so MyTextWatcher ignores
	 * those programmatic edits instead of moving focus; formatEditView clears it at its end.
	 */
	public boolean changeCheck;
	/**
	 * When set, formatEditView moves focus to box 0 after refilling and then clears it.
	 * MyAdapter.onClick sets only this flag, so during its refill MyTextWatcher still moves focus.
	 */
	public boolean changeCheck2;

	private Dialog loadingDialog;

	private static final int PhoneNumber = 0;
	private static final int PropertyList_request = 1;
	/**
	 * The same list instance is handed to MyAdapter in onCreate, so later changes clear, add or
	 * remove in place rather than reassign, then notify the adapter.
	 */
	private ArrayList<RecommendHouseItem> select_house = new ArrayList<RecommendHouseItem>();

	/**
	 * Display name of the picked contact, cut to six characters before it goes into recommend_et1.
	 */
	String  username = "" ;
	/**
	 * Customer number as last written by formatEditView or read by getNumber; read values use " "
	 * for an empty box and "*" for a masked one.
	 */
	String usernumber = "";

	private InternetUtils internetUtils;

	private HttpUtils http;
	private final int HttpSuccess = 0;
	private final int HttpFailure = 1;
	private int num = 1;

	private HouseisexpiredInfo houseisexpiredInfo;
	/**
	 * Rule the boxes follow; it falls back to "00011110000" and follows the first selected house's
	 * rule after a house pick.
	 */
	private String phoneHideWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecommend2);
		context = this;
		Intent intent = getIntent();

		// A launching intent may carry preselected houses; a missing or null extra leaves an empty
		// list.
		if(intent.hasExtra("select_house")){
			select_house = intent.getParcelableArrayListExtra("select_house");
		}
		if(select_house == null) {
			select_house = new ArrayList<RecommendHouseItem>();
		}
		phoneHideWay = intent.getStringExtra("phoneHideWay");
		if(phoneHideWay == null) {
			phoneHideWay = "00011110000";
		}

		phoneHideWay = intent.getStringExtra("phoneHideWay");
		if(phoneHideWay == null) {
			phoneHideWay = "00011110000";
		}

		internetUtils = new InternetUtils(this);
		lists = new ArrayList<>();
		// Client with a 60 * 1000 ms timeout used only by send_commit; the phone and company
		// lookups each create their own HttpUtils.
		http = new HttpUtils(60 * 1000);
		// Every @ViewInject field is null until this call, so cm_.setOnData and all view setup
		// must come after it.
		ViewUtils.inject(this);
		cm_.setOnData(this);
		houseisexpiredInfo = new HouseisexpiredInfo();

		title_bar_centre.setText("添加报备");
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);
		linear_recomment.setVisibility(View.VISIBLE);
		adapter = new MyAdapter(select_house, AddReportedAbnormalityActivity.this);

		listView.setAdapter(adapter);
		// The box starts selected, so the first fill below masks the boxes under phoneHideWay.
		recommend_checkbox.setSelected(true);
		rel_phone_list.setOnTouchListener(new View.OnTouchListener() {
			/**
			 * 按压其他区域时隐藏手机号列表
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the recommender phone field hides the history list; returning
				// false lets the touch carry on to the views underneath.
				if(isTouchOutside(editText_recommended_phone, event)) {
					showPhoneList(false);
				}
				return false;
			}
		});
		ll_phone_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches ll_phone_list itself hides the list and is consumed.
				showPhoneList(false);
				return true;
			}
		});

		// An empty query loads the history before the adapter is created, so the list can open on
		// the first focus.
		historyList = PhoneHistoryDao.getHistoryListByPhone("");

		editText_recommended_phone.setOnFocusChangeListener(this);
		editText_recommended_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onPhoneClickListener sets selectFromList just before its setText, so the one
				// change it causes skips the history lookup and keeps the list closed; the flag is
				// cleared here for the next keystroke.
				if(selectFromList) {
					selectFromList = false;
				} else {
					historyList = PhoneHistoryDao.getHistoryListByPhone(s.toString().trim());
					showPhoneList(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// At exactly 11 trimmed characters the recommender lookup runs; losing focus with
				// 11 characters runs it again from onFocusChange.
				if(s.toString().trim().length() == 11) {
					checkPhone(s.toString().trim());
				}
			}
		});
		// Starts with x offset 0; showPhoneList later passes the phone field's window x.
		phoneHistoryAdapter = new PhoneHistoryAdapter(this, historyList, 0);
		phoneHistoryAdapter.setOnPhoneClickListener(onPhoneClickListener);
		lv_phone_list.setAdapter(phoneHistoryAdapter);

		// The first fill uses an empty number: under "00011110000" boxes 3 to 6 show locked "*"
		// and the rest are empty. The watchers are attached only after this fill, so it causes no
		// focus jumps.
		formatEditView("", phoneHideWay, ll_number);
		for(int i = 0; i < ll_number.getChildCount(); i++) {
			((EditText)ll_number.getChildAt(i)).addTextChangedListener(new MyTextWatcher(i));
		}
		initOptions();
		editTextRecommendedNameCompanyTextWarchar();
	}

	/**
	 * A tap on the already focused phone field clears this, so the next focus gain does not also
	 * open the list; onFocusChange sets it back to true after every call.
	 */
	private boolean showPhoneListEnable = true;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(v.getId() == R.id.editText_recommended_phone) {
			if(!hasFocus) {
				String phone = editText_recommended_phone.getText().toString().trim();
				// Losing focus runs the lookup for an 11-character number and always hides the
				// history list.
				if (phone.length() == 11) {
					checkPhone(phone);
				}
				showPhoneList(false);
			} else if(showPhoneListEnable) {
				showPhoneList(true);
			}
		}
		showPhoneListEnable = true;
	}

	@Override
	public void onBackPressed() {
		checkBack();
	}

	private void checkBack() {
		// The first back press closes an open history list; the next one finishes the activity.
		if(rel_phone_list.getVisibility() == View.VISIBLE) {
			showPhoneList(false);
		} else {
			finish();
		}

	}

	private boolean selectFromList = false;


	private void showPhoneList(boolean show) {
		// The list opens only when asked and the last history query returned entries; every other
		// call hides it.
		if(show && (historyList != null) && (historyList.size() != 0)) {
			rel_phone_list.setVisibility(View.VISIBLE);

			/**
			 * 输入的手机号的坐标位置
			 */
			int[] location = new int[2];
			editText_recommended_phone.getLocationInWindow(location);

			int[] line_location = new int[2];
			view_phone_line.getLocationInWindow(line_location);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_phone_list.getLayoutParams();
			layoutParams.width = ScreenUtils.getScreenWidth(this);
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// The panel spans the screen width, and its top margin is view_phone_line's window y
			// less the status bar height. Example: a line at window y 600 with a 60-pixel status
			// bar gives a margin of 540.
			layoutParams.topMargin = (line_location[1] - ScreenUtils.getStatusBarHeight(this));
			ll_phone_list.setLayoutParams(layoutParams);
			// The adapter normally exists from onCreate, so setData pushes the latest history and
			// the field's x position.
			if(phoneHistoryAdapter == null) {
				phoneHistoryAdapter = new PhoneHistoryAdapter(this, historyList, location[0]);
				lv_phone_list.setAdapter(phoneHistoryAdapter);
				phoneHistoryAdapter.setOnPhoneClickListener(onPhoneClickListener);
			} else {
				phoneHistoryAdapter.setData(historyList, location[0]);
			}
		} else {
			rel_phone_list.setVisibility(View.GONE);
		}
	}

	private PhoneHistoryAdapter phoneHistoryAdapter;

	private PhoneHistoryAdapter.OnPhoneClickListener onPhoneClickListener = new PhoneHistoryAdapter.OnPhoneClickListener() {
		@Override
		public void onClick(PhoneHistory phoneHistory) {
			selectFromList = true;
			showPhoneList(false);
			editText_recommended_phone.setText(phoneHistory.phone);
			// A name from history fills the name field only while it is empty, so a typed name is
			// kept.
			if(editText_recommended_name.getText().toString().trim().isEmpty()) {
				editText_recommended_name.setText(phoneHistory.name);
			}
		}
	};

	private List<PhoneHistory> historyList;

	private void checkPhone(String phone) {
		if(phone == null) {
			return;
		}
		// Only an 11-character number that AppUtils.isMobileNum accepts is looked up. Any other
		// input shows a toast, and with no network a toast is shown and no request is sent.
		if(phone.length() == 11 && AppUtils.isMobileNum(phone)) {
			String url = IP.supplementReportCheckPhone + "recommendPhone=" + phone;
			LogUtils.d(WebViewActivity.urlparam(MyApplication.getContext(), url));
			HttpUtils httpUtils = new HttpUtils();
			if(internetUtils.getNetConnect()) {
				httpUtils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), url), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showShort("数据加载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						// A reply with "data":"" would give Gson a string where the data object is
						// expected, so the empty string is rewritten to {} before parsing.
						if(result.indexOf("\"data\":\"\"") > 0){
							result = result.replace("\"data\":\"\"","\"data\":{}");
						}
						AgentReportCheckPhoneInfo agentReportCheckPhoneInfo = new Gson().fromJson(result, AgentReportCheckPhoneInfo.class);
						// For "10000" the server's name is filled in and locked. The company is
						// filled and locked when the server gives one; otherwise it is cleared and
						// left editable.
						if(agentReportCheckPhoneInfo.result.equals("10000")) {
							editText_recommended_name.setText(agentReportCheckPhoneInfo.data.name);
							editText_recommended_name.setEnabled(false);
							if(agentReportCheckPhoneInfo.data.company.isEmpty()) {
								editText_recommended_name_company.setEnabled(true);
								editText_recommended_name_company.setText("");
							} else {
								editText_recommended_name_company.setText(agentReportCheckPhoneInfo.data.company);
								editText_recommended_name_company.setEnabled(false);

							}
						} else if(agentReportCheckPhoneInfo.result.equals("10013")) {
							// For "10013" the server message is shown and both fields are cleared
							// and unlocked for manual entry. This is the only branch that
							// re-enables the name field.
							ToastUtils.showShort(agentReportCheckPhoneInfo.msg);
							editText_recommended_name.setEnabled(true);
							editText_recommended_name_company.setEnabled(true);
							editText_recommended_name.setText("");
							editText_recommended_name_company.setText("");
						} else {
							// Any other result only shows the server message and leaves the fields
							// as they are.
							ToastUtils.showShort(agentReportCheckPhoneInfo.msg);
						}
					}
				});
			} else {
				ToastUtils.showShort("请检查网络!");
			}

		} else {
			ToastUtils.showShort("请输入正确电话号码");
		}
	}

	private void editTextRecommendedNameCompanyTextWarchar() {
		editText_recommended_name_company.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering works only on a company reply cached by getReferrerCompany with result
				// 10000; before that, typing shows nothing.
				if(mSearchReferrerCompanyInfo == null || mSearchReferrerCompanyInfo.result != 10000) {
					return;
				}
				companyList.clear();
				// Matching is by substring: "ab" keeps every entry whose name contains "ab", and
				// empty text keeps all entries. companyList is the same object mCompanyListAdapter
				// shows.
				for(int i = 0; i < mSearchReferrerCompanyInfo.data.companyList.size(); i++) {
					if(mSearchReferrerCompanyInfo.data.companyList.get(i).companyName.contains(s)) {
						companyList.add(mSearchReferrerCompanyInfo.data.companyList.get(i));
					}
				}
				boolean showEnable = false;
				if(companyList.size() != 0) {
					showEnable = true;
				} else {
					showEnable = false;
				}
				showProjectList(showEnable);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	ChooseManagerView.TYPE type;
	private String zdxsId = "";
	private String zdxsOrigin = "";
	private String zdxs = "";
	/**
	 * Receives the picked receptionist from ChooseManagerView and stores id, origin (type.type)
	 * and name for send_commit, showing the name in dark text. A null bean keeps the previous
	 * choice.
	 */
	@Override
	public void data(ChooseManagerBean.DataBean dataBean, ChooseManagerView.TYPE type) {
		if(dataBean != null) {
			this.type = type;
			zdxsId = String.valueOf(dataBean.getId());
			zdxsOrigin = type.type;
			zdxs = dataBean.getRealName();
			tv_select_name.setText(dataBean.getRealName());
			tv_select_name.setTextColor(Color.parseColor("#222222"));
		}
	}

	/**
	 * Moves focus forward as digits are typed into one of eleven boxes. The second constructor
	 * binds it to the repeat dialog's row instead of ll_number.
	 */
	private class MyTextWatcher implements TextWatcher {
		private int position;

		LinearLayout layout;

		public MyTextWatcher(int position) {
			this.position = position;
			this.layout = ll_number;
		}

		public MyTextWatcher(int position, LinearLayout ll) {
			this.position = position;
			this.layout = ll;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Ignored while changeCheck is set, so refills by formatEditView do not hop focus.
			if(changeCheck) return;
			// count == 1 means one character was inserted, and the last box has nowhere to go.
			// Disabled (masked) boxes are skipped: with rule "00011110000", a digit typed in box 2
			// moves focus to box 7. A one-character setText counts too, which is why callers set
			// changeCheck before a refill.
			if(count == 1 && position < (layout.getChildCount() - 1)) {
				for(int i = position + 1; i < layout.getChildCount(); i++) {
					View view = layout.getChildAt(i);
					if(view.isEnabled()) {
						view.requestFocus();
						break;
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
	}


    /**
     * Toggles recommend_checkbox, which decides whether the customer number is partly masked.
     * Turning it off unmasks every box. Turning it on applies phoneHideWay when at most one house
     * is selected. With several houses, every rule must equal the first one (an empty rule counts
     * as "11100001111"); otherwise a dialog offers to clear the houses.
     */
    private void checkHouse() {
		// Digits typed into the boxes replace usernumber's; a masked "*" box keeps usernumber's digit.
		usernumber = AppUtils.keepMaskedDigits(getNumber(ll_number), usernumber);

		// Turning masking off makes formatEditView treat every box as editable. A position that
		// holds "*" or a space in usernumber comes out empty.
		if (recommend_checkbox.isSelected()) {
			changeCheck = true;
			changeCheck2 = true;
			recommend_checkbox.setSelected(false);
			formatEditView(usernumber, phoneHideWay, ll_number);

			for(int i = 0; i < ll_number.getChildCount(); i++) {
				if(ll_number.getChildAt(i).isEnabled()) {
					ll_number.getChildAt(i).requestFocus();
					break;
				}
			}

			return ;
		}
		// With no house or one house, phoneHideWay already holds that house's rule or the default,
		// so it is applied as it stands.
		if (select_house.size() <= 1) {
			changeCheck = true;
			changeCheck2 = true;
			recommend_checkbox.setSelected(true);
			formatEditView(usernumber, phoneHideWay, ll_number);

			for(int i = 0; i < ll_number.getChildCount(); i++) {
				if (ll_number.getChildAt(i).isEnabled()) {
					ll_number.getChildAt(i).requestFocus();
					break;
				}
			}
			return;
		}

		// Example: a first house with "00011110000" and a second with an empty rule (read as
		// "11100001111") differ, so the dialog opens and the box stays off.
		String temStr = select_house.get(0).phoneHideWay;
		if (temStr == null || temStr.equals("")) {
			temStr = "11100001111";
		}
		boolean sameRule = true;
		for (int i = 1; i < select_house.size(); i++) {
			String rule = select_house.get(i).phoneHideWay;
			if (rule == null || rule.equals("")) {
				rule = "11100001111";
			}
			if (!temStr.equals(rule)) {
				sameRule = false;
				break;
			}
		}
		if (sameRule) {
			changeCheck = true;
			changeCheck2 = true;
			recommend_checkbox.setSelected(true);
			// Several houses with one shared rule: that rule masks the boxes, but phoneHideWay
			// itself is left unchanged.
			formatEditView(usernumber, temStr, ll_number);

			for(int i = 0; i < ll_number.getChildCount(); i++) {
				if(ll_number.getChildAt(i).isEnabled()) {
					ll_number.getChildAt(i).requestFocus();
					break;
				}
			}
			return;
		}
		showChangePhoneRuleDialog();
	}

	/**
	 * Reached from checkHouse only while masking is off and the houses disagree. Cancel changes
	 * nothing. Confirm drops every house, turns masking on and applies "11100001111". The dialog
	 * is 220 dp wide and ignores outside touches.
	 */
	private void showChangePhoneRuleDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		View contentView=View.inflate(this, R.layout.dialog_recommend_change_phone_reult, null);
		Window window = dlg.getWindow();
		int width = DensityUtil.dip2px(getApplicationContext(), 220);
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(contentView);
		window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		window.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recommend_checkbox.setSelected(true);
				changeCheck = true;
				changeCheck2 = true;
				select_house.clear();
				adapter.notifyDataSetChanged();
				phoneHideWay = "11100001111";
				// The previous line always selects the box, so the focus loop always runs; it sees
				// the boxes before formatEditView refills them.
				if (recommend_checkbox.isSelected()) {
					for(int i = 0; i < ll_number.getChildCount(); i++) {
						if(ll_number.getChildAt(i).isEnabled()) {
							ll_number.getChildAt(i).requestFocus();
							break;
						}
					}
				}
				formatEditView(usernumber, phoneHideWay, ll_number);
				dlg.cancel();
			}
		});
	}

	/**
	 * One click handler for all annotated views. The submit branch checks the fields in a fixed
	 * order and shows only the first failing message.
	 */
	@OnClick({ R.id.ll_hidden_phone,  R.id.recommend_re0,
			R.id.ll_delete,R.id.recommend_contacts, R.id.recommend_commit,R.id.text_visitTime, R.id.title_bar_left,
			R.id.rl_mangers, R.id.editText_recommended_phone, R.id.editText_recommended_name_company})
	public void chick(View v) {

		switch (v.getId()) {
			case R.id.ll_hidden_phone:
				checkHouse();
				break;
			case R.id.editText_recommended_name_company:
				String encrypt = SharedPreferencesUtil.getString(this, "encrypt");
				String pushToken = SharedPreferencesUtil.getString(this, "pushToken");
				String phone = editText_recommended_phone.getText().toString().trim();
				// The company URL carries the recommender phone as it is at tap time. Tapping
				// while the company popup is open only closes it.
				String url = IP.getCompanyList + MD5Utils.md5("yk") + "&userEncrypt=" + encrypt + "&userPushToken=" + pushToken + "&recommendPhone=" + phone;
				if(relative_popup.getVisibility() == View.VISIBLE) {
					showProjectList(false);
				} else {
					getReferrerCompany(url,phone);
				}
				break;
			case R.id.ll_delete:
				resetManager();
				break;
			case R.id.rl_mangers:
				showMangers();
				break;
			case R.id.editText_recommended_phone:
				// A tap on the focused phone field toggles the history list.
				showPhoneListEnable = false;
				showPhoneList(rel_phone_list.getVisibility() == View.GONE);
				break;
			case R.id.title_bar_left:
				checkBack();
				break;
			case R.id.recommend_contacts:
				// The picked contact comes back through onActivityResult under PhoneNumber.
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(i, PhoneNumber);
				break;
			case R.id.recommend_commit:
				if (internetUtils.getNetConnect()) {
					// getNumber writes " " for empty boxes and those spaces are removed here, so
					// an empty box shortens s. Example: "138**** 678" becomes "138****678", 10
					// characters, which fails the length check.
					String s = getNumber(ll_number).replace(" ", "").trim();
					// Masked mode accepts "*" boxes, but the number must still be 11 characters
					// with at least one real digit. Visit time is required only in this mode.
					if (recommend_checkbox.isSelected()) {
						if (TextUtils.isEmpty(editText_recommended_name.getText().toString().trim())) {
							Toast.makeText(AddReportedAbnormalityActivity.this, "推荐人不能为空", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(editText_recommended_phone.getText().toString().trim())){
							Toast.makeText(AddReportedAbnormalityActivity.this, "推荐人手机号不能为空", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(editText_recommended_name_company.getText().toString().trim())){
							Toast.makeText(AddReportedAbnormalityActivity.this, "推荐人所属公司不能为空", Toast.LENGTH_SHORT).show();
						}else if (TextUtils.isEmpty(recommend_et1.getText().toString().trim())
								) {
							Toast.makeText(AddReportedAbnormalityActivity.this, "客户姓名不能为空", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(s.replace("*",""))) {
							Toast.makeText(AddReportedAbnormalityActivity.this, "客户手机号不能为空", Toast.LENGTH_SHORT).show();
						} else if(s.length()!= 11) {
							Toast.makeText(AddReportedAbnormalityActivity.this, "请输入正确客户手机号码", Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(text_visitTime.getText().toString().trim())) {
							Toast.makeText(AddReportedAbnormalityActivity.this, "预计到访时间不能为空", Toast.LENGTH_SHORT).show();
						} else if(radioBtn1.isChecked() == false && radioBtn2.isChecked() == false) {
							Toast.makeText(AddReportedAbnormalityActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
						} else {
							LogUtils.i("usernumber1带客上门::" + s);
							send_commit("NO", s);
						}
					} else {
						// Unmasked mode requires a number that AppUtils.isMobileNum accepts and
						// that does not start with "*"; visit time is not checked.
						LogUtils.i("usernumber111::" + s);

					if (TextUtils.isEmpty(editText_recommended_name.getText().toString().trim())) {
						Toast.makeText(AddReportedAbnormalityActivity.this, "推荐人不能为空", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(editText_recommended_phone.getText().toString().trim())){
						Toast.makeText(AddReportedAbnormalityActivity.this, "推荐人手机号不能为空", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(editText_recommended_name_company.getText().toString().trim())){
						Toast.makeText(AddReportedAbnormalityActivity.this, "推荐人所属公司不能为空", Toast.LENGTH_SHORT).show();
					}else if (TextUtils.isEmpty(recommend_et1.getText().toString().trim())) {
						Toast.makeText(AddReportedAbnormalityActivity.this, "客户姓名不能为空", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(s)) {
						Toast.makeText(AddReportedAbnormalityActivity.this, "客户手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else if (!AppUtils.isMobileNum(s) || s.indexOf("*") == 0){
						Toast.makeText(AddReportedAbnormalityActivity.this, "请输入正确的客户电话号码", Toast.LENGTH_SHORT).show();
					} else if (radioBtn1.isChecked() == false && radioBtn2.isChecked() == false) {
						Toast.makeText(AddReportedAbnormalityActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
					} else {
						send_commit("NO", s);
					}
				}
			} else {
				Toast.makeText(AddReportedAbnormalityActivity.this, "请检查网络后重试...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.text_visitTime:
			if(pvNoLinkOptions != null) {
				pvNoLinkOptions.show();
			}
			break;
		case R.id.recommend_re0:
			Intent intent = new Intent(this, ReportPropertyListActivity.class);
			intent.putParcelableArrayListExtra("select_house", select_house);
			// The house picker gets an empty rule while no house is chosen, plus whether masking
			// is on.
			intent.putExtra("phoneHideWay", select_house.size() == 0 ? "" : phoneHideWay);
			intent.putExtra("title", "选择意向楼盘");
			intent.putExtra("comeFrom", "MyRecommend");
			intent.putExtra("hasRule", recommend_checkbox.isSelected());
			startActivityForResult(intent, PropertyList_request);
			break;
		default:
			break;
		}
	}

	/**
	 * A receptionist can be chosen only when exactly one house is selected; ChooseManagerView gets
	 * that house's id and is shown.
	 */
	private void showMangers() {
		if(adapter.getCount() > 0) {
			if(adapter.getCount() < 2) {
				cm_.setData("", ((RecommendHouseItem)adapter.getItem(0)).houseId);
				cm_.selectelLeft();
				cm_.setVisibility(View.VISIBLE);
			} else {
				AppUtils.showLongToast("   选择指定销售\n仅限一个楼盘报备");
			}
		} else {
			AppUtils.showShortToast("请选择一个报备楼盘");
		}

	}

	/**
	 * Clears the receptionist choice, so send_commit then sends empty zdxsId, zdxsOrigin and zdxs
	 * values.
	 */
	private void resetManager() {
		zdxsId = "";
		zdxsOrigin = "";
		zdxs = "";
		type = null;
		tv_select_name.setText("点击选择接待销售");
		tv_select_name.setTextColor(Color.parseColor("#B9b9b9"));
	}

	@ViewInject(R.id.tv_select_name)
	TextView tv_select_name;


	@ViewInject(R.id.cm_)
	ChooseManagerView cm_;

	@ViewInject(R.id.ll_delete)
	LinearLayout ll_delete;

	@ViewInject(R.id.rl_mangers)
	RelativeLayout rl_mangers;

	/**
	 * Fills the eleven one-digit boxes of linearlayout from number under the 11-character hide rule
	 * in hidePhoneWay. A '1' shows a locked "*", and any other digit leaves the box editable. Example:
	 * number "13812345678" with rule "00011110000" shows 1,3,8,*,*,*,*,5,6,7,8. It also overwrites
	 * usernumber with number minus commas, and clears changeCheck and changeCheck2 at the end.
	 */
	private void formatEditView(String number, String hidePhoneWay, LinearLayout linearlayout) {
		// Commas are stripped from the number; null or empty input clears usernumber.
		if (number != null && number.length() > 0) {
			usernumber = number.replace(",", "");
		} else {
			usernumber = "";
		}

		// 代客带看
		if (recommend_checkbox.isSelected()) {
			// 隐号规则不可用，默认隐藏第4到7位
			if (hidePhoneWay == null || hidePhoneWay.equals("") || hidePhoneWay.length() != 11) {
				for (int i = 0; i < linearlayout.getChildCount(); i++) {
					EditText et = (EditText) linearlayout.getChildAt(i);
					if (i >= 3 && i <= 6) {
						et.setText("*");
						et.setEnabled(false);
					} else {
						// In an editable box, a missing, space or "*" character of usernumber
						// leaves the box empty. Example: "138****5678" with masking off fills
						// 1,3,8, four empty boxes, 5,6,7,8.
						if (usernumber == null || usernumber.length() <= i) {
							et.setText("");
						}else if(usernumber.substring(i, i+1).equals(" ")){
							et.setText("");
						}else if(usernumber.substring(i, i+1).equals("*")){
							et.setText("");
						} else {
							et.setText(usernumber.substring(i, i+1));
						}


						et.setEnabled(true);
					}
				}
			} else {
				// 隐号规则可用
				try {
					// Each rule character is parsed as an integer, and any value other than 1
					// leaves the box editable. A non-numeric character throws, the catch swallows
					// it, and boxes from that position on keep their old content.
					for (int i = 0; i < hidePhoneWay.length(); i++) {

						EditText et = (EditText) linearlayout.getChildAt(i);
						if (Integer.valueOf(hidePhoneWay.substring(i, i + 1)) == 1) {
							et.setText("*");
							et.setEnabled(false);
						} else {

							if (usernumber == null || usernumber.length() <= i) {
								et.setText("");
							}else if(usernumber.substring(i, i+1).equals(" ")){
								et.setText("");
							}else if(usernumber.substring(i, i+1).equals("*")){
								et.setText("");
							} else {
								et.setText(usernumber.substring(i, i+1));
							}


							et.setEnabled(true);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {

			for (int i = 0; i < linearlayout.getChildCount(); i++) {
				EditText et = (EditText) linearlayout.getChildAt(i);

				if (usernumber == null || usernumber.length() <= i) {
					et.setText("");
				}else if(usernumber.substring(i, i+1).equals(" ")){
					et.setText("");
				}else if(usernumber.substring(i, i+1).equals("*")){
					et.setText("");
				} else {
					et.setText(usernumber.substring(i, i+1));
				}

				et.setEnabled(true);
			}
		}
		// Runs after every branch, so a caller's changeCheck2 always ends with box 0 focused.
		if (changeCheck2) {
			linearlayout.getChildAt(0).requestFocus();
		}
		changeCheck = false;
		changeCheck2 = false;
	}

	/**
	 * Returns "" unless the row has exactly 11 boxes; otherwise joins the boxes, writing " " for
	 * an empty one. Example: 1,3,8,*,*,*,*,empty,6,7,8 gives "138**** 678".
	 */
	private String getNumber(LinearLayout ll) {
		String number = "";
		int size = ll.getChildCount();
		if (size == 11) {
			for (int i = 0; i < size; i++) {
				EditText et = (EditText) ll.getChildAt(i);
				String str = et.getText().toString().trim();
				if (str.isEmpty()) {
					str = " ";
				}
				number += str;
			}
		}
		return number;
	}

	
	/**
	 * Every number of a picked contact that has more than one, passed to TelPhone.
	 */
	private List<String> lists;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry data are handled; resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case PhoneNumber:
				lists.clear();
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				if (contactData != null && reContentResolverol != null) {
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					String contactId = "";
					// The loop keeps the name and id of the last row the contact query returns.
					while (cursor.moveToNext()) {
						username = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
						contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
					}
					// All phone rows belonging to that contact id.
					Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
					while (phone.moveToNext()) {
						// With several numbers, each is added to lists and the choice is left to
						// TelPhone, while usernumber keeps the last one. With a single number, it
						// is cleaned and shown at once.
						if (phone.getCount() > 1) {
							usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
							lists.add(usernumber);
							LogUtils.i("d 222  "+usernumber);
						} else {
							usernumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
							LogUtils.i("d 111   "+usernumber);

							if (username.length() >= 6) {
								username = username.substring(0, 6);
							}

							recommend_et1.setText(username); //客户的姓名
							//去除空格和横线
							usernumber = usernumber.replace(" ", "");
							usernumber = usernumber.replace("-", "");
							// Focus moves only while recommend_checkbox is on; the boxes are refilled either way.
							if (recommend_checkbox.isSelected()) {


								for(int i = 0; i < ll_number.getChildCount(); i++) {
									if(ll_number.getChildAt(i).isEnabled()) {
										ll_number.getChildAt(i).requestFocus();
										break;
									}
								}
							}
							formatEditView(usernumber, phoneHideWay, ll_number);
						}
						LogUtils.i("通讯录："+usernumber);
					}
					phone.close();
					// Before TelPhone opens under request 5, the name and the last number (as
					// read, with only commas removed) are shown.
					if (lists.size() > 1) {//报备客户号码
						if (username.length() >= 6) {//报备姓名
							username = username.substring(0, 6);
						}
						recommend_et1.setText(username);
						formatEditView(usernumber, phoneHideWay, ll_number);
						Intent intent = new Intent(AddReportedAbnormalityActivity.this, TelPhone.class);
						intent.putStringArrayListExtra("list", (ArrayList<String>) lists);
						startActivityForResult(intent, 5);
					}

				}
				break;
			case PropertyList_request:
				// A returned selection replaces the whole list; a missing extra leaves it empty.
				select_house.clear();
				if(data.hasExtra("select_result")) {
					ArrayList<RecommendHouseItem> temps = data.getParcelableArrayListExtra("select_result");
					if(temps != null) {
						select_house.addAll(temps);
					}
				}

				// The first house's rule wins, and no house or an empty rule falls back to
				// "00011110000". The boxes are read back and refilled, so typed digits survive the
				// rule change.
				if (select_house.size() > 0 && select_house.get(0).phoneHideWay != null && !select_house.get(0).phoneHideWay.equals("")) {
					phoneHideWay = select_house.get(0).phoneHideWay;
				} else {
					phoneHideWay = "00011110000";
				}
				usernumber = getNumber(ll_number);
				formatEditView(usernumber, phoneHideWay, ll_number);

				adapter.notifyDataSetChanged();
				break;
			// Request 5 carries the number picked in TelPhone. Spaces and dashes are stripped, and
			// the boxes are filled; focus moves only while recommend_checkbox is on.
			case 5:
				usernumber = data.getStringExtra("phone");
				usernumber = usernumber.replace(" ", "");
				usernumber = usernumber.replace("-", "");
				if (username.length() >= 6) {
					username = username.substring(0, 6);
				}
				recommend_et1.setText(username);
				if (recommend_checkbox.isSelected()) {

					for(int i = 0; i < ll_number.getChildCount(); i++) {
						if(ll_number.getChildAt(i).isEnabled()) {
							ll_number.getChildAt(i).requestFocus();
							break;
						}
					}
				}
				formatEditView(usernumber, phoneHideWay, ll_number);
				break;
			default:
				break;
			}

		}

	}

	RecommendAndReportResult recommendResult;

	/** 提交 **/
	public void send_commit(String isbussiness, String customerPhone) {
		// Continues only when checkParameters passes. The submit button is disabled and the
		// spinner shown until a reply branch or the Handler restores them.
		if (checkParameters()) {

			Animation loadAnimation = AnimationUtils.loadAnimation(this, R.drawable.loading_animation);
			loading_1.startAnimation(loadAnimation);
			loading_1.setVisibility(View.VISIBLE);
			recommend_commit_text.setText("提交中...");
			recommend_commit.setClickable(false);

			// The query string starts with md5("yk") and adds each parameter as name=value.
			String url = "" + MD5Utils.md5("yk");
			url += "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt");
			url += "&userPushToken=" + SharedPreferencesUtil.getString(this, "pushToken");
			url += "&customerName=" + recommend_et1.getText().toString();
			url += "&customerPhone=" + customerPhone;
			url += "&visitingTime=" + text_visitTime.getText().toString().trim();
			// sex is 1 when radioBtn1 is checked and 2 otherwise; isDaike is 1 while masking is
			// on.
			url += "&sex=" + (radioBtn1.isChecked() == true ? 1 : 2);
			url += "&isDaike=" + (recommend_checkbox.isSelected() ? 1 : 0) + "&isRePush=" + isbussiness;
			url += "&zdxsId=" + (zdxsId == null ? "" : zdxsId);
			url += "&zdxsOrigin=" + (zdxsOrigin == null ? "" : zdxsOrigin);
			url += "&zdxs=" + (zdxs == null ? "" : zdxs);

			String projectIds = "";
			for (int i = 0; i < select_house.size(); i++) {
				// House ids are joined with commas and no trailing comma: houses 12 and 34 give
				// "12,34".
				projectIds += select_house.get(i).houseId + ((i == select_house.size() - 1) ? "" : ",");

			}

			// Captured as finals for the callback, which saves them to the phone history after a
			// "10000" reply.
			final String recommendName = editText_recommended_name.getText().toString().trim();
			final String recommendPhone = editText_recommended_phone.getText().toString().trim();

			url += "&projectIds=" + projectIds;
			url += "&recommendName=" + editText_recommended_name.getText().toString().trim();
			url += "&recommendPhone=" + editText_recommended_phone.getText().toString().trim();
			url += "&recommendCompany=" + editText_recommended_name_company.getText().toString().trim();
			LogUtils.i("添加异常报备的url::" + IP.excPushCustomer);

			http.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), IP.excPushCustomer + url), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.d(arg1);
					Message message = new Message();
					message.obj = "网络出错...";
					message.what = HttpFailure;
					Handler.sendMessage(message);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					LogUtils.i("添加异常报备：" + arg0.result);
					Gson gson = new Gson();

					// Same "data":"" to {} rewrite as in checkPhone, so Gson can parse the data
					// object.
					if(arg0.result.indexOf("\"data\":\"\"") > 0){
						arg0.result= arg0.result.replace("\"data\":\"\"","\"data\":{}");
					}
					recommendResult = gson.fromJson(arg0.result, RecommendAndReportResult.class);
					// For "10000" the recommender's phone and name are stored in history before
					// the reply is inspected further.
					if (recommendResult.result.equals("10000")) {
						//保存成功，存储手机号与名字

						PhoneHistoryDao.insert(recommendPhone, recommendName);

						if (recommendResult.data.repeatHouses != null && recommendResult.data.repeatHouses.size() > 0) {//重复推荐

							Animation anim = loading_1.getAnimation();
							if (anim != null)
								anim.cancel();
							loading_1.setAnimation(null);
							loading_1.setVisibility(View.GONE);
							recommend_commit_text.setText("提交报备");
							recommend_commit.setClickable(true);

							// Houses that succeeded are removed from select_house by houseId,
							// scanning from the end and dropping the first match. Only the
							// repeated houses are left for the resubmit.
							if (recommendResult.data != null && recommendResult.data.successHouses != null && recommendResult.data.successHouses.size() > 0 && select_house != null && select_house.size() > 0) {
								for (RecommendAndReportResult.Item item : recommendResult.data.successHouses) {
									for (int i = select_house.size() - 1; i >= 0; i--) {
										if (item.houseId.equals(select_house.get(i).houseId)) {
											select_house.remove(i);
											break;
										}
									}
								}
							}

							// The dialog gets the server's newHidePhoneWay and the customer number
							// just sent.
							recommendedCainReqeatesDialog(recommendResult.data.newHidePhoneWay,customerPhone,recommendResult.data.repeatHouses,recommendResult.data.successHouses);
						} else {//成功推荐
							// With no repeated houses: the button is restored, the success dialog
							// opens, and a broadcast with action "cn.belvazo.yingke.Login" and
							// extra action=MyRecommend goes out.
							Animation anim = loading_1.getAnimation();
							if (anim != null)
								anim.cancel();
							loading_1.setAnimation(null);
							loading_1.setVisibility(View.GONE);
							recommend_commit_text.setText("提交报备");
							recommend_commit.setClickable(true);
							recommendedSussesDialog();
							Intent intent = new Intent();
							intent.setAction("cn.belvazo.yingke.Login");
							intent.putExtra("action", "MyRecommend");
							sendBroadcast(intent);
						}
					}else if (recommendResult.result.equals("10023")) {
						// For "10023" the server message goes to FailureDialog and the button is
						// restored.
						FailureDialog(recommendResult.msg);
						Animation anim = loading_1.getAnimation();
						if (anim != null)
							anim.cancel();
						loading_1.setAnimation(null);
						loading_1.setVisibility(View.GONE);
						recommend_commit_text.setText("提交报备");
						recommend_commit.setClickable(true);
					}else if(recommendResult.result.equals("10034")){
						// For "10034" only the button and spinner are restored; nothing is shown.
						LogUtils.i("隐号报备");
						Animation anim = loading_1.getAnimation();
						if (anim != null)
							anim.cancel();
						loading_1.setAnimation(null);
						loading_1.setVisibility(View.GONE);
						recommend_commit_text.setText("提交报备");
						recommend_commit.setClickable(true);
					}else {
						// Every other result goes through Handler as HttpFailure, which shows msg
						// and restores the button.
						Message message = new Message();
						message.obj =recommendResult.msg;
						message.what = HttpFailure;
						Handler.sendMessage(message);
					}
				}
			});

		}
	}

	/**
	 * The field is named Handler, so inside this class Handler.sendMessage(...) calls this
	 * instance: Java resolves a simple name to a variable before a type with the same name. A
	 * message with what == HttpFailure shows msg.obj and restores the submit button.
	 */
	private Handler Handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpFailure:
				Toast.makeText(AddReportedAbnormalityActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				Animation anim = loading_1.getAnimation();
				if (anim != null)
					anim.cancel();
				loading_1.setAnimation(null);
				loading_1.setVisibility(View.GONE);
				recommend_commit_text.setText("提交报备");
				recommend_commit.setClickable(true);
				break;
			}

		}
	};

	/*
	 * 输入是否合法
	 */
	private boolean checkParameters() {
		// The untrimmed check lets a name of spaces through, but chick's trimmed check stops it
		// earlier.
		if (recommend_et1.getText().toString() == null || recommend_et1.getText().toString().equals("")) {
			Toast.makeText(AddReportedAbnormalityActivity.this, "请填写客户姓名", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (select_house.size() <= 0) {
			Toast.makeText(AddReportedAbnormalityActivity.this, "请选择至少一个楼盘", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Filtered company entries. The same list object is given to CompanyListAdapter, so clearing
	 * and refilling it changes what the popup shows.
	 */
	List<SearchReferrerCompanyInfo.CompanyList> companyList = new ArrayList<>();
	/**
	 * Last company lookup reply, kept so that typing can filter it without a new request.
	 */
	SearchReferrerCompanyInfo mSearchReferrerCompanyInfo;
	private CompanyListAdapter mCompanyListAdapter;

	/**
	 * The return button closes the dialog and finishes the activity. The cancel icon clears the
	 * form, sets the default rule and turns masking on, but keeps the selected houses.
	 */
	public void Dialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		View contentView = View.inflate(this, R.layout.dialog_recommend, null);
		Window window = dlg.getWindow();
		// Width is 90% of the screen and height keeps a 386:582 ratio: a 1080-pixel screen gives
		// width 972 and height 644.
		int width = ScreenUtils.getScreenWidth(this) * 9 / 10;
		int height = width * 386 / 582;
		window.setLayout(width, height);
		window.setContentView(contentView);
		window.findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dlg.cancel();
				finish();
			}
		});
		ImageView imageView = (ImageView) window.findViewById(R.id.cancel);
		imageView.setImageResource(R.drawable.ihkadd_baric);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This refill uses the rule in force before phoneHideWay is reset below.
				formatEditView("", phoneHideWay, ll_number);
				editText_recommended_name.setText("");
				editText_recommended_phone.setText("");
				editText_recommended_name_company.setText("");
				recommend_et1.setText("");
				text_visitTime.setText("");
				phoneHideWay = "00011110000";
				adapter.notifyDataSetChanged();
				recommend_checkbox.setSelected(true);
				editText_recommended_name.setText("");
				editText_recommended_phone.setText("");
				editText_recommended_name_company.setText("");
				relative_popup.setVisibility(View.GONE);
				dlg.cancel();
			}
		});
	}

	/**
	 * * 重复报备
	 */
	private void recommendedCainReqeatesDialog(final String phoneHideWay, final String beforeNumber, List<RecommendAndReportResult.Item> repeatHouses, List<RecommendAndReportResult.Item> successHouses) {
		// The phoneHideWay parameter shadows the field, so inside this method and its listeners it
		// is the server's new rule.
		final AlertDialog dlg = new AlertDialog.Builder(this,R.style .AppTheme).create();
		dlg.setCancelable(false);
		dlg.show();

		View contentView = View.inflate(this, R.layout.recommended_cain_repeated_dialog, null);
		Window window = dlg.getWindow();

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the input method attach to the dialog's digit boxes
		// so the soft keyboard can appear.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(contentView);

		final LinearLayout linear_number = (LinearLayout) window.findViewById(R.id.linear_number);

		TextView tv_repetition_house = (TextView) window.findViewById(R.id.tv_repetition_house);
		String strRepetiionHouse="";
		if(repeatHouses != null ) {
			for (int i = 0; i < repeatHouses.size(); i++) {
				// House names are joined with commas and no leading comma.
				strRepetiionHouse += (strRepetiionHouse.equals("") ? "" : ",") + repeatHouses.get(i).houseName;
			}
		}
		tv_repetition_house.setText(strRepetiionHouse);
		String strSuseessHouse="";
		TextView tv_success_house = (TextView) window.findViewById(R.id.tv_success_house);
		if(successHouses!= null) {
			for (int i = 0; i < successHouses.size(); i++) {
				strSuseessHouse += (strSuseessHouse.equals("") ? "" : ",") + successHouses.get(i).houseName;
			}
		}
		tv_success_house.setText(strSuseessHouse);
		final TextView submit_recommend_cainRepeated_dialog = (TextView) window.findViewById(R.id.submit_recommend_cainRepeated_dialog);
		TextView close_recommend_cainRepeated_dialog = (TextView) window.findViewById(R.id.close_recommend_cainRepeated_dialog);

		// Fills the dialog's row from an empty number under the new rule. This also empties the
		// usernumber field, and masking follows recommend_checkbox.
		formatEditView("", phoneHideWay, linear_number);
		Log.i("tag:::",""+linear_number.getChildCount() +"");
		for(int i = 0; i < linear_number.getChildCount(); i++) {
			((EditText)linear_number.getChildAt(i)).addTextChangedListener(new MyTextWatcher(i, linear_number));
		}
		// Every box that the new rule leaves visible and the earlier number showed is locked with
		// the earlier digit, so only digits the earlier number had masked are typed. Example:
		// "138****5678" under "00000000000" locks boxes 0 to 2 and 7 to 10 and leaves 3 to 6 open.
		for (int i=0;i<phoneHideWay.length();i++){
			if (!phoneHideWay.substring(i, i+1).equals("1")&&!beforeNumber.substring(i, i+1).equals("*")){
				EditText et = (EditText) linear_number.getChildAt(i);
				et.setText(beforeNumber.substring(i, i+1));
				et.setEnabled(false);
			}
		}
		submit_recommend_cainRepeated_dialog.setOnClickListener(new View.OnClickListener() {// 提交

			@Override
			public void onClick(View v) {
				usernumber = getNumber(linear_number);
				KeyBoardUtils.closeKeybord(submit_recommend_cainRepeated_dialog, context);
				// getNumber pads empty boxes with spaces, so any empty box fails this check.
				if (usernumber.length() == 11 && !usernumber.contains(" ")) {
					String q_num = "";
					String c_num = "";
					for (int i=0;i<11;i++){
						// Only positions where neither number has "*" are compared. Example:
						// earlier "138****5678" and entry "13812345678" both give "1385678".
						if (!usernumber.substring(i, i+1).equals("*")&&!beforeNumber.substring(i, i+1).equals("*")) {
							q_num = q_num + beforeNumber.substring(i, i+1);
							c_num = c_num + usernumber.substring(i, i+1);
						}
					}
					LogUtils.i("q_num::"+q_num);
					LogUtils.i("q_num::"+c_num);
					if (!q_num.equals("") && !c_num.equals("")) {
						if (q_num.equals(c_num)) {
							// Copies the full number into ll_number under the new rule and
							// resubmits with isRePush YES; send_commit still applies
							// checkParameters.
							formatEditView(usernumber, phoneHideWay, ll_number);
							send_commit("YES",usernumber);
							dlg.cancel();
						} else {
							Toast.makeText(context, "与前次号码输入不一致", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "与前次号码输入不一致", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "输入号码不完整", Toast.LENGTH_SHORT).show();
				}
			}
		});

		close_recommend_cainRepeated_dialog.setOnClickListener(new View.OnClickListener() {// 关闭弹框

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 推荐成功
	 */
	private void recommendedSussesDialog() {
		// Continue clears the form and the houses, sets the default rule and turns masking on.
		// Close finishes the activity.
		final AlertDialog dlg = new AlertDialog.Builder(this,R.style .AppTheme).create();
		dlg.setCancelable(false);
		dlg.show();

		View contentView = View.inflate(this, R.layout.recommended_susses_dialog, null);
		Window window = dlg.getWindow();
		window.setContentView(contentView);

		TextView continue_recommend_susses_dialog = (TextView) window.findViewById(R.id.continue_recommend_susses_dialog);
		TextView close_recommend_susses_dialog = (TextView) window.findViewById(R.id.close_recommend_susses_dialog);

		continue_recommend_susses_dialog.setOnClickListener(new View.OnClickListener() {// 继续推荐

					@Override
					public void onClick(View v) {

						editText_recommended_name.setText("");
						editText_recommended_phone.setText("");
						editText_recommended_name_company.setText("");
						recommend_et1.setText("");
						phoneHideWay = "00011110000";
						formatEditView("", phoneHideWay, ll_number);
						text_visitTime.setText("");
						select_house.clear();
						adapter.notifyDataSetChanged();
						recommend_checkbox.setSelected(true);
						dlg.cancel();
					}
				});
		close_recommend_susses_dialog.setOnClickListener(new View.OnClickListener() {// 关闭弹框

					@Override
					public void onClick(View v) {
						dlg.cancel();
						finish();

					}
				});

	}

	/**
	 * Shows select_house, which is the same list as lists here, with one cancel button per row;
	 * the row index is kept as the button's tag.
	 */
	public class MyAdapter extends MyBaseAdapter implements View.OnClickListener {

		private ArrayList<RecommendHouseItem> lists;

		public MyAdapter(ArrayList<RecommendHouseItem> lists, Context context) {
			super(lists, context);
			this.lists = lists;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {

			ViewHolder holder;
			if (arg1 == null) {
				arg1 = View.inflate(context, R.layout.layout_recommend_house, null);
				holder = new ViewHolder();
				holder.recommed_title = (TextView) arg1.findViewById(R.id.recommed_title);
				holder.recommed_cancel = (LinearLayout) arg1.findViewById(R.id.recommed_cancel);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			holder.recommed_title.setText(lists.get(position).houseName);
			holder.recommed_cancel.setTag(position);
			holder.recommed_cancel.setOnClickListener(this);
			return arg1;
		}

		private class ViewHolder {
			TextView recommed_title;
			LinearLayout recommed_cancel;
		}

		@Override
		public void onClick(View v) {
			// Removes the tapped house and refills the boxes under the current phoneHideWay, with
			// focus ending on box 0. The rule is not recomputed from the remaining houses.
			int position = (Integer) v.getTag();
			lists.remove(position);
			changeCheck2 = true;
			usernumber = getNumber(ll_number);
			formatEditView(usernumber, phoneHideWay, ll_number);
			notifyDataSetChanged();
		}

	}

	/** 报备失败提示 **/
	public void FailureDialog(String message) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		View contentView = View.inflate(this, R.layout.dialog_recommend1, null);
		Window window = dlg.getWindow();
		window.setContentView(contentView);
		TextView textView_text = (TextView) window.findViewById(R.id.textview_text);
		// Highlights the first 【...】 part only when 【 is past index 0. Example: "ab【cd】e" colours
		// "【cd】" at 2 to 6 and underlines "cd" at 3 to 5.
		if (message.indexOf("【") >0 && message.indexOf("】")>0) {
			int start = message.indexOf(message.substring(message.indexOf("【"), message.indexOf("】")));
			int end = start + message.substring(message.indexOf("【"), message.indexOf("】")).length() + 1;

			SpannableStringBuilder style = new SpannableStringBuilder(message);
			style.clearSpans();// should clear old spans
			style.setSpan(new ForegroundColorSpan(0xFFFFFF00), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new UnderlineSpan(), start + 1, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView_text.setText(style);
		} else {
			textView_text.setText(message);
		}

		TextView textView_true = (TextView) window.findViewById(R.id.textview_true);
		textView_true.setOnClickListener(new View.OnClickListener() {//关闭弹框

					@Override
					public void onClick(View v) {
						dlg.cancel();

					}
				});
	}

	/**
	 * The option lists must exist before the picker is built from them.
	 */
	private void initOptions() {
		initOptionData();
		initNoLinkPicker();
	}

	/**
	 * The visit picker has limitYear = 1095 daily entries starting one year back, and entry
	 * yearUnit (365) is preselected.
	 */
	private  int yearUnit= 365;
	private int limitYear= yearUnit*3;
	/**
	 * Hour labels, where each label's index equals its hour.
	 */
	private String[] timeArr = new String[]{"0时", "1时", "2时", "3时", "4时", "5时", "6时", "7时", "8时", "9时", "10时", "11时", "12时", "13时", "14时", "15时", "16时", "17时", "18时", "19时", "20时", "21时", "22时", "23时" };

	private void initOptionData() {
		weekList = getWeekList();
		timeList = getTimeList();
	}

	private void initNoLinkPicker() {
		pvNoLinkOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			// options1 indexes weekList and options2 indexes timeList. The visit time is the date
			// label followed by the hour label.
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String tx = weekList.get(options1) + timeList.get(options2);
				text_visitTime.setText(tx);
			}
		}).setTitleText("时间选择").setSubmitColor(AppUtils.getAppBaseColor()).setCancelColor(AppUtils.getAppBaseColor()).setTitleColor(AppUtils.getAppBaseColor()).setTitleBgColor(Color.parseColor("#EFEFF4")).setSelectOptions(yearUnit, getIndex()).build();
		pvNoLinkOptions.setNPicker(weekList, timeList, null);
	}

	/**
	 * 获取从一年前开始的三年日期
	 *
	 * @return
	 */
	private List<String> getWeekList() {
		// One label per day from one year before today, formatted by DateUtils.getYMDTime2,
		// limitYear entries in all.
		List<String> list = new ArrayList<>();
		Calendar instance = Calendar.getInstance();
		instance.setTime(new Date());
		instance.add(Calendar.YEAR,-1);
		Date today= instance.getTime();//一年前
		for (int i = 0; i < limitYear; i++) {
			Date iDate = DateUtils.getDateAfter(today, i);
			instance.setTime(iDate);
			list.add(DateUtils.getYMDTime2(iDate));
		}
		return list;
	}

	private List<String> getTimeList() {
		return Arrays.asList(timeArr);
	}

	/**
	 * Maps 0 to 6 onto the labels 周日 to 周六, and any other value to "". Example: 3 gives 周三.
	 */
	public static String getWeek(int intWeek) {
		String strWeek = "";
		String[] str = {"周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		for (int i = 0; i < str.length; i++) {
			switch (intWeek) {
			case 0:
				strWeek = str[0];
				break;
			case 1:
				strWeek = str[1];
				break;
			case 2:
				strWeek = str[2];
				break;
			case 3:
				strWeek = str[3];
				break;
			case 4:
				strWeek = str[4];
				break;
			case 5:
				strWeek = str[5];
				break;
			case 6:
				strWeek = str[6];
				break;
			}
		}
		return strWeek;
	}

	/**
	 * 获取当前小时
	 */
	private int getIndex() {
		// HOUR_OF_DAY is always within 0 to 23, so the current hour is returned; 0 is only a
		// fallback.
		Calendar instance = Calendar.getInstance();
		int i = instance.get(Calendar.HOUR_OF_DAY);
		if(i > -1 && i < 24) {
			return i;
		}
		return 0;
	}

	/**
	 * 根据推荐人手机号获取所属公司
	 */
	private void getReferrerCompany(String url, String phone) {
		// urlparam adds its common parameters to the URL. The phone must be non-empty and accepted
		// by AppUtils.isMobileNum, and a failed request is ignored.
		url = WebViewActivity.urlparam(this, url);
		LogUtils.i("url ="+IP.getCompanyList);
		if(phone.isEmpty()) {
			Toast.makeText(this, "推荐手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if(!AppUtils.isMobileNum(phone)){
			Toast.makeText(this, "请输入正确的推荐人手机号", Toast.LENGTH_SHORT).show();
		} else if(internetUtils.getNetConnect()) {
			HttpUtils httpUtils  = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					mSearchReferrerCompanyInfo = new Gson().fromJson(result, SearchReferrerCompanyInfo.class);
					if( mSearchReferrerCompanyInfo.result == 10000) {
						// A company the server already links to the phone is written into the
						// field, which runs the filter watcher. Otherwise the list is filtered by
						// the current field text and the popup opens if anything matches.
						if(!mSearchReferrerCompanyInfo.data.recommendCompany.isEmpty()) {
							editText_recommended_name_company.setText(mSearchReferrerCompanyInfo.data.recommendCompany);
						} else {

							if(mSearchReferrerCompanyInfo.data.companyList.size() > 0) {
								companyList.clear();
								for(int i = 0; i < mSearchReferrerCompanyInfo.data.companyList.size(); i++) {
									if(mSearchReferrerCompanyInfo.data.companyList.get(i).companyName.contains(editText_recommended_name_company.getText().toString().trim())) {
										companyList.add(mSearchReferrerCompanyInfo.data.companyList.get(i));
									}
								}
								boolean showEnable = false;
								if(companyList.size() != 0) {
									showEnable = true;
								} else {
									showEnable = false;
								}
								showProjectList(showEnable);
							}

						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {

				}
			});
		}
	}

	/**
	 * An empty list always hides the popup. Otherwise it is placed under view_company_line the
	 * same way showPhoneList places the phone list.
	 */
	private void showProjectList(boolean showEnable) {
		if(companyList.size()==0) {
			relative_popup.setVisibility(View.GONE);
			return;
		}
		if(showEnable) {
			relative_popup.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_popup.getLayoutParams();
			int[] ints = new int[2];
			view_company_line.getLocationInWindow(ints);
			layoutParams.width = ScreenUtils.getScreenWidth(this);
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.topMargin = (ints[1] - ScreenUtils.getStatusBarHeight(this));
			relative_popup.setLayoutParams(layoutParams);
			// The first call creates the adapter on companyList; later calls hand it the same list
			// again.
			if(mCompanyListAdapter==null) {
				mCompanyListAdapter = new CompanyListAdapter(this, companyList);
				listview_company_list.setAdapter(mCompanyListAdapter);
			} else {
				mCompanyListAdapter.setData(companyList);
			}
		} else {
			relative_popup.setVisibility(View.GONE);
		}


	}

	@ViewInject(R.id.relative_popup)
	private RelativeLayout relative_popup;
	@ViewInject(R.id.view_company_line)
	private View view_company_line;
	@ViewInject(R.id.listview_company_list)
	private ListView listview_company_list;

	private class CompanyListAdapter extends BaseAdapter {

		List<SearchReferrerCompanyInfo.CompanyList> companyList;
		private Context context;
		private View view;

		public CompanyListAdapter(Context context, List<SearchReferrerCompanyInfo.CompanyList> companyList) {
			this.companyList = companyList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return companyList == null ? 0 : companyList.size();
		}

		@Override
		public Object getItem(int i) {
			return companyList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(context, R.layout.recomment_state_list_item, null);
				viewHolder.textView_item = (TextView) view.findViewById(R.id.textView_item);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.textView_item.setText(companyList.get(position).companyName);
			// Each bind attaches a new listener to the row text.
			viewHolder.textView_item.setOnClickListener(new MyOnClickListener());
			return view;
		}

		public void setData(List<SearchReferrerCompanyInfo.CompanyList> companyList) {
			this.companyList = companyList;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public TextView textView_item;
		}

		private class MyOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if(v instanceof TextView) {
					// setText runs the company filter watcher, which may reopen the popup, so the
					// popup is hidden after it.
					editText_recommended_name_company.setText(((TextView) v).getText().toString().trim());
					showProjectList(false);
				}
			}
		}
	}

	/**
	 * The dialog is the screen width minus 80 dp. OK writes year-month-day, zero-padding only the
	 * day: day 7 gives "-07", while the month is written as it comes.
	 */
	private void showDatePicker(int flag, int field) {
		final PickerDialog pickerDialog  = new PickerDialog(this, R.style.CommissionDialog, flag, field);
		Window window = pickerDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 80);
		window.setAttributes(params);
		pickerDialog.setButtonClick(new PickerDialog.onButtonClick() {
			@Override
			public void OkButton(Integer[] vals) {
				if(!text_visitTime.getText().toString().trim().isEmpty()) {
					String text_visitTime1 = text_visitTime.getText().toString().trim();
					String[] strings = text_visitTime1.split("-");
					Calendar calendar = Calendar.getInstance();
					calendar.set(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
					Calendar selectCalendar = Calendar.getInstance();
					selectCalendar.set(vals[0], vals[1], vals[2]);
				}
				if(vals[2].toString().trim().length() > 1) {
					text_visitTime.setText(vals[0] + "-" + vals[1] + "-" + vals[2]);
				} else {
					text_visitTime.setText(vals[0] + "-" + vals[1] + "-0" + vals[2]);
				}
				pickerDialog.dismiss();
			}
		});
		pickerDialog.show();
	}

	/**
	 * A GONE view counts as outside. Bounds come from the view's window position with the status
	 * bar height removed, and the comparison is strict, so a touch exactly on an edge counts as
	 * outside.
	 */
	public boolean isTouchOutside(View view, MotionEvent motionEvent) {
		if(view.getVisibility() == View.GONE) {
			return true;
		}
		if(view != null) {
			int[] floats = {0, 0};
			view.getLocationInWindow(floats);
			int left = floats[0];
			int top = floats[1] - ScreenUtils.getStatusBarHeight(MyApplication.getContext());
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			return !(motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom);
		}
		return true;
	}
}
