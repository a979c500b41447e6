/*
 * Reports a customer to one or more chosen houses. The agent enters a name, a gender, an expected
 * visit time and an 11-digit phone number, typed one digit per box in ll_number. An 11-character
 * pattern can show some of those boxes as locked "*". formatEditView draws usernumber into the
 * boxes under the current pattern and mask mode, and getNumber reads them back; checkHouse, the
 * house-row remove button, onActivityResult and the dialogs all go through this pair whenever the
 * mask mode, the pattern or the house selection changes. The contact picker, the property list and
 * the phone chooser all return through onActivityResult, and a salesperson picked in cm_ is kept
 * only while a single house is selected. Submitting checks the form and sends one GET request
 * built from every field; the result code then leads to a success dialog, a failure dialog, or a
 * repeat dialog that confirms the number under a new pattern and resubmits with isRePush=YES.
 */
package cn.belvazo.yingke.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.ChooseManagerBean;
import cn.belvazo.yingke.bean.RecommendAndReportResult;
import cn.belvazo.yingke.bean.RecommendHouseItem;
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
import cn.belvazo.yingke.utils.permission.PermissionCallBack;
import cn.belvazo.yingke.utils.permission.PermissionUtils;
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

public class MyRecommend extends Activity implements ChooseManagerView.OnData{

	/**
	 * Eleven-character mask for the phone boxes: a '1' at a position shows a locked "*" and a '0'
	 * leaves that digit editable. A missing extra, or a house with no rule, falls back to
	 * "00011110000", which masks positions 3 to 6.
	 */
	private String phoneHideWay;

	/**
	 * Request codes for onActivityResult: PhoneNumber is for the contact picker and
	 * PropertyList_request for the house list, while the phone chooser uses the literal 5.
	 */
	private static final int PhoneNumber = 0;
	private static final int PropertyList_request = 1;

	@ViewInject(R.id.ll_delete)
	LinearLayout ll_delete;

