/*
 * Shows one of three record lists, income, withdrawals or team cash withdrawals, chosen by the
 * trimmed TYPE intent extra. onCreate reads TYPE, sets the title and posts an initial state code
 * to the handler, and oncreateSuccessed builds the view, attaches the one adapter matching TYPE
 * and calls filleddata. filleddata sends a single GET request, parses the JSON reply and appends
 * rows to the list that adapter wraps before notifying it. The income adapter reads lists, while
 * the withdrawal and team adapters both read lists1, and only one adapter exists per screen. The
 * handler turns codes 0 to 3 into show(...) calls, so callbacks change the page state by posting a
 * code.
 */
package cn.belvazo.yingke.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 收入记录枢纽
 */
public class InRecordActivity extends BaseActivity implements OnClickListener {
	private TextView title_bar_centre, title_bar_left;// 标题
	private ListView lv; // 创建ListView对象
	/**
	 * Income rows. The same List object is handed to inRecordAdapter, so rows appended by
	 * filleddata appear once the adapter is notified.
	 */
	private List<RecordModel> lists = new ArrayList<RecordModel>();// 定义list
	/**
	 * Rows for both withdrawal types; handed to momeyRecordAdapter or teamRecordAdapter depending
	 * on type.
	 */
	private List<MoneyModel> lists1 = new ArrayList<MoneyModel>();;// 定义list
	/**
	 * Only the adapter that matches type is created in oncreateSuccessed; the other two stay null.
	 */
	private inRecordAdapter adapter; // 创建自定义适配器
	private momeyRecordAdapter adapter1;
	private teamRecordAdapter adapter2;// 现金记录
	/**
	 * Compared with the income adapter's row count in loadMoreData to decide whether curpage may
	 * advance.
	 */
	private int totalCount = 0; // 数据集的条目总数
	/**
	 * Page counter starting at 1, raised only by loadMoreData.
	 */
	private int curpage = 1; // 当前所在页
	private int pagesize = 20;// 每页数量
	/**
	 * Footer view prepared hidden in oncreateSuccessed, with its label and progress bar kept in
	 * loadmore and loadmore_progress.
	 */
	private View moreView; // 加载更多条目布局对象
	private TextView loadmore; // 加载更多
	private ProgressBar loadmore_progress; // 加载更多
	/**
	 * Written by onScroll with the index of the last row on screen.
	 */
	private int lastItem; // 推断滑动时,最后一个条目的位置
	/**
	 * Row count read on loadMoreData's worker thread.
	 */
	private int count = 0;
	/**
	 * Every branch in this class compares it with inrecord, moneyrecord or teamwithdrawalslog. Any
	 * other value gets no title text, no adapter and an empty request URL.
	 */
	private String type;// 获取类型
	private InternetUtils internetUtils;
	RelativeLayout RL_title;
	private TextView tx_tips;
	private ImageView line0;

