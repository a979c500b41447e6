/*
 * Shows a paged commission statistics list that can be grouped by broker or by project and
 * filtered by a date range, a company name and a search text. oncreateSuccessed inflates and binds
 * the views, onCreate fires the first detail query and the company-list query, and each HTTP
 * callback posts a Message to mHandler, which parses the JSON with Gson and updates the totals,
 * the rows and the paging flags. page, isloadmore, isCanLoadmore and isLoadingData together drive
 * infinite scrolling from onScrollToBottom. A company dropdown view is attached to and detached
 * from linear_root on demand, and two copies of the broker/project tab header are kept in the same
 * visual state.
 */
package cn.belvazo.yingke.activity;

import android.net.Uri;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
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

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.DealCommissonDetailAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.DealCommisionDetailBean;
import cn.belvazo.yingke.bean.DealCommissionCompanyBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.UserInfoUtils;
import cn.belvazo.yingke.view.DealComissionCompanyListView;
import cn.belvazo.yingke.view.DealCommmisionStickyScrollView;
import cn.belvazo.yingke.view.MoreListView;
import cn.belvazo.yingke.view.ProgressDialog;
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
 * 成交业绩统计
 */
public class DealCommissionStatisticeDetailActivity extends BaseActivity implements MoreListView.ListViewListener,DealComissionCompanyListView.OnCompanyItemClick,DealCommmisionStickyScrollView.OnScrollStickStatusListner,DealCommmisionStickyScrollView.OnScrollToBottomListener {
    private final String TAG = "DealDetail";
    /**
     * Message what codes that route HTTP results into mHandler; they only need to differ from each
     * other.
     */
    private static final int DATE_SUCCESS = 2313;
    private static final int DATE_FAIL = 2329;
    private static final int DATE_COMPANY_SUCCESS = 6409;
    private static final int DATE_COMPANY_FAIL = 6425;

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_line)
    private View title_line;
    @ViewInject(R.id.layout_empty)
    View layout_empty;
    @ViewInject(R.id.tv_total_commission)
    TextView tv_total_commission;
    @ViewInject(R.id.tv_total_deal_house)
    TextView tv_total_deal_house;
    @ViewInject(R.id.tv_startdate)
    TextView tv_startdate;
    @ViewInject(R.id.tv_enddate)
    TextView tv_enddate;
    @ViewInject(R.id.iv_down)
    ImageView iv_down;
    @ViewInject(R.id.iv_start_date)
    ImageView iv_start_date;
    @ViewInject(R.id.iv_end_date)
    ImageView iv_end_date;
    @ViewInject(R.id.rela_by_manager)
    RelativeLayout rela_by_manager;
    @ViewInject(R.id.rela_by_project)
    RelativeLayout rela_by_project;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.linear_dealsearch)
    LinearLayout linear_dealsearch;
    @ViewInject(R.id.et_company)
    EditText et_company;
    @ViewInject(R.id.linear_company)
    LinearLayout linear_company;
    @ViewInject(R.id.rela_company)
    RelativeLayout rela_company;
    @ViewInject(R.id.iv_delete_left)
    ImageView iv_delete_left;
    @ViewInject(R.id.iv_delete_right)
    ImageView iv_delete_right;
    @ViewInject(R.id.btn_start_search)
    Button btn_start_search;
    @ViewInject(R.id.include_sticky)
    View include_sticky;
    @ViewInject(R.id.include_sticky_sub)
    View include_sticky_sub;
    @ViewInject(R.id.linear_root)
    RelativeLayout linear_root;



    //!全部布局
    @ViewInject(R.id.sticky_scroll)
    DealCommmisionStickyScrollView mStickyScrollView;



    //--------------------------------------------------------------------------------------
    RelativeLayout sticky_broker,sticky_sub_broker,sticky_project,sticky_sub_project;
    TextView tv_sticky_query_by_broker, tv_sticky_sub_query_by_broker,tv_type_name,tv_sticky_query_by_project,
            tv_sticky_sub_query_by_project,tv_type_name_sub;
    View line_sticky_query_by_broker,line_sticky_sub_query_by_broker,line_sticky_query_by_project,
            line_sticky_sub_query_by_project ;
    ImageView iv_type_icon,iv_type_icon_sub;
