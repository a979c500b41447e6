/*
 * Shows one of three wallet histories, picked by the RECORDTYPE intent extra: performance deals,
 * income, or withdrawals. onCreate fixes the mode in dataType, reads the stored encrypt token and
 * push ID, and queues a page-state message. oncreateSuccessed inflates the layout, binds the
 * adapter for that mode in InitView, then calls LoadData. LoadData sends a GET; its callback
 * parses the JSON into listRecordModels or listMoneyModels, which the adapters share by reference,
 * and reports the outcome to handler as message codes. Pull-to-refresh reruns LoadData, and
 * LoadDialogFlag lets only the first load show the progress dialog, while later loads end the
 * list's refresh animation.
 */
package cn.belvazo.yingke.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.InRecordActivity.MoneyModel;
import cn.belvazo.yingke.activity.InRecordActivity.RecordModel;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DateUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.AutoListViewOnlyRefresh;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WalletRecordActivity extends BaseActivity implements
		View.OnClickListener, AutoListViewOnlyRefresh.OnRefreshListener, GestureDetector.OnGestureListener,
		View.OnTouchListener {
	/**
	 * Holds this activity so that anonymous callbacks and adapters can pass it as a Context
	 * without qualifying this.
	 */
	private WalletRecordActivity me = this;
	private Intent intent;
	/**
	 * Raw RECORDTYPE extra. It is kept after onCreate because MoneyRecordAdapter.getView compares
	 * it again to pick each row's label and color.
	 */
	private String type;
	private TextView title_bar_left,title_bar_centre;
	private RelativeLayout RL_title;
	private MoneyRecordAdapter moneyRecordAdapter;
	private WithdrawRecordAdapter withdrawRecordAdapter;
	@ViewInject(R.id.alv_record)
	private AutoListViewOnlyRefresh alv_record;
	/**
	 * Message codes 4 to 6 sit beside the bare codes 0 to 3 that handler also accepts (0 content,
	 * 1 empty, 2 error, 3 loading), so these values must stay distinct from those.
	 */
	private final int LoadData_Sucess = 4;
	private final int LoadData_Failure = 5;
	private final int LoadData_Error = 6;
	private String URL;
	/**
	 * Both values are appended unencoded to every request URL in LoadData. They are read once in
	 * onCreate.
	 */
	private String userEncrypt = "";
	private String userPushToken = "";
	private HttpUtils httpUtils;
	/**
	 * Server-side income category sent as incomeType. It is set only for modes 0 and 1; the
	 * withdrawal request in mode 2 does not send it.
	 */
	private String incomeType = "";
	private int dataType;// 0--业绩成交，1--收入记录，2--提现记录
	/**
	 * Filled by LoadData for modes 0 and 1 and shown by MoneyRecordAdapter, which holds this same
	 * list instance, so clearing or adding here changes what the adapter draws.
	 */
	private List<RecordModel> listRecordModels = new ArrayList<RecordModel>();
	/**
	 * Filled by LoadData for mode 2 and shown by WithdrawRecordAdapter through the same shared
	 * instance.
	 */
	private List<MoneyModel> listMoneyModels = new ArrayList<MoneyModel>();
	
	private Dialog loadingDialog;
	/**
	 * True until the first LoadData shows the progress dialog. After that it stays false, so the
	 * handler treats each later load as a pull-to-refresh and calls onRefreshComplete.
	 */
	private Boolean LoadDialogFlag = true;
	private GestureDetector mGesturedetector;
	private InternetUtils internetUtils;
	
	@ViewInject(R.id.view_line)
	private View view_line;
	
	@ViewInject(R.id.rly_mind_bar)
	private TextView rly_mind_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every field that oncreateSuccessed and LoadData read (dataType, incomeType,
		// internetUtils, httpUtils and the two user values) is assigned here before super.onCreate
		// is called.
		intent = getIntent();
		// The launching intent must carry RECORDTYPE, or toString fails. A value outside the three
		// handled ones leaves dataType at its default 0 and incomeType empty.
		type = intent.getStringExtra("RECORDTYPE").toString().trim();
		if (type.equals("AchievementsTransactionRecord")){ //业绩成交记录
			layout_name = "业绩成交记录";
			incomeType = "RECOMMEND_PERFORMANCE";
			dataType = 0;
		}else if (type.equals("IncomeRecord")){ //收入记录
			layout_name = "收入记录";
			incomeType = "IHK_INCOME";
			dataType = 1;
		}else if (type.equals("WithdrawRecord")){ //提现记录
			layout_name = "提现记录";
			dataType = 2;
		}
		SetParameter(layout_name, R.color.white, 0, 0, Color.BLACK);
		mGesturedetector = new GestureDetector(me, this);
		internetUtils = new InternetUtils(this);
		userEncrypt = SharedPreferencesUtil.getString(me, "encrypt");
		userPushToken = AppUtils.getJpushID(me);
		httpUtils = new HttpUtils();
		// The message is queued, not handled at once, so show("sucess") or show("error") runs on
		// the main looper after onCreate returns.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void layout_return() {
		finish();
	}

	@Override
	public View oncreateSuccessed() {
		// ViewUtils.inject fills the @ViewInject fields (alv_record, view_line, rly_mind_bar) from
		// this inflated view, so it must run before InitView touches alv_record.
		View v = View.inflate(this, R.layout.activity_wallet_record, null);
		ViewUtils.inject(this, v);
		RL_title = (RelativeLayout) v.findViewById(R.id.RelativeLayout1);
		title_bar_centre = (TextView) v.findViewById(R.id.title_bar_centre);
		title_bar_centre.setTextColor(getResources().getColor(R.color.black));
		title_bar_left = (TextView) v.findViewById(R.id.title_bar_left);
		title_bar_left.setOnClickListener(this);
		title_bar_left.setVisibility(View.VISIBLE);
		if(dataType==0){
			title_bar_centre.setText("业绩成交记录");
		}else if(dataType==1){
			title_bar_centre.setText("收入记录");
		}else if(dataType==2){
			title_bar_centre.setText("提现记录");
		}
		
		// InitView must come before LoadData, because the load callback calls notifyDataSetChanged
		// on the adapter that InitView creates.
		InitView();
		LoadData();
		return v;
	}

	/**
	 * Fetches the record list for the current dataType. Results go through handler: 4 on parsed
	 * data, 1 on an empty array or unparseable JSON, 6 with the server msg on other result codes,
	 * and 5 on HTTP failure.
	 */
	private void LoadData() {
		if (!internetUtils.getNetConnect()) {
			Toast.makeText(me, "请检查网络！", Toast.LENGTH_LONG).show();
			// When offline during a refresh, the refresh animation still has to be stopped here,
			// because no handler message follows in this branch.
			if (!LoadDialogFlag)
				alv_record.onRefreshComplete();
		} else {
			// A new dialog is built on every call but shown only while LoadDialogFlag is true,
			// which is only the first load. The callbacks dismiss whichever dialog this field
			// holds when they run.
			loadingDialog = new ProgressDialog().reateLoadingDialogs(me,
					"正在加载…");
			if (LoadDialogFlag) {
				loadingDialog.show();
				LoadDialogFlag = false;
			}
			String url = "";
			// Modes 0 and 1 use the same income-log endpoint and differ only in incomeType. Mode 2
			// uses the withdraw-log endpoint and sends no incomeType.
			if(dataType==0||dataType==1){ //推荐到访、贡献业绩的收入记录
				url = IP.SELECT_INCOMELOG+MD5Utils.md5("yk")+"&userEncrypt="+userEncrypt+"&userPushToken="+userPushToken+"&incomeType="+incomeType;
			}else if(dataType==2){
				url = IP.SELECT_GETMONEYLOG+MD5Utils.md5("yk")+"&userEncrypt="+userEncrypt+"&userPushToken="+userPushToken;
			}

			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadingDialog.dismiss();
							String response = responseInfo.result;
							LogUtils.d("返回的记录================" + response);
							// The check needs "result" after index 0. A JSON object starts with a
							// brace, so for {"result":10000,...} indexOf returns 2 and parsing
							// goes on, while a body without the key goes to the empty state.
							if (response.indexOf("result") > 0) {
								JSONTokener jsonParser = new JSONTokener(response);
								JSONObject jsonObject;
								try {
									jsonObject = (JSONObject) jsonParser.nextValue();
									// Code 10020 posts the server msg as a toast and also passes
									// that msg to MainActivity.Kicked together with this activity.
									if (jsonObject.getInt("result") == 10020) {
										handler.obtainMessage(LoadData_Error, jsonObject.getString("msg")).sendToTarget();
										MainActivity mainActivity = new MainActivity();
										mainActivity.Kicked(me,
												jsonObject.getString("msg"));
									} else if (jsonObject.getInt("result") == 10000) {
										// Code 10000 carries the records in a data array. Any
										// other result code only shows msg.
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										if (jsonArray.length() == 0) {
											handler.sendEmptyMessage(1);
										} else {
											// Both lists are cleared before refilling, so a
											// refresh replaces rows instead of appending
											// duplicates. This happens only when the new array has
											// at least one entry.
											listRecordModels.clear();
											listMoneyModels.clear();
											for (int i = 0; i < jsonArray.length(); i++) {
												// Each element is turned back into text and parsed
												// again as its own JSONObject. Any missing key
												// throws JSONException, which the catch below turns
												// into the empty state.
												String ArrayboolString = String.valueOf(jsonArray.get(i));
												JSONTokener ArraysParser = new JSONTokener(ArrayboolString);
												JSONObject ArrayobjectttJson = (JSONObject) ArraysParser.nextValue();
												// Modes 0 and 1 read the same six keys into
												// RecordModel. The row wording that tells them apart
												// is chosen later in MoneyRecordAdapter from type.
												if (dataType == 0) {
													RecordModel recordModel = new RecordModel();
													recordModel.setId(ArrayobjectttJson.getString("id"));
													recordModel.setIntroduction(ArrayobjectttJson.getString("introduction"));
													recordModel.setMoney(ArrayobjectttJson.getString("money"));
													recordModel.setRegDate(ArrayobjectttJson.getString("regDate"));
													recordModel.setTitle(ArrayobjectttJson.getString("title"));
													recordModel.setIncomeType(ArrayobjectttJson.getString("incomeType"));
													listRecordModels.add(recordModel);
													LogUtils.d("listRecordModels====" + String.valueOf(listRecordModels));
													moneyRecordAdapter.notifyDataSetChanged();
												}else if (dataType == 1) {
													RecordModel recordModel = new RecordModel();
													recordModel.setId(ArrayobjectttJson.getString("id"));
													recordModel.setIntroduction(ArrayobjectttJson.getString("introduction"));
													recordModel.setMoney(ArrayobjectttJson.getString("money"));
													recordModel.setRegDate(ArrayobjectttJson.getString("regDate"));
													recordModel.setTitle(ArrayobjectttJson.getString("title"));
													recordModel.setIncomeType(ArrayobjectttJson.getString("incomeType"));
													listRecordModels.add(recordModel);
													LogUtils.d("listRecordModels====" + String.valueOf(listRecordModels));
													moneyRecordAdapter.notifyDataSetChanged();
												}else if (dataType == 2) {
													// The JSON keys do not match the setter names one to
													// one: cardNo goes to TransfertTo, incomeDate to
													// ArrivalAccountDate, and arrivalDate to BuildTime.
													MoneyModel moneyModel = new MoneyModel();
													moneyModel.setId(ArrayobjectttJson.getString("id"));
													moneyModel.setMoney(ArrayobjectttJson.getString("money"));
													moneyModel.setRegDate(ArrayobjectttJson.getString("regDate"));
													moneyModel.setWithdrawStatus(ArrayobjectttJson.getString("withdrawStatus"));
													moneyModel.setTransfertTo(ArrayobjectttJson.getString("cardNo"));
													moneyModel.setArrivalAccountDate(ArrayobjectttJson.getString("incomeDate"));
													moneyModel.setBuildTime(ArrayobjectttJson.getString("arrivalDate"));
													moneyModel.setDescribe(ArrayobjectttJson.getString("description"));
													listMoneyModels.add(moneyModel);
													LogUtils.d("listMoneyModels====" + String.valueOf(listMoneyModels));
													withdrawRecordAdapter.notifyDataSetChanged();
												}
											}
											// Sent only after every element parsed. A
											// JSONException part way through leaves the lists
											// partly filled and shows the empty state instead.
											handler.sendEmptyMessage(LoadData_Sucess);
										}
									} else {
										handler.obtainMessage(LoadData_Error, jsonObject.getString("msg")).sendToTarget();
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(1);
								}
							} else {
								loadingDialog.dismiss();
								handler.sendEmptyMessage(1);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							loadingDialog.dismiss();
							handler.sendEmptyMessage(LoadData_Failure);
						}
					});
		}

	}

	/**
	 * Only pull-to-refresh is enabled, with load-more turned off. Exactly one adapter is created,
	 * chosen by dataType, and it receives the shared list instance that LoadData fills later.
	 */
	private void InitView() {
		alv_record.setOnRefreshListener(this);
		alv_record.setLoadEnable(false);
		if(dataType==0){
			moneyRecordAdapter = new MoneyRecordAdapter(listRecordModels, me);
			alv_record.setAdapter(moneyRecordAdapter);
		}else if(dataType==1){
			moneyRecordAdapter = new MoneyRecordAdapter(listRecordModels, me);
			alv_record.setAdapter(moneyRecordAdapter);
		}else if(dataType==2){
			withdrawRecordAdapter = new WithdrawRecordAdapter(listMoneyModels, me);
			alv_record.setAdapter(withdrawRecordAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LoadData_Sucess:
				LogUtils.d("LoadDialogFlag===" + String.valueOf(LoadDialogFlag));
				if (!LoadDialogFlag)
					alv_record.onRefreshComplete();
				// The hint bar under the list is shown with mode-specific text for modes 0 and 1
				// and hidden for withdrawals. onRefresh hides it again, so it comes back only
				// after a successful load.
				if (dataType == 0) {
					rly_mind_bar.setVisibility(View.VISIBLE);
					rly_mind_bar.setText("业绩实收金额由贵司财务内部核算后发放");
				}else if(dataType == 1){
					rly_mind_bar.setVisibility(View.VISIBLE);
					rly_mind_bar.setText("盈客奖励可直接提现");
				}else if (dataType ==2){
					rly_mind_bar.setVisibility(View.GONE);
				}
				break;
			case LoadData_Failure:
				if (!LoadDialogFlag)
					alv_record.onRefreshComplete();
				Toast.makeText(me, "请求数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				show("sucess");
				break;
			case 1:
				if (!LoadDialogFlag)
					alv_record.onRefreshComplete();
				// The empty-page text has to be set before show("empty") displays that page.
				setEmpty_content("暂时没有数据噢");
				show("empty");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			case LoadData_Error:
				if (!LoadDialogFlag)
					alv_record.onRefreshComplete();
				Toast.makeText(me, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The hint bar is hidden for the whole refresh and shown again only by a LoadData_Sucess
		// message.
		rly_mind_bar.setVisibility(View.GONE);
		LoadData();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtils.d("哈哈哈哈哈哈11111111111111");
		return mGesturedetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling rechecks the network and switches the page between content (0) and error (2). It
	 * does not reload the data.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		LogUtils.d("哈哈哈哈哈哈");
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Binds RecordModel rows for modes 0 and 1. It holds the list passed in, which is
	 * listRecordModels, so LoadData's changes show up after notifyDataSetChanged.
	 */
	public class MoneyRecordAdapter extends MyBaseAdapter {

		private List<RecordModel> list = null;
		private ViewHolder holder;
		private View view;

		public MoneyRecordAdapter(List list, Context c) {
			super(list, c);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Both branches return the same element, so a null entry comes back as null and any
			// other entry as itself.
			return list.get(position) == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the tag set on first inflation. Every field is set again
			// on each bind so a reused view shows no stale data.
			RecordModel recordModel = list.get(position);
			if (convertView == null) {
				view = View.inflate(context, R.layout.item_commrecord, null);
				holder = new ViewHolder();
				holder.item_title = (TextView) view.findViewById(R.id.tv_name);
				holder.item_tv_pptname = (TextView) view
						.findViewById(R.id.tv_pptname);
				holder.item_tv_incount = (TextView) view
						.findViewById(R.id.tv_incount);
				holder.item_indate = (TextView) view.findViewById(R.id.indate);
				holder.item_tv_inname = (TextView) view
						.findViewById(R.id.tv_inname);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.item_title.setTextSize(16);
			// type decides the title: income rows show a fixed red label, and performance rows
			// show the record's own title in gray. Any other type leaves the title as the recycled
			// view had it.
			if (type.equals("IncomeRecord")) {
				holder.item_title.setText("推荐到访奖励：");
				holder.item_title
						.setTextColor(getResources().getColor(R.color.red));
				holder.item_tv_inname.setText("入账金额:");
			} else if (type.equals("AchievementsTransactionRecord")) {
				holder.item_title.setText(recordModel.getTitle());
				holder.item_title.setTextColor(getResources().getColor(
						R.color.gray_600));
				holder.item_tv_inname.setText("贡献业绩:");
			}
			holder.item_tv_pptname.setTextSize(14);
			holder.item_tv_pptname.setText(recordModel.getIntroduction());
			holder.item_tv_incount.setText("+" + recordModel.getMoney() + "元");
			// regDate is parsed by DateUtils.parseDateFromString and shown as year-month-day only.
			holder.item_indate.setText(DateUtils.getYMDTime(DateUtils.parseDateFromString(recordModel.getRegDate())));
			return view;
		}

		private class ViewHolder {
			TextView item_title;
			TextView item_tv_pptname;
			TextView item_tv_incount;
			TextView item_indate;
			TextView item_tv_inname;
		}
	}
	
	
	/**
	 * Binds MoneyModel rows for withdrawals. Each row has a status label, a three-step progress
	 * strip and a detail panel that can be expanded per record.
	 */
	class WithdrawRecordAdapter extends MyBaseAdapter {

		private List<MoneyModel> list = null;
		private ViewHolder holder;
		private View view;
		private DecimalFormat df;
		
		public WithdrawRecordAdapter(List list, Context c) {
			super(list, c);
			this.list = list;
			// df is the default-locale number format, capped at two fraction digits.
			df = (DecimalFormat) NumberFormat.getInstance();
			df.setMaximumFractionDigits(2);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position) == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoneyModel moneyModel = list.get(position);
			if (convertView == null) {
				view = View.inflate(context, R.layout.item_withdraw_record, null);
				holder = new ViewHolder();
				holder.item_tv_count = (TextView) view.findViewById(R.id.tv_tx_count);
				holder.item_tv_right = (TextView) view.findViewById(R.id.tv_tx_right);
				holder.item_tv_date = (TextView) view.findViewById(R.id.tv_tx_date);
				holder.item_tv_more = (TextView) view.findViewById(R.id.tv_more);
				holder.item_more = (LinearLayout) view.findViewById(R.id.more);
				holder.item_line1 = (ImageView) view.findViewById(R.id.line1);
				holder.item_line2 = (ImageView) view.findViewById(R.id.line2);
				holder.item_line3 = (ImageView) view.findViewById(R.id.line3);
				holder.item_line4 = (ImageView) view.findViewById(R.id.line4);
				holder.item_pro1 = (TextView) view.findViewById(R.id.tv_pro1);
				holder.item_pro2 = (TextView) view.findViewById(R.id.tv_pro2);
				holder.item_pro3 = (TextView) view.findViewById(R.id.tv_pro3);
				holder.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
				holder.tv_transfert_to = (TextView) view.findViewById(R.id.tv_transfert_to);
				holder.tv_arrival_date = (TextView) view.findViewById(R.id.tv_arrival_date);
				holder.tv_build_time = (TextView) view.findViewById(R.id.tv_build_time);
				holder.tv_describe = (TextView) view.findViewById(R.id.tv_describe);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.item_tv_count.setText(moneyModel.getMoney() + "元");
			// An empty regDate shows a blank date instead of being parsed. Other values are read
			// as year-month-day-hour-second and shown to the minute.
			if(!moneyModel.getRegDate().equals("")){
				holder.item_tv_date.setText(DateUtils.getYMDHMTime(DateUtils.parseYMDHSDateFromString(moneyModel.getRegDate())));
			}else{
				holder.item_tv_date.setText("");
			}
			// Status fills the steps in order, with red for reached and light gray for not yet
			// reached. APPLY_WITHDRAWALS lights step 1, IN_HAND lights steps 1 and 2, ARRIVAL
			// lights all three, and CANCEL lights all three but relabels step 3 with the failure
			// text.
			if (moneyModel.getWithdrawStatus().equals("APPLY_WITHDRAWALS")) {
				holder.item_tv_right.setText("已申请");
				holder.item_line1.setBackgroundColor(0xffff0000);
				holder.item_pro1.setTextColor(0xffffffff);
				holder.item_pro1.setText("已申请");
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				holder.item_line2.setBackgroundColor(0xfff2f2f2);
				holder.item_pro2.setTextColor(0xffbdbdbd);
				holder.item_pro2.setText("处理中");
				holder.item_pro2.setBackgroundResource(R.drawable.recgray);
				holder.item_line3.setBackgroundColor(0xfff2f2f2);
				holder.item_pro3.setTextColor(0xffbdbdbd);
				holder.item_pro3.setText("已完成");
				holder.item_pro3.setBackgroundResource(R.drawable.recgray);
				holder.item_line4.setBackgroundColor(0xfff2f2f2);
			}else if (moneyModel.getWithdrawStatus().equals("IN_HAND")) {
				holder.item_tv_right.setText("处理中");
				holder.item_line1.setBackgroundColor(0xffff0000);
				holder.item_pro1.setTextColor(0xffffffff);
				holder.item_pro1.setText("已申请");
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				holder.item_line2.setBackgroundColor(0xffff0000);
				holder.item_pro2.setTextColor(0xffffffff);
				holder.item_pro2.setText("处理中");
				holder.item_pro2.setBackgroundResource(R.drawable.recred);
				holder.item_line3.setBackgroundColor(0xfff2f2f2);
				holder.item_pro3.setTextColor(0xffbdbdbd);
				holder.item_pro3.setText("已完成");
				holder.item_pro3.setBackgroundResource(R.drawable.recgray);
				holder.item_line4.setBackgroundColor(0xfff2f2f2);
			}else if (moneyModel.getWithdrawStatus().equals("ARRIVAL")) {
				holder.item_tv_right.setText("已完成");
				holder.item_line1.setBackgroundColor(0xffff0000);
				holder.item_pro1.setTextColor(0xffffffff);
				holder.item_pro1.setText("已申请");
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				holder.item_line2.setBackgroundColor(0xffff0000);
				holder.item_pro2.setTextColor(0xffffffff);
				holder.item_pro2.setText("处理中");
				holder.item_pro2.setBackgroundResource(R.drawable.recred);
				holder.item_line3.setBackgroundColor(0xffff0000);
				holder.item_pro3.setTextColor(0xffffffff);
				holder.item_pro3.setText("已完成");
				holder.item_pro3.setBackgroundResource(R.drawable.recred);
				holder.item_line4.setBackgroundColor(0xffff0000);
			} else if (moneyModel.getWithdrawStatus().equals("CANCEL")) {
				holder.item_tv_right.setText("提现不成功");
				holder.item_line1.setBackgroundColor(0xffff0000);
				holder.item_pro1.setTextColor(0xffffffff);
				holder.item_pro1.setText("已申请");
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				holder.item_line2.setBackgroundColor(0xffff0000);
				holder.item_pro2.setTextColor(0xffffffff);
				holder.item_pro2.setText("处理中");
				holder.item_pro2.setBackgroundResource(R.drawable.recred);
				holder.item_line3.setBackgroundColor(0xffff0000);
				holder.item_pro3.setTextColor(0xffffffff);
				holder.item_pro3.setText("提现不成功");
				holder.item_pro3.setBackgroundResource(R.drawable.recred);
				holder.item_line4.setBackgroundColor(0xffff0000);
			}
			// The detail panel's open state is stored on the model as flag "1", not on the view,
			// so it follows the record when views are recycled. getFlag must not return null here,
			// and LoadData never sets it.
			if (list.get(position).getFlag().equals("1")) {
				holder.item_more.setVisibility(View.VISIBLE);
				holder.item_tv_more.setBackgroundResource(R.drawable.up);
			} else {
				holder.item_more.setVisibility(View.GONE);
				holder.item_tv_more.setBackgroundResource(R.drawable.down);
			}
			holder.tv_transfert_to.setText(moneyModel.getTransfertTo());
			// buildTime is parsed in year-month-day-hour-second form, like regDate, but without
			// the empty-string check.
			holder.tv_build_time.setText(DateUtils.getYMDHMTime(DateUtils.parseYMDHSDateFromString(moneyModel.getBuildTime())));
			holder.tv_arrival_date.setText(moneyModel.getArrivalAccountDate());
			holder.tv_describe.setText(moneyModel.getDescribe());
			
			// A new listener is attached on every bind, so a recycled view always toggles the
			// record it currently shows.
			holder.rl_more.setOnClickListener(new ReOpen(position, holder));
			return view;
		}

		private class ViewHolder {
			TextView item_tv_count;
			TextView item_tv_right;
			TextView item_tv_date;
			TextView item_tv_more;
			LinearLayout item_more;
			ImageView item_line1, item_line2, item_line3, item_line4, item_line0;
			TextView item_pro0, item_pro1, item_pro2, item_pro3;
			RelativeLayout rl_more;
			TextView tv_transfert_to;
			TextView tv_arrival_date;
			TextView tv_build_time;
			TextView tv_describe;
		}

		// Toggles the detail section of a withdrawal item
		class ReOpen implements View.OnClickListener {
			/**
			 * Position of the record whose flag this click toggles, captured at bind time.
			 */
			final int postion;
			final ViewHolder holder;

			public ReOpen(int position, ViewHolder holder) {
				this.holder = holder;
				this.postion = position;
			}

			@Override
			public void onClick(View v) {
				if (list.get(postion).getFlag().equals("1")) {
					list.get(postion).setFlag("0");
				} else {
					list.get(postion).setFlag("1");
				}
				withdrawRecordAdapter.notifyDataSetChanged();
			}
		}
	}
	
	

}
