/*
 * Shows a performance summary (accumulated amount, deal count, recent amount) above a paged list
 * of wallet records, with pull-to-refresh and load-more from RefreshLayout2. RequestNetwork
 * fetches one page from the performance endpoint, merges its records into the rows list the
 * adapter is built over, and calls initData to redraw the header and empty view. A first-page
 * request also runs loadWallet, which saves wallet details into shared preferences. refresh, a
 * "wallet" broadcast and the refresh gesture each start a first-page load, while load-more asks
 * for page plus one. Init must run before refresh or RequestNetwork because it creates the
 * connectivity helper both check.
 */
package cn.belvazo.yingke.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.IncomeHistoryActivity;
import cn.belvazo.yingke.activity.MyBankCardActivity;
import cn.belvazo.yingke.adapter.MyPerformancePartnersAdapter;
import cn.belvazo.yingke.base.BaseFragment;
import cn.belvazo.yingke.bean.MyPerformanceInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MyListView;
import cn.belvazo.yingke.view.RefreshLayout2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyPerformanceFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout2.OnLoadListener {
	/**
	 * Kept alongside the value passed to BaseFragment's constructor; nothing else in this class
	 * reads it.
	 */
	private String title = "";
	private TextView tv_accumulative_money;
	private TextView tv_transaction_count;
	private TextView tv_recently_money;
	private RefreshLayout2 refreshLayout;
	private MyListView listView;
	private View ll_top_hint;
	private MyPerformancePartnersAdapter partnersAdapter;
    private View rel_empty;
	private View ll_head;
	/**
	 * Non-null exactly while registered; registerMessageReceiver and onDestroyView use it as the
	 * flag against registering or unregistering twice.
	 */
	private MessageReceiver mMessageReceiver;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mMessageReceiver != null) {
			// Registered with the activity, so it must be released when the view goes; nulling it
			// lets the next oncreateSuccessed register again.
			getActivity().unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}
	public void registerMessageReceiver() {
		if (mMessageReceiver != null) {
			return;
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 puts it ahead of lower-priority receivers of ordered "wallet" broadcasts.
		filter.setPriority(1000);
		filter.addAction("wallet");
		getActivity().registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("wallet")) {
				// Init recreates the connectivity helper that refresh checks before loading the
				// first page.
				Init();
				refresh();
			}
		}
	}
	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(getActivity(), R.layout.fragment_performance, null);
		// Registered with each new view and released in onDestroyView, so one view lifetime holds
		// one registration.
		registerMessageReceiver();
		refreshLayout = (RefreshLayout2) view.findViewById(R.id.refreshLayout);
		listView = (MyListView) view.findViewById(R.id.lv_refresh);
		// Must exist before initData, which clears and counts it; the adapter is built over this
		// list and RequestNetwork fills it.
		rows = new ArrayList<>();
		partnersAdapter = new MyPerformancePartnersAdapter(getActivity(), rows);
		refreshLayout.setAdapter(partnersAdapter);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);

		LayoutInflater.from(getActivity());
		rel_empty = view.findViewById(R.id.rel_empty);
		ll_top_hint = view.findViewById(R.id.ll_top_hint);
		ll_head = view.findViewById(R.id.ll_head);
		tv_bank = view.findViewById(R.id.tv_bank);
		tv_bank.setOnClickListener(this);
		tv_top = view.findViewById(R.id.tv_top);
		tv_accumulative_money = (TextView) view.findViewById(R.id.tv_accumulative_money);
		tv_recently_money = (TextView) view.findViewById(R.id.tv_recently_money);
		tv_transaction_count = (TextView) view.findViewById(R.id.tv_transaction_count);
		ll_income_record = view.findViewById(R.id.ll_income_record);
		ll_income_record.setOnClickListener(this);
		ll_ink = view.findViewById(R.id.ll_ink);
		ll_partners = view.findViewById(R.id.ll_partners);
		// Runs before any response, so the header shows zeros and the empty view appears until
		// data arrives.
		initData();
		return view;
	}
	@SuppressLint("ValidFragment")
	public MyPerformanceFragment(String title) {
		super(title);
		this.title = title;
	}
	private View tv_bank;
	private View ll_income_record;
    private View ll_ink;
	private View ll_partners;
	/**
	 * Maps message codes 0 to 3 to the state names passed to show(); other codes are ignored.
	 */
	private Handler handler = new Handler() {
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
				default:
					break;
			}
		}
	};
	/**
	 * Last page loaded successfully; onLoad asks for page + 1 and only a successful response moves
	 * it, so a failed load-more retries the same page.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Server timestamp from the last response that carried walletRecords; sent with later requests
	 * only once it is above zero.
	 */
	private long timestamp = 0L;
	private MyPerformanceInfo myPerformanceInfo;
    private List<MyPerformanceInfo.Row> rows;
    private View tv_top;
	@Override
	public void refresh() {
    
		// myEncrypt holds the user key seen at the last load; it is filled from preferences on the
		// first call, so the first refresh takes the plain reload branch.
		if (myEncrypt.equals("")) {
			myEncrypt = SharedPreferencesUtil.getString(getActivity(), "encrypt");
		}
		String current=SharedPreferencesUtil.getString(getActivity(),"encrypt");
		// 登录用户变化时清空旧数据后重新加载
		if (!myEncrypt.equals("") && !myEncrypt.equals(current)) {
			// Drops the previous user's summary so it is not drawn for the new user while the
			// request is pending.
			myPerformanceInfo = null;
			resetSuccessView();
			if (internetUtils.getNetConnect()) {
				handler.sendEmptyMessage(0);
				RequestNetwork(false, 1);
			} else {
				handler.sendEmptyMessage(2);
			}
			// Remembers the new key so the next refresh compares against it.
			myEncrypt = SharedPreferencesUtil.getString(getActivity(), "encrypt");
		} else {
			if (internetUtils.getNetConnect()){
				handler.sendEmptyMessage(0);
				RequestNetwork(false, 1);
			} else
				handler.sendEmptyMessage(2);
		}
	}
	private InternetUtils internetUtils;
	private String myEncrypt = "";
	/**
	 * The only place internetUtils is created; refresh and RequestNetwork call getNetConnect on
	 * it.
	 */
	@Override
	public void Init() {
		internetUtils = new InternetUtils(getActivity());
	}
	private void initData() {
       tv_bank.setVisibility(View.VISIBLE);
		tv_bank.setEnabled(true);
		// Any missing level (no response, no data or no dealAchievementsCount) shows zeros and
		// clears rows, which also discards records appended by load-more.
		if (myPerformanceInfo==null||myPerformanceInfo.data==null||myPerformanceInfo.data.dealAchievementsCount==null){
			tv_accumulative_money.setText("0.0");
			tv_transaction_count.setText("0");
			tv_recently_money.setText("0.0");
			rows.clear();
			if (partnersAdapter == null) {
				partnersAdapter = new MyPerformancePartnersAdapter(getActivity(), rows);
				refreshLayout.setAdapter(partnersAdapter);
			}
			partnersAdapter.setData(rows);
			if (rows.size() == 0) {
				rel_empty.setVisibility(View.VISIBLE);
			} else {
				rel_empty.setVisibility(View.GONE);
			}
				ll_ink.setVisibility(View.GONE);
				ll_top_hint.setVisibility(View.VISIBLE);
				ll_partners.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.VISIBLE);
		}
			else {
			String total;
			try {
				// Parsed and formatted with grouping and no decimals: "1234567.8" shows as
				// "1,234,568"; a null or non-numeric value throws and the raw string is shown
				// instead.
				Double value = Double.valueOf(myPerformanceInfo.data.dealAchievementsCount.totalAchievements);
				DecimalFormat df = new DecimalFormat("#,##0");
				total = df.format(value);
			} catch (Exception e) {
				total = myPerformanceInfo.data.dealAchievementsCount.totalAchievements;
			}
			tv_accumulative_money.setText(total);
			tv_transaction_count.setText(myPerformanceInfo.data.dealAchievementsCount.dealNum);
			tv_recently_money.setText(myPerformanceInfo.data.dealAchievementsCount.lastAchievements);
			//测量高度
			tv_accumulative_money.measure((View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)),(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
			tv_top.measure((View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)),(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
			tv_bank.measure((View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)),(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));
			ll_top_hint.measure((View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)),(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)));

			// Header height is the four measured heights plus 75dp through DensityUtil: 40 + 20 +
			// 30 + 30 pixels and a converted 150 give 270.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					tv_accumulative_money.getMeasuredHeight() +tv_top.getMeasuredHeight()+
							ll_top_hint.getMeasuredHeight() + tv_bank.getMeasuredHeight()+DensityUtil.dip2px(getActivity(),75));

		ll_head.setLayoutParams(params);

		// Recreated only if missing; setData then hands the current rows to the adapter.
		if (partnersAdapter == null) {
			partnersAdapter = new MyPerformancePartnersAdapter(getActivity(), rows);
			refreshLayout.setAdapter(partnersAdapter);
		}
		partnersAdapter.setData(rows);
		// The empty view follows the row count and is visible while no record has loaded.
		if (rows.size() == 0) {
			rel_empty.setVisibility(View.VISIBLE);
		} else {
			rel_empty.setVisibility(View.GONE);
		}

			ll_ink.setVisibility(View.GONE);
			ll_top_hint.setVisibility(View.VISIBLE);
			ll_partners.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
	}
	}
	@Override
	public void onClick(View v) {
		// The bank text opens MyBankCardActivity and the income record row opens
		// IncomeHistoryActivity.
		switch (v.getId()) {
			case R.id.tv_bank: {
				startActivity(new Intent(getActivity(),MyBankCardActivity.class));
            }
				break;
			case R.id.ll_income_record:
				Intent intent = new Intent();
				intent.setClass(getActivity(), IncomeHistoryActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	/**
	 * page_tmp is the page to request and isLoadMore chooses appending over replacing; without a
	 * connection it only shows a toast and stops both indicators.
	 */
	public void RequestNetwork(final boolean isLoadMore, final int page_tmp) {
		if (internetUtils.getNetConnect()) {
			if (!isLoadMore)
				loadWallet();
			// The md5 of "yk" follows the endpoint constant directly, then the user key, push
			// token, page and page size.
			String url = IP.MyPerformanceHome +
					MD5Utils.md5("yk") +
					"&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "encrypt") +
					"&userPushToken=" + AppUtils.getJpushID(getActivity()) +
					"&page=" + page_tmp +
					"&pageSize=" + pageSize;
			if (timestamp > 0)
				url += "&timestamp=" + timestamp;
			// 10000 ms timeout for this request.
			HttpUtils httpUtil = new HttpUtils(10000);
			httpUtil.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					try {
						// 把服务端返回的空字符串字段替换成可解析的结构
						if (json.indexOf("\"data\":\"\"")>0)
							json = json.replace("\"data\":\"\"", "\"data\":{}");
						if (json.indexOf("\"walletRecords\":\"\"")>0)
							json = json.replace("\"walletRecords\":\"\"", "\"walletRecords\":{}");
						// A rankingList given as "" or {} is swapped for a key named data holding
						// an empty array.
						if (json.indexOf("\"rankingList\":\"\"")>0)
							json = json.replace("\"rankingList\":\"\"", "\"data\":[]");
						if (json.indexOf("\"rankingList\":{}")>0)
							json = json.replace("\"rankingList\":{}", "\"data\":[]");
						// Responses without the text "result" are ignored apart from stopping the
						// indicators in finally.
						if (json.indexOf("result")>0) {
							Gson gson = new Gson();
							myPerformanceInfo = gson.fromJson(json, MyPerformanceInfo.class);
							// "10000" is the success code; any other result shows the server's
							// msg.
							if (myPerformanceInfo.result.equals("10000")) {
								boolean hasRecords = myPerformanceInfo.data != null && myPerformanceInfo.data.walletRecords != null;
								if (isLoadMore) {
									// page moves only on success: from page 2, load-more requests
									// 3 and page becomes 3 here.
									page = page_tmp;
									if (hasRecords && myPerformanceInfo.data.walletRecords.Rows != null)
										rows.addAll(myPerformanceInfo.data.walletRecords.Rows);
								} else {
									// A first-page load replaces the list instead of appending.
									page = 1;
									rows.clear();
									if (hasRecords && myPerformanceInfo.data.walletRecords.Rows != null)
										rows.addAll(myPerformanceInfo.data.walletRecords.Rows);
								}
								if (hasRecords) {
									// Reports the loaded count against the server's Total; skipped
									// when the response has no walletRecords, which also leaves
									// the timestamp unchanged.
									refreshLayout.setResultSize(rows.size(), myPerformanceInfo.data.walletRecords.Total);
									timestamp = myPerformanceInfo.data.walletRecords.timestamp;
								}
								// Redraws the header and list from the new myPerformanceInfo and
								// rows.
								initData();
							} else {
								Toast.makeText(getActivity(), myPerformanceInfo.msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JsonSyntaxException e) {
						Toast.makeText(getActivity(), "解析数据失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}finally{
						// Runs whatever the parsing outcome, so the refresh spinner and load-more
						// footer are turned off.
						refreshLayout.setRefreshing(false);
						refreshLayout.setLoading(false);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
				}
			});
		} else {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}
	}
	/**
	 * Keeps the wallet's balance, limits and Alipay account in the preferences that the withdrawal
	 * screens read (WithdrawActivity, AlipayWithdrawActivity, MyBankCardActivity).
	 */
	private void loadWallet() {
		final Context context = getActivity();
		String url = IP.SELECT_WALLET + MD5Utils.md5("yk") +
				"&userEncrypt=" + SharedPreferencesUtil.getString(context, "encrypt") +
				"&userPushToken=" + AppUtils.getJpushID(context);
		new HttpUtils(10000).send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Only a result of 10000 writes anything; data must be an object, or
					// getJSONObject throws and nothing is saved.
					if (json.optInt("result") == 10000) {
						JSONObject data = json.getJSONObject("data");
						for (String key : new String[]{"balance", "exmoney", "dayWithdrawalsMoney", "minWithdrawals",
								"maxWithdrawals", "dayWithdrawals", "alipayAccount"}) {
							// Each of the seven keys is saved under its own name; a key absent
							// from data overwrites the stored value with optString's default.
							SharedPreferencesUtil.saveString(context, key, data.optString(key));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void onLoad() {
		// Requests the page after the last successful one.
		RequestNetwork(true, page + 1);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page and the wallet values.
		RequestNetwork(false, 1);
	}
}