//-----------------------------------------------------------------------------------------


    @ViewInject(R.id.more_list)
    ListView more_list;
    /**
     * Server timestamp from the last successful detail response, echoed back on the next query;
     * empty until the first success.
     */
    private String timestamp = "";
    /**
     * Last page already shown. A load-more request asks for page + 1, and page is only advanced in
     * mHandler once that page has arrived, so a failed load-more leaves it unchanged.
     */
    private int page = 1 ;
    private int pageSize = 15 ;
    //查询类型：按经纪人查询 / 按项目查询
    public static String QUERY_BY_BROKER = "QUERY_BY_BROKER";
    public static String QUERY_BY_PROJECT = "QUERY_BY_PROJECT";
    /**
     * Active grouping, either QUERY_BY_BROKER or QUERY_BY_PROJECT; it is sent as queryType and
     * also picks the row click target.
     */
    private String current_type = QUERY_BY_BROKER;
    Dialog progress;
    DealCommissonDetailAdapter mDetailAdapter ;
    /**
     * True while the pending detail query is a load-more, so the response is appended to the
     * adapter rows instead of replacing them.
     */
    private boolean  isloadmore = false;
    /**
     * Cleared and refilled in place by the company query, and handed to the dropdown each time it
     * opens.
     */
    List<DealCommissionCompanyBean.DataBean> companyList = new ArrayList<>();
    DealComissionCompanyListView mCompanyListView;
    /**
     * Tracks whether mCompanyListView is attached to linear_root; it drives the iv_down toggle and
     * the back-key behaviour.
     */
    private boolean isCompanyViewShowing = false;
    /**
     * Set just before the company text is filled from a dropdown pick, so the afterTextChanged
     * that follows skips reopening and filtering the list.
     */
    private boolean isCompanyItemClick = false;
    /**
     * Becomes false once the adapter holds at least as many rows as the server total.
     */
    private boolean isCanLoadmore = false;
    /**
     * Set when a detail request is actually sent and cleared by mHandler; it keeps
     * onScrollToBottom from stacking requests.
     */
    private boolean isLoadingData = false;
    private String viewType = "";

    /**
     * @param context
     * @param type ：DEAL_COMMISION 成交业绩  TEAM_COMMISION：团队业绩
     */
    public static void newInstance(Context context, String type){
        Intent intent = new Intent(context, DealCommissionStatisticeDetailActivity.class);
        intent.putExtra("viewType", type);
        context.startActivity(intent);
    }

    @Override
    public View oncreateSuccessed() {
        View view =View.inflate(this, R.layout.activity_dealcommission_detail, null);
        // Binds every @ViewInject field against the inflated view, so it must run before any of
        // those fields is touched below.
        ViewUtils.inject(this, view);
         viewType = getIntent().getStringExtra("viewType");

        // Any other viewType value leaves the title and the company row as the layout defines
        // them.
        if (viewType.equals("DEAL_COMMISION")){
            title_bar_centre.setText("成交业绩详情");
            linear_company.setVisibility(View.VISIBLE);
        }else if (viewType.equals("TEAM_COMMISION")){
            title_bar_centre.setText("团队业绩详情");
            linear_company.setVisibility(View.GONE);
        }
        setHint("请输入经纪人姓名");
        title_bar_left.setVisibility(View.VISIBLE);
        title_line.setVisibility(View.VISIBLE);
        title_bar_left .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is created empty; rows arrive later through setRowsBeen in mHandler.
        mDetailAdapter = new DealCommissonDetailAdapter(this,false);
        more_list.setAdapter(mDetailAdapter);
        //------------------------  悬浮布局初始化 -----------------------------------------------------------
        sticky_broker = (RelativeLayout)include_sticky.findViewById(R.id.rela_by_manager);
        sticky_project = (RelativeLayout)include_sticky.findViewById(R.id.rela_by_project);
        tv_sticky_query_by_project = (TextView)include_sticky.findViewById(R.id.tv_query_by_project);
        tv_sticky_sub_query_by_project = (TextView)include_sticky.findViewById(R.id.tv_query_by_project);
        line_sticky_query_by_project = include_sticky.findViewById(R.id.line_query_by_project);
        tv_sticky_query_by_broker = (TextView) include_sticky.findViewById(R.id.tv_query_by_broker);
        line_sticky_query_by_broker = include_sticky.findViewById(R.id.line_query_by_broker);
        tv_type_name = (TextView)include_sticky.findViewById(R.id.tv_type_name);
        iv_type_icon = (ImageView)include_sticky.findViewById(R.id.iv_type_icon);

        sticky_sub_broker = (RelativeLayout)include_sticky_sub.findViewById(R.id.rela_by_manager);
        sticky_sub_project = (RelativeLayout)include_sticky_sub.findViewById(R.id.rela_by_project);
        tv_sticky_sub_query_by_project = (TextView)include_sticky_sub.findViewById(R.id.tv_query_by_project);
        line_sticky_sub_query_by_project = include_sticky_sub.findViewById(R.id.line_query_by_project);
        tv_sticky_sub_query_by_broker = (TextView) include_sticky_sub.findViewById(R.id.tv_query_by_broker);
        line_sticky_sub_query_by_broker = include_sticky_sub.findViewById(R.id.line_query_by_broker);
        tv_type_name_sub = (TextView)include_sticky_sub.findViewById(R.id.tv_type_name);
        iv_type_icon_sub = (ImageView)include_sticky_sub.findViewById(R.id.iv_type_icon);


        //------------------------  初始化成交业绩节点 -----------------------------------------------------------
        mCompanyListView = new DealComissionCompanyListView(getApplicationContext(),linear_company);
        mCompanyListView.setCompanyItemClick(this);
        // Must come after the sticky lookups above, because it attaches click listeners to those
        // views.
        setuplistner();
        return view ;
    }

    private void setuplistner() {
        mStickyScrollView.setScrollStickStatusListner(this);
        mStickyScrollView.setScrollToBottomListener(this);
        et_company.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Focusing the company field opens the dropdown even before anything is typed.
                    showCompanyList();
                }
            }
        });

        et_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing reopens the list and filters it by the trimmed text, so " abc " filters
                // by "abc"; a change caused by a dropdown pick only resets the flag.
                if (!isCompanyItemClick){
                    showCompanyList();
                    String search = et_company.getText().toString().trim();
                    mCompanyListView.filterData(search);
                }else{
                    isCompanyItemClick = false;
                }

            }
        });

        // Both header copies send clicks to the same handlers, so whichever copy is visible
        // behaves the same.
        sticky_broker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_by_broker();
            }
        });

        sticky_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_by_project();
            }
        });

        sticky_sub_broker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_by_broker();
            }
        });

        sticky_sub_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query_by_project();
            }
        });

        more_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is cast to RowsBean; the broker or house id and name passed on depend on
                // current_type, and viewType is forwarded unchanged.
                DealCommisionDetailBean.DataBean.PageDataBean.RowsBean item = (DealCommisionDetailBean.DataBean.PageDataBean.RowsBean)mDetailAdapter.getItem(position);
                if (current_type.equals(QUERY_BY_BROKER)){
                    DealCommisionLookupActivity.newInstance(DealCommissionStatisticeDetailActivity.this,QUERY_BY_BROKER,item.getBrokerId(),item.getBrokerName(),viewType);
                }else if (current_type.equals(QUERY_BY_PROJECT)){
                    DealCommisionLookupActivity.newInstance(DealCommissionStatisticeDetailActivity.this,QUERY_BY_PROJECT,item.getHouseId(),item.getHouseName(),viewType);
                }
            }
        });

    }


    /**
     * Reacts only when the grouping actually changes: it restarts from page 1, drops any load-more
     * state, restyles both headers and reloads. The search, date and company filters are kept.
     */
    private void query_by_broker() {
        if (!current_type.equals(QUERY_BY_BROKER)){
            current_type = QUERY_BY_BROKER;
            page = 1;
            isloadmore = false;
            changeColor();
            queryDetailData();
         }
     }

    /**
     * Mirror of query_by_broker for project grouping, with the same reset of page and isloadmore
     * before reloading.
     */
    private void query_by_project() {
        if (!current_type.equals(QUERY_BY_PROJECT)){
            current_type = QUERY_BY_PROJECT;
            page = 1;
            isloadmore = false;
            changeColor();
            queryDetailData();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("sucess");
        // The detail query and the company query run side by side, and their replies can arrive in
        // either order because each one carries its own message code.
        queryDetailData();
        queryCompany();
    }

    /**
     * xUtils sends clicks from every listed id into OnClick, which switches on the view id.
     */
    @OnClick({R.id.btn_start_search,R.id.iv_delete_left,R.id.iv_delete_right,
            R.id.iv_start_date,R.id.tv_startdate,
            R.id.tv_enddate,R.id.iv_end_date,
            R.id.iv_down,
            2131297401,2131297012
    })
    public void OnClick(View v){
        switch (v.getId()){
            // Clearing a date text removes that bound from the next query, because the text is
            // placed into the URL exactly as shown.
            case R.id.iv_delete_left:
                tv_startdate.setText("");
                break;
            case R.id.iv_delete_right:
                tv_enddate.setText("");
                break;
            // A single picker serves both bounds; the flag decides which text view it writes and
            // which check it applies.
            case R.id.iv_start_date:
             case R.id.tv_startdate:
                 showDatePicker(true);
                break;
            case R.id.iv_end_date:
            case R.id.tv_enddate:
                showDatePicker(false);
                break;
            case R.id.btn_start_search:
                // A new search restarts from page 1, so the response replaces the rows instead of
                // appending to them.
                page = 1;
                isloadmore = false;
                queryDetailData();
                break;
            case R.id.iv_down:
                // The arrow toggles the dropdown, and showCompanyList also swaps the arrow icon.
                if (isCompanyViewShowing){
                    removeCompany();
                }else{
                    showCompanyList();
                }
                break;
        }

    }

    /**
     * Paints the active tab red and the other tab gray_400 in both header copies, updates the
     * search hint, and labels the secondary column with the other grouping (project while grouping
     * by broker, broker while grouping by project).
     */
    private void changeColor(){
        if (current_type.equals(QUERY_BY_BROKER)){
            setHint("请输入经纪人姓名");
            tv_type_name.setText("项目");
            iv_type_icon.setImageResource(R.drawable.icon_deal_project);

            tv_type_name_sub.setText("项目");
            iv_type_icon_sub.setImageResource(R.drawable.icon_deal_project);

            tv_sticky_query_by_project.setTextColor(getResources().getColor(R.color.gray_400));
            line_sticky_query_by_project.setBackgroundResource(R.color.gray_400);
            tv_sticky_query_by_broker.setTextColor(getResources().getColor(R.color.red));
            line_sticky_query_by_broker.setBackgroundResource(R.color.red);

            tv_sticky_sub_query_by_project.setTextColor(getResources().getColor(R.color.gray_400));
            line_sticky_sub_query_by_project.setBackgroundResource(R.color.gray_400);
            tv_sticky_sub_query_by_broker.setTextColor(getResources().getColor(R.color.red));
            line_sticky_sub_query_by_broker.setBackgroundResource(R.color.red);
        }else{
            tv_type_name.setText("经纪人");
            setHint("请输入项目名称");
            iv_type_icon.setImageResource(R.drawable.icon_deal_lookup_broker);

            tv_type_name_sub.setText("经纪人");
            iv_type_icon_sub.setImageResource(R.drawable.icon_deal_lookup_broker);

            tv_sticky_query_by_project.setTextColor(getResources().getColor(R.color.red));
            line_sticky_query_by_project.setBackgroundResource(R.color.red);
            tv_sticky_query_by_broker.setTextColor(getResources().getColor(R.color.gray_400));
            line_sticky_query_by_broker.setBackgroundResource(R.color.gray_400);

            tv_sticky_sub_query_by_project.setTextColor(getResources().getColor(R.color.red));
            line_sticky_sub_query_by_project.setBackgroundResource(R.color.red);
            tv_sticky_sub_query_by_broker.setTextColor(getResources().getColor(R.color.gray_400));
            line_sticky_sub_query_by_broker.setBackgroundResource(R.color.gray_400);
        }

    }

    /**
     * The hint is wrapped in an AbsoluteSizeSpan of 14 with dip set to true, so it renders at 14dp
     * whatever text size the EditText uses.
     */
    private void setHint(String hint){
            SpannableString ss= new SpannableString(hint);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);
            ss.setSpan(ass, 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_search.setHint(new SpannedString(ss));
    }


    /**
     * Created during activity construction, so its messages run on that thread's looper. Every
     * message, including the company reply, first hides the progress dialog and clears
     * isLoadingData.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgress();
            isLoadingData = false ;
            String response = "";
            switch (msg.what){
                case DATE_SUCCESS:
                    try {
                        response = (String)msg.obj;
                        DealCommisionDetailBean bean = new Gson().fromJson(response, DealCommisionDetailBean.class);
                        // Only result "10000" updates the screen; any other result shows a toast
                        // and keeps the current rows, totals and timestamp.
                        if (bean.getResult().equals("10000")){
                            timestamp = String.valueOf(bean.getData().getTimestamp());
                            fillData(bean.getData().getTotalData());
                            List<DealCommisionDetailBean.DataBean.PageDataBean.RowsBean> rows = new ArrayList<>();
                            // On a load-more the page counter advances and the new rows are
                            // appended. For example, with page 1 showing 15 rows, a load-more
                            // fetches page 2, page becomes 2 and the adapter holds 30 rows.
                            if (isloadmore){
                                page = page + 1 ;
                                isloadmore = false ;
                                rows = mDetailAdapter.getRowsBeen();
                                rows.addAll(bean.getData().getPageData().getRows());
                            }else{
                                rows = bean.getData().getPageData().getRows();
                            }
                            // Both branches pass the rows to the adapter, so an empty result also
                            // clears the previous rows before the empty view is shown.
                            if (rows.size()>0){
                                layout_empty.setVisibility(View.GONE);
                                mDetailAdapter.setRowsBeen(rows,current_type);
                            }else{
                                mDetailAdapter.setRowsBeen(rows,current_type);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                            // Decides whether another page exists. With total "40", page 1 gives
                            // 15 < 40 so isCanLoadmore stays true; after three pages 40 <= 40
                            // turns it off. A total that is not a number throws and falls into the
                            // catch below.
                            int currentSize = mDetailAdapter.getRowsBeen().size();
                            int total = Integer.parseInt(bean.getData().getPageData().getTotal());
                            if (total<=currentSize){
                                 isCanLoadmore = false ;
                            }else{
                                isCanLoadmore = true;
                            }
                            AppUtils.setListViewHeightBasedOnChildren(more_list);
                        }else{
                            AppUtils.showShortToast("数据异常");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        AppUtils.showShortToast("数据解析异常");
                    }
                    break;
                case DATE_FAIL:
                    AppUtils.showShortToast("连接异常，稍后尝试");
                    hideProgress();
                    break;
                case DATE_COMPANY_SUCCESS:
                    try {
                        String response_company = (String)msg.obj;
                        DealCommissionCompanyBean companyBean = new Gson().fromJson(response_company,DealCommissionCompanyBean.class);
                        // The list is refilled only on result "10000"; otherwise, or after a parse
                        // error, the previous companies stay.
                        if (companyBean.getResult().equals("10000")){
                            companyList.clear();
                            companyList.addAll(companyBean.getData());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Builds a fresh loading dialog on each call; hideProgress dismisses whichever one progress
     * currently points to.
     */
    private void showProgress(){
        progress = new ProgressDialog().reateLoadingDialog(this);
        progress.show();
    }

    private void hideProgress(){
        // progress is set to null after dismissing, so repeated calls from both the callbacks and
        // the handler do nothing further.
        if (null != progress&&progress.isShowing())
        {
            progress.dismiss();
            progress = null ;
        }
    }

    /**
     * Writes the server totals as text with String.valueOf, so they appear exactly as they were
     * parsed.
     */
    private void fillData(DealCommisionDetailBean.DataBean.TotalDataBean totalData) {
        tv_total_commission.setText(String.valueOf(totalData.getTotalAchievements()));
        tv_total_deal_house.setText(String.valueOf(totalData.getTotalDealNum()));

    }

    /**
     * Builds the GET URL from the base address plus an MD5 of a fixed string, the user
     * credentials, the timestamp, the grouping, the paging values, the raw date texts and the
     * encoded company name. It then adds brokerName or houseName depending on current_type.
     */
    private void  queryDetailData(){
        showProgress();
        String url = IP.dealCommissionSettlementDetail + MD5Utils.md5("yk") ;
        url = url+"&userEncrypt="+ UserInfoUtils.getUserEncrypt(this)+"&userPushToken="+UserInfoUtils.getUserPushToken(this);
        // The page parameter is page + 1 for a load-more, so it asks for page 3 while page 2 is
        // shown; otherwise it asks for page itself.
        url = url+"&timestamp="+timestamp+"&queryType="+current_type+"&page="+(isloadmore ? page + 1 : page) +"&pageSize="+pageSize+"&dealDateStart="+tv_startdate.getText().toString()+"&dealDateEnd="+tv_enddate.getText().toString()+"" +
                "&companyName="+Uri.encode(et_company.getText().toString());
        if (current_type.equals(QUERY_BY_BROKER)){
             url = url+"&brokerName="+Uri.encode(et_search.getText().toString());
        }else if (current_type.equals(QUERY_BY_PROJECT)){
            url = url+"&houseName="+Uri.encode(et_search.getText().toString());
        }
        // Without a connection no request is sent and isLoadingData stays false, so a later scroll
        // can try again.
        if (new InternetUtils(this).getNetConnect()) {
            isLoadingData = true ;
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            // The raw body is only passed along here; parsing and every view
                            // update happen in mHandler.
                            String result = info.result;
                            Message m = new Message();
                            m.what = DATE_SUCCESS;
                            m.obj = result;
                            mHandler.sendMessage(m);

                        }

                        public void onFailure(HttpException t, String str) {
                            mHandler.obtainMessage(DATE_FAIL).sendToTarget();
                            hideProgress();
                        }
                    });
        }else{
            AppUtils.showShortToast("网络异常");
            hideProgress();
        }
    }

    /**
     * Sends the same credentials to the company-list endpoint. Failures and offline state are
     * ignored, and the dropdown keeps whatever companyList already held.
     */
    private void  queryCompany(){
        String url = IP.dealCommissionSettlementCompanyList + MD5Utils.md5("yk") ;
        url = url+"&userEncrypt="+ UserInfoUtils.getUserEncrypt(this)+"&userPushToken="+UserInfoUtils.getUserPushToken(this);
        if (new InternetUtils(this).getNetConnect()) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            String result = info.result;
                            Message m = new Message();
                            m.what = DATE_COMPANY_SUCCESS;
                            m.obj = result;
                            mHandler.sendMessage(m);
                        }

                        public void onFailure(HttpException t, String str) {
                        }
                    });
        }
    }

    private void showCompanyList(){
        // The view is removed first so it is never added to linear_root twice; addView throws for
        // a child that already has a parent.
        removeCompany();
        iv_down.setImageResource(R.drawable.icon_dealcommission_up);
        isCompanyViewShowing = true;

        int[] location = new int[2];
        linear_company.getLocationOnScreen(location);

        /**获取控件或View在window的位置
         （左上角为window的原点，以pixel为单位），返回的结果由x, y组成的数组*/
        int[] windowLoction = new int[2];
        linear_company.getLocationInWindow(windowLoction);

        int height = linear_company.getHeight();
        int statusbarH = AppUtils.getStatusBarH(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the dropdown's top at the company row's bottom edge in window coordinates minus
        // the status bar height. For example, a window y of 300, a row height of 120 and a status
        // bar of 60 give a top margin of 360.
        lp.setMargins(0,windowLoction[1]+height-statusbarH,0,0);

        mCompanyListView.setLayoutParams(lp);
        linear_root.addView(mCompanyListView);
        // The list is set after the view is attached, so each opening shows the latest companyList
        // contents.
        mCompanyListView.setOriginCompanyList(companyList);
    }


    private void removeCompany(){
        // Safe to call when the dropdown is not attached, because removeView does nothing for a
        // view that is not a child.
        iv_down.setImageResource(R.drawable.icon_dealcommission_down);
        isCompanyViewShowing = false;
        linear_root.removeView(mCompanyListView);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open company dropdown and only leaves the screen when none is
        // showing.
        if (isCompanyViewShowing){
            removeCompany();
        }else{
            super.onBackPressed();
        }
    }

    private void showDatePicker(final boolean isStart) {

        // The dialog width is the screen width minus 80dp.
        final PickerDialog dialog = new PickerDialog(this, R.style.CommissionDialog);
        Window window = dialog.getWindow(); ;
        WindowManager.LayoutParams wl = window.getAttributes();
        // The picker returns year, month and day as integers.
        wl.width =  ScreenUtils.getScreenWidth(this)- DensityUtil.dip2px(this,80);
        window.setAttributes(wl);

        dialog.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] buttonId) {
                // Dates are written as "y-m-d" without padding and parsed back with split, so the
                // stored text and the picked values both reach the same Calendar.set(year, month,
                // day) and compare consistently.
                if (!isStart){
                    if (!tv_startdate.getText().toString().isEmpty()){
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.set(buttonId[0],buttonId[1],buttonId[2]);
                        String[] start_date_strs = tv_startdate.getText().toString().split("-");
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.set(Integer.valueOf(start_date_strs[0]),Integer.valueOf(start_date_strs[1]),Integer.valueOf(start_date_strs[2]));
                        // compareTo >= 0 also rejects an end equal to the start, and return skips
                        // dismiss so the picker stays open for another choice.
                        if (startCalendar.compareTo(endCalendar)>=0){
                            AppUtils.showShortToast("结束时间要小于结束时间");
                            return;
                        }else{
                            setEndDate(buttonId[0]+"-"+buttonId[1]+"-"+buttonId[2]);
                        }
                    }else{
                        setEndDate(buttonId[0]+"-"+buttonId[1]+"-"+buttonId[2]);
                    }


                }else{
                    // Same check from the other side: a start on or after the current end is
                    // refused and the dialog stays open.
                    if (!tv_enddate.getText().toString().isEmpty()){
                        String[] date_strs = tv_enddate.getText().toString().split("-");
                        Calendar endCalendar = Calendar.getInstance();
                        endCalendar.set(Integer.valueOf(date_strs[0]),Integer.valueOf(date_strs[1]),Integer.valueOf(date_strs[2]));
                        Calendar startCalendar = Calendar.getInstance();
                        startCalendar.set(buttonId[0],buttonId[1],buttonId[2]);
                        if (startCalendar.compareTo(endCalendar)>=0){
                            AppUtils.showShortToast("起始时间要小于结束时间");
                            return;
                        }else{
                            setStartDate(buttonId[0]+"-"+buttonId[1]+"-"+buttonId[2]);
                        }

                    }else{
                        setStartDate(buttonId[0]+"-"+buttonId[1]+"-"+buttonId[2]);
                    }

                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Only updates the label; the new bound takes effect on the next queryDetailData call.
     */
    public void setStartDate(String dateString){
        tv_startdate.setText(dateString);
    }


    public void setEndDate(String dateString){
        tv_enddate.setText(dateString);
    }

    /**
     * Interface callback with no action here.
     */
    @Override
    public void layout_return() {

    }


    /**
     * Paging is driven by onScrollToBottom, so this callback does nothing.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void OnCompanyClick(DealCommissionCompanyBean.DataBean dataBean) {
        // The flag has to be set before setText, because setText triggers afterTextChanged, which
        // consumes the flag instead of reopening the dropdown.
        isCompanyItemClick = true;
        removeCompany();
        et_company.setText(dataBean.getCompanyName());
    }

    @Override
    public void onScrollToStick() {
        // The floating header copy appears once the in-scroll header reaches the sticking point,
        // and hides again when scrolling back.
        include_sticky_sub.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollFromStick() {
        include_sticky_sub.setVisibility(View.GONE);
    }

    @Override
    public void onScrollToBottom() {
        // Loads the next page only when no request is pending and the adapter still holds fewer
        // rows than the total, with isloadmore telling the query and the handler to append.
        if (!isLoadingData){
            if (isCanLoadmore){
                isloadmore = true;
                queryDetailData();
            }
        }


    }

    /**
     * Interface callback with no action here.
     */
    @Override
    public void onNotScrollToBottom() {

    }


}
