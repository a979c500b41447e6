/*
 * Shows a paged, searchable list of houses, lets the user pick up to five, and returns the picks
 * to the caller. Setup reads the caller's intent, sends the already-picked ids to an expiry check,
 * and loads page one. Each list request posts its rows to a Handler, which replaces the list on
 * REFRESH and appends on LOAD, so the shared lists reach the adapter through one place. Taps
 * toggle rows in list_select and, when hasRule is set, limit choices to rows sharing the last
 * tapped row's phoneHideWay. Confirm reruns the expiry check, and only a 10000 result hands
 * list_select back through setResult.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.ReportPropertyAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.HouseisexpiredInfo;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.bean.ReportPropertyListInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.AutoListView;
import cn.belvazo.yingke.view.ProgressDialog;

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
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 推荐房源列表，可刷新、加载和选择房源
 *
 */

public class ReportPropertyListActivity extends BaseActivity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener, AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * Handler codes for list results. They sit above 0 to 3, which the handler maps to page
	 * states, so both kinds can share one Handler.
	 */
	private static final int REFRESH = 4;
	private static final int LOAD = 5;

	/**
	 * Rows backing the adapter. Only the handler's REFRESH and LOAD cases replace or extend it,
	 * while onItemClick changes flags on its items in place.
	 */
	private List<ReportPropertyListInfo.Data.HouseList> lists=new ArrayList<ReportPropertyListInfo.Data.HouseList>();
	private ReportPropertyAdapter adapter;
	public static int pageSize=10;
	private String comeFrom ="";

	@ViewInject(R.id.lv)
	private AutoListView lv;
	@ViewInject(R.id.title_bar_right_tv)
	private TextView title_bar_right_tv;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_line)
	private View title_line;

	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.tv_rule_hint)//①电话是否隐号相同；②报备保护期未过期
	private TextView tv_rule_hint;
	private InternetUtils internetUtils;

	private Dialog loadingDialog;
	/**
	 * Comma-joined houseIds of list_select, rebuilt before each expiry check. RequestNetwork's
	 * fallback branch reads it to decide whether to show the server message.
	 */
	private String ids;    //选中多个选项的id
	/**
	 * Comes from the intent, then from the last tapped row. It is reset to "" once nothing is
	 * selected, and empty means no restriction.
	 */
	private String phoneHideWay = "";//被选中的电话保护类型
	private HouseisexpiredInfo houseisexpiredInfo;
	/**
	 * Picks carried across the screen. The intent's select_house list replaces it when present,
	 * and it is returned as select_result.
	 */
	private ArrayList<RecommendHouseItem> list_select = new ArrayList<RecommendHouseItem>();
	private String searchWord = "";

	@ViewInject(R.id.no_message)//没数据时显示
	private RelativeLayout no_message;

	@ViewInject(R.id.no_message_search)//没数据时显示
	private RelativeLayout no_message_search;
	private int maxSelectCount = 5;//最多只能选几个
	/**
	 * When false, every row stays selectable whatever its phoneHideWay.
	 */
	private boolean hasRule = true; //是否按照规则判断是否可以选择

	@Override
	public void onCreate(Bundle savedInstanceState) {
		houseisexpiredInfo = new HouseisexpiredInfo();
		SetParameter(layout_name, DeFault, 0, 0, Color.BLACK);
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(ReportPropertyListActivity.this);
		// Sets the base page state: code 0 shows the success state and 2 the error state (see
		// handler).
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Missing string extras leave these fields null. Without a select_house extra, the empty list
	 * created at declaration is kept.
	 */
	private void getIntentMsg() {
		Intent intent = getIntent();
		comeFrom = intent.getStringExtra("comeFrom");
		phoneHideWay = intent.getStringExtra("phoneHideWay");
		layout_name = intent.getStringExtra("title");
		searchWord = intent.getStringExtra("searchWord");
		hasRule = intent.getBooleanExtra("hasRule",true);
		if (intent.hasExtra("select_house")) {
			list_select = intent.getParcelableArrayListExtra("select_house");
		}
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(ReportPropertyListActivity.this, R.layout.activity_report_propertylist, null);
		ViewUtils.inject(this, view);
		// Must run after injection and before the title, counter, hint and adapter are set up,
		// since those read layout_name, list_select, hasRule and phoneHideWay.
		getIntentMsg();
		checkComeFrom();
		title_bar_centre.setText(layout_name);
		title_bar_centre.setVisibility(View.VISIBLE);
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);
		title_bar_right_tv.setVisibility(View.VISIBLE);
		// The counter starts from the picks passed in, and the TYPE 0 expiry check below may lower
		// it.
		title_bar_right_tv.setText("已选择("+list_select.size()+")");
		if (hasRule) {
			tv_rule_hint.setVisibility(View.VISIBLE);
		} else {
			tv_rule_hint.setVisibility(View.GONE);
		}

		// Joins picked ids with commas. For example, houseIds 12 and 34 give "12,34", and with no
		// picks ids stays empty.
		ids = "";
		if (list_select != null) {

			for (int i = 0; i < list_select.size(); i++) {
				ids += ((ids.equals("") ? "" : ",") + list_select.get(i).houseId);
			}
		}
		// TYPE 0 only adjusts the counter and never closes the screen.
		RequestNetwork(IP.HOUSEISEXPIRED + MD5Utils.md5("yk") + "&userPushToken="
				+ AppUtils.getJpushID(this) + "&userEncrypt="
				+ SharedPreferencesUtil.getString(this, "encrypt") + "&linkProjectInfoIds=" + ids, 0);
		adapter=new ReportPropertyAdapter(lists,this,phoneHideWay);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(this);
		lv.setOnLoadListener(this);
		lv.setOnItemClickListener(this);
		//搜索框
		et_search.setText(searchWord == null ? "" : searchWord);
		et_search.addTextChangedListener(this);

		if(internetUtils.getNetConnect()){
			loadData(REFRESH);
		}else{
			handler.sendEmptyMessage(2);
		}
		return view;
	}

	/**
	 * Runs on confirm. It rebuilds ids from the current picks and sends the expiry check as TYPE
	 * 1, whose 10000 result closes the screen with the picks.
	 */
	private void requestCallBack() {
		ids = "";
		if (list_select != null) {
			for (int i = 0; i < list_select.size(); i++) {
				ids += ((ids.equals("") ? "" : ",") + list_select.get(i).houseId);
			}
		}
		RequestNetwork(IP.HOUSEISEXPIRED + MD5Utils.md5("yk") + "&userPushToken="
				+ AppUtils.getJpushID(this) + "&userEncrypt="
				+ SharedPreferencesUtil.getString(this, "encrypt") + "&linkProjectInfoIds=" + ids, 1);
	}

	@OnClick({R.id.tv_confirm, R.id.title_bar_left, R.id.iv_clear_search})
	public void chick(View view) {
		switch (view.getId()) {
			case R.id.tv_confirm:
				requestCallBack();
				break;
			case R.id.title_bar_left:
				finish();
				break;
			// Clearing the text fires afterTextChanged, which reloads page one without a search
			// word.
			case R.id.iv_clear_search:
				et_search.setText("");
				break;
		}
	}

	@Override
	public void layout_return() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Returns result code 1 with the picks under select_result.
	 */
	public void back(ArrayList<RecommendHouseItem> list) {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("select_result", list);
		setResult(1, intent);
		finish();
	}


	@Override
	public void onLoad() {

		// The page counter advances before the request and is not rolled back if the request
		// fails.
		page++;
		loadData(LOAD);
	}

	@Override
	public void onRefresh() {
		page =1;
		loadData(REFRESH);
	}
    /**
     * Builds the list URL for the current page and search word. Every outcome posts a message
     * coded what to the handler, so the list view's refresh or load state is always ended.
     */
    private void loadData(final int what) {

		// showLoading turns off after the first search edit, so typing reloads without a dialog.
		if (showLoading) {
			showLoadingDialog("加载中");
		}
        String url= IP.HOUSELIST;
		// district and propertyType are not assigned anywhere in this class, so they go out empty.
		url+= MD5Utils.md5("yk") +
				"&page=" + page +
				"&pageSize=" + pageSize +
				"&time=" + System.currentTimeMillis() +
				"&content=" + (searchWord == null ? "" : searchWord) +
				"&isOverseas=" +
				"&isOverdue=0" +
				"&isPreheating=0" +
				"&containsExpired=0" +
				"&district=" + district+
				"&propertyType="+ propertyType;
		url= WebViewActivity.urlparam(this, url);
		LogUtils.i(url);
		http(url, new RequestCallBack<String>() {
			private ReportPropertyListInfo propertyList_Info;

			@Override
			public void onFailure(HttpException error, String msg) {

				// An empty list is posted, so a failed REFRESH clears the rows while a failed LOAD
				// adds none.
				hideLoadingDialog();
				Message msg2=handler.obtainMessage();
				msg2.what=what;
				msg2.obj=new ArrayList<ReportPropertyListInfo.Data.HouseList>();
				handler.sendMessage(msg2);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				hideLoadingDialog();
				try {
					JSONObject jb = (JSONObject) new JSONTokener(responseInfo.result).nextValue();
					if (jb.getInt("result") == 10000) {
						String json=responseInfo.result;
						// Rewrites an empty-string commissionAmount as 0 before Gson parses the
						// body into ReportPropertyListInfo.
						if (json.indexOf("\"commissionAmount\":\"\"")>0) {
							json=json.replaceAll("\"commissionAmount\":\"\"","\"commissionAmount\":0");
						}
						propertyList_Info = new Gson().fromJson(json, ReportPropertyListInfo.class);

						if(propertyList_Info.data.houseList.size()>0) {

							for (ReportPropertyListInfo.Data.HouseList d :
									propertyList_Info.data.houseList) {
								// 列表中的可报备选中 和被选中的加判断--（编辑中根据前面选择的添加选中 按规则判断时）
								boolean seclect = d.selectEnable;
								for (RecommendHouseItem r :
										list_select) {
									// A row counts as picked when its id is in list_select and
									// phoneHideWay is empty or matches the row's own. With no
									// picks the loop does not run, and the parsed seclect value
									// stays.
									if (( d.linkProjectInfoId + "").equals(r.houseId)) {
										if (phoneHideWay == null || (phoneHideWay.equals(""))
												|| (phoneHideWay.equals(d.phoneHideWay))
												) {
										d.seclect =true;
										}
										break;
									} else {
										d.seclect = false;
									}
								}
								// The server's selectEnable is replaced here. For example, with
								// hasRule true, phoneHideWay "A" and a row with "B", the row is
								// disabled, while a row with "A" or an empty phoneHideWay stays
								// enabled.
								seclect = hasRule && !(phoneHideWay == null || (phoneHideWay.equals("")))
										&& !(phoneHideWay.equals(d.phoneHideWay));
								d.selectEnable = !seclect;
							}

							Message msg=handler.obtainMessage();
							msg.what=what;
							msg.obj=propertyList_Info.data.houseList;
							handler.sendMessage(msg);
							if(comeFrom.equals("SearchHouse")){
								no_message_search.setVisibility(View.GONE);
							}else{
								no_message.setVisibility(View.GONE);
							}
						}else{
							Message msg=handler.obtainMessage();
							msg.what=what;
							msg.obj=propertyList_Info.data.houseList;
							handler.sendMessage(msg);
							no_message.setVisibility(View.GONE);
							// The posted message is handled later, so lists still holds the rows
							// from before this response. The handler's REFRESH case sets these
							// views again afterwards.
							if (lists.size()<=0) {
								if(comeFrom.equals("SearchHouse")){
									no_message_search.setVisibility(View.VISIBLE);
								}else{
									no_message.setVisibility(View.VISIBLE);
								}
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), jb.getString("msg"), Toast.LENGTH_SHORT).show();
						Message msg=handler.obtainMessage();
						msg.what=what;
						msg.obj=new ArrayList<ReportPropertyListInfo.Data.HouseList>();
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Posts only when no message with this code is still queued, so an exception
					// thrown after the rows were posted does not queue a second, empty list that
					// would wipe them on REFRESH.
					if (!handler.hasMessages(what)) {
						Message msg=handler.obtainMessage();
						msg.what=what;
						msg.obj=new ArrayList<ReportPropertyListInfo.Data.HouseList>();
						handler.sendMessage(msg);
					}
				}
			}
		});

    }

	/**
	 * position==0 为列表头部，lists 中的下标为 position - 1
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Ignores the header at position 0 and any position past the data rows.
		if (position > 0 && position <= lists.size()) {
			if (!lists.get(position - 1).selectEnable) {
				return;
			}
			// Rows that fail checkRecommendEnable are not toggled and do not change phoneHideWay.
			if (AppUtils.checkRecommendEnable(lists.get(position-1).isReportable)) {

				boolean seclect = lists.get(position - 1).seclect;
				// phoneHideWay takes the tapped row's value before toggling, even when the limit
				// below blocks the add.
				phoneHideWay = lists.get(position - 1).phoneHideWay;

				if (seclect) {
					lists.get(position - 1).seclect = false;
					// Removes every pick whose houseId matches the tapped row's linkProjectInfoId.
					for (int i = 0; i < list_select.size(); i++) {
						if (list_select.get(i).houseId.equals("" + lists.get(position - 1).linkProjectInfoId)) {
							list_select.remove(i);
						}
					}
				} else {
						// With maxSelectCount 5, a sixth pick is refused with a toast and the row
						// stays unselected.
						if (list_select.size() < maxSelectCount) {
							lists.get(position - 1).seclect = true;
							list_select.add(new RecommendHouseItem("" + lists.get(position - 1).linkProjectInfoId,
									lists.get(position - 1).houseName,
									lists.get(position-1).phoneHideWay	));
						}else{
							Toast.makeText(this, "最多只能选"+maxSelectCount+"个哟", Toast.LENGTH_SHORT).show();
						}
				}

				title_bar_right_tv.setText("已选择(" + list_select.size() + ")");
				//未规定或者有在选择项里面
				for (int i = 0; i < lists.size(); i++) {
					// Example: after picking a row with "A", rows with "B" turn unselectable. Once
					// the last pick is removed, list_select is empty and every row is enabled
					// again.
					lists.get(i).selectEnable =  !hasRule || (list_select.size() == 0) ||
							(phoneHideWay == null || (phoneHideWay.equals("")))
							|| (phoneHideWay.equals(lists.get(i).phoneHideWay));
		 		}

				if (list_select.size()==0) {
					phoneHideWay="";
				}
				adapter.setPhoneHideWay(phoneHideWay);
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * TYPE 0 is the check at setup and only adjusts the counter. TYPE 1 is the confirm check,
	 * which toasts on 10023 and 10026 and returns the picks on 10000.
	 */
	private void RequestNetwork(String url, final int TYPE) {
		// This shares loadingDialog with loadData, so whichever callback finishes first hides the
		// dialog while the other request may still be running.
		showLoadingDialog("加载中");
		if (internetUtils.getNetConnect()) {
			HttpUtils utils = new HttpUtils(10 * 1000);
			utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {


				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
					hideLoadingDialog();
					Toast.makeText(ReportPropertyListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					hideLoadingDialog();
					String result = arg0.result;
					Log.i("tag", "xxxx结果集：" + arg0.result);
					houseisexpiredInfo = JsonUtils.gethouseisexpiredJSON(ReportPropertyListActivity.this, houseisexpiredInfo, result);

					if (houseisexpiredInfo.result == 10023) {
						if (TYPE == 0) {
							// The server's data lists the expired picks. For example, 5 picks with
							// 2 returned show "已选择(3)", while list_select itself keeps all 5.
							int selectCount = list_select.size() - houseisexpiredInfo.data.size();
							title_bar_right_tv.setText("已选择(" + selectCount + ")");

						} else if (TYPE == 1) {
							Toast.makeText(ReportPropertyListActivity.this, houseisexpiredInfo.msg, Toast.LENGTH_SHORT).show();
						}

					} else if (houseisexpiredInfo.result == 10026) {
						if (TYPE == 0) {
							int selectCount = list_select.size() - houseisexpiredInfo.data.size();
							title_bar_right_tv.setText("已选择(" + selectCount + ")");

						} else if (TYPE == 1) {
							Toast.makeText(ReportPropertyListActivity.this, houseisexpiredInfo.msg, Toast.LENGTH_SHORT).show();
						}
					} else if (houseisexpiredInfo.result == 10000) {
						if (TYPE == 1) {
							back(list_select);

						}
					} else {
						// The message is shown only when some ids were sent, so an empty selection
						// stays silent.
						if ((ids != null) && (!ids.equals(""))) {
							AppUtils.showShortToast(houseisexpiredInfo.msg);
						}
					}
				}
			});

		} else {
			hideLoadingDialog();
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}


	public void showLoadingDialog(String content) {
		try {
			// Drops any dialog still showing before making a new one, so loadingDialog refers to
			// just one dialog.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			loadingDialog = new ProgressDialog().reateLoadingDialogs(ReportPropertyListActivity.this, content);
			loadingDialog.show();
		} catch (Exception e) {
			;
		}
	}

	public void hideLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) { ; }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit stores the trimmed text and reloads from page one through onRefresh, without
		// the loading dialog from then on.
		searchWord=s.toString().trim();
		showLoading = false;
		onRefresh();

	}

	private void checkComeFrom() {
	}

	private boolean showLoading=true;

	/**
	 * Codes 0 to 3 switch the page state through show. REFRESH replaces the rows and LOAD appends
	 * them, and both expect msg.obj to be an ArrayList of rows.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
 		switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			case REFRESH:
				ArrayList<ReportPropertyListInfo.Data.HouseList> list= (ArrayList<ReportPropertyListInfo.Data.HouseList>) msg.obj;
				lv.onRefreshComplete();
				lists.clear();
				lists.addAll(list);
				lv.setResultSize(list.size());
				if(list.size()==0){
					lv.hideNoDataView();
				}
				// The empty view depends on the search word: a blank search shows no_message,
				// otherwise no_message_search.
				if(searchWord==null||searchWord.trim().equals("")){
					no_message_search.setVisibility(View.GONE);
					no_message.setVisibility(list.size()==0?View.VISIBLE:View.GONE);
				}else{
					no_message_search.setVisibility(list.size()==0?View.VISIBLE:View.GONE);
					no_message.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			case LOAD:
				ArrayList<ReportPropertyListInfo.Data.HouseList> lists2= (ArrayList<ReportPropertyListInfo.Data.HouseList>) msg.obj;
				lv.onLoadComplete();
				lists.addAll(lists2);
				lv.setResultSize(lists2.size());
				adapter.notifyDataSetChanged();
				break;
		}
		}
	};
	private String propertyType="";
	private String district="";
	/**
	 * Page number of the next list request. onRefresh resets it to 1 and onLoad raises it.
	 */
	private int page=1;
}