	/**
	 * Reads TYPE first, because both the title passed to SetParameter and every later branch
	 * depend on it. SetParameter runs before super.onCreate, so layout_name must be chosen before
	 * either call.
	 */
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The TYPE extra must be present: getStringExtra returns null when it is missing, and
		// toString then throws.
		type = this.getIntent().getStringExtra("TYPE").toString().trim();
		if (type.equals("inrecord")) {
			layout_name = "收入记录";
		} else if (type.equals("moneyrecord")) {
			layout_name = "提现记录";
		} else if (type.equals("teamwithdrawalslog")) {
			layout_name = "现金记录";
		}
		SetParameter(layout_name, R.color.white, 0, 0, Color.BLACK);
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		// Only connectivity decides the first state: code 0 shows the success layout and code 2
		// the error layout. The data itself is loaded by filleddata, which oncreateSuccessed
		// calls.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Builds the content view: title bar, optional partner tip, the ListView with the adapter for
	 * type, and then the request. It must run after onCreate has set type, since each branch here
	 * reads it.
	 */
	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_record, null);
		RL_title = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(this.getResources().getColor(R.color.white));
		title_bar_centre = (TextView) view.findViewById(R.id.title_bar_centre);// 标题
		title_bar_centre.setTextColor(this.getResources().getColor(R.color.black));
		title_bar_left = (TextView) view.findViewById(R.id.title_bar_left);// 标题
		title_bar_left.setOnClickListener(this);
		title_bar_left.setVisibility(View.VISIBLE);
		// 合伙人角色显示提示
		if (SharedPreferencesUtil.getString(InRecordActivity.this, "roleType").contains("APP_PARTNERS_")) {
			// tx_tips and line0 are only looked up for partner roles, so they stay null for other
			// users.
			tx_tips = (TextView) view.findViewById(R.id.tx_tips);
			line0 = (ImageView) view.findViewById(R.id.line0);
			tx_tips.setVisibility(View.VISIBLE);
		}
		if (type.equals("inrecord")) {
			title_bar_centre.setText("收入记录");
		} else if (type.equals("moneyrecord")) {
			title_bar_centre.setText("提现记录");
		} else if (type.equals("teamwithdrawalslog")) {
			title_bar_centre.setText("现金记录");
		}
		// initView needs title_bar_centre, so it must come after the lookup above.
		initView();

		lv = (ListView) view.findViewById(R.id.list_view);
		// 初始化页脚布局
		moreView = getLayoutInflater().inflate(R.layout.listview_loadmore, null);
		// The footer starts hidden, and its child views are cached right after inflation.
		moreView.setVisibility(View.GONE);
		loadmore = (TextView) moreView.findViewById(R.id.loadmore);
		loadmore_progress = (ProgressBar) moreView.findViewById(R.id.loadmore_progress);

		// Each adapter keeps the field list itself, so filleddata can fill it later and only needs
		// to call notifyDataSetChanged.
		if (type.equals("inrecord")) {
			adapter = new inRecordAdapter(lists, this);
			lv.setAdapter(adapter);
		} else if (type.equals("moneyrecord")) {
			adapter1 = new momeyRecordAdapter(lists1, this);
			lv.setAdapter(adapter1);
		} else if (type.equals("teamwithdrawalslog")) {
			adapter2 = new teamRecordAdapter(lists1, this);
			lv.setAdapter(adapter2);
		}
		// The request starts after the adapter is set, so the callback finds a non-null adapter
		// for any of the three known types.
		filleddata(type);
		return view;
	}

	// 加载更多数据
	private void loadMoreData() {
		// Runs on a new thread and only moves the page counter. When the income adapter holds
		// fewer rows than totalCount, curpage rises by one. For example, 20 rows with totalCount
		// 45 takes curpage from 1 to 2, and 45 rows leaves it unchanged. It reads adapter, so it
		// applies to the inrecord type.
		new Thread(new Runnable() {
			@Override
			public void run() {
				count = adapter.getCount();
				if (count < totalCount) {
					curpage = curpage + 1;
				}
			}
		}).start();
	}

	// 0:成功 1:无数据 2:出错 3:加载中
	private Handler handler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so
		// handleMessage runs there and can change the layout. Codes other than 0 to 3 are ignored,
		// and code 1 sets the empty text before switching to the empty state.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			case 1:
				setEmpty_content("暂时没有数据噢");
				show("empty");
				break;
			default:
				break;
			}
		};
	};

	// 绑定数据
	public void filleddata(String kind) {
		// Builds the URL for kind, sends one GET and, on result 10000, appends each item of data
		// to the list of the current type before notifying its adapter. Rows are appended, not
		// replaced, so a second call adds its rows after those already present.
		final String url;
		// 按类型拼接请求地址
		if (kind.equals("inrecord")) {
			// Each URL carries the md5 of "yk", the stored encrypt value and the push ID, and the
			// income query ends with an empty incomeType value. Only this branch tests kind while
			// the others test the type field, so callers pass type to keep the two in step.
			url = IP.SELECT_INCOMELOG + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
					+ "&userPushToken=" + AppUtils.getJpushID(this) + "&incomeType=";
		} else if (type.equals("moneyrecord")) {
			url = IP.SELECT_GETMONEYLOG + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
					+ "&userPushToken=" + AppUtils.getJpushID(this);
		} else if (type.equals("teamwithdrawalslog")) {
			url = IP.SELECT_TEAMDRAWALSLOG + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
					+ "&userPushToken=" + AppUtils.getJpushID(this);
		} else {
			// An unknown type yields an empty URL, which is still sent when the network is up.
			url = "";
		}

		// 日志中隐去用户凭证
		System.out.println("url======" + url.replaceAll("userEncrypt=[^&]*", "userEncrypt=***"));
		internetUtils = new InternetUtils(this);
		// Connectivity is checked again here. Without a connection only a toast appears and the
		// page state is left as it was.
		if (internetUtils.getNetConnect()) {
			new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> str) {
					String rs = str.result;
					System.out.println("url======" + rs);
					// indexOf must be greater than 0, so a body that lacks "result" goes to the
					// empty state. A JSON object body starts with an opening brace, so a present
					// key is found at index 1 or later.
					if (rs.indexOf("result") > 0) {
						JSONTokener jsonTokener = new JSONTokener(rs);
						try {
							JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
							// 10000 means success and 10020 means the session was rejected; any
							// other code only shows the server's msg.
							if (jsonObject.getInt("result") == 10000) {
								JSONArray dataArray = jsonObject.getJSONArray("data");
								for (int i = 0; i < dataArray.length(); i++) {
									// Each element is turned back into text and parsed again.
									// getString throws JSONException for a missing key, which
									// jumps to the catch below: rows added before that item stay
									// in the list, but no adapter is notified.
									String data = dataArray.get(i) + "";
									JSONObject jsonObjectDataItem = (JSONObject) new JSONTokener(data).nextValue();
									if (type.equals("inrecord")) {
										RecordModel model = new RecordModel();
										model.setId(jsonObjectDataItem.getString("id"));
										model.setIntroduction(jsonObjectDataItem.getString("introduction"));
										model.setMoney(jsonObjectDataItem.getString("money"));
										model.setRegDate(jsonObjectDataItem.getString("regDate"));
										model.setTitle(jsonObjectDataItem.getString("title"));
										model.setIncomeType(jsonObjectDataItem.getString("incomeType"));
										lists.add(model);
									} else if (type.equals("moneyrecord")) {
										MoneyModel model = new MoneyModel();
										model.setId(jsonObjectDataItem.getString("id"));
										model.setMoney(jsonObjectDataItem.getString("money"));
										model.setRegDate(jsonObjectDataItem.getString("regDate"));
										model.setWithdrawStatus(jsonObjectDataItem.getString("withdrawStatus"));
										model.setArrivalDate(jsonObjectDataItem.getString("arrivalDate"));
										lists1.add(model);
									} else if (type.equals("teamwithdrawalslog")) {
										MoneyModel model = new MoneyModel();
										model.setId(jsonObjectDataItem.getString("id"));
										model.setMoney(jsonObjectDataItem.getString("money"));
										model.setRegDate(jsonObjectDataItem.getString("regDate"));
										model.setWithdrawStatus(jsonObjectDataItem.getString("withdrawStatus"));
										model.setArrivalDate(jsonObjectDataItem.getString("arrivalDate"));
										lists1.add(model);
									}
								}
								// Only the adapter attached for this type is notified, because the
								// other two are null.
								if (type.equals("inrecord")) {
									adapter.notifyDataSetChanged();
								} else if (type.equals("moneyrecord")) {
									adapter1.notifyDataSetChanged();
								} else if (type.equals("teamwithdrawalslog")) {
									adapter2.notifyDataSetChanged();
								}

								// An empty array still notifies the adapter first, then switches
								// to the empty state.
								if (dataArray.length() == 0) {
									handler.sendEmptyMessage(1);
								}
							} else if (jsonObject.getInt("result") == 10020) {
								// On a rejected session the server's message is shown and then
								// passed to Kicked together with this activity as the context.
								Toast.makeText(InRecordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								new MainActivity().Kicked(InRecordActivity.this, jsonObject.getString("msg"));
							} else {
								Toast.makeText(InRecordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON leads to the empty state, not the error state.
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}

				// A failed request shows the error layout.
				@Override
				public void onFailure(HttpException error, String msg) {
					// Uses the same error state (2) that onCreate shows when offline.
					handler.sendEmptyMessage(2);
				}
			});
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}

	}

	// 滚动时,获取最后一个条目的位置
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen: firstVisibleItem 5 with 8 visible rows gives 12.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	private void initView() {
		// Sets the title only for inrecord and moneyrecord; teamwithdrawalslog keeps the text set
		// just before in oncreateSuccessed.
		if (type.equals("inrecord")) {
			title_bar_centre.setText("收入记录");
		} else if (type.equals("moneyrecord")) {
			title_bar_centre.setText("提现记录");
		}
	}

	/**
	 * baseAdaper类 收入记录
	 */
	@SuppressLint("InflateParams")
	public class inRecordAdapter extends MyBaseAdapter {
		/**
		 * Scratch fields overwritten on every getView call; they point at whichever row was bound
		 * last and carry no state between rows.
		 */
		private ViewHolder holder;
		private View view;
		private List<RecordModel> list = null;

		/**
		 * Renders income rows from the activity's lists. list1 is kept by reference, so rows
		 * appended by filleddata appear after notifyDataSetChanged.
		 */
		public inRecordAdapter(List list1, Context context) {
			super(list1, context);
			list = list1;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Both arms give the element at position, which is null only when the stored element
			// is null.
			return list.get(position) == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RecordModel model = list.get(position);

			// A new row is inflated and its child views are cached in a ViewHolder stored as the
			// view tag. Recycled rows read that tag instead of searching the layout again.
			if (convertView == null) {
				this.view = View.inflate(context, R.layout.item_commrecord, null);
				holder = new ViewHolder();
				holder.item_title = (TextView) view.findViewById(R.id.tv_name);
				holder.item_tv_pptname = (TextView) view.findViewById(R.id.tv_pptname);
				holder.item_tv_incount = (TextView) view.findViewById(R.id.tv_incount);
				holder.item_indate = (TextView) view.findViewById(R.id.indate);
				holder.item_inname = (TextView) view.findViewById(R.id.tv_inname);
				// The partner label is set only when a row is first inflated, since the role is
				// the same for every row.
				if (SharedPreferencesUtil.getString(InRecordActivity.this, "roleType").contains("APP_PARTNERS_")) {
					holder.item_inname.setText("贡献业绩：");
				}
				view.setTag(holder);
			} else {
				this.view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.item_title.setText(model.getTitle());
			// 后台返回银客收入
			if (model.getIncomeType().equals("IHK_INCOME")) {
				// Both colours are set explicitly because a recycled row keeps the colour of the
				// row it last showed. IHK_INCOME titles are red, all others black.
				holder.item_title.setTextColor(Color.rgb(255, 0, 0));
			} else {
				holder.item_title.setTextColor(Color.rgb(0, 0, 0));
			}
			holder.item_tv_pptname.setText(model.getIntroduction());
			// Money is shown as received with a plus sign and the yuan suffix, so 12.50 becomes
			// +12.50元.
			holder.item_tv_incount.setText("+" + model.getMoney() + "元");
			// Only the first ten characters of regDate are shown; a shorter value throws
			// StringIndexOutOfBoundsException.
			holder.item_indate.setText(model.getRegDate().substring(0, 10));
			return view;
		}

		private class ViewHolder {
			// 商品名
			TextView item_title;
			// 物业管理
			TextView item_tv_pptname;
			// 收入
			TextView item_tv_incount;
			// 时间
			TextView item_indate;
			// 收入标签
			TextView item_inname;
		}
	}

	/**
	 * baseAdaper类 提现记录
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@SuppressLint({ "UseValueOf", "InflateParams" })
	public class momeyRecordAdapter extends MyBaseAdapter {
		private ViewHolder holder;
		private View view;
		private List<MoneyModel> list = null;
		// Default-locale number format capped at two fraction digits.
		private DecimalFormat df;

		// Renders moneyrecord rows from lists1 as a three-step progress strip. The list is kept by
		// reference, so rows appended by filleddata appear after notify.
		public momeyRecordAdapter(List list1, Context context) {
			super(list1, context);
			list = list1;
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

			MoneyModel model = list.get(position);

			if (convertView == null) {
				// Uses the same item layout as teamRecordAdapter, with the data-submitted step
				// hidden below.
				this.view = View.inflate(context, R.layout.item_moneyrecord, null);
				holder = new ViewHolder();
				// 提现
				holder.item_tv_count = (TextView) view.findViewById(R.id.tv_tx_count);
				// 右边提交显示
				holder.item_tv_right = (TextView) view.findViewById(R.id.tv_tx_right);
				holder.item_tv_date = (TextView) view.findViewById(R.id.tv_tx_date);
				holder.item_tv_more = (TextView) view.findViewById(R.id.tv_more);
				holder.item_more = (LinearLayout) view.findViewById(R.id.more);
				// 线与点
				holder.item_line1 = (ImageView) view.findViewById(R.id.line1);
				holder.item_line0 = (ImageView) view.findViewById(R.id.line0);
				holder.item_line2 = (ImageView) view.findViewById(R.id.line2);
				holder.item_line3 = (ImageView) view.findViewById(R.id.line3);
				holder.item_line4 = (ImageView) view.findViewById(R.id.line4);
				// 申请提现
				holder.item_pro1 = (TextView) view.findViewById(R.id.tv_pro1);
				// 提交资料
				holder.item_pro0 = (TextView) view.findViewById(R.id.tv_pro0);
				// 客户处理
				holder.item_pro2 = (TextView) view.findViewById(R.id.tv_pro2);
				// 已完成转账
				holder.item_pro3 = (TextView) view.findViewById(R.id.tv_pro3);
				// "更多"布局
				holder.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
				// 时间
				holder.item_modidate = (TextView) view.findViewById(R.id.tx_modidate);
				// 只显示三步
				holder.item_line0.setVisibility(View.GONE);
				// Hidden once at inflation, and no branch below shows them again, so every row,
				// recycled or not, stays at three steps.
				holder.item_pro0.setVisibility(View.GONE);
				view.setTag(holder);
			} else {
				this.view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.item_tv_count.setText(model.getMoney() + "元");
			// An empty date clears the text so a recycled row does not keep the previous date;
			// otherwise the first ten characters are shown.
			if (!model.getRegDate().equals("")) {
				holder.item_tv_date.setText(model.getRegDate().substring(0, 10));
			} else {
				holder.item_tv_date.setText("");
			}
			if (!model.getArrivalDate().equals("")) {
				holder.item_modidate.setText(model.getArrivalDate().substring(0, 10));
			} else {
				holder.item_modidate.setText("");
			}

			// 已申請
			if (model.getWithdrawStatus().equals("APPLY_WITHDRAWALS")) {
				// Each known status repaints every step it uses: reached steps are red (255,0,0)
				// with white text, pending ones light grey (242) with dark grey text. A status
				// other than APPLY_WITHDRAWALS, IN_HAND or ARRIVAL changes nothing, so a recycled
				// view keeps the previous row's colours and label.
				holder.item_tv_right.setText("已申请");
				holder.item_line1.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro1.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				// 处理中
				holder.item_line2.setBackgroundColor(Color.rgb(242, 242, 242));
				holder.item_pro2.setTextColor(Color.rgb(105, 105, 105));
				holder.item_pro2.setBackgroundResource(R.drawable.recgray);
				// 已转账
				holder.item_line3.setBackgroundColor(Color.rgb(242, 242, 242));
				holder.item_pro3.setTextColor(Color.rgb(105, 105, 105));
				holder.item_pro3.setBackgroundResource(R.drawable.recgray);
				// 结束
				holder.item_line4.setBackgroundColor(Color.rgb(242, 242, 242));
			} else if (model.getWithdrawStatus().equals("IN_HAND")) {
				holder.item_tv_right.setText("处理中");
				holder.item_line1.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro1.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				// 处理中
				holder.item_line2.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro2.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro2.setBackgroundResource(R.drawable.recred);
				// 已转账
				holder.item_line3.setBackgroundColor(Color.rgb(242, 242, 242));
				holder.item_pro3.setTextColor(Color.rgb(105, 105, 105));
				holder.item_pro3.setBackgroundResource(R.drawable.recgray);
				// 结束
				holder.item_line4.setBackgroundColor(Color.rgb(242, 242, 242));
			} else if (model.getWithdrawStatus().equals("ARRIVAL")) {
				holder.item_tv_right.setText("已完成");
				holder.item_line1.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro1.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				// 处理中
				holder.item_line2.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro2.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro2.setBackgroundResource(R.drawable.recred);
				// 已转账
				holder.item_line3.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro3.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro3.setBackgroundResource(R.drawable.recred);
				// 结束
				holder.item_line4.setBackgroundColor(Color.rgb(255, 0, 0));
			}

			// 判断下拉是展开还是关闭
			if (list.get(position).getFlag().equals("1")) {
				// Only "1" expands; the initial "" and "0" both collapse.
				holder.item_more.setVisibility(View.VISIBLE);
				holder.item_tv_more.setBackgroundResource(R.drawable.up);
			} else {
				holder.item_more.setVisibility(View.GONE);
				holder.item_tv_more.setBackgroundResource(R.drawable.down);
			}

			// 点击更多展开
			holder.rl_more.setOnClickListener(new ReOpen(position, holder));

			return view;
		}

		class ReOpen implements OnClickListener {
			/**
			 * Position captured when the listener was made. A new ReOpen is set on every getView,
			 * so clicking a recycled row toggles the row it currently shows.
			 */
			final int postion;
			final ViewHolder holder;

			public ReOpen(int pos, ViewHolder holder) {
				this.holder = holder;
				this.postion = pos;
			}

			@Override
			public void onClick(View v) {
				// Flips the flag in the model and redraws through adapter1, so getView rebuilds
				// the row from the flag. adapter1 is the activity's field, which is this instance
				// when type is moneyrecord.
				if (list.get(postion).getFlag().equals("1")) {
					list.get(postion).setFlag("0");
				} else {
					list.get(postion).setFlag("1");
				}
				adapter1.notifyDataSetChanged();
			}
		}

		private class ViewHolder {
			// 提现
			TextView item_tv_count;
			TextView item_tv_date;
			TextView item_tv_more;
			// 右边提交显示
			TextView item_tv_right;
			// 收起展开布局
			LinearLayout item_more;
			// 更多布局
			RelativeLayout rl_more;
			// 进度条
			ImageView item_line1;
			// 切换点0
			ImageView item_line0;
			// 切换点1->2
			ImageView item_line2;
			// 切换点2->3
			ImageView item_line3;
			// 切换点3->4
			ImageView item_line4;
			// 已申请
			TextView item_pro1;
			// 提交资料
			TextView item_pro0;
			// 处理中
			TextView item_pro2;
			// 已完成
			TextView item_pro3;
			// 修改时间
			TextView item_modidate;
		}
	}

	/**
	 * baseAdaper类 现金(团队提现)
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@SuppressLint({ "InflateParams", "UseValueOf" })
	public class teamRecordAdapter extends MyBaseAdapter {
		private ViewHolder holder;
		private View view;
		private List<MoneyModel> list = null;
		private DecimalFormat df;

		// Renders teamwithdrawalslog rows from lists1 on the same item layout, using four steps,
		// which includes the data-submitted step pro0.
		public teamRecordAdapter(List list1, Context context) {
			super(list1, context);
			list = list1;
			df = (DecimalFormat) NumberFormat.getInstance();
			// Same two-fraction-digit default-locale format as the withdrawal adapter.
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

			MoneyModel model = list.get(position);

			if (convertView == null) {
				this.view = View.inflate(context, R.layout.item_moneyrecord, null);
				holder = new ViewHolder();
				// 提现
				holder.item_tv_count = (TextView) view.findViewById(R.id.tv_tx_count);
				// 右边提交显示
				holder.item_tv_right = (TextView) view.findViewById(R.id.tv_tx_right);
				// 申请时间
				holder.item_tv_date = (TextView) view.findViewById(R.id.tv_tx_date);
				// 更多(图标)
				holder.item_tv_more = (TextView) view.findViewById(R.id.tv_more);
				// 更多(内容)
				holder.item_more = (LinearLayout) view.findViewById(R.id.more);
				// 线与点
				holder.item_line1 = (ImageView) view.findViewById(R.id.line1);
				// 线与点
				holder.item_line0 = (ImageView) view.findViewById(R.id.line0);
				// 线与点
				holder.item_line2 = (ImageView) view.findViewById(R.id.line2);
				// 线与点
				holder.item_line3 = (ImageView) view.findViewById(R.id.line3);
				// 线与点
				holder.item_line4 = (ImageView) view.findViewById(R.id.line4);
				// 申请提现
				holder.item_pro1 = (TextView) view.findViewById(R.id.tv_pro1);
				// 提交资料
				holder.item_pro0 = (TextView) view.findViewById(R.id.tv_pro0);
				// 客户处理
				holder.item_pro2 = (TextView) view.findViewById(R.id.tv_pro2);
				// 已完成转账
				holder.item_pro3 = (TextView) view.findViewById(R.id.tv_pro3);
				// "更多"布局框(条形框)
				holder.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
				// 修改时间
				holder.item_modidate = (TextView) view.findViewById(R.id.tx_modidate);
				// Caches the child views in the tag so recycled rows skip the lookups above.
				view.setTag(holder);
			} else {
				this.view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.item_tv_count.setText(model.getMoney() + "元");
			if (!model.getRegDate().equals("")) {
				holder.item_tv_date.setText(model.getRegDate().substring(0, 10));
			} else {
				holder.item_tv_date.setText("");
			}
			if (!model.getArrivalDate().equals("")) {
				holder.item_modidate.setText(model.getArrivalDate().substring(0, 10));
			} else {
				holder.item_modidate.setText("");
			}

			// 先全部置灰
			holder.item_line1.setBackgroundColor(Color.rgb(242, 242, 242));
			// Every step is reset to grey before the status branch, so each branch paints only the
			// steps it has reached. An unknown status therefore leaves all four grey.
			holder.item_pro1.setTextColor(Color.rgb(105, 105, 105));
			holder.item_pro1.setBackgroundResource(R.drawable.recgray);
			holder.item_line0.setBackgroundColor(Color.rgb(242, 242, 242));
			holder.item_pro0.setTextColor(Color.rgb(105, 105, 105));
			holder.item_pro0.setBackgroundResource(R.drawable.recgray);
			holder.item_line2.setBackgroundColor(Color.rgb(242, 242, 242));
			holder.item_pro2.setTextColor(Color.rgb(105, 105, 105));
			holder.item_pro2.setBackgroundResource(R.drawable.recgray);
			holder.item_line3.setBackgroundColor(Color.rgb(242, 242, 242));
			holder.item_pro3.setTextColor(Color.rgb(105, 105, 105));
			holder.item_pro3.setBackgroundResource(R.drawable.recgray);
			// 已申請
			if (model.getWithdrawStatus().equals("APPLY_WITHDRAWALS")) {
				// Steps run pro1, pro0, pro2, pro3. For example, IN_HAND paints the first three
				// red and leaves pro3 grey.
				holder.item_tv_right.setText("已申请");
				holder.item_line1.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro1.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
			} else if (model.getWithdrawStatus().equals("SUBMIT_DATA")) {
				holder.item_tv_right.setText("资料已交");
				holder.item_line1.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro1.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				// 提交
				holder.item_line0.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro0.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro0.setBackgroundResource(R.drawable.recred);
			} else if (model.getWithdrawStatus().equals("IN_HAND")) {
				holder.item_tv_right.setText("处理中");
				holder.item_line1.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro1.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				// 提交
				holder.item_line0.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro0.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro0.setBackgroundResource(R.drawable.recred);
				// 处理中
				holder.item_line2.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro2.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro2.setBackgroundResource(R.drawable.recred);
			} else if (model.getWithdrawStatus().equals("ARRIVAL")) {
				holder.item_tv_right.setText("已完成");
				holder.item_line1.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro1.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro1.setBackgroundResource(R.drawable.recred);
				// 提交
				holder.item_line0.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro0.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro0.setBackgroundResource(R.drawable.recred);
				// 处理中
				holder.item_line2.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro2.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro2.setBackgroundResource(R.drawable.recred);
				// 已转账
				holder.item_line3.setBackgroundColor(Color.rgb(255, 0, 0));
				holder.item_pro3.setTextColor(Color.rgb(255, 255, 255));
				holder.item_pro3.setBackgroundResource(R.drawable.recred);
			}
			// 判断下拉是展开还是关闭
			if (model.getFlag().equals("1")) {
				// Flag "1" expands the detail area; "" and "0" collapse it.
				holder.item_more.setVisibility(View.VISIBLE);
				holder.item_tv_more.setBackgroundResource(R.drawable.up);
			} else {
				holder.item_more.setVisibility(View.GONE);
				holder.item_tv_more.setBackgroundResource(R.drawable.down);
			}
			// 点击更多展开
			holder.rl_more.setOnClickListener(new ReOpen(position, holder.item_more, holder.item_tv_more));
			return view;
		}

		class ReOpen implements OnClickListener {
			/**
			 * Holds the row's position and its detail views as they were at getView time.
			 */
			final int iposition;
			final LinearLayout lymore;
			final TextView tv_down;

			public ReOpen(int pos, LinearLayout ly, TextView tv) {
				lymore = ly;
				tv_down = tv;
				this.iposition = pos;
			}

			@Override
			public void onClick(View v) {
				// The open state is kept in the model and shown on the views.
				int visibility;
				// Toggles the views directly from their current visibility and records the result
				// in the model. The next getView for this position then shows the same state,
				// without a notifyDataSetChanged call.
				visibility = lymore.getVisibility();
				if (visibility == View.GONE) {
					list.get(iposition).setFlag("1");
					lymore.setVisibility(View.VISIBLE);
					tv_down.setBackgroundResource(R.drawable.up);
				} else {
					list.get(iposition).setFlag("0");
					lymore.setVisibility(View.GONE);
					tv_down.setBackgroundResource(R.drawable.down);
				}
			}
		}

		private class ViewHolder {
			TextView item_tv_count;
			TextView item_tv_date;
			TextView item_tv_more;
			// 右边提交显示
			TextView item_tv_right;
			// 收起展开布局
			LinearLayout item_more;
			// 更多布局
			RelativeLayout rl_more;
			// 进度条
			ImageView item_line1;
			// 进度条
			ImageView item_line0;
			// 进度条
			ImageView item_line2;
			// 进度条
			ImageView item_line3;
			// 进度条
			ImageView item_line4;
			// 已申请
			TextView item_pro1;
			// 资料已交
			TextView item_pro0;
			// 处理中
			TextView item_pro2;
			// 已完成
			TextView item_pro3;
			// 修改时间
			TextView item_modidate;
		}
	}

	/**
	 * One income row, kept as the strings parsed from the response. filleddata sets all six
	 * fields, and getView reads incomeType, title, introduction, money and regDate.
	 */
	public static class RecordModel {
		private String id;
		private String introduction;
		private String money;
		private String regDate;
		private String title;
		private String incomeType;// 收入类型

		public String getIncomeType() {
			return incomeType;
		}

		public void setIncomeType(String incomeType) {
			this.incomeType = incomeType;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIntroduction() {
			return introduction;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getRegDate() {
			return regDate;
		}

		public void setRegDate(String regDate) {
			this.regDate = regDate;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * One withdrawal or team cash row. filleddata fills id, money, regDate, withdrawStatus and
	 * arrivalDate; the remaining fields are not set by this class.
	 */
	public static class MoneyModel {
		private String arrivalAccountDate;
		private String arrivalDate;
		private String id;
		private String money;
		private String regDate;
		private String transfertTo;
		private String withdrawStatus;
		/**
		 * Expansion state of the row: "1" is expanded, and the initial "" or "0" is collapsed.
		 */
		private String flag = "";
		private String buildTime;
		// 描述
		private String describe;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getRegDate() {
			return regDate;
		}

		public void setRegDate(String regDate) {
			this.regDate = regDate;
		}

		public String getWithdrawStatus() {
			return withdrawStatus;
		}

		public void setWithdrawStatus(String withdrawStatus) {
			this.withdrawStatus = withdrawStatus;
		}

		public String getArrivalDate() {
			return arrivalDate;
		}

		public void setArrivalDate(String arrivalDate) {
			this.arrivalDate = arrivalDate;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getTransfertTo() {
			return transfertTo;
		}

		public void setTransfertTo(String transfertTo) {
			this.transfertTo = transfertTo;
		}

		public String getArrivalAccountDate() {
			return arrivalAccountDate;
		}

		public void setArrivalAccountDate(String arrivalAccountDate) {
			this.arrivalAccountDate = arrivalAccountDate;
		}

		public String getBuildTime() {
			return buildTime;
		}

		public void setBuildTime(String buildTime) {
			this.buildTime = buildTime;
		}

		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}
	}

	/**
	 * Only the title bar's left view is handled, and it closes the screen; other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			InRecordActivity.this.finish();
			break;
		}
	}

	/**
	 * Return hook from the base class; it finishes the activity, just like the title-bar back
	 * view.
	 */
	@Override
	public void layout_return() {
		InRecordActivity.this.finish();
	}
}
