/*
 * Shows a paged list of deal records under a fixed horizontal title row, with the data fetched
 * over HTTP. refreshData builds the query URL from the optional search filters, the shared page
 * counter and the last server timestamp. requestData sends it and posts the body to mHandler,
 * which parses it and passes the rows to setBaseBeen, which replaces or appends them and advances
 * the page. A sequence number ties each response to its request, so only the latest one is
 * applied. Horizontal scrolling is relayed out through InnerHorizontalChanged and in through
 * outterHorizontalChanged, and load-more is started from outside through setOutterScrolltoBottom.
 */
package cn.belvazo.yingke.category.dealRecord.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.category.dealRecord.adapter.DealRecordAdapter;
import cn.belvazo.yingke.category.dealRecord.bean.DealRecordListBean;
import cn.belvazo.yingke.category.dealRecord.bean.DealRecordSearchBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ListViewFooter;
import cn.belvazo.yingke.view.MoreListView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DealRecordListView extends LinearLayout implements MoreListView.ListViewListener {

	private Context mContext;
	private View root;

	private DealRecordAdapter mDealRecordAdapter;
	/**
	 * Static, so every instance shares this counter; it is reset to 1 on refresh and advanced by
	 * setBaseBeen after each page arrives.
	 */
	public static int page = 1;
	public static int pageSize = 20;
	List<DealRecordListBean.Row> mBaseBeen = new ArrayList<>();
	private boolean isRefresh = true;
	@ViewInject(R.id.srollview)
	DealRecordHorizontalScrollview mHorizontalScrollview;
	public static String[] dealRecordListTitle = { "状态", "项目", "报备日期", "客户姓名", "客户电话" };
	/**
	 * Last timestamp returned by the server, sent back with every request; cleared when a response
	 * fails to parse.
	 */
	String timestamp = "";
	ListItemClickListener listItemClickListener;
	OnloadDataFinish onloadDataFinish;
	InnerHorizontalChanged mInnerHorizontalChanged;
	String houseName = "";
	DealRecordSearchBean searchBean;
	/**
	 * True while the server reports more rows than are loaded; setOutterScrolltoBottom checks it
	 * before loading another page.
	 */
	private boolean canLoadMoredate = false;
	/**
	 * Set when a request starts and cleared when its callback runs, so outer scrolling cannot
	 * start a second load while one is pending.
	 */
	private boolean lodingData = false;
	/**
	 * Incremented for each request sent; callbacks and handler messages that carry an older value
	 * are dropped, so a slow earlier page cannot overwrite a newer query.
	 */
	private int requestSeq = 0;
	@ViewInject(R.id.loadmore_content)
	ListViewFooter loadmore_content;//加载更多
	@ViewInject(R.id.inner_list_title)
	LinearLayout inner_list_title;
	@ViewInject(R.id.list)
	private ListView mMoreListView;

	public DealRecordListView(Context context, String houseName) {
		super(context);
		this.houseName = houseName;
		initUI(context);
	}

	/**
	 * Starts the next page only when more rows exist and nothing is loading; the argument is not
	 * read.
	 */
	public void setOutterScrolltoBottom(boolean scrolledToBottom) {
		if (canLoadMoredate && !lodingData) {
			setLoadmore(true);
			refreshData(false);
		}
	}

	public void setOnloadDataFinish(OnloadDataFinish onloadDataFinish) {
		this.onloadDataFinish = onloadDataFinish;
	}

	public void setListItemClickListener(ListItemClickListener listItemClickListener) {
		this.listItemClickListener = listItemClickListener;

	}

	/**
	 * Merges a page of rows and decides whether more remain. Example with total 45 and pageSize
	 * 20: a refresh gets 20 rows, 45 > 20 keeps load-more on and page becomes 2; the next call
	 * appends 20 (40 < 45, page 3); the last appends 5, and since 45 is not below 45, load-more
	 * turns off.
	 */
	public void setBaseBeen(List<DealRecordListBean.Row> list, Boolean isRefresh, int total) {
		if (isRefresh) {
			page++;
			mBaseBeen.clear();
			mBaseBeen.addAll(list);
			if (total > list.size()) {
				setLoadMore(true);
			} else {
				setLoadMore(false);
			}
			mDealRecordAdapter.setLists(mBaseBeen);
		} else {
			page++;
			mBaseBeen.addAll(list);
			if (mBaseBeen.size() < total) {
				setLoadMore(true);
			} else {
				setLoadMore(false);
			}
		}
		mDealRecordAdapter.setLists(mBaseBeen);
		AppUtils.setListViewHeightBasedOnChildren(mMoreListView);// 适应scrollview

	}

	public void setInnerHorizontalChanged(InnerHorizontalChanged innerHorizontalChanged) {
		this.mInnerHorizontalChanged = innerHorizontalChanged;
	}

	public void setLoadMore(boolean canLoadMoredate) {
		this.canLoadMoredate = canLoadMoredate;
	}

	/**
	 * Inflates the layout, injects the annotated fields from it, adds the title row and wires the
	 * adapter and scroll callbacks to the listener fields. The fields are read when an event
	 * fires, so the listeners can be set after construction.
	 */
	private void initUI(Context context) {
		this.mContext = context;
		root = LayoutInflater.from(context).inflate(R.layout.layout_deal_record_list_view, null);
		ViewUtils.inject(this, root);
		inner_list_title.addView(new DealRecordListHorizontalTitle(mContext));
		mDealRecordAdapter = new DealRecordAdapter(mContext);
		mDealRecordAdapter.setListItemClickListener(new ListItemClickListener() {

			@Override
			public void onItemClick(DealRecordListBean.Row mRow) {
				if (listItemClickListener != null) {
					listItemClickListener.onItemClick(mRow);
				}
			}
		});
		mMoreListView.setAdapter(mDealRecordAdapter);
		mHorizontalScrollview.setChanged(new DealRecordHorizontalScrollview.onHorizontalScrollChanged() {

			@Override
			public void onHChange(int l, int t) {
				if (mInnerHorizontalChanged != null) {
					mInnerHorizontalChanged.onInnerChanged(l, t);
				}
			}
		});
		addView(root);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Ignores messages from superseded requests; this second check covers a new request
			// that starts after onSuccess posts but before this message runs.
			if (msg.what == 0 && msg.arg1 == requestSeq) {
				setLoadmore(false);
				String json = (String) msg.obj;
				Gson gson = new Gson();
				DealRecordListBean mInfo;
				try {
					// An empty-string data field is rewritten to an empty object, so Gson can map
					// it onto the data object instead of failing.
					if (json.indexOf("\"data\":\"\"") > 0) {
						String new_msg = json.replace("\"data\":\"\"", "\"data\":{}");
						json = new_msg;
					}

					mInfo = gson.fromJson(json, DealRecordListBean.class);
					// Only result 10000 counts as success; any other code shows a toast and leaves
					// the list as it was.
					if (mInfo.result.equals("10000")) {

						timestamp = mInfo.data.timestamp;
						if (mInfo.data.rows.size() <= 0) {
							// An empty first page hides the list and makes the horizontal scroller
							// consume every touch; an empty load-more page changes nothing here.
							if (isRefresh) {
								setEnabled(false);
								mMoreListView.setVisibility(View.GONE);
								mHorizontalScrollview.setOnTouchListener(new OnTouchListener() {
									@Override
									public boolean onTouch(View arg0, MotionEvent arg1) {
										return true;
									}
								});
								if (onloadDataFinish != null) {
									onloadDataFinish.isEmpty(true);
								}

							}
						} else {
							// A non-empty refresh shows the list again and lets touches pass
							// through to the scroller.
							if (isRefresh) {
								setEnabled(true);
								mMoreListView.setVisibility(View.VISIBLE);
								mHorizontalScrollview.setOnTouchListener(new OnTouchListener() {
									@Override
									public boolean onTouch(View arg0, MotionEvent arg1) {
										return false;
									}
								});
								if (onloadDataFinish != null) {
									onloadDataFinish.isEmpty(false);
								}
							}
						}
						// Runs for empty pages too, so the page counter still advances.
						setBaseBeen(mInfo.data.rows, isRefresh, mInfo.data.total);
					} else {
						Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// Reached on a parse failure or a missing field; the timestamp is cleared so
					// the next request does not send a stale one.
					timestamp = "";
					Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onLoadMore() {
		refreshData(false);
	}

	/**
	 * isRefresh is stored because the handler reads it later to choose between replacing and
	 * appending rows.
	 */
	public void refreshData(boolean isRefresh) {
		if (isRefresh)
			page = 1;
		this.isRefresh = isRefresh;
		String baseUrl = "";
		// With a search bean, the status, date range and project name are added as query
		// parameters; without one, only the key is sent.
		if (searchBean != null) {
			baseUrl = IP.BASE_URL + "/yk/app/dealInput/getCustomerInfos.htm?ukey=" + MD5Utils.md5("yk") + "&dealInfoCheckStatus=" + searchBean.getSettleStatus()
					+ "&createDateStart=" + searchBean.getSearchStartDate() + "&createDateEnd=" + searchBean.getSearchEndDate() + "&houseName=" + searchBean.getSearchProjectName(); // 添加查询条件
		} else {
			baseUrl = IP.BASE_URL + "/yk/app/dealInput/getCustomerInfos.htm?ukey=" + MD5Utils.md5("yk");
		}
		// The stored id has its type_ prefix removed before it is sent as userId.
		String userId = SharedPreferencesUtil.getString(mContext, "id").replace("type_", "");
		requestData(WebViewActivity
				.urlparam(baseUrl + "&page=" + page + "&pageSize=" + pageSize + "&userId=" + userId + "&timestamp=" + timestamp));
	}

	/**
	 * Stores the filters so later load-more calls reuse them, then reloads from page 1.
	 */
	public void queryData(DealRecordSearchBean searchBean) {
		this.searchBean = searchBean;
		page = 1;
		refreshData(true);
	}

	/**
	 * Shows the footer spinner when true and hides it otherwise; it is called with false once a
	 * request ends or cannot start.
	 */
	public void setLoadmore(boolean isLoading) {
		if (!isLoading) {
			loadmore_content.setVisibility(View.GONE);
			loadmore_content.hide();
		} else {
			loadmore_content.setVisibility(View.VISIBLE);
			loadmore_content.loading();
		}
	}

	private void requestData(String url) {
		LogUtils.d(url);
		InternetUtils internetUtils = new InternetUtils(mContext);
		// Without a connection no request is made, requestSeq stays unchanged and only a toast is
		// shown.
		if (internetUtils.getNetConnect()) {
			lodingData = true;
			final int seq = ++requestSeq;
			AppUtils.http(url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// A newer request exists, so this response is discarded without touching
					// lodingData, which the newer request now controls.
					if (seq != requestSeq)
						return;
					// 加载完毕
					if (onloadDataFinish != null)
						onloadDataFinish.OnLoaded();
					lodingData = false;
					String msgStr = responseInfo.result;
					// The body goes to mHandler with the sequence number in arg1, so parsing and
					// UI updates happen in handleMessage.
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = seq;
					msg.obj = msgStr;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					if (seq != requestSeq)
						return;
					// 加载完毕
					if (onloadDataFinish != null)
						onloadDataFinish.OnLoaded();
					lodingData = false;
					Toast.makeText(mContext, "网络异常，请稍后尝试", Toast.LENGTH_SHORT).show();
					setLoadmore(false);

				}
			});
		} else {
			setLoadmore(false);
			Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	public interface ListItemClickListener {
		void onItemClick(DealRecordListBean.Row mRow);
	}

	/**
	 * OnLoaded reports that a request finished, before its body is parsed; isEmpty reports, on a
	 * refresh only, whether the first page had no rows.
	 */
	public interface OnloadDataFinish {
		void OnLoaded();

		void isEmpty(boolean isEmpty);
	}

	public interface InnerHorizontalChanged {
		void onInnerChanged(int l, int t);
	}

	public void outterHorizontalChanged(int l, int t) {
		mHorizontalScrollview.scrollTo(l, t);
	}

	/**
	 * Marks the first row whose linkCustomerProjectId equals id as waiting for check and redraws
	 * the list; any later rows with the same id are left unchanged.
	 */
	public void updateState(String id) {
		if (mBaseBeen == null)
			return;
		for (int i = 0; i < mBaseBeen.size(); i++) {
			if (mBaseBeen.get(i).linkCustomerProjectId.equals(id)) {
				mBaseBeen.get(i).dealInfoCheckStatus = DealRecordStatus.WAIT_CHECK.toString();
				if (null != mDealRecordAdapter)
					mDealRecordAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