	@ViewInject(R.id.rl_mangers)
	RelativeLayout rl_mangers;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_line)
	private View title_line;

	@ViewInject(R.id.loading_1)
	private ImageView loading_1;
	@ViewInject(R.id.ll_number)
	private LinearLayout ll_number;
	@ViewInject(R.id.recommend_commit)
	private LinearLayout recommend_commit;
	@ViewInject(R.id.recommend_commit_text)
	private TextView recommend_commit_text;
	@ViewInject(R.id.listView)
	private MyListView listView;
	@ViewInject(R.id.recommend_checkbox)
	private TextView recommend_checkbox;
	@ViewInject(R.id.recommend_et1)
	private EditText recommend_et1;

	@ViewInject(R.id.text_visitTime)
	private TextView text_visitTime;

	@ViewInject(R.id.ll_hidden_phone)
	LinearLayout ll_hidden_phone;
	private MyAdapter adapter;

	/**
	 * changeCheck blocks the jump-to-next-box in MyTextWatcher while formatEditView rewrites the
	 * boxes. changeCheck2 makes formatEditView focus the first box when it ends, and
	 * formatEditView clears both flags before returning.
	 */
	public boolean changeCheck;
	public boolean changeCheck2;
	private HttpUtils http;
	private Context context;
	private RecommendAndReportResult recommendResult;
	@ViewInject(R.id.radioBtn1)
	private RadioButton radioBtn1;
	@ViewInject(R.id.radioBtn2)
	private RadioButton radioBtn2;
	private Dialog loadingDialog;
	private InternetUtils internetUtils;

	@ViewInject(R.id.cm_)
	ChooseManagerView cm_;
	@ViewInject(R.id.tv_select_name)
	TextView tv_select_name;


	private OptionsPickerView pvNoLinkOptions;

	/**
	 * Message codes for Handler: handleMessage matches 0 as a literal and HttpFailure by name.
	 */
	private final int HttpSuccess = 0;
	private final int HttpFailure = 1;
	private int num = 1;
	/**
	 * Numbers of the picked contact when it has more than one; they are passed to TelPhone so the
	 * user can choose one.
	 */
	private List<String> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecommend2);
		context = this;

		Intent intent = getIntent();
		if (intent.hasExtra("select_house")) {
			select_house = intent.getParcelableArrayListExtra("select_house");
		}
		// getParcelableArrayListExtra can return null, and the adapter and every later size() call
		// need a non-null list.
		if (select_house == null) {
			select_house = new ArrayList<RecommendHouseItem>();
		}

		phoneHideWay = intent.getStringExtra("phoneHideWay");
		if (phoneHideWay == null) {
			phoneHideWay = "00011110000";
		}

		internetUtils = new InternetUtils(this);
		lists = new ArrayList<String>();
		// xUtils client with a timeout of 1000 * 60 = 60000 ms.
		http = new HttpUtils(1000 * 60);
		// Injection fills every @ViewInject field and binds chick to the @OnClick ids, so the view
		// calls below depend on it having run first.
		ViewUtils.inject(this);
		title_bar_centre.setText("报备客户");
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);

		// The adapter keeps the same list object as select_house, so a removal made on either side
		// is seen by both.
		adapter = new MyAdapter(select_house, this);
		listView.setAdapter(adapter);

		// Selected means masked mode: the boxes follow phoneHideWay, submit sends isDaike=1, and
		// the stricter checks in chick apply.
		recommend_checkbox.setSelected(true);

		// 获取当前电话号码顺序设置
		formatEditView("", phoneHideWay, ll_number);

		// Watchers are attached after the first fill, so that fill's setText calls do not move
		// focus; each watcher knows the index of its own box.
		for (int i = 0; i < ll_number.getChildCount(); i++) {
			((EditText) ll_number.getChildAt(i))
					.addTextChangedListener(new MyTextWatcher(i));
		}
		
		cm_.setOnData(this);
		
		initOptions();
		checkPhoneHideWay();
	}

	/**
	 * 根据phoneHideWay判断 是否显示 屏蔽规则
	 */
	private void checkPhoneHideWay() {
		// An all-zero pattern masks nothing, so the row that toggles masking through checkHouse is
		// hidden in that case.
		if(phoneHideWay!=null&&phoneHideWay.equals("00000000000"))
		{
			ll_hidden_phone.setVisibility(View.GONE);
		}else {
			ll_hidden_phone.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void data(ChooseManagerBean.DataBean data,ChooseManagerView.TYPE type) {
		// Stores the chosen salesperson's id, origin and name; send_commit sends them as zdxsId,
		// zdxsOrigin and zdxs, and resetManager clears them.
		if(data!=null) {
			this.type = type;
			zdxsId=String.valueOf(data.getId());
			zdxsOrigin=type.type;
			zdxs=data.getRealName();
			tv_select_name.setText(data.getRealName());
			tv_select_name.setTextColor(Color.parseColor("#222222"));
		}
	}

	ChooseManagerView.TYPE type;
	private String zdxs;
	private String zdxsId;
	private String zdxsOrigin;

	@OnClick({ R.id.ll_hidden_phone, R.id.title_bar_left, R.id.ll_delete,
			R.id.recommend_commit, R.id.recommend_contacts, R.id.text_visitTime, R.id.rl_mangers,
			R.id.recommend_re0 })
	public void chick(View v) {
		switch (v.getId()) {
			case R.id.rl_mangers:
				showMangers();
				break;
			case R.id.ll_delete:
				resetManager();
				break;
			case R.id.ll_hidden_phone:
				checkHouse();
				break;
			case R.id.recommend_re0:
				Intent intent1 = new Intent(this, ReportPropertyListActivity.class);
				intent1.putParcelableArrayListExtra("select_house", select_house);
				// The property list gets the current pattern only when houses are already chosen,
				// and "" otherwise; hasRule tells it whether masked mode is on.
				intent1.putExtra("phoneHideWay", select_house.size() != 0 ? phoneHideWay : "");
				intent1.putExtra("title", "选择意向楼盘");
				intent1.putExtra("comeFrom", "MyRecommend");
				intent1.putExtra("hasRule", recommend_checkbox.isSelected());
				startActivityForResult(intent1, PropertyList_request);
				break;
			case R.id.title_bar_left:
				finish();

				break;
			case R.id.recommend_commit:
				if (internetUtils.getNetConnect() == true) {
					String number = getNumber(ll_number);
					number = number.replace(" ", "");
					// In masked mode the joined boxes must be exactly 11 characters with at least
					// one character other than "*". An empty box adds nothing, so "138****800"
					// with one box left blank has length 10 and is refused. The visit time is
					// checked only in this mode.
					if (recommend_checkbox.isSelected()) {
						if (TextUtils.isEmpty(recommend_et1.getText().toString().trim())) {
							Toast.makeText(context, "客户姓名不能为空", Toast.LENGTH_SHORT)
									.show();
						} else if (TextUtils.isEmpty(number.replace("*", ""))) {
							Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT)
									.show();
						} else if (number.length() != 11) {
							Toast.makeText(context, "请输入正确手机号码",
									Toast.LENGTH_SHORT).show();
						}else if (TextUtils.isEmpty(text_visitTime.getText().toString().trim())) {
							Toast.makeText(context, "预计到访时间不能为空",
									Toast.LENGTH_SHORT).show();
						}
						else if (!radioBtn1.isChecked()&&!radioBtn2.isChecked()) {
							Toast.makeText(context, "请选择性别",
									Toast.LENGTH_SHORT).show();
						}
						else {
							LogUtils.i("usernumber带客上门::" + number);
							send_commit("NO", number);
						}
					} else {
						LogUtils.i("usernumber111::" + number);
						// In unmasked mode AppUtils.isMobileNum must accept the number, and the
						// number may not start with "*"; no visit-time check is made on this path.
						if (TextUtils.isEmpty(recommend_et1.getText().toString().trim())) {
							Toast.makeText(context, "客户姓名不能为空", Toast.LENGTH_SHORT)
									.show();
						} else if (TextUtils.isEmpty(number)) {
							Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT)
									.show();
						} else if (!AppUtils.isMobileNum(number) || number.indexOf("*") == 0) {
							Toast.makeText(context, "请输入正确电话号码", Toast.LENGTH_SHORT)
									.show();
						} else if (!radioBtn1.isChecked()&&!radioBtn2.isChecked()) {
							Toast.makeText(context, "请选择性别",
									Toast.LENGTH_SHORT).show();
						}
						else {
							send_commit("NO", number);
						}
					}
				} else {
					Toast.makeText(this, "请检查网络后重试...", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.recommend_contacts:
				// The contact picker opens only from the grant callback for READ_CONTACTS; a
				// cancel, or a redirect to settings, does nothing here.
				PermissionUtils.getInstance()
					.setCallBack(new PermissionCallBack() {
						@Override
						public void onResult(String permission, boolean isGranted) {
							if (permission.equals(Manifest.permission
									.READ_CONTACTS) && isGranted) {
								startActivityForResult(new Intent(
									Intent.ACTION_PICK, ContactsContract
									.Contacts.CONTENT_URI), PhoneNumber);
							}
						}

						@Override
						public void onCancel(String permission) {

						}

						@Override
						public void toSettingActivity(String permission) {

						}
					}).checkPermission(this,Manifest.permission.READ_CONTACTS);


				break;
			case R.id.text_visitTime:
				if (pvNoLinkOptions != null) {
					// The keyboard is hidden first so the picker is not drawn beneath it; nothing
					// opens if the picker was never built.
					InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
					pvNoLinkOptions
							.show();
				}
				break;
		}
	}

	/**
	 * 选择接待销售
	 */
	private void showMangers() {
		// A salesperson can be chosen only when exactly one house is selected, and that house's
		// houseId is passed to cm_ before it is shown. With two or more houses a toast explains
		// the limit; with none, a toast asks for a house.
		if(adapter.getCount()>0){

			if(adapter.getCount()<2) {
				cm_.setData("",((RecommendHouseItem)adapter.getItem(0)).houseId);
				cm_.selectelLeft();
				cm_.setVisibility(View.VISIBLE);
			}else {

				AppUtils.showLongToast("   选择指定销售\n仅限一个楼盘报备");
			}
			}else {
			AppUtils.showShortToast("请选择一个报备楼盘");
		}
	}

	/**
	 * 屏蔽号码填写判断
	 *
	 * @param number
	 * @param phoneHideWay
	 * @param ll_number
	 */
	private void formatEditView(String number, String phoneHideWay,
			LinearLayout ll_number) {
		// Commas are stripped from the incoming number. usernumber is overwritten on every call,
		// so passing "" also clears the stored number.
		if (number != null && number.length() > 0) {
			this.usernumber = number.replace(",", "");
		} else {
			this.usernumber = "";
		}
		// Example with pattern "00011110000" and number "13800138000": boxes 0-2 get 1, 3, 8,
		// boxes 3-6 get a disabled "*", and boxes 7-10 get 8, 0, 0, 0, so getNumber reads back
		// "138****8000". A " " or "*" in usernumber at an editable position leaves that box empty.
		if (recommend_checkbox.isSelected()) {
			if (phoneHideWay != null && !phoneHideWay.equals("")
					&& phoneHideWay.length() == 11) {// 页面传来的顺序标示
				// Integer.valueOf throws on a pattern character that is not a digit. The catch
				// then stops the loop, leaving the boxes before that position already filled.
				try {
					int p = 0;
					while (p < phoneHideWay.length()) {
						EditText et = (EditText) ll_number.getChildAt(p);
						if (Integer.valueOf(phoneHideWay.substring(p, p + 1)) == 1) {// 1:星号;0:电话号码
							et.setText("*");
							et.setEnabled(false);
						} else {
							if (this.usernumber != null
									&& this.usernumber.length() > p) {
								if (this.usernumber.substring(p, p + 1).equals(
										" ")) {
									et.setText("");
								} else if (this.usernumber
										.substring(p, p + 1).equals("*")) {
									et.setText("");
								} else {
									et.setText(this.usernumber.substring(p,
											p + 1));
								}
							} else {
								et.setText("");
							}
							et.setEnabled(true);
						}
						p++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any pattern that is not 11 characters long falls back to masking boxes 3 to 6,
				// the same as "00011110000".
				for (int i = 0; i < ll_number.getChildCount(); i++) {
					EditText et = (EditText) ll_number.getChildAt(i);
					if (i >= 3 && i <= 6) {
						et.setText("*");
						et.setEnabled(false);
					} else {
						if (this.usernumber != null
								&& this.usernumber.length() > i) {
							if (this.usernumber.substring(i, i + 1).equals(" ")) {
								et.setText("");
							} else if (this.usernumber.substring(i, i + 1)
									.equals("*")) {
								et.setText("");
							} else {
								et.setText(this.usernumber
										.substring(i, i + 1));
							}
						} else {
							et.setText("");
						}
						et.setEnabled(true);
					}
				}
			}
		} else {
			// Unmasked mode: every box is enabled and filled from usernumber alone, and positions
			// holding "*" or " " come out empty.
			for (int i = 0; i < ll_number.getChildCount(); i++) {
				EditText et = (EditText) ll_number.getChildAt(i);

				if (this.usernumber != null && this.usernumber.length() > i) {
					if (this.usernumber.substring(i, i + 1).equals(" ")) {
						et.setText("");
					} else if (this.usernumber.substring(i, i + 1)
							.equals("*")) {
						et.setText("");
					} else {
						et.setText(this.usernumber.substring(i, i + 1));
					}
				} else {
					et.setText("");
				}
				et.setEnabled(true);
			}
		}

		// Clearing both flags here ends the window in which MyTextWatcher skips auto-advance, so
		// callers set the flags just before they call in.
		if (changeCheck2) {
			ll_number.getChildAt(0).requestFocus();
		}
		changeCheck = false;
		changeCheck2 = false;
	}

	private String getNumber(LinearLayout ll_r_number) {

		// Reads the boxes left to right, trimming each one. An empty box adds nothing, so the
		// result can be shorter than 11; with any child count other than 11 the result is "".
		int count = ll_r_number.getChildCount();
		String num = "";
		if (count == 11) {
			for (int i = 0; i < count; i++) {
				EditText et = (EditText) ll_r_number.getChildAt(i);
				num += et.getText().toString().trim();
			}
		}
		return num;
	}

	// 意向楼盘
	private ArrayList<RecommendHouseItem> select_house = new ArrayList<RecommendHouseItem>();
	/**
	 * username holds the display name of the last contact picked. usernumber holds the number as
	 * last drawn or read back: digits, "*" and spaces, each at its own position.
	 */
	String username = "";
	String usernumber = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		// A picker closed without a choice can return no Intent, and every case below needs i to
		// be non-null.
		if (i == null) {
			return;
		}
		switch (requestCode) {
			case PhoneNumber:
				String contactId = "";
				lists.clear();
				// 得到手机通讯录联系人信息
				ContentResolver cr = getContentResolver();
				Uri uri = i.getData();
				if (uri == null || cr == null) {
					break;
				}
				Cursor cursor = managedQuery(uri, null, null, null, null);
				// If the picked URI yields several rows, the last row sets both the name and the
				// contact id.
				while (cursor.moveToNext()) {
					username = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
				}
				// 获取联系人的电话号码的cursor;
				Cursor phones = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[]{contactId}, null);
				// With several numbers, each one goes into lists and the last stays in usernumber.
				// With a single number it is cleaned of spaces and dashes and drawn at once:
				// "138-0013 8000" becomes "13800138000".
				while (phones.moveToNext()) {
					if (phones.getCount() > 1) {
						usernumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						lists.add(usernumber);
						LogUtils.i("d 222  " + usernumber);
					} else {
						usernumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						LogUtils.i("d 111   " + usernumber);
						if (username.length() >= 6) {
							username = username.substring(0, 6);
						}
						recommend_et1.setText(username);
						usernumber = usernumber.replace(" ", "");
						usernumber = usernumber.replace("-", "");

						// Focus moves to the first editable box before the refill, so typing
						// carries on from there.
						if (recommend_checkbox.isSelected()) {
							for (int j = 0; j < ll_number.getChildCount(); j++) {
								if (ll_number.getChildAt(j).isEnabled()) {
									ll_number.getChildAt(j).requestFocus();
									break;
								}
							}
						}
						formatEditView(usernumber, phoneHideWay, ll_number);
					}
					LogUtils.i("通讯录：" + usernumber);
				}
				phones.close();
				// With several numbers, the name and the last number are shown first; then
				// TelPhone opens with request code 5, which case 5 below handles.
				if (lists.size() > 1) {
					if (username.length() >= 6) {
						username = username.substring(0, 6);
					}
					recommend_et1.setText(username);
					formatEditView(usernumber, phoneHideWay, ll_number);
					Intent intent = new Intent(this, TelPhone.class);
					intent.putStringArrayListExtra("list",
							(ArrayList<String>) lists);
					startActivityForResult(intent, 5);

				}
				break;

			case PropertyList_request:
				// The returned list replaces the selection, and a result without select_result
				// leaves the selection empty. The pattern comes from the first house only, or from
				// the default.
				select_house.clear();
				if (i.hasExtra("select_result")) {
					ArrayList<RecommendHouseItem> house_list = i.getParcelableArrayListExtra("select_result");
					if (house_list != null) {
						select_house.addAll(house_list);
					}
				}
				if(select_house.size()>0&&select_house.get(0).phoneHideWay!=null &&
						!select_house.get(0).phoneHideWay.equals("")){
					phoneHideWay = select_house.get(0).phoneHideWay;
				}else {
					phoneHideWay = "00011110000";
				}
				// The digits now in the boxes are read back, so the new pattern is applied to what
				// the user has already typed.
				usernumber = getNumber(ll_number);
				formatEditView(usernumber, phoneHideWay, ll_number);
				dataChange();
				checkPhoneHideWay();
				break;

			case 5:
				// Same cleanup and fill as the single-number contact case, using the number
				// TelPhone returned under "phone".
				usernumber = i.getStringExtra("phone");
				usernumber = usernumber.replace(" ", "");
				usernumber = usernumber.replace("-", "");

				if (username.length() >= 6) {
					username = username.substring(0, 6);
				}
				recommend_et1.setText(username);

				if (recommend_checkbox.isSelected()) {
					for (int j = 0; j < ll_number.getChildCount(); j++) {
						if (ll_number.getChildAt(j).isEnabled()) {
							ll_number.getChildAt(j).requestFocus();
							break;
						}
					}
				}
				formatEditView(usernumber, phoneHideWay, ll_number);
				break;
		}
	}

	private void dataChange() {
		// A salesperson can only belong to a single-house selection, so the choice is cleared once
		// more than one house is chosen.
		adapter.notifyDataSetChanged();
		//去除管理者
		if (adapter.getCount() > 0 && adapter.getCount() > 1) {


			resetManager();
		}
	}

	private void resetManager() {
		// Empty strings rather than null, so send_commit sends all three parameters with empty
		// values.
		zdxsId = "";
		zdxsOrigin = "";
		zdxs = "";
		type=null;
		tv_select_name.setText("点击选择接待销售");
		tv_select_name.setTextColor(Color.parseColor("#B9b9b9"));
	}

	// 报备提交
	public void send_commit(final String isRepeat, final String usernumber) {


		// checkParameters repeats the name check and also needs at least one house. Only then is
		// the button disabled and the request sent; each response path below, or in Handler, makes
		// the button clickable again.
		if (checkParameters()) {
			Animation rotateAnimation = AnimationUtils.loadAnimation(context,
					R.drawable.loading_animation);
			loading_1.startAnimation(rotateAnimation);
			loading_1.setVisibility(View.VISIBLE);
			recommend_commit_text.setText("提交中...");
			recommend_commit.setClickable(false);
			String url = "";
			// Parameters are appended as plain text in this order: the md5 prefix, the stored
			// encrypt and pushToken values, the form fields, isRePush, the salesperson fields and
			// projectIds.
			url += MD5Utils.md5("yk");
			url += "&userEncrypt="
					+ SharedPreferencesUtil.getString(this, "encrypt");
			url += "&userPushToken="
					+ SharedPreferencesUtil.getString(this, "pushToken");
			url += "&customerName=" + recommend_et1.getText().toString();
			url += "&customerPhone=" + usernumber;
			url += "&visitingTime=" + text_visitTime.getText().toString().trim();

			// radioBtn1 sends sex=1 and anything else sends 2; chick has already made sure one of
			// the two buttons is checked.
			url += "&sex=" + (radioBtn1.isChecked() ? 1 : 2) ;
			url += "&isDaike=" + (recommend_checkbox.isSelected() ? 1 : 0);


			url += "&isRePush=" + isRepeat;

			url += "&zdxsId=" + (zdxsId == null ? "" : zdxsId);
			url += "&zdxsOrigin=" + (zdxsOrigin == null ? "" : zdxsOrigin);
			url += "&zdxs=" +		(zdxs == null ? "" : zdxs);

			String projectId = "";// 楼盘id
			// House ids are joined by commas with none after the last, so ids 12 and 34 give
			// "12,34".
			for (int i = 0; i < select_house.size(); i++) {
				projectId += select_house.get(i).houseId
						+ ((i == select_house.size() - 1) ? "" : ",");
			}

			url += "&projectIds=" + projectId;

			String url1 = WebViewActivity.urlparam(MyApplication.getContext(), IP.PUSHCUSTOMER_NEW + url);
			LogUtils.i("dizi::" + url1);
			http.send(HttpRequest.HttpMethod.GET,
					WebViewActivity.urlparam(MyApplication.getContext(), IP.PUSHCUSTOMER_NEW + url),
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.d(msg);
							Message me = new Message();
							me.obj = "网络出错...";
							me.what = HttpFailure;
							Handler.sendMessage(me);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtils.i("报备：" + arg0.result);
							Gson gson = new Gson();
							// An empty-string data field is rewritten as an empty object, so Gson
							// can map it onto the data type instead of failing on a string.
							if (arg0.result.indexOf("\"data\":\"\"") > 0) {
								arg0.result = arg0.result.replace("\"data\":\"\"", "\"data\":{}");
							}
							recommendResult = gson.fromJson(arg0.result,
									RecommendAndReportResult.class);

							// With 10000 and repeat houses present, the houses that succeeded are
							// dropped from the selection, and the rest go to the repeat dialog for
							// resubmission. With 10000 and no repeat houses, the success dialog is
							// shown and the broadcast is sent. 10023 shows the failure dialog. 10034
							// only restores the submit button; any other code is toasted through HttpFailure.
							if (recommendResult.result.equals("10000")) {// 报备成功
								resetManager();
								if (recommendResult.data.repeatHouses != null
										&& recommendResult.data.repeatHouses.size() > 0) {

									// The request has finished, so the spinner stops and the
									// button is restored before the repeat dialog opens.
									Animation rotateAnimation = loading_1
											.getAnimation();
									if (rotateAnimation != null) {
										rotateAnimation.cancel();
									}
									loading_1.setAnimation(null);
									loading_1.setVisibility(View.GONE);
									recommend_commit_text.setText("提交报备");
									recommend_commit.setClickable(true);

									if (select_house != null && select_house.size() > 0
											&& recommendResult.data != null
											&& recommendResult.data.successHouses != null) {
										// Each successful house is removed from the selection by
										// houseId. The scan runs from the end and removes one
										// match per success, so only the repeated houses remain
										// for the resubmission.
										for (RecommendAndReportResult.Item success_item : recommendResult.data.successHouses) {
											for (int j = select_house.size() - 1; j >= 0; j--) {
												if (success_item.houseId.equals(select_house.get(j).houseId)) {
													select_house.remove(j);
													break;
												}
											}
										}
									}

									adapter.notifyDataSetChanged();
									// The repeat dialog gets the server's new pattern and the
									// number just submitted; it uses both to prefill the re-entry
									// and check it.
									recommendedCainReqeatesDialog(recommendResult.data.newHidePhoneWay, usernumber,
											recommendResult.data.repeatHouses, recommendResult.data.successHouses);
								} else {
									Animation rotateAnimation2 = loading_1
											.getAnimation();
									if (rotateAnimation2 != null) {
										rotateAnimation2.cancel();
									}
									loading_1.setAnimation(null);
									loading_1.setVisibility(View.GONE);
									recommend_commit_text.setText("提交报备");
									recommend_commit.setClickable(true);
									recommendedSussesDialog();
									// With no repeated houses, a broadcast with action
									// "cn.belvazo.yingke.Login" and extra action=MyRecommend is
									// sent after the success dialog opens.
									Intent intent = new Intent();
									intent.setAction("cn.belvazo.yingke.Login");
									intent.putExtra("action", "MyRecommend");
									sendBroadcast(intent);
								}
							} else {
								// 状态不是10000
								if (recommendResult.result.equals("10023")) {
									FailureDialog(recommendResult.msg);
									Animation rotateAnimation = loading_1
											.getAnimation();
									if (rotateAnimation != null) {
										rotateAnimation.cancel();
									}
									loading_1.setAnimation(null);
									loading_1.setVisibility(View.GONE);
									recommend_commit_text.setText("提交报备");
									recommend_commit.setClickable(true);
								} else if (!recommendResult.result.equals("10034")) {
									// Any other code takes the Handler failure path, which toasts
									// the server msg and restores the button.
									Message me = new Message();
									me.obj = recommendResult.msg;
									me.what = HttpFailure;
									Handler.sendMessage(me);
								} else {
									Animation rotateAnimation = loading_1
											.getAnimation();
									if (rotateAnimation != null) {
										rotateAnimation.cancel();
									}
									loading_1.setAnimation(null);
									loading_1.setVisibility(View.GONE);
									recommend_commit_text.setText("提交报备");
									recommend_commit.setClickable(true);
								}
							}
						}
					});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					Animation rotateAnimation = loading_1.getAnimation();
					if (rotateAnimation != null) {
						rotateAnimation.cancel();
					}
					loading_1.setAnimation(null);
					loading_1.setVisibility(View.GONE);
					recommend_commit_text.setText("提交报备");
					recommend_commit.setClickable(true);
					Dialog();
					break;
				case HttpFailure:
					Toast.makeText(context, "" + msg.obj, Toast.LENGTH_SHORT).show();
					Animation rotateAnimation1 = loading_1.getAnimation();
					if (rotateAnimation1 != null) {
						rotateAnimation1.cancel();
					}
					loading_1.setAnimation(null);
					loading_1.setVisibility(View.GONE);
					recommend_commit_text.setText("提交报备");
					recommend_commit.setClickable(true);
					break;
			}
		}

		;
	};

	/**
	 * 检查信息是否填写完整
	 *
	 * @return
	 */
	private boolean checkParameters() {
		// The name must be non-empty (it is not trimmed here) and at least one house must be
		// chosen; each failure shows a toast and returns false.
		if (recommend_et1.getText().toString() != null
				&& !recommend_et1.getText().toString().equals("")) {

			if (select_house.size() > 0) {
				return true;
			} else {
				Toast.makeText(context, "请选择至少一个楼盘", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "请填写客户姓名", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	// 成功弹窗
	public void Dialog() {
		// The dialog is shown before its window is sized and given content, so the custom layout
		// replaces the default alert content.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		View view = View.inflate(this,
				R.layout.dialog_recommend, null);
		Window window = dlg.getWindow();

		// Width is 9/10 of the screen and height keeps a 386:582 ratio: a 1080 px screen gives 972
		// px by 972*386/582 = 644 px after integer division.
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int with = screenWidth * 9/ 10;
		int height = with * 386 / 582;

		window.setLayout(with, height);

		window.setContentView(view);
		ImageView fanhui = (ImageView) window.findViewById(R.id.fanhui);
		ImageView cancel = (ImageView) window.findViewById(R.id.cancel);
		fanhui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// fanhui closes the dialog and the screen. cancel resets the name, pattern, boxes,
				// visit time and mask mode, but leaves the house selection as it is.
				dlg.cancel();
				finish();
			}

		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				recommend_et1.setText("");
				phoneHideWay = "00011110000";
				formatEditView("", phoneHideWay, ll_number);
				text_visitTime.setText("");
				adapter.notifyDataSetChanged();
				recommend_checkbox.setSelected(true);
				checkPhoneHideWay();
				dlg.cancel();
			}
		});
	}

	// 失败弹窗
	public void FailureDialog(String res) {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		View view = View.inflate(this,
				R.layout.dialog_recommend1, null);
		Window window = dlg.getWindow();
		window.setContentView(view);
		TextView textview_text = (TextView) window
				.findViewById(R.id.textview_text);

		// 字符串浅黄色字体处理
		SpannableStringBuilder style;
		// 楼盘名字不知道有没有固定格式。
		if (res.indexOf("【") > 0 && res.indexOf("】") > 0) {
			// Example with "X【ABC】Y": the brackets sit at 1 and 5, the substring "【ABC" starts at
			// là = 1, and hàng = 4 + 1 + 1 = 6. The yellow span therefore covers "【ABC】" and the
			// underline covers "ABC" (2 to 5). A bracket at index 0 fails the > 0 test and the
			// text is shown plain.
			int là = res.indexOf(res.substring(res.indexOf("【"),
					res.indexOf("】")));
			int hàng = res.substring(res.indexOf("【"), res.indexOf("】"))
					.length()
					+ là + 1;
			style = new SpannableStringBuilder(res);
			style.clearSpans();// 清除格式。
			style.setSpan(new ForegroundColorSpan(Color.YELLOW), là, hàng,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// 下划线
			style.setSpan(new UnderlineSpan(), là + 1, hàng - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			textview_text.setText(style);
		} else {
			textview_text.setText(res);
		}

		TextView textview_true = (TextView) window
				.findViewById(R.id.textview_true);
		textview_true.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * List adapter over the chosen houses. It keeps its own reference to the list passed in, which
	 * is select_house, and each row's remove button carries its position in its tag.
	 */
	public class MyAdapter extends MyBaseAdapter implements OnClickListener {

		private ArrayList<RecommendHouseItem> lists;

		public MyAdapter(ArrayList<RecommendHouseItem> lists, Context mContext) {
			super(lists, mContext);
			this.lists = lists;
		}

		@Override
		public Object getItem(int position) {
			return this.lists.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_recommend_house, null);
				viewHolder = new ViewHolder();
				viewHolder.recommed_title = (TextView) convertView
						.findViewById(R.id.recommed_title);
				viewHolder.recommed_cancel = (LinearLayout) convertView
						.findViewById(R.id.recommed_cancel);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.recommed_title.setText(lists.get(position).houseName);
			// The position is set again on every bind, so a recycled row always removes the item
			// it currently shows.
			viewHolder.recommed_cancel.setTag(position);
			viewHolder.recommed_cancel.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Removing a house redraws the boxes from the digits already typed under the current
			// pattern and drops the salesperson, whose choice was tied to the selection.
			// changeCheck2 sends focus back to the first box.
			int position = (Integer) v.getTag();
			lists.remove(position);
			changeCheck2 = true;
			usernumber = getNumber(ll_number);
			formatEditView(usernumber, phoneHideWay, ll_number);
			resetManager();
			this.notifyDataSetChanged();
		}

		private class ViewHolder {
			TextView recommed_title;
			LinearLayout recommed_cancel;
		}
	}

	/**
	 * Moves focus forward after each single-character entry and skips disabled "*" boxes. It is
	 * bound to ll_number, or through the second constructor to the repeat dialog's boxes.
	 */
	private class MyTextWatcher implements TextWatcher {

		private int position;
		LinearLayout ll_number1;

		public MyTextWatcher(int position) {
			super();
			this.position = position;
			ll_number1 = ll_number;
		}

		public MyTextWatcher(int position, LinearLayout ll_number1) {
			super();
			this.position = position;
			this.ll_number1 = ll_number1;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 输入一位后跳到下一个可编辑的输入框
			if (!changeCheck && count == 1 && position < ll_number1.getChildCount() - 1) {
				for (int j = position + 1; j < ll_number1.getChildCount(); j++) {
					View numberEditText = ll_number1.getChildAt(j);
					if (numberEditText.isEnabled()) {
						numberEditText.requestFocus();
						break;
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private void initOptions() {
		initOptionData();

		initNoLinkPicker();

	}

	private void initNoLinkPicker() {
		// The hour column defaults to the next hour; at 23 it wraps to 0 and moves the date index
		// from 365 to 366, one day later. Index 365 is 365 days after the first date in
		// getWeekList, which starts one year back.
		int defaultDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+1;
		if(defaultDay>=24){
			defaultDay=0;
			yearUnit++;
		}

		pvNoLinkOptions = new OptionsPickerView.Builder(this,
				new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						//返回的分别是三个级别的选中位置
						String showDate = weekList.get(options1)+""+timeList.get(options2);
						text_visitTime.setText(showDate);
					}
				})

				.setTitleText("时间选择")
				.setSubmitColor(AppUtils.getAppBaseColor())
				.setCancelColor(AppUtils.getAppBaseColor())
				.setTitleColor(AppUtils.getAppBaseColor())
				.setTitleBgColor(Color.parseColor("#EFEFF4"))
				.setSelectOptions(yearUnit,defaultDay)
				.build();

		pvNoLinkOptions.setNPicker(weekList, timeList, null);
	}

	private List<String> weekList = new ArrayList<>();
	private List<String> timeList = new ArrayList<>();

	private void initOptionData() {
		weekList = getWeekList();
		timeList = getTimeList();
	}
	/**
	 * yearUnit also serves as the default date index. limitYear is computed once when the object
	 * is built, 365 * 3 = 1095 days, so the later increment in initNoLinkPicker does not change
	 * it.
	 */
	private int yearUnit = 365;
	// 可选日期共三年，从一年前开始
	private int limitYear = yearUnit*3;
	private List<String> getWeekList(){
		List<String> dateList = new ArrayList<>();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.YEAR,-1);
		Date date = calendar.getTime();

		// One label per day for 1095 consecutive days, starting one year before today, each
		// formatted by DateUtils.getYMDTime2.
		for (int i = 0; i < limitYear; i++) {
			Date date1 = DateUtils.getDateAfter(date, i);
			calendar.setTime(date1);
			String week = DateUtils.getYMDTime2(date1);

			dateList.add(week);
		}


		return dateList;
	}

	private String[] timeArr = {
			"0时",
			"1时",
			"2时",
			"3时",
			"4时",
			"5时",
			"6时",
			"7时",
			"8时",
			"9时",
			"10时",
			"11时",
			"12时",
			"13时",
			"14时",
			"15时",
			"16时",
			"17时",
			"18时",
			"19时",
			"20时",
			"21时",
			"22时",
			"23时"
	};
	private List<String> getTimeList(){

		// Arrays.asList gives a fixed-size list backed by timeArr; each index equals its hour, 0
		// to 23, which matches the defaultDay index.
		return Arrays.asList(timeArr);
	}



	/**
	 * Maps 0 to the Sunday label through 6 to the Saturday label; any other value returns "".
	 */
	public static String getWeek(int i) {
		String week = "";
		String[] mWeekStrs = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		switch (i) {
			case 0:
				return mWeekStrs[0];
			case 1:
				return mWeekStrs[1];
			case 2:
				return mWeekStrs[2];
			case 3:
				return mWeekStrs[3];
			case 4:
				return mWeekStrs[4];
			case 5:
				return mWeekStrs[5];
			case 6:
				return mWeekStrs[6];
		}
		return week;
	}

	private void showDatePicker(int year, int month) {
		final PickerDialog dialog = new PickerDialog(context,R.style.CommissionDialog,year,month);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowManager = window.getAttributes();
		// The dialog's width is the screen width minus 80 dp.
		windowManager.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context,80);
		window.setAttributes(windowManager);
		dialog.setButtonClick(new PickerDialog.onButtonClick() {
			@Override
			public void OkButton(Integer[] date) {
				if(!text_visitTime.getText().toString().trim().isEmpty()) {
					String old = text_visitTime.getText().toString().trim();
					String[] oldD = old.split("-");
					Calendar calendarOld = Calendar.getInstance();
					calendarOld.set(Integer.valueOf(oldD[0]),Integer.valueOf(oldD[1]),Integer.valueOf(oldD[2]));
					Calendar calendarCur = Calendar.getInstance();
					calendarCur.set(date[0],date[1],date[2]);

				}
				// Only the day is zero-padded, so day 7 becomes "07"; the month is written as
				// given.
				if(date[2].toString().trim().length() > 1) {
					text_visitTime.setText(date[0] + "-" + date[1]
							+ "-" + date[2] );
				}else {
					text_visitTime.setText(date[0] + "-" + date[1]
							+ "-0" + date[2] );
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * 已提交过相同手机号码弹窗
	 *
	 * @param hidden_number_ 屏蔽号码顺序
	 * @param beforeNumber 前次提交的号码
	 */
	private void recommendedCainReqeatesDialog(String hidden_number_, String
			beforeNumber, List<RecommendAndReportResult.Item> repeatHouses_,
	                                           List<RecommendAndReportResult.Item> successHouses_) {
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AppTheme).create();
		dlg.setCancelable(false);
		dlg.show();
		View view = View.inflate(this, R.layout.recommended_cain_repeated_dialog,
				null);
		Window window = dlg.getWindow();
		// AlertDialog can set this flag when its initial content has no focusable views; clearing
		// it lets the soft keyboard open for the digit boxes.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(view);
		LinearLayout linear_number = (LinearLayout) window.findViewById(R.id
				.linear_number);
		TextView tv_repetition_house = (TextView) window.findViewById(R.id.tv_repetition_house);
		String str_repetition_house = "";
		if (repeatHouses_ != null) {
			for (int i = 0; i < repeatHouses_.size(); i++) {
				// Names are comma-joined with no leading comma, because the separator is added
				// only once the string is non-empty.
				str_repetition_house += !str_repetition_house.equals("") ? "," : "";
				str_repetition_house += repeatHouses_.get(i).houseName;
			}
		}
		tv_repetition_house.setText(str_repetition_house);
		TextView tv_success_house = (TextView) window.findViewById(R.id.tv_success_house);
		String str_success_house = "";
		if (successHouses_ != null) {
			for (int i = 0; i < successHouses_.size(); i++) {
				str_success_house += !str_success_house.equals("") ? "," : "";
				str_success_house += successHouses_.get(i).houseName;
			}
		}
		tv_success_house.setText(str_success_house);

		final TextView submit_recommend_cainRepeated_dialog = (TextView) window
				.findViewById(R.id.submit_recommend_cainRepeated_dialog);
		final TextView close_recommend_cainRepeated_dialog = (TextView) window
				.findViewById(R.id.close_recommend_cainRepeated_dialog);

		final String hidden_number = hidden_number_;  //屏蔽号码顺序
		// Draws the dialog's boxes under the new pattern, masked only if masked mode is on. As a
		// side effect it sets the usernumber field to "" and clears both change flags; the
		// watchers are attached afterwards.
		formatEditView("", hidden_number, linear_number);
		Log.i("tag:::", linear_number.getChildCount() + "");

		for (int i = 0; i < linear_number.getChildCount(); i++) {
			((EditText) linear_number.getChildAt(i))
					.addTextChangedListener(new MyTextWatcher(i, linear_number));
		}
		final String number_username = beforeNumber;
		// Positions that are neither masked by the new pattern nor "*" in the previous number are
		// prefilled from it and locked. beforeNumber is indexed at the same positions, so it must be at
		// least as long as hidden_number.
		for (int i = 0; i < hidden_number.length(); i++) {
			if (!hidden_number.substring(i, i + 1).equals("1") && !number_username.substring(i, i + 1).equals("*")) {
				final EditText et = (EditText) linear_number.getChildAt(i);
				et.setText(number_username.substring(i, i + 1));
				et.setEnabled(false);
			}
		}
		submit_recommend_cainRepeated_dialog
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Example: previous "138****8000" with new pattern "00000000000" locks 1,
						// 3, 8 and 8, 0, 0, 0; typing 0, 0, 1, 3 gives "13800138000". Only
						// positions where neither number has "*" are compared, giving "1388000" on
						// both sides, so the number is accepted.
						usernumber = getNumber(linear_number);
						KeyBoardUtils.closeKeybord(submit_recommend_cainRepeated_dialog, context);
						if (usernumber.length() == 11) {
							String q_num = "";
							String h_num = "";
							for (int i = 0; i < 11; i++) {
								if (!usernumber.substring(i, i + 1).equals("*") && !number_username.substring(i, i + 1).equals("*")) {
									q_num += number_username.substring(i, i + 1);
									h_num += usernumber.substring(i, i + 1);
								}
							}
							LogUtils.i("q_num::" + q_num);
							LogUtils.i("q_num::" + h_num);
							if (q_num.equals("") || h_num.equals("") || !q_num.equals(h_num)) {
								Toast.makeText(context, "与前次号码输入不一致", Toast.LENGTH_SHORT)
										.show();
							} else {
								// The accepted number is copied into the main boxes under the new
								// pattern before the resubmission with isRePush=YES.
								formatEditView(usernumber, hidden_number, ll_number);
								send_commit("YES", usernumber);
								dlg.cancel();
							}
						} else {
							Toast.makeText(context, "输入号码不完整", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		close_recommend_cainRepeated_dialog
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						dlg.cancel();
					}
				});
	}

	private void recommendedSussesDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this, R.style.AppTheme).create();
		dlg.setCancelable(false);
		dlg.show();
		View view = View.inflate(this, R.layout.recommended_susses_dialog, null);
		Window window = dlg.getWindow();
		window.setContentView(view);
		TextView continue_recommend_susses_dialog = (TextView) window
				.findViewById(R.id.continue_recommend_susses_dialog);
		TextView close_recommend_susses_dialog = (TextView) window
				.findViewById(R.id.close_recommend_susses_dialog);
		continue_recommend_susses_dialog
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Continue clears the whole form, including the house selection, and
						// returns to masked mode with the default pattern; close leaves the
						// screen.
						recommend_et1.setText("");
						phoneHideWay = "00011110000";
						formatEditView("", phoneHideWay, ll_number);
						select_house.clear();
						adapter.notifyDataSetChanged();
						text_visitTime.setText("");
						recommend_checkbox.setSelected(true);
						checkPhoneHideWay();

						dlg.cancel();

					}
				});
		close_recommend_susses_dialog
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						dlg.cancel();
						finish();

					}
				});
	}

	private void checkHouse() {
		// Digits typed into the boxes replace usernumber's; an empty box reads as a space and a
		// masked "*" box keeps usernumber's digit.
		String typed = "";
		for (int i = 0; i < ll_number.getChildCount(); i++) {
			String c = ((EditText) ll_number.getChildAt(i)).getText().toString().trim();
			typed += c.isEmpty() ? " " : c;
		}
		usernumber = AppUtils.keepMaskedDigits(typed, usernumber);

		// Switches from masked to unmasked mode. Every box becomes editable and is refilled from
		// the merged usernumber, so a digit kept for a "*" position shows up again.
		if (recommend_checkbox.isSelected()) {
			changeCheck = changeCheck2 = true;
			recommend_checkbox.setSelected(false);
			formatEditView(usernumber, phoneHideWay, ll_number);
			for (int i = 0; i < ll_number.getChildCount(); i++) {
				if (ll_number.getChildAt(i).isEnabled()) {
					ll_number.getChildAt(i).requestFocus();
					break;
				}
			}
		} else {
			// With several houses, masking is allowed only if every house shares one rule, with a
			// missing rule counting as "11100001111". The boxes are then drawn under that shared
			// rule and phoneHideWay itself is left unchanged; differing rules open a dialog
			// instead.
			if (select_house.size() >1) {
				//  校验屏蔽规则
				boolean sameRule = true;
				String firstRule  = select_house.get(0).phoneHideWay;
				if(firstRule==null|| firstRule.equals("")){
					firstRule = "11100001111";
				}
				for (int i = 1; i < select_house.size(); i++) {
					String rule = select_house.get(i).phoneHideWay;
					if (rule == null || rule.equals("")) {
						rule = "11100001111";
					}
					if(!rule.equals(firstRule)){
						sameRule = false;
						break;
					}
				}
				if(sameRule){
					changeCheck = changeCheck2 = true;
					recommend_checkbox.setSelected(true);
					formatEditView(usernumber, firstRule, ll_number);
					for (int i = 0; i < ll_number.getChildCount(); i++) {
						if (ll_number.getChildAt(i).isEnabled()) {
							ll_number.getChildAt(i).requestFocus();
							break;
						}
					}
				}else {

					showChangePhoneRuleDialog();
				}
			} else {
				// With zero or one house, masking comes back using phoneHideWay.
				changeCheck = changeCheck2 = true;
				recommend_checkbox.setSelected(true);
				formatEditView(usernumber, phoneHideWay, ll_number);
				for (int i = 0; i < ll_number.getChildCount(); i++) {
					if (ll_number.getChildAt(i).isEnabled()) {
						ll_number.getChildAt(i).requestFocus();
						break;
					}
				}
			}

		}

		// Checked again after every toggle, so the row stays hidden whenever the pattern is all
		// zeros.
		checkPhoneHideWay();
	}

	/**
	 * 提示 解除屏蔽弹窗
	 */
	private void showChangePhoneRuleDialog() {
		// Cancel leaves the form unmasked. Confirm drops every selected house, sets the pattern to
		// "11100001111" and masks the boxes with it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();

		View view = View.inflate(this, R.layout.dialog_recommend_change_phone_reult, null);

		Window window = dlg.getWindow();
		// Fixed width of 220 dp, with the height wrapping the content.
		window.setLayout(DensityUtil.dip2px(getApplicationContext(),220), WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(view);
		window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();

			}
		});
		window.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				changeCheck = changeCheck2 = true;
				recommend_checkbox.setSelected(true);
				select_house.clear();
				adapter.notifyDataSetChanged();

				phoneHideWay = "11100001111";

				if (recommend_checkbox.isSelected()) {
					for (int i = 0; i < ll_number.getChildCount(); i++) {
						if (ll_number.getChildAt(i).isEnabled()) {
							ll_number.getChildAt(i).requestFocus();

							break;
						}
					}
				}
				formatEditView(usernumber, phoneHideWay, ll_number);
				checkPhoneHideWay();
				dlg.cancel();
			}
		});
	}
}
