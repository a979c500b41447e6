/*
 * A horizontally scrollable commission table that inflates its layout, builds a query URL for its
 * list type, fetches one page at a time over HTTP and fills a CommissionSettleAdapter with the
 * parsed rows. refreshData assembles the URL and requestData sends it. The response goes through
 * mHandler, which parses it and hands the rows to setBaseBeen, where they replace or extend
 * mBaseBeen. mPage, timestamp and the search criteria persist across requests. requestSeq makes
 * only the newest request's response count. Paging is driven either by the inner list's own
 * load-more callback or by the host calling setOutterScrolltoBottom. Horizontal scrolling is
 * mirrored both ways with the host through InnerHorizontalChanged and outterHorizontalChanged.
 */
package cn.belvazo.yingke.view;

import android.net.Uri;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.CommissionSettleAdapter;
import cn.belvazo.yingke.bean.CommissionSearchBean;
import cn.belvazo.yingke.bean.CommissionSettlementBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.ComissionViewType;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ComissionRecordList extends LinearLayout implements MoreListView.ListViewListener {
    public static int ITEMCOUNT5 = 5;
    public static int ITEMCOUNT6 = 6;
    /**
     * Page number sent with the next request; reset to 1 for a fresh query and incremented after
     * every applied response, so after the first refresh it already points at page 2.
     */
    private int mPage = 1;
    public static int pageSize = 20;
    public static int ITEMCOUNT = ITEMCOUNT5;
    // 各列表类型的表头文字
    public static String[] selfSettlment = {"结算状态", "项目", "成交日期", "业绩(元)", "成交单元"};
    public static String[] teamSettlment = {"项目", "未结算(元)", "已结算(元)", "总业绩(元)", "已成交(套)"};
    public static String[] teamSettlmentProjectDetail = {"结算状态", "经纪人", "成交日期", "业绩(元)", "成交单元"};
    public static String[] teamSettlmentRecord = {"结算状态", "经纪人", "项目", "提交日期", "业绩(元)", "成交单元"};
    @ViewInject(R.id.list)
    private ListView mMoreListView;
    private CommissionSettleAdapter mCommissionSettleAdapter;
    @ViewInject(R.id.layout_empty)
    RelativeLayout layout_empty;
    @ViewInject(R.id.srollview)
    mHorizontalScrollview mHorizontalScrollview;
    @ViewInject(R.id.inner_list_title)
    LinearLayout inner_list_title;
    @ViewInject(R.id.loadmore_content)
    ListViewFooter loadmore_content;
    @ViewInject(R.id.title1)
    TextView title1;
    @ViewInject(R.id.title2)
    TextView title2;
    @ViewInject(R.id.title3)
    TextView title3;
    @ViewInject(R.id.title4)
    TextView title4;
    @ViewInject(R.id.title5)
    TextView title5;
    @ViewInject(R.id.title6)
    TextView title6;
    private final String TAG = "ComissionRecordList";
    private float mLastY;
    /**
     * Rows shown so far; the adapter receives this same list on every update.
     */
    List<CommissionSettlementBean.DataBean.RowsBean> mBaseBeen = new ArrayList<>();
    InnerHorizontalChanged mInnerHorizontalChanged;
    /**
     * Set by refreshData when a request is built and read later by the handler, deciding whether
     * the arriving page replaces or extends the rows.
     */
    private boolean isRefresh = true;
    /**
     * Incremented per sent request; responses carrying an older number are dropped in both the
     * HTTP callbacks and the handler.
     */
    private int requestSeq = 0;
    /**
     * Returned by each successful response and sent back in the next URL; cleared when parsing
     * fails.
     */
    String timestamp = "";
    private Context mContext;
    private View root;
    /**
     * Given by the constructor; in team-settlement mode it is overwritten by the searched project
     * name, so later requests keep that name.
     */
    String houseName = "";
    ComissionViewType mViewType;
    int width;
    CommissionSearchBean searchBean;
    private int horizontalScrollHeight;
    StickyScrollView mStickyScrollView;
    private boolean isOutterScrolltoBottom = false;
    private boolean canLoadMoredate = false;
    private boolean lodingData = false;
    OnloadDataFinish onloadDataFinish;

    /**
     * 数据请求结束的回调
     *
     * @param onloadDataFinish
     */
    public void setOnloadDataFinish(OnloadDataFinish onloadDataFinish) {
        this.onloadDataFinish = onloadDataFinish;
    }

    public interface OnloadDataFinish {
        void OnLoaded();
    }

    /**
     * 外部是否已滚动到底部
     *
     * @param isOutterScrolltoBottom
     */
    public void setOutterScrolltoBottom(boolean isOutterScrolltoBottom) {
        // The load decision rests only on canLoadMoredate and lodingData, so a call with either
        // argument starts the next page when one remains and nothing is in flight.
        this.isOutterScrolltoBottom = isOutterScrolltoBottom;
        if (canLoadMoredate) {
            if (!lodingData) {
                setLoadmore(true);
                refreshData(false);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Appends the next page; unlike setOutterScrolltoBottom it does not check canLoadMoredate
        // or lodingData.
        refreshData(false);
    }


    /**
     * The no-argument Handler binds to the looper of the thread constructing this view, so parsing
     * and view updates run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the response to the latest request is applied; anything older is ignored.
            if (msg.what == 0 && msg.arg1 == requestSeq) {
                // The footer is hidden first, so it disappears whether parsing succeeds or fails.
                setLoadmore(false);
                String json = (String) msg.obj;
                Gson gson = new Gson();
                try {
                    CommissionSettlementBean bean = gson.fromJson(json, CommissionSettlementBean.class);
                    // Only this result code counts as success; any other code shows a toast and
                    // leaves rows, paging and timestamp untouched.
                    if (bean.getResult().equals("10000")) {
                        timestamp = bean.getData().getTimestamp();
                        if (bean.getData().getRows().size() > 0) {
                            if (isRefresh) {
                                mMoreListView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);


                            }
                        } else {
                            // An empty page hides the list only on a refresh; during load-more the
                            // existing rows stay visible and only the toast appears.
                            if (isRefresh) {
                                mMoreListView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(mContext, "没有找到相关的数据", Toast.LENGTH_SHORT).show();
                        }
                        // Called for empty pages too, so a refresh returning nothing clears the
                        // old rows.
                        setBaseBeen(bean.getData().getRows(), isRefresh, bean.getData().getTotal());
                    } else {
                        Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any exception, including one from a missing data object, resets the
                    // timestamp so the next request goes without it.
                    timestamp = "";
                    Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    };

    public void setInnerHorizontalChanged(
            InnerHorizontalChanged innerHorizontalChanged) {
        mInnerHorizontalChanged = innerHorizontalChanged;

    }

    /**
     * @param context
     * @param type      列表类型
     * @param houseName 项目名称
     */
    public ComissionRecordList(Context context, ComissionViewType type, String houseName) {
        super(context);
        // Type and name must be stored before initUI, which builds the title row and adapter from
        // mViewType.
        mViewType = type;
        this.houseName = houseName;
        initUI(context);
    }


    /**
     * 刷新后，是否能加载更多
     */
    public void setLoadMore(boolean bl) {
        // Only the flag read by setOutterScrolltoBottom; setLoadmore, differing in case, shows or
        // hides the footer.
        canLoadMoredate = bl;

    }


    /**
     * 设置数据
     *
     * @param settlementBean 接受数据
     * @param addOrResetList 刷新还是加载更多
     * @param totalEveryPage 总数
     */
    public void setBaseBeen(List<CommissionSettlementBean.DataBean.RowsBean> settlementBean, Boolean addOrResetList, int totalEveryPage) {


        // Total rows reported by the server decide whether more pages remain. With a total of 45
        // and 20 per page: a refresh holds 20 < 45, so more remain; the first append reaches 40 <
        // 45, so more remain; the second append reaches 45, so paging stops.
        if (addOrResetList) {
            mPage++;
            mBaseBeen.clear();
            mBaseBeen.addAll(settlementBean);

            if (totalEveryPage > settlementBean.size()) {
                setLoadMore(true);

            } else {
                setLoadMore(false);

            }

            mCommissionSettleAdapter.setLists(mBaseBeen);
        } else {
            mPage++;
            mBaseBeen.addAll(settlementBean);

            if (mBaseBeen.size() < totalEveryPage) {
                setLoadMore(true);
            } else {
                setLoadMore(false);
            }
        }
        mCommissionSettleAdapter.setLists(mBaseBeen);

        // Recomputes the list's height from its children after every change; the result is kept in
        // horizontalScrollHeight.
        horizontalScrollHeight = AppUtils
                .setListViewHeightBasedOnChildren(mMoreListView);


    }

    public void setLoadmore(boolean show) {
        if (!show) {
            loadmore_content.setVisibility(View.GONE);
            loadmore_content.hide();

        } else {
            loadmore_content.setVisibility(View.VISIBLE);
            loadmore_content.loading();

        }
    }

    private void initUI(Context context) {
        // The application context is kept for the adapter, title row and toasts.
        mContext = context.getApplicationContext();
        root = LayoutInflater.from(context).inflate(R.layout.include_comission_list, null);
        // Fills the @ViewInject fields from the inflated root; every later use of those fields
        // depends on this running first.
        ViewUtils.inject(this, root);
        inner_list_title.addView(new CommissionSettleHorizontalTitle(mContext, mViewType));
        mCommissionSettleAdapter = new CommissionSettleAdapter(mContext, mViewType);
        mMoreListView.setAdapter(mCommissionSettleAdapter);
        // 内部横向滚动时通知外部同步
        mHorizontalScrollview.setChanged(new mHorizontalScrollview.onHorizontalScrollChanged() {

            @Override
            public void onHChange(int x, int y) {

                if (mInnerHorizontalChanged != null) {
                    mInnerHorizontalChanged.onInnerChanged(x, y);
                }
            }
        });
        this.addView(root);
    }

    public interface InnerHorizontalChanged {
        void onInnerChanged(int x, int y);

    }

    public void refreshData(boolean isFirst) {

        // A later false call reuses the incremented mPage, which is what makes it fetch the
        // following page.
        if (isFirst) {
            mPage = 1;
        }
        isRefresh = isFirst;
        String url = "";
        Calendar c = Calendar.getInstance();

        String endDate;
        // Month is Calendar's zero-based value plus one, and no part is zero-padded; for the
        // seventh of March the date reads YEAR-3-7. It serves as the default end date when no
        // search is set.
        endDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);

        if (mViewType == ComissionViewType.SELFCOMMISSION_SETTLEMENT) {
            if (searchBean != null) {
                // Self settlement with a search sends status, deal-date range and the encoded
                // project name; without one, only today's end date is sent.
                url = IP.querySelfCommission + MD5Utils.md5("yk") + "&status=" + searchBean.getSettleStatus() + "&dealDateStart=" +
                        searchBean.getSearchStartDate() + "&dealDateEnd=" + searchBean.getSearchEndDate() + "&houseName=" + Uri.encode(searchBean
                        .getSearchProjectName());
            } else {
                url = IP.querySelfCommission + MD5Utils.md5("yk") + "&dealDateEnd=" + endDate;
            }

        } else if (mViewType == ComissionViewType.TEAMCOMMISSION_SETTLEMENT) {
            url = IP.teamCommission + MD5Utils.md5("yk");
            if (searchBean != null) {
                houseName = searchBean.getSearchProjectName();
            }
            // Team settlement sends only the house name, taken from the search when present.
            url += "&houseName=" + Uri.encode(houseName);

        } else if (mViewType == ComissionViewType.TEAMCOMMISSION_DETAIL) {
            url = IP.teamCommissionDetail + MD5Utils.md5("yk");
            if (searchBean != null) {
                // Team detail filters on the house name from the constructor, not on the searched
                // project name.
                url += "&status=" + searchBean.getSettleStatus() + "&dealDateStart=" + searchBean.getSearchStartDate() + "&dealDateEnd=" + searchBean
                        .getSearchEndDate() + "&houseName=" + Uri.encode(houseName) + "&broker=" + Uri.encode(searchBean.getSearchBroker());
            } else {
                url += "&houseName=" + Uri.encode(houseName) + "&dealDateEnd=" + endDate;
            }
        } else if (mViewType == ComissionViewType.TEAMCOMMISSION_RECORD) {
            url = IP.teamCommissionRecord + MD5Utils.md5("yk");
            if (searchBean != null) {
                // Team records filter by submit date rather than deal date.
                url += "&status=" + searchBean.getSettleStatus() + "&submitDateStart=" + searchBean.getSearchStartDate() + "&submitDateEnd=" +
                        searchBean.getSearchEndDate() + "&houseName=" + Uri.encode(searchBean.getSearchProjectName()) + "&broker=" + Uri.encode(searchBean.getSearchBroker
                        ());
            } else {
                url += "&submitDateEnd=" + endDate;
            }
        }
        // The stored user id has its type_ prefix removed before it is sent.
        String id = SharedPreferencesUtil.getString(mContext, "id")
                .replace("type_", "");
        // Every type appends paging, user id and the last timestamp.
        url += "&page=" + mPage + "&pageSize=" + pageSize + "&userId=" + id + "&timestamp=" + timestamp;
        requestData(url);

    }

    public void queryData(CommissionSearchBean searchBean) {
        // The criteria stay in place for all later refreshes and load-more requests until
        // replaced.
        this.searchBean = searchBean;
        mPage = 1;
        refreshData(true);
    }


    private void requestData(String curl) {
        LogUtils.d(curl);
        InternetUtils internetUtils = new InternetUtils(mContext);
        // With no connection, the footer is hidden and no request is sent; requestSeq and
        // lodingData stay unchanged.
        if (internetUtils.getNetConnect()) {
            lodingData = true;
            // The number is captured so each callback can tell whether a newer request has
            // superseded it.
            final int seq = ++requestSeq;
            AppUtils.http(curl, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A superseded response returns without touching lodingData; the newer request
                    // has already set it to true.
                    if (seq != requestSeq)
                        return;
                    if (onloadDataFinish != null) {
                        // The host is notified before parsing, whatever the response holds.
                        onloadDataFinish.OnLoaded();
                    }
                    lodingData = false;
                    String json = responseInfo.result;
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = seq;
                    msg.obj = json;
                    // The raw JSON is passed on with its sequence number so the handler can repeat
                    // the staleness check.
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    if (seq != requestSeq)
                        return;
                    if (onloadDataFinish != null) {
                        onloadDataFinish.OnLoaded();
                    }
                    lodingData = false;
                    Toast.makeText(mContext, "网络异常，请稍后尝试", Toast.LENGTH_SHORT).show();
                    // On failure, rows, page and timestamp are left as they were, and the footer
                    // is hidden.
                    setLoadmore(false);
                }
            });
        } else {
            setLoadmore(false);
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    public void outterHorizontalChanged(int x, int y) {
        // Mirrors the host's horizontal offset into the inner scroll view, keeping the body
        // aligned with the outer columns.
        mHorizontalScrollview.scrollTo(x, y);
    }
}
