/*
 * Shows a paged list of report records from an HTTP GET endpoint, with filters for project name,
 * status, date range and search. The filters live in fields that requestData copies into the query
 * string. Each request passes its kind as the Message.what it sends to handler. handler parses the
 * JSON with Gson and calls setData, which either replaces or appends rows and advances page. Two
 * ListViews act as drop-downs over the list: lv_1 holds project names fetched by getHouses, lv_2
 * holds status labels, and hidePop closes both. Refresh paths reset page to 1 before calling
 * requestData.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.ReplacementAdapter;
import cn.belvazo.yingke.adapter.ReplacementListAdapter;
import cn.belvazo.yingke.bean.ReplacementRecordBean;
import cn.belvazo.yingke.bean.SearchHouse_Info;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.UserInfoUtils;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;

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
import java.util.Calendar;
import java.util.List;

/**
 * 代报备记录页
 */
public class ReplacementRecordActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Project-name filter, sent URL-encoded. It is set by picking an entry in lv_1 and cleared by
     * the "all projects" row. An empty value sends an empty houseName.
     */
    private String houseName = "";
    /**
     * Holds the server code from stringStatusMap, not the label shown in tv_project_status. It is
     * "" when the first entry (不限) is picked.
     */
    private String checkStatus = "";
    /**
     * Start and end dates as unpadded "y-m-d" text written by setStartDate/setEndDate. They are
     * cleared to "" by the delete icons and sent unencoded.
     */
    private String showDateBegin = "";
    private String showDateEn = "";
    private String nameOrPhone = "";
    private int total=0;
    /**
     * The 1-based page number the next request asks for. Search and pull-to-refresh reset it to 1,
     * and setData raises it only after a page that returned rows.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Sent back to the server on every request. It starts empty and is replaced by the timestamp
     * of each successful response.
     */
    private String timestamp = "";
    ReplacementAdapter replacementAdapter;
    @ViewInject(R.id.lv_1)
    ListView lv_1;
    @ViewInject(R.id.lv_2)
    ListView lv_2;
    @ViewInject(R.id.ll_list_content)
    LinearLayout ll_list_content;
    @ViewInject(R.id.ll_list_content_top)
    LinearLayout ll_list_content_top;
    private LinearLayoutManager mLayoutManager;
    /**
     * Full project-name list from the last getHouses success. The name field's text watcher
     * filters a copy of it and never changes the list itself.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Tells showList and showStauts which drop-down to reveal. clickName sets it to true, and
     * tapping the status label sets it to false.
     */
    private boolean isClickProject = false;
    @ViewInject(R.id.iv_delete_left)
    ImageView iv_delete_left;
    @ViewInject(R.id.iv_delete_right)
    ImageView iv_delete_right;
    @ViewInject(R.id.title_bar_left)
    TextView title_bar_left;
    @ViewInject(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @ViewInject(R.id.linear_noString)
    LinearLayout linear_noString;
    @ViewInject(R.id.recycle_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.tv_project_status)
    TextView tv_project_status;
    @ViewInject(R.id.tv_project_name1)
    EditText tv_project_name1;
    @ViewInject(R.id.tv_selected_all)
    ImageView tv_selected_all;
    @ViewInject(R.id.tv_addreplacement)
    TextView tv_addreplacement;
    @ViewInject(R.id.tv_addreplacement_bottom)
    TextView tv_addreplacement_bottom;

    @ViewInject(R.id.ll_all_project)
    LinearLayout ll_all_project;
    @ViewInject(R.id.root)
    RelativeLayout root;
    @ViewInject(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewInject(R.id.rl_fill_data)
    RelativeLayout rl_fill_data;
    /**
     * Parallel to stringStatusMap by index, so lv_2 position i gives both the label and the code.
     * For example, position 2 pairs "成功报备" with "YET_BAOBEI".
     */
    private List<String> stringStatus = new ArrayList<>();
    private List<String> stringStatusMap = new ArrayList<>();
    /**
     * One adapter reference shared by both drop-downs. It is recreated each time either one opens,
     * so it always belongs to the list opened last.
     */
    ReplacementListAdapter replacementListAdapter;
    private SearchHouse_Info searchHouse_Info;
    private static final String TAG = "ReplacementRecordActivi";

    @ViewInject(R.id.tv_startdate)
    TextView clearTextViewStrart;
    @ViewInject(R.id.tv_enddate)
    TextView clearTextViewEnd;
    @ViewInject(R.id.iv_start)
    ImageView iv_start;
    @ViewInject(R.id.iv_end)
    ImageView iv_end;
    @ViewInject(R.id.btn_search)
    Button btnSearch;
    /**
     * Rows currently shown by replacementAdapter. Refresh and first load replace this list, and
     * load-more appends to it in place.
     */
    List<ReplacementRecordBean.DataBean.RowsBean> rowsBeanList;
    private static final int MSG_OK = 89;
    private static final int MSG_ERROR = 99;
    /**
     * The request kinds double as Message.what values, so handleMessage knows whether the result
     * replaces or extends the list.
     */
    private static final int MSG_LOAD_MORE = 10000;
    private static final int MSG_REFRESH = 11000;
    private static final int MSG_REFRESH_FIRST = 11001;
    /**
     * Set in onCreate so the scroll listener ignores the first time it sees the last item fully
     * visible. Without it, the first page's own layout would request page 2 at once.
     */
    private boolean isFirstLoad=false;
    /**
     * Stops overlapping load-more requests. handleMessage clears it for every reply, and
     * requestData clears it when offline.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replacement_record);
        // Fills every @ViewInject field and binds the @OnClick method. It must follow
        // setContentView and come before any field is used below.
        ViewUtils.inject(this);
        recyclerView.setHasFixedSize(true);
        replacementAdapter = new ReplacementAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(replacementAdapter);
        swipe_refresh.setOnRefreshListener(this);
        initData();
        initListner();
        AppUtils.showLoadingDialog(this);
        isFirstLoad=true;
        // The first request shows the loading dialog and tags its reply as MSG_REFRESH_FIRST. That
        // lets setData switch between the whole-page empty layout and the list layout.
        requestData(MSG_REFRESH_FIRST);
    }

    private void initData() {
        // Both lists are filled in the same order because lv_2 positions index both of them.
        stringStatus.add("不限");
        stringStatus.add("待审核");
        stringStatus.add("成功报备");
        stringStatus.add("已到访");
        stringStatus.add("已成交");
        stringStatus.add("推荐无效");
        stringStatusMap.add("");
        stringStatusMap.add("UNTREATED");
        stringStatusMap.add("YET_BAOBEI");
        stringStatusMap.add("YET_AFFIRM");
        stringStatusMap.add("YET_DEAL");
        stringStatusMap.add("NO");
    }

    private void initListner() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses completely visible positions, so a half-shown last row does not yet count
                // as reaching the end.
                int lastVisibleIndex = mLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleIndex == mLayoutManager.getItemCount() - 2) {
                    int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    View lastVisibleItemView = mLayoutManager.findViewByPosition(lastVisibleIndex);
                    // Gap between the second-to-last row and the padded bottom of the
                    // RecyclerView. For example, with a bottom of 1000, padding 0 and a row bottom
                    // of 940, the gap is 60, so it smooth-scrolls by -60 unless the first row is
                    // at the top.
                    int dealtaY = recyclerView.getBottom() - recyclerView.getPaddingBottom() - lastVisibleItemView.getBottom();
                    if (dealtaY > 0) {//如果最后的itemView底部与RecyclerView.bottom之间存在空隙
                        if (firstVisibleItemPosition != 0) { //并且第一个itemView不是屏幕的第一项，那么让RecyclerView往下滚动dealtaY距离
                            recyclerView.smoothScrollBy(0, -dealtaY);
                        }
                    }
                } else if (lastVisibleIndex == mLayoutManager.getItemCount() - 1){
                    LogUtils.i(TAG, "加载更多");
                    if(isFirstLoad){
                        isFirstLoad=false;
                    }else {
                        loadMore();
                    }
                }
            }

        });
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hidePop();
                // Reads the name from the adapter, which may hold a filtered list, so the position
                // matches what was shown. Setting the text also fires the text watcher below.
                houseName = replacementListAdapter.getItem(position);
                tv_project_name1.setText(replacementListAdapter.getItem(position));
                tv_selected_all.setImageResource(R.drawable.bg_wite_oval);
            }
        });

        lv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position picks the server code and the label from the parallel lists.
                checkStatus = stringStatusMap.get(position);
                tv_project_status.setText(stringStatus.get(position));
                hidePop();
            }
        });
        tv_project_name1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A whitespace-only or empty field restores the full list. Otherwise only names
                // containing the typed text (case-sensitive) are kept. For example, typing "湖"
                // over ["湖景","花园"] shows ["湖景"]. When nothing matches, the list shown before stays
                // unchanged.
                if(tv_project_name1.getText().toString().trim().length()>0){
                    String string = tv_project_name1.getText().toString();
                    List<String> stringList1 = new ArrayList<>();
                    for(String s1 : stringList){
                        if(s1.contains(string)){
                            stringList1.add(s1);
                        }
                    }
                    if(stringList1.size()>0){
                        replacementListAdapter.setDatas(stringList1);
                    }
                }else {
                    replacementListAdapter.setDatas(stringList);
                }
            }
        });
        // Any touch on the root closes the drop-downs. Returning false lets the touch continue to
        // child handling.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePop();
                return false;
            }
        });

        // Opens the project drop-down whenever the name field gains focus, the same as clicking
        // it.
        tv_project_name1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    clickName();
                }
            }
        });
    }

    private void loadMore() {
        // Returns without a new request while one load-more request is still waiting for its
        // reply.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        requestData(MSG_LOAD_MORE);
    }

    /**
     * 点击监听
     */
    @OnClick({R.id.btn_search, R.id.iv_delete_left, R.id.iv_start, R.id.iv_end, R.id.ll_all_project, R.id.title_bar_left, R.id.tv_project_name1,
            R.id.tv_project_status, R.id.tv_addreplacement,R.id.tv_startdate,R.id.tv_enddate,R.id.iv_delete_right,R.id.tv_addreplacement_bottom})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                AppUtils.hide_keyboard(this);
                AppUtils.showLoadingDialog(this);
                // Resets to page 1 so setData treats the MSG_REFRESH reply as a replacement of the
                // list with the current filters.
                page = 1;
                requestData(MSG_REFRESH);
                break;
            case R.id.title_bar_left://返回
                finish();
                break;
            case R.id.iv_delete_left:
                setStartDate("");
                break;
            case R.id.iv_delete_right:
                setEndDate("");
                break;
            case R.id.tv_project_name1:
                clickName();
                break;
            case R.id.tv_addreplacement://增加代报备
            case R.id.tv_addreplacement_bottom:
                startActivity(new Intent(this,AddAgentReportedActivity.class));
                break;
            // Clears the name filter and marks "all" as checked only when text is present. It does
            // not start a request; the next search or refresh applies it.
            case R.id.ll_all_project:
                hidePop();
                if(tv_project_name1.getText().toString().trim().length() > 0){
                    tv_project_name1.setText("");
                    houseName = "";
                    tv_selected_all.setImageResource(R.drawable.checked_state);
                }
                break;
            case R.id.tv_project_status:
                // Opens the status drop-down: a fresh adapter on lv_2, filled with labels by
                // showStauts, and the arrow turned up.
                isClickProject = false;
                replacementListAdapter = new ReplacementListAdapter(this);
                lv_2.setAdapter(replacementListAdapter);
                showStauts();
                drawableRight(1);
                break;
            case R.id.tv_startdate:
            case R.id.iv_start://选择日期
                showDatePicker(true);
                break;
            case R.id.tv_enddate:
            case R.id.iv_end://选择日期
                showDatePicker(false);
                break;
            default:
                break;
        }

    }

    private void clickName() {
        isClickProject = true;
        // A fresh adapter is bound to lv_1 at once, but the drop-down only becomes visible when
        // getHouses succeeds and calls showList.
        replacementListAdapter = new ReplacementListAdapter(this);
        lv_1.setAdapter(replacementListAdapter);
        getHouses();
    }

    private void showStauts() {
        // Fills the current shared adapter with the status labels, then shows the container that
        // matches isClickProject.
        replacementListAdapter.setDatas(stringStatus);
        if (isClickProject) {
            ll_list_content_top.setVisibility(View.VISIBLE);
            lv_1.setVisibility(View.VISIBLE);
            lv_2.setVisibility(View.GONE);
        } else {
            ll_list_content_top.setVisibility(View.GONE);
            ll_list_content.setVisibility(View.VISIBLE);
            lv_1.setVisibility(View.GONE);
            lv_2.setVisibility(View.VISIBLE);
        }
    }

    private void drawableRight(int ret) {
        int re = R.drawable.icon_dealcommission_up;
        // 0 selects the down arrow and any other value the up arrow. setCompoundDrawables draws
        // nothing without bounds, so the bounds are set from the drawable's minimum size.
        if (ret == 0) {
            re = R.drawable.icon_dealcommission_down;
        }
        Drawable drawable = getResources().getDrawable(re);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_project_status.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 获取楼盘名称
     */
    private void getHouses() {
        // Builds the project-list URL from the endpoint constant, the same hashed prefix used by
        // requestData, and the user's encrypt and push-token values.
        String urlPath = IP.SEARCH_HOUSE + MD5Utils.md5("yk") +
                "&userEncrypt=" + UserInfoUtils.getUserEncrypt(this) +
                "&userPushToken=" + UserInfoUtils.getUserPushToken(this);
        final InternetUtils internetUtils = new InternetUtils(this);
        if (internetUtils.getNetConnect()) {
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.GET, urlPath, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String data = responseInfo.result;
                    // Rewrites an empty-string data field to an empty array so Gson can read it
                    // into the list type. For example, "data":"" becomes "data":[].
                    if (data.indexOf("\"data\":\"\"") > 0) {
                        data = data.replace("\"data\":\"\"", "\"data\":[]");
                    }
                    Gson gson = new Gson();
                    searchHouse_Info = gson.fromJson(data, SearchHouse_Info.class);
                    // Only result 10000 rebuilds the names; any other code shows the server's msg
                    // text. The list is cleared first so reopening does not duplicate names.
                    if (searchHouse_Info.result == 10000) {
                        stringList.clear();
                        for (int i = 0; i < searchHouse_Info.data.size(); i++) {
                            stringList.add(searchHouse_Info.data.get(i).houseName);
                        }
                        showList(stringList);
                    } else {
                        AppUtils.showShortToast(searchHouse_Info.msg);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    AppUtils.showShortToast("请求失败，请稍后再试！");
                }
            });
        } else {
            AppUtils.showShortToast("请检查网络");
        }
    }

    @Override
    public void onBackPressed() {
        // While a drop-down is open, Back closes it instead of leaving the activity.
        if (ll_list_content.getVisibility() == View.VISIBLE||lv_1.getVisibility()==View.VISIBLE) {
            hidePop();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 通过listview显示全部楼盘和报备状态
     */
    private void showList(List<String> stringList) {
        // Same visibility switch as showStauts, except the project branch also hides
        // ll_list_content.
        replacementListAdapter.setDatas(stringList);
        if (isClickProject) {
            ll_list_content_top.setVisibility(View.VISIBLE);
            ll_list_content.setVisibility(View.GONE);
            lv_1.setVisibility(View.VISIBLE);
            lv_2.setVisibility(View.GONE);
        } else {
            ll_list_content.setVisibility(View.VISIBLE);
            lv_1.setVisibility(View.GONE);
            ll_list_content_top.setVisibility(View.GONE);
            lv_2.setVisibility(View.VISIBLE);
        }
    }

    private void requestData(int msg) {
        String urlPath = IP.replacementRecord + MD5Utils.md5("yk");
        String url = urlPath + "&userEncrypt=" + UserInfoUtils.getUserEncrypt(this)
                + "&userPushToken=" + UserInfoUtils.getUserPushToken(this);
        // Only houseName is URL-encoded; the dates, status code and nameOrPhone are appended as
        // they are. page and pageSize (10) select the slice.
        String urlParam = "&houseName=" + Uri.encode(houseName) + "&checkStatus=" + checkStatus +
                "&showDateBegin=" + showDateBegin + "&showDateEnd=" + showDateEn +
                "&nameOrPhone=" + nameOrPhone + "&page=" + page + "&pageSize=" + pageSize +
                "&timestamp=" + timestamp;
        url = url + urlParam;
        // Final copy of the request kind so the callback can tag its Message with it.
        final int opt = msg;
        // 只记录查询参数，不记录用户凭据
        LogUtils.i(TAG, "代报备记录：" + urlParam);
        InternetUtils internetUtils = new InternetUtils(this);
        if (internetUtils.getNetConnect()) {
            // The refresh spinner shows for every request kind, including load-more, and both
            // callbacks turn it off.
            swipe_refresh.setRefreshing(true);
            new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    AppUtils.hideDailog();
                    swipe_refresh.setRefreshing(false);
                    String result = responseInfo.result;
                    // Passes the raw body to handler with what set to the request kind, so parsing
                    // and view updates happen in handleMessage.
                    handler.obtainMessage(opt, result).sendToTarget();

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    swipe_refresh.setRefreshing(false);
                    AppUtils.hideDailog();
                    // Any failure is reported as MSG_ERROR, so the list, page and timestamp stay
                    // as they were.
                    handler.obtainMessage(MSG_ERROR, s).sendToTarget();
                }
            });
        } else {
            AppUtils.hideDailog();
            AppUtils.showShortToast("网络异常");
            // No message is posted when offline, so the load-more guard is cleared here directly;
            // otherwise scrolling could never request again.
            isLoadingMore = false;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled on the main looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared for every reply, including errors, so the next scroll to the end can try
            // again.
            isLoadingMore = false;
            switch (msg.what) {
                case MSG_OK:
                    break;
                case MSG_ERROR:
                    AppUtils.showShortToast("连接异常！请稍后重试！");
                    break;
                case MSG_REFRESH://刷新
                case MSG_LOAD_MORE://加载更多
                case MSG_REFRESH_FIRST://首次加载
                    String result = (String) msg.obj;
                    ReplacementRecordBean commissionRecordBean = null;
                    try {
                        // A plain text match on the body, including the space after the colon.
                        // When it matches, nothing is parsed and setData is skipped.
                        if(result.contains("\"result\": 10009")){
                            if(msg.what==MSG_REFRESH_FIRST){
                                rl_nodata.setVisibility(View.VISIBLE);
                                rl_fill_data.setVisibility(View.GONE);
                            }

                            AppUtils.showShortToast("数据异常");
                            linear_noString.setVisibility(View.VISIBLE);
                        }else {
                            // A parse exception leaves the bean null, so the catch shows the empty
                            // view and setData is not called.
                            commissionRecordBean = new Gson().fromJson(result, ReplacementRecordBean.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        linear_noString.setVisibility(View.VISIBLE);
                        AppUtils.showShortToast("数据解析异常");
                    }

                    if (commissionRecordBean != null) {
                        setData(commissionRecordBean,msg.what);

                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Only result 10000 updates state. It stores total and the returned timestamp, then handles
     * the rows.
     */
    private void setData(ReplacementRecordBean replacementRecordBean,int msgInt) {
        if (replacementRecordBean.getResult() == 10000) {
            swipe_refresh.setVisibility(View.VISIBLE);
            linear_noString.setVisibility(View.GONE);
            ReplacementRecordBean.DataBean dataBean = replacementRecordBean.getData();
            total = dataBean.getTotal();
            timestamp = dataBean.getTimestamp()+"";
            if(dataBean.getRows() !=null && dataBean.getRows().size()>0){
                if(msgInt==MSG_REFRESH_FIRST){
                    rl_nodata.setVisibility(View.GONE);
                    rl_fill_data.setVisibility(View.VISIBLE);
                }
                // page advances only on a non-empty page. First load asks for 1 and leaves page at
                // 2; load-more then asks for 2 and leaves 3. An empty page leaves page unchanged,
                // so a later scroll asks for the same page again.
                page++;
                swipe_refresh.setVisibility(View.VISIBLE);
                linear_noString.setVisibility(View.GONE);
                // Refresh kinds replace the list with the parsed rows; load-more appends to the
                // list already held by the adapter.
                if(MSG_REFRESH == msgInt || MSG_REFRESH_FIRST == msgInt){
                    rowsBeanList = dataBean.getRows();
                }else {
                    rowsBeanList.addAll(dataBean.getRows());
                }
                replacementAdapter.setRowsBeanList(rowsBeanList);
            }else {
                //没有数据
                if(msgInt==MSG_REFRESH_FIRST){
                    rl_nodata.setVisibility(View.VISIBLE);
                    rl_fill_data.setVisibility(View.GONE);
                }else if (msgInt != MSG_LOAD_MORE) {
                    linear_noString.setVisibility(View.VISIBLE);
                    swipe_refresh.setVisibility(View.GONE);
                }
            }
        } else {
            // Any result other than 10000 shows the no-data view but leaves the rows already shown
            // in place.
            linear_noString.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh keeps the current filters and timestamp and reloads from page 1 as a
        // replacement.
        page = 1;
        requestData(MSG_REFRESH);
    }

    public String getStartDate() {
        // Reads the shown text, which setStartDate keeps equal to showDateBegin. The date picker
        // parses it back by splitting on "-".
        return clearTextViewStrart.getText().toString().trim();
    }

    public void setEndDate(String date) {
        // Writes the view and the request field together so the shown end date and the one sent
        // stay in step. "" clears both.
        clearTextViewEnd.setText(date);
        showDateEn = date;
    }

    public String getEndDate() {
        return clearTextViewEnd.getText().toString().trim();
    }

    public void setStartDate(String date) {
        clearTextViewStrart.setText(date);
        showDateBegin = date;
    }
    private void hidePop(){
        // Hides the keyboard and every drop-down container, and turns the status arrow back down.
        AppUtils.hide_keyboard(ReplacementRecordActivity.this);
        ll_list_content_top.setVisibility(View.GONE);
        lv_1.setVisibility(View.GONE);
        lv_2.setVisibility(View.GONE);
        drawableRight(0);
        ll_list_content.setVisibility(View.GONE);
    }
    private void showDatePicker(final boolean isStart) {
        // 自定义Dialog
        final PickerDialog dialog = new PickerDialog(this, R.style.CommissionDialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        int width = ScreenUtils.getScreenWidth(this);
        // The dialog is the screen width minus 80dp converted to pixels.
        lp.width = width - DensityUtil.dip2px(this, 80);
        dialogWindow.setAttributes(lp);

        dialog.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] date) {
                // The picker returns year, 1-based month and day, hence the -1 for Calendar's
                // 0-based month. When an end date is set, a start on or after it is rejected with
                // a toast, and the return keeps the dialog open.
                if (isStart) {

                    String endDate = getEndDate();
                    String[] split = endDate.split("-");
                    if (split.length > 1) {
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(date[0], date[1] - 1, date[2]);
                        if (calendar.compareTo(calendar2) >= 0) { //开始日期不能晚于结束日期
                            Toast.makeText(ReplacementRecordActivity.this, "起始时间要小于结束时间", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Stored unpadded as "y-m-d", the same form that is split back when
                            // the other bound is picked.
                            setStartDate(date[0] + "-" + date[1] + "-" + date[2]);
                        }
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(date[0], date[1], date[2]);
                        setStartDate(date[0] + "-" + date[1] + "-" + date[2]);
                    }
                } else {

                    String startDate = getStartDate();
                    // Mirrors the start branch. With a start date set, an end on or before it is
                    // rejected; with no start date, any end is accepted.
                    if (!startDate.isEmpty()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(date[0], date[1] - 1, date[2]);
                        String[] split = startDate.split("-");
                        Calendar calendar2 = Calendar.getInstance();
                        Integer integer = Integer.valueOf(split[0]);
                        Integer integer1 = Integer.valueOf(split[1]);
                        Integer integer2 = Integer.valueOf(split[2]);
                        calendar2.set(integer, integer1 - 1, integer2);
                        if (calendar2.compareTo(calendar) >= 0) { //开始日期不能晚于结束日期
                            Toast.makeText(ReplacementRecordActivity.this, "起始时间要小于结束时间", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            setEndDate(date[0] + "-" + date[1] + "-" + date[2]);
                        }
                    } else {
                        setEndDate(date[0] + "-" + date[1] + "-" + date[2]);
                    }
                }
                // Reached only after a date was accepted, so a rejected pick leaves the dialog
                // open for another try.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
