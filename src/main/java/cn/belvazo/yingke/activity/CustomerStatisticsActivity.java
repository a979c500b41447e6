/*
 * Shows statistics on recommended customers in three tabs: by project, by company and by referrer.
 * Each tab has its own search panel, its own paged pull-to-refresh result list and its own empty
 * view. The panels report user actions through customerStatisticsSearchListener. toSearch and the
 * refresh and load-more callbacks all go through search, which sends a GET request and parses the
 * reply. search also records the page number and the reply timestamp for each tab, so the next
 * load-more asks for the following page. The project and company picker lists are fetched once by
 * getSelectList and cached. They are shown in an overlay list through SelectAdapter and narrowed
 * by the text-change listener. The chosen item and the dates picked in showDatePicker are written
 * back to the search panel of the tab that asked for them.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.CustomerStatisticsSearchAdapter;
import cn.belvazo.yingke.bean.CustomerStatisticsCompanyList;
import cn.belvazo.yingke.bean.CustomerStatisticsProjectList;
import cn.belvazo.yingke.bean.CustomerStatisticsSearchInfo;
import cn.belvazo.yingke.listener.CustomerStatisticsSearchListener;
import cn.belvazo.yingke.listener.CustomerStatisticsTextChangeListener;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DataLoadType;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.CustomerStatisticsSearchView;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.RefreshLayout2;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 已推荐客户统计
 */
public class CustomerStatisticsActivity extends Activity implements View.OnClickListener {

    /**
     * Checked before every request in search and getSelectList; when it reports no connection, no
     * request is sent and only a toast is shown.
     */
    private InternetUtils internetUtils;
    /**
     * Created lazily on the first showLoadingDialog call and then reused, so that method only
     * shows it when it is not already showing.
     */
    private Dialog loadingDialog;
    /**
     * Tab currently shown, starting at the project tab. The title-bar search toggle reads it, and
     * so does SelectAdapter when it builds the click listeners for picker rows.
     */
    private StatisticsType statisticsType = StatisticsType.TYPE_PROJECT;
    /**
     * rel_project_list is the overlay that holds the picker list; the other two are the company
     * tab header and its divider, which some roles hide.
     */
    private View rel_project_list, ll_title_company, view_title_company;
    private TextView title_bar_cs_search_text;
    /**
     * Full picker lists as last fetched, each with the synthetic "全部" (all) entry at index 0. They
     * stay null until getSelectList succeeds, and the listener treats null as "fetch first".
     */
    private List<CustomerStatisticsProjectList.Data> projectList;
    private List<CustomerStatisticsCompanyList.Data> companyList;

    /**
     * Rows SelectAdapter currently displays: either the same instance as the full list, or a
     * filtered copy built by onTextChange.
     */
    private List<CustomerStatisticsProjectList.Data> showProjectList;
    private List<CustomerStatisticsCompanyList.Data> showCompanyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_customer_statistics);
        initView();

    }

    /**
     * For each tab, a result container and an empty-state container; a REFRESH reply shows exactly
     * one of the two, depending on whether the reply's total is 0.
     */
    private View ll_project_result, ll_empty_project
            , ll_company_result, ll_empty_company
            , ll_people_result, ll_empty_people;

    /**
     * One pull-to-refresh list per tab; initView gives each one its adapter and its load-more and
     * refresh callbacks.
     */
    private RefreshLayout2 refreshLayout_company, refreshLayout_project, refreshLayout_people;

    /**
     * Picker list inside the overlay; showSelectLayout moves it vertically so it opens at the
     * field that was tapped.
     */
    private ListView lv_project_list;

    /**
     * Search panels, one per tab. Each is bound to its type in initView and supplies the search
     * URL and the parameter bundle passed on to the adapters.
     */
    private CustomerStatisticsSearchView css_project, css_company, css_people;

    /**
     * Looks up the views and binds every panel and list to its tab. It then runs the first search
     * for all three tabs and prefetches both picker lists. The two listener fields passed to
     * setType are field initializers, so they are already set when onCreate calls this.
     */
    private void initView() {
        internetUtils = new InternetUtils(this);

        TextView titleBarLeft = (TextView) findViewById(R.id.title_bar_left);
        TextView titleBarCentre = (TextView) findViewById(R.id.title_bar_centre);
        View title_bar_cs_search = findViewById(R.id.title_bar_cs_search);
        title_bar_cs_search.setVisibility(View.VISIBLE);
        title_bar_cs_search_text = (TextView) findViewById(R.id.title_bar_cs_search_text);
        titleBarLeft.setOnClickListener(this);
        titleBarLeft.setVisibility(View.VISIBLE);
        titleBarCentre.setText("已推荐客户统计");
        rel_project_list = findViewById(R.id.rel_project_list);
        // Returning true consumes every touch on the overlay. A tap outside the picker list
        // therefore closes it through cancelSelect and never reaches the views underneath.
        rel_project_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelSelect();
                return true;
            }
        });
        // Toggles only the panel of the current tab. The label flips between "收起搜索" (collapse) and
        // "展开搜索" (expand) to match the panel's new visibility.
        title_bar_cs_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (statisticsType) {
                    case TYPE_COMPANY:
                        if (css_company.getVisibility() == View.VISIBLE) {
                            css_company.setVisibility(View.GONE);
                            title_bar_cs_search_text.setText("展开搜索");
                        } else {
                            css_company.setVisibility(View.VISIBLE);
                            title_bar_cs_search_text.setText("收起搜索");
                        }
                        break;
                    case TYPE_PROJECT:
                        if (css_project.getVisibility() == View.VISIBLE) {
                            css_project.setVisibility(View.GONE);
                            title_bar_cs_search_text.setText("展开搜索");
                        } else {
                            css_project.setVisibility(View.VISIBLE);
                            title_bar_cs_search_text.setText("收起搜索");
                        }
                        break;
                    case TYPE_PEOPLE:
                        if (css_people.getVisibility() == View.VISIBLE) {
                            css_people.setVisibility(View.GONE);
                            title_bar_cs_search_text.setText("展开搜索");
                        } else {
                            css_people.setVisibility(View.VISIBLE);
                            title_bar_cs_search_text.setText("收起搜索");
                        }
                        break;
                }
            }
        });
        refreshLayout_company = (RefreshLayout2) findViewById(R.id.refreshLayout_company);
        refreshLayout_project = (RefreshLayout2) findViewById(R.id.refreshLayout_project);
        refreshLayout_people = (RefreshLayout2) findViewById(R.id.refreshLayout_people);
        lv_project_list = (ListView) findViewById(R.id.lv_project_list);
        ll_title_company = findViewById(R.id.ll_title_company);
        view_title_company = findViewById(R.id.view_title_company);
        tv_title_company = findViewById(R.id.tv_title_company);
        tv_title_people = findViewById(R.id.tv_title_people);
        tv_title_project = findViewById(R.id.tv_title_project);
        line_title_people = findViewById(R.id.line_title_people);
        line_title_company = findViewById(R.id.line_title_company);
        line_title_project = findViewById(R.id.line_title_project);

        ll_content_project = findViewById(R.id.ll_content_project);
        ll_content_people = findViewById(R.id.ll_content_people);
        ll_content_company = findViewById(R.id.ll_content_company);

        ll_project_result = findViewById(R.id.ll_project_result);
        ll_empty_project = findViewById(R.id.ll_empty_project);
        ll_company_result = findViewById(R.id.ll_company_result);
        ll_empty_company = findViewById(R.id.ll_empty_company);
        ll_people_result = findViewById(R.id.ll_people_result);
        ll_empty_people = findViewById(R.id.ll_empty_people);

        css_project = (CustomerStatisticsSearchView) findViewById(R.id.css_project);
        css_company = (CustomerStatisticsSearchView) findViewById(R.id.css_company);
        css_people = (CustomerStatisticsSearchView) findViewById(R.id.css_people);
        css_project.setType(StatisticsType.TYPE_PROJECT, customerStatisticsSearchListener, customerStatisticsTextChangeListener);
        css_company.setType(StatisticsType.TYPE_COMPANY, customerStatisticsSearchListener, customerStatisticsTextChangeListener);
        css_people.setType(StatisticsType.TYPE_PEOPLE, customerStatisticsSearchListener, customerStatisticsTextChangeListener);

        tv_title_company.setOnClickListener(this);
        tv_title_project.setOnClickListener(this);
        tv_title_people.setOnClickListener(this);

        // projectSearchList is still null here; search later hands each reply's list to the
        // adapter through setData.
        cspAdapter = new CustomerStatisticsSearchAdapter(this, projectSearchList, StatisticsType.TYPE_PROJECT);
        refreshLayout_project.setAdapter(cspAdapter);
        // Asks for the page after the last one loaded and passes the timestamp from the previous
        // reply. For example, after page 1 it requests page 2 with tsp_project. page_project only
        // moves forward when that reply succeeds.
        refreshLayout_project.setOnLoadListener(new RefreshLayout2.OnLoadListener() {
            @Override
            public void onLoad() {
                search(css_project.getSearchUrl(page_project + 1, tsp_project), StatisticsType.TYPE_PROJECT, DataLoadType.LOAD_MORE, (page_project + 1), css_project.getSearchParams());
            }
        });
        // Pull-to-refresh always goes back to page 1 and sends no timestamp; the reply resets both
        // the page and the timestamp.
        refreshLayout_project.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search(css_project.getSearchUrl(1), StatisticsType.TYPE_PROJECT, DataLoadType.REFRESH, 1, css_project.getSearchParams());
            }
        });
        csrAdapter = new CustomerStatisticsSearchAdapter(this, peopleSearchList, StatisticsType.TYPE_PEOPLE);
        refreshLayout_people.setAdapter(csrAdapter);
        refreshLayout_people.setOnLoadListener(new RefreshLayout2.OnLoadListener() {
            @Override
            public void onLoad() {
                search(css_people.getSearchUrl(page_people + 1, tsp_people), StatisticsType.TYPE_PEOPLE, DataLoadType.LOAD_MORE, (page_people + 1), css_people.getSearchParams());
            }
        });
        refreshLayout_people.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search(css_people.getSearchUrl(1), StatisticsType.TYPE_PEOPLE, DataLoadType.REFRESH, 1, css_people.getSearchParams());
            }
        });

        cscAdapter = new CustomerStatisticsSearchAdapter(this, companySearchList, StatisticsType.TYPE_COMPANY);
        refreshLayout_company.setAdapter(cscAdapter);
        refreshLayout_company.setOnLoadListener(new RefreshLayout2.OnLoadListener() {
            @Override
            public void onLoad() {
                search(css_company.getSearchUrl(page_company + 1, tsp_company), StatisticsType.TYPE_COMPANY, DataLoadType.LOAD_MORE, (page_company + 1), css_company.getSearchParams());
            }
        });
        refreshLayout_company.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search(css_company.getSearchUrl(1), StatisticsType.TYPE_COMPANY, DataLoadType.REFRESH, 1, css_company.getSearchParams());
            }
        });

        // The company and referrer result containers reuse a header with a tv_name cell, which is
        // relabelled here to company (公司) and referrer (推荐人).
        TextView companyName = (TextView) ll_company_result.findViewById(R.id.tv_name);
        TextView companyName2 = (TextView) ll_people_result.findViewById(R.id.tv_name);
        companyName.setText("公司");
        companyName2.setText("推荐人");

        // The role read from shared preferences chooses the layout. The first role sees all three
        // tabs. The next three roles lose the company tab and the company filter on the project
        // panel, and the partner role (合作方) also loses it on the referrer panel. Any other value
        // finishes the activity.
        String code = SharedPreferencesUtil.getString("roleType");
        if (code.equals(getResources().getString(R.string.APP_IHK_DUTY))) {
            setTypeSelect(StatisticsType.TYPE_PROJECT);

            // Starts a page-1 search for every tab and leaves each panel visible (false means do
            // not hide), so all three lists are filled before the user switches tabs.
            if (customerStatisticsSearchListener != null) {
                customerStatisticsSearchListener.toSearch(StatisticsType.TYPE_PROJECT, false);
                customerStatisticsSearchListener.toSearch(StatisticsType.TYPE_COMPANY, false);
                customerStatisticsSearchListener.toSearch(StatisticsType.TYPE_PEOPLE, false);
            }
        } else if (code.equals(getResources().getString(R.string.APP_IHK_SALES)) || code.equals(getResources().getString(R.string.APP_IHK_BRANCH_DUTY)) || code.equals(getResources().getString(R.string.APP_PARTNERS_DUTY))) {
            setTypeSelect(StatisticsType.TYPE_PROJECT);

            if (customerStatisticsSearchListener != null) {
                customerStatisticsSearchListener.toSearch(StatisticsType.TYPE_PROJECT, false);
                customerStatisticsSearchListener.toSearch(StatisticsType.TYPE_COMPANY, false);
                customerStatisticsSearchListener.toSearch(StatisticsType.TYPE_PEOPLE, false);
            }

            // Hides the company tab header and its divider, so these roles can never select
            // TYPE_COMPANY through onClick.
            ll_title_company.setVisibility(View.GONE);
            view_title_company.setVisibility(View.GONE);
            css_project.hideCompany();

            if (code.equals(getResources().getString(R.string.APP_PARTNERS_DUTY))) {//合作方
                css_people.hideCompany();
            }
        } else {
            finish();
        }

        // Silent prefetch of both picker lists: there are no toasts, and with a null anchor
        // showSelectLayout returns at once, so nothing opens. The first picker tap can then use
        // the cache.
        getSelectList(true, 1, null, StatisticsType.TYPE_PROJECT);
        getSelectList(true, 2, null, StatisticsType.TYPE_PROJECT);
    }

    /**
     * Per-tab underline indicators and content containers that setTypeSelect switches.
     */
    private View line_title_company, line_title_project, line_title_people,
            ll_content_company, ll_content_project, ll_content_people;
    /**
     * Tab header labels; onClick tells them apart by view id.
     */
    private View tv_title_project, tv_title_company, tv_title_people;

    /**
     * 设置选中状态
     *
     * @param statisticsType 选中类型
     */
    private void setTypeSelect(StatisticsType statisticsType) {

        //将选中状态记录下来
        this.statisticsType = statisticsType;

        // Only the header of the chosen tab is marked selected, so its selected-state drawable or
        // text color applies.
        tv_title_company.setSelected(this.statisticsType == StatisticsType.TYPE_COMPANY);
        tv_title_people.setSelected(this.statisticsType == StatisticsType.TYPE_PEOPLE);
        tv_title_project.setSelected(this.statisticsType == StatisticsType.TYPE_PROJECT);

        // Underlines use INVISIBLE rather than GONE, so every header keeps its height whichever
        // tab is chosen.
        line_title_company.setVisibility(this.statisticsType == StatisticsType.TYPE_COMPANY ? View.VISIBLE : View.INVISIBLE);
        line_title_people.setVisibility(this.statisticsType == StatisticsType.TYPE_PEOPLE ? View.VISIBLE : View.INVISIBLE);
        line_title_project.setVisibility(this.statisticsType == StatisticsType.TYPE_PROJECT ? View.VISIBLE : View.INVISIBLE);

        // Content uses GONE, so only the chosen tab's panel and list take up space.
        ll_content_company.setVisibility(this.statisticsType == StatisticsType.TYPE_COMPANY ? View.VISIBLE : View.GONE);
        ll_content_people.setVisibility(this.statisticsType == StatisticsType.TYPE_PEOPLE ? View.VISIBLE : View.GONE);
        ll_content_project.setVisibility(this.statisticsType == StatisticsType.TYPE_PROJECT ? View.VISIBLE : View.GONE);
        // The title-bar label belongs to the chosen tab's panel, so it is refreshed whenever the
        // tab changes.
        checkTitle(statisticsType);
    }

    /**
     * Sets the title-bar label from the visibility of the given tab's panel: visible gives "收起搜索"
     * (collapse) and hidden gives "展开搜索" (expand).
     */
    private void checkTitle(StatisticsType type) {
        boolean isShow = true;
        switch (type) {
            case TYPE_COMPANY:
                isShow = css_company.getVisibility() == View.VISIBLE ? true : false;
                break;
            case TYPE_PROJECT:
                isShow = css_project.getVisibility() == View.VISIBLE ? true : false;
                break;
            case TYPE_PEOPLE:
                isShow = css_people.getVisibility() == View.VISIBLE ? true : false;
                break;
        }
        if (isShow) {
            title_bar_cs_search_text.setText("收起搜索");
        } else {
            title_bar_cs_search_text.setText("展开搜索");
        }
    }


    /**
     * 显示加载的Dialog
     *
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // Any exception while creating or showing the dialog, for example when the window can no
        // longer show it, is swallowed, so the caller carries on without a dialog.
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(context);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 关闭dialog
     */
    private void dismissDialog() {
        // Dismisses only a dialog that is showing; exceptions are swallowed, as in
        // showLoadingDialog.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: back finishes the activity, and each tab header switches to its
        // tab.
        switch (view.getId()) {
            case R.id.title_bar_left://返回
                finish();
                break;
            case R.id.tv_title_company://公司
                setTypeSelect(StatisticsType.TYPE_COMPANY);
                break;
            case R.id.tv_title_people://推荐人
                setTypeSelect(StatisticsType.TYPE_PEOPLE);
                break;
            case R.id.tv_title_project://项目
                setTypeSelect(StatisticsType.TYPE_PROJECT);
                break;
        }
    }

    /**
     * Paging state per tab. page_* is the last page loaded successfully, and tsp_* is the
     * timestamp from the last good reply, sent with the next load-more request. Both start at 1
     * and empty.
     */
    private int page_project = 1;
    private String tsp_project = "";
    private int page_company = 1;
    private String tsp_company = "";
    private int page_people = 1;
    private String tsp_people = "";

    /**
     * Sends a GET to the URL after WebViewActivity.urlparam has processed it, and parses the reply
     * into CustomerStatisticsSearchInfo. dataLoadType decides whether the rows replace or extend
     * the tab's list. page is stored only on success, and bundle goes to the adapter with the
     * rows.
     */
    private void search(String url, final StatisticsType statisticsType, final DataLoadType dataLoadType, final int page, final Bundle bundle) {
        LogUtils.d(WebViewActivity.urlparam(MyApplication.getContext(), url));
        HttpUtils utils = new HttpUtils();
        // Without a connection no request is sent and only a toast appears.
        if (internetUtils.getNetConnect()) {
            utils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), url), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // Network failure stops the spinner for this tab and load kind; page and
                    // timestamp stay as they were, so a retry asks for the same page.
                    stopLoading(statisticsType, dataLoadType);
                    ToastUtils.showShort("数据加载失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    String result = stringResponseInfo.result;
                    // Turns an empty-string data field into an empty object so Gson can map it
                    // onto the data object. indexOf is tested with > 0 because a JSON object
                    // starts with '{', so the key cannot sit at index 0.
                    if (result.indexOf("\"data\":\"\"") > 0) {
                        result = result.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    LogUtils.i("result:: " + result);
                    CustomerStatisticsSearchInfo info = new Gson().fromJson(result, CustomerStatisticsSearchInfo.class);
                    // Only the result code "10000" leads to the rows being used; any other code
                    // stops the spinner and shows the server's msg.
                    if (info.result.equals("10000")) {
                        // A missing statements array becomes an empty list, so the addAll and size
                        // calls below work on empty replies.
                        if (null == info.data.statements) {
                            info.data.statements = new ArrayList<CustomerStatisticsSearchInfo.Row>();
                        }
                        switch (dataLoadType) {
                            case LOAD_MORE:
                                switch (statisticsType) {
                                    case TYPE_PROJECT:
                                        // Load more: stop the footer spinner, record the page and
                                        // timestamp, append the new rows and hand the grown list
                                        // back to the adapter.
                                        refreshLayout_project.setLoading(false);

                                        page_project = page;
                                        tsp_project = info.data.timestamp;
                                        projectSearchList.addAll(info.data.statements);
                                        cspAdapter.setData(projectSearchList, bundle);
                                        // The size passed is one less than the row count, floored
                                        // at 0. For example, 20 rows gives 19, and an empty list
                                        // gives 0 rather than -1. It is sent with the server's
                                        // total.
                                        refreshLayout_project.setResultSize(Math.max(0, projectSearchList.size() - 1), info.data.total);

                                        break;
                                    case TYPE_PEOPLE:
                                        refreshLayout_people.setLoading(false);

                                        page_people = page;
                                        tsp_people = info.data.timestamp;
                                        peopleSearchList.addAll(info.data.statements);
                                        csrAdapter.setData(peopleSearchList, bundle);
                                        refreshLayout_people.setResultSize(Math.max(0, peopleSearchList.size() - 1), info.data.total);

                                        break;
                                    case TYPE_COMPANY:
                                        refreshLayout_company.setLoading(false);

                                        page_company = page;
                                        tsp_company = info.data.timestamp;
                                        companySearchList.addAll(info.data.statements);
                                        cscAdapter.setData(companySearchList, bundle);
                                        refreshLayout_company.setResultSize(Math.max(0, companySearchList.size() - 1), info.data.total);

                                        break;
                                }
                                break;
                            // Refresh: the tab's list is replaced by the reply's list instead of
                            // being appended to. The page and timestamp restart from this reply.
                            case REFRESH:
                                switch (statisticsType) {
                                    case TYPE_PROJECT:
                                        refreshLayout_project.setRefreshing(false);
                                        page_project = page;
                                        projectSearchList = info.data.statements;
                                        tsp_project = info.data.timestamp;
                                        cspAdapter.setData(projectSearchList, bundle);
                                        refreshLayout_project.setResultSize(Math.max(0, projectSearchList.size() - 1), info.data.total);
                                        // A total of 0 swaps the result container for the empty
                                        // view; any other total shows the results.
                                        if (info.data.total == 0) {
                                            ll_empty_project.setVisibility(View.VISIBLE);
                                            ll_project_result.setVisibility(View.GONE);
                                        } else {
                                            ll_empty_project.setVisibility(View.GONE);
                                            ll_project_result.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case TYPE_PEOPLE:
                                        // The referrer tab ends the same way as the others: its
                                        // list is the reply's rows, bound to csrAdapter with the
                                        // bundle.
                                        peopleSearchList = info.data.statements;
                                        csrAdapter.setData(peopleSearchList, bundle);
                                        refreshLayout_people.setRefreshing(false);
                                        page_people = page;
                                        peopleSearchList = info.data.statements;
                                        tsp_people = info.data.timestamp;
                                        csrAdapter.setData(peopleSearchList, bundle);
                                        refreshLayout_people.setResultSize(Math.max(0, peopleSearchList.size() - 1), info.data.total);
                                        if (info.data.total == 0) {
                                            ll_empty_people.setVisibility(View.VISIBLE);
                                            ll_people_result.setVisibility(View.GONE);
                                        } else {
                                            ll_empty_people.setVisibility(View.GONE);
                                            ll_people_result.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case TYPE_COMPANY:
                                        refreshLayout_company.setRefreshing(false);
                                        page_company = page;
                                        companySearchList = info.data.statements;
                                        tsp_company = info.data.timestamp;
                                        cscAdapter.setData(companySearchList, bundle);
                                        refreshLayout_company.setResultSize(Math.max(0, companySearchList.size() - 1), info.data.total);
                                        if (info.data.total == 0) {
                                            ll_empty_company.setVisibility(View.VISIBLE);
                                            ll_company_result.setVisibility(View.GONE);
                                        } else {
                                            ll_empty_company.setVisibility(View.GONE);
                                            ll_company_result.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                }
                                break;
                        }
                    } else {
                        // Server-side rejection: the spinner still has to be stopped, or the list
                        // would keep showing its loading indicator.
                        stopLoading(statisticsType, dataLoadType);
                        ToastUtils.showShort(info.msg);
                    }
                }
            });
        } else {
            ToastUtils.showShort("请检查网络!");
        }
    }

    /**
     * Picks the layout by type, and anything other than project or referrer falls through to
     * company. LOAD_MORE clears the footer loading state; every other load type clears the
     * pull-to-refresh indicator.
     */
    private void stopLoading(StatisticsType statisticsType, DataLoadType dataLoadType) {
        RefreshLayout2 layout = statisticsType == StatisticsType.TYPE_PROJECT ? refreshLayout_project
                : statisticsType == StatisticsType.TYPE_PEOPLE ? refreshLayout_people : refreshLayout_company;
        if (dataLoadType == DataLoadType.LOAD_MORE) {
            layout.setLoading(false);
        } else {
            layout.setRefreshing(false);
        }
    }

    /**
     * Rows per tab. Each is null until the first REFRESH reply assigns the reply's list, and
     * LOAD_MORE appends to it, so the initial toSearch in initView has to come first.
     */
    private List<CustomerStatisticsSearchInfo.Row> projectSearchList;
    private List<CustomerStatisticsSearchInfo.Row> peopleSearchList;
    private List<CustomerStatisticsSearchInfo.Row> companySearchList;

    /**
     * Adapters named after their lists: csp for the project tab, csr for the referrer tab and csc
     * for the company tab.
     */
    private CustomerStatisticsSearchAdapter cspAdapter;
    private CustomerStatisticsSearchAdapter csrAdapter;
    private CustomerStatisticsSearchAdapter cscAdapter;

    /**
     * Fetches the picker list: type 2 uses the company endpoint and any other type the project
     * endpoint. silent suppresses every toast and the overlay. v is the field the overlay opens
     * under, and statisticsType is the tab that asked.
     */
    private void getSelectList(final boolean silent, final int type, final View v, final StatisticsType statisticsType) {
        String url = IP.getCustomerStatisticsProjectList;
        if (type == 2) {
            url = IP.getCustomerStatisticsCompanyList;
        }
        LogUtils.d(WebViewActivity.urlparam(MyApplication.getContext(), url));
        HttpUtils utils = new HttpUtils();
        if (internetUtils.getNetConnect()) {
            utils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), url), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    if (!silent) {
                        ToastUtils.showShort("数据加载失败");
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    String result = stringResponseInfo.result;
                    // Here data is a list, so an empty-string data field becomes an empty array
                    // instead of an empty object.
                    if (result.indexOf("\"data\":\"\"") > 0) {
                        result = result.replace("\"data\":\"\"", "\"data\":[]");
                    }
                    LogUtils.i("result:: " + result);
                    Gson gson = new Gson();
                    if (type == 1) {
                        // type 1 fills the project cache; only code "10000" replaces it, so a
                        // failed call leaves any earlier cache untouched.
                        CustomerStatisticsProjectList info = gson.fromJson(result, CustomerStatisticsProjectList.class);
                        if (info.result.equals("10000")) {
                            projectList = info.data;
                            if (projectList == null) {
                                projectList = new ArrayList<CustomerStatisticsProjectList.Data>();
                            }
                            // Data is an inner class of the reply, so the instance is created
                            // through info. The synthetic "全部" (all) entry gets the id fields set
                            // to "-1" and goes to index 0, so it is always the first picker row.
                            CustomerStatisticsProjectList.Data data = info.new Data();
                            data.houseName = "全部";
                            data.cityId = "-1";
                            data.id = "-1";
                            data.linkProjectInfoId = "-1";
                            projectList.add(0, data);
                            // The displayed list becomes the same instance as the cache;
                            // onTextChange later swaps in a filtered copy instead of changing this
                            // one.
                            showProjectList = projectList;
                        } else {
                            if (!silent) {
                                ToastUtils.showShort(info.msg != null ? info.msg : "数据异常");
                            }
                        }
                    } else if (type == 2) {
                        CustomerStatisticsCompanyList infoCompany = gson.fromJson(result, CustomerStatisticsCompanyList.class);
                        if (infoCompany.result.equals("10000")) {
                            companyList = infoCompany.data;
                            if (companyList == null) {
                                companyList = new ArrayList<CustomerStatisticsCompanyList.Data>();
                            }

                            // Same synthetic first entry for the company list, with only the name
                            // and id set.
                            CustomerStatisticsCompanyList.Data data = infoCompany.new Data();
                            data.companyName = "全部";
                            data.id = "-1";
                            companyList.add(0, data);
                            showCompanyList = companyList;
                        } else {
                            if (!silent) {
                                ToastUtils.showShort(infoCompany.msg != null ? infoCompany.msg : "数据异常");
                            }
                        }
                    }

                    // Runs after either outcome of the result check. If the cache is still null,
                    // getCount returns 0 and the overlay opens empty.
                    if (!silent) {
                        showSelectLayout(v, statisticsType, type);
                    }
                }
            });
        } else {
            if (!silent) {
                ToastUtils.showShort("请检查网络!");
            }
        }
    }

    private SelectAdapter selectAdapter;

    /**
     * Opens the picker under the tapped field v; a null v means a silent prefetch, so nothing is
     * shown. It enables the matching field on the asking panel and reads its current text as the
     * highlight tag. The referrer tab only reacts to type 2, the company list.
     */
    private void showSelectLayout(View v, final StatisticsType p_statisticsType, final int type) {

        if (v == null) {
            return;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        rel_project_list.setVisibility(View.VISIBLE);

        String project = "";
        switch (p_statisticsType) {
            case TYPE_COMPANY:
                if (type == 1) {
                    css_company.setProjectEnable(true);
                    project = css_company.getProject();
                } else if (type == 2) {
                    css_company.setCompanyEnable(true);
                    project = css_company.getCompany();
                }
                break;
            case TYPE_PROJECT:
                if (type == 1) {
                    css_project.setProjectEnable(true);
                    project = css_project.getProject();
                } else if (type == 2) {
                    css_project.setCompanyEnable(true);
                    project = css_project.getCompany();
                }
                break;
            case TYPE_PEOPLE:
                if (type == 2) {
                    css_people.setCompanyEnable(true);
                    project = css_people.getCompany();
                }
                break;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lv_project_list.getLayoutParams();
        // Screen coordinates include the status bar and the overlay's coordinates do not. For
        // example, an anchor at y 400 px with a 60 px status bar gives a topMargin of 340.
        layoutParams.topMargin = location[1] - ScreenUtils.getStatusBarHeight(this);
        lv_project_list.setLayoutParams(layoutParams);

        // A single adapter is kept; later opens switch its type and tag and then redraw it.
        if (selectAdapter == null) {
            selectAdapter = new SelectAdapter(type, project);
            lv_project_list.setAdapter(selectAdapter);
        } else {
            selectAdapter.setType(type, project);
            selectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the overlay and disables both picker fields on all three panels, whichever one opened
     * it.
     */
    private void cancelSelect() {
        rel_project_list.setVisibility(View.GONE);

        css_company.setCompanyEnable(false);
        css_company.setProjectEnable(false);

        css_people.setCompanyEnable(false);
        css_people.setProjectEnable(false);

        css_project.setCompanyEnable(false);
        css_project.setProjectEnable(false);
    }

    /**
     * Back first closes an open picker and only finishes the activity when no picker is showing.
     */
    @Override
    public void onBackPressed() {
        if (rel_project_list.getVisibility() == View.VISIBLE) {
            cancelSelect();
        } else {
            finish();
        }
    }


    /**
     * Rows for the overlay picker. type 1 reads showProjectList and any other type reads
     * showCompanyList. The row whose text equals tag gets the highlight color.
     */
    private class SelectAdapter extends BaseAdapter {
        private int type = 1;
        private String tag;

        /**
         * @param type 1项目列表，2，公司列表
         */
        public SelectAdapter(int type, String tag) {
            // An empty or null tag becomes "全部", so the synthetic first row is highlighted when
            // nothing has been chosen yet.
            if (tag == null || tag.equals("")) {
                tag = "全部";
            }
            this.type = type;
            this.tag = tag;
        }

        public void setType(int type, String tag) {
            if (tag == null || tag.equals("")) {
                tag = "全部";
            }
            this.type = type;
            this.tag = tag;
        }

        /**
         * onTextChange uses this to choose which cached list to filter.
         */
        public int getType() {
            return type;
        }

        @Override
        public int getCount() {
            if (type == 1) {
                return showProjectList != null ? showProjectList.size() : 0;
            }
            return showCompanyList != null ? showCompanyList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView tv_name;
            // A fresh row is inflated on each call and the recycled view is not reused. The click
            // listener captures the activity's current tab at bind time.
            view = View.inflate(CustomerStatisticsActivity.this, R.layout.item_customer_statistics_project, null);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            if (type == 1) {
                CustomerStatisticsProjectList.Data data = showProjectList.get(i);
                tv_name.setText(data.houseName);
                tv_name.setOnClickListener(new ProjectClickListener(data, statisticsType));
            } else {
                CustomerStatisticsCompanyList.Data data = showCompanyList.get(i);
                tv_name.setText(data.companyName);
                tv_name.setOnClickListener(new CompanyClickListener(data, statisticsType));
            }

            // Matches on the trimmed display text, so two entries with the same name are both
            // highlighted.
            if (tag != null && tag.equals(tv_name.getText().toString().trim())) {
                tv_name.setTextColor(Color.parseColor("#f73333"));
            } else {
                tv_name.setTextColor(Color.parseColor("#333333"));
            }

            return view;
        }
    }


    /**
     * Writes the chosen project into the panel of the tab that was current when the row was bound,
     * disables that field and hides the overlay. For the referrer tab it only hides the overlay.
     */
    private class ProjectClickListener implements View.OnClickListener {
        private CustomerStatisticsProjectList.Data data;
        private StatisticsType type;

        public ProjectClickListener(CustomerStatisticsProjectList.Data data, StatisticsType statisticsType) {
            this.data = data;
            this.type = statisticsType;
        }

        @Override
        public void onClick(View view) {
            switch (type) {
                case TYPE_PROJECT:
                    css_project.setProject(data);
                    css_project.setProjectEnable(false);
                    break;
                case TYPE_COMPANY:
                    css_company.setProject(data);
                    css_company.setProjectEnable(false);
                    break;
            }
            rel_project_list.setVisibility(View.GONE);
        }
    }

    /**
     * Same as ProjectClickListener, for company rows, and it handles all three tabs.
     */
    private class CompanyClickListener implements View.OnClickListener {
        private CustomerStatisticsCompanyList.Data data;
        private StatisticsType type;

        public CompanyClickListener(CustomerStatisticsCompanyList.Data data, StatisticsType statisticsType) {
            this.data = data;
            this.type = statisticsType;
        }

        @Override
        public void onClick(View view) {
            switch (type) {
                case TYPE_COMPANY:
                    css_company.setCompany(data);
                    css_company.setCompanyEnable(false);
                    break;
                case TYPE_PROJECT:
                    css_project.setCompany(data);
                    css_project.setCompanyEnable(false);
                    break;
                case TYPE_PEOPLE:
                    css_people.setCompany(data);
                    css_people.setCompanyEnable(false);
                    break;
            }
            rel_project_list.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a date picker preset to time, or to today's date when time is empty. isStart says
     * whether the tapped field is a start bound, and time2 is the opposite bound in year-month-day
     * form. The dialog is the screen width minus 80 dp wide.
     */
    private void showDatePicker(final boolean isStart, String time, final StatisticsType type, final String time2, final View view) {
        final PickerDialog dialog2 = new PickerDialog(CustomerStatisticsActivity.this, R.style.CommissionDialog);
        Window window = dialog2.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 80);
        window.setAttributes(lp);
        if (!TextUtils.isEmpty(time)) {
            dialog2.setTargetDate(time);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(" yyyy-MM-dd");
            dialog2.setTargetDate(sdf.format(new Date()));
        }
        dialog2.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] date) {
                // The picked end date is accepted only if it falls after the start date. Picker
                // months are 1-based and Calendar months 0-based, hence the -1. When both are the
                // same day, calendar2 is created later and carries a time of day no earlier than
                // calendar's, so compareTo is not negative and the pick is rejected.
                if (!isStart) {//选择了结束时间
                    if (!time2.isEmpty()) {
                        //判断结束时间是否大于开始时间
                        Calendar calendar = Calendar.getInstance();//获取选择的时间的Calendar实例
                        calendar.set(date[0], date[1] - 1, date[2]);
                        String[] split = time2.split("-");//time2为开始时间
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
                        if (calendar2.compareTo(calendar) < 0) {
                            setDate(type, view, date);
                        } else {
                            AppUtils.showShortToast("结束时间要大于开始时间");
                            return;
                        }
                    } else {
                        setDate(type, view, date);
                    }
                } else {//选择了开始时间
                    // Mirror check for a start date. calendar2 (the end) is created first here, so
                    // on the same day its time of day is no later and compareTo is not positive:
                    // same-day picks are rejected in this direction too.
                    if (!time2.isEmpty()) {
                        //判断结束时间是否大于开始时间
                        String[] split = time2.split("-");//time2为结束时间
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
                        Calendar calendar = Calendar.getInstance();//获取选择的时间的Calendar实例
                        calendar.set(date[0], date[1] - 1, date[2]);
                        if (calendar2.compareTo(calendar) > 0) {
                            setDate(type, view, date);
                        } else {
                            AppUtils.showShortToast("起始时间要小于结束时间");
                            return;
                        }
                    } else {
                        setDate(type, view, date);
                    }
                }
                // Reached only when a date was accepted; a rejected pick returns early and leaves
                // the dialog open for another choice.
                dialog2.dismiss();
            }
        });
        dialog2.show();

    }

    /**
     * Routes an accepted date to the setter on the given tab's panel that matches the tapped
     * field's id: deal, visit or recommend date, start or end. The month is passed on 1-based, as
     * the picker gave it.
     */
    public void setDate(StatisticsType type, View v, Integer[] date) {
        int year = date[0];
        int month = date[1];
        int day = date[2];
        switch (type) {
            case TYPE_PROJECT:
                break;
            case TYPE_PEOPLE:
                break;
            case TYPE_COMPANY:
                break;
            default:
                break;
        }
        switch (v.getId()) {
            case R.id.tv_deal_date_pre:
                switch (type) {
                    case TYPE_COMPANY:
                        css_company.setDealPreDate(year, month, day);
                        break;
                    case TYPE_PROJECT:
                        css_project.setDealPreDate(year, month, day);
                        break;
                    case TYPE_PEOPLE:
                        css_people.setDealPreDate(year, month, day);
                        break;
                }
                break;
            case R.id.tv_deal_date_end:
                switch (type) {
                    case TYPE_COMPANY:
                        css_company.setDealEndDate(year, month, day);
                        break;
                    case TYPE_PROJECT:
                        css_project.setDealEndDate(year, month, day);
                        break;
                    case TYPE_PEOPLE:
                        css_people.setDealEndDate(year, month, day);
                        break;
                }
                break;
            case R.id.tv_visit_date_pre:
                switch (type) {
                    case TYPE_COMPANY:
                        css_company.setVisitPreDate(year, month, day);
                        break;
                    case TYPE_PROJECT:
                        css_project.setVisitPreDate(year, month, day);
                        break;
                    case TYPE_PEOPLE:
                        css_people.setVisitPreDate(year, month, day);
                        break;
                }
                break;
            case R.id.tv_visit_date_end:
                switch (type) {
                    case TYPE_COMPANY:
                        css_company.setVisitEndDate(year, month, day);
                        break;
                    case TYPE_PROJECT:
                        css_project.setVisitEndDate(year, month, day);
                        break;
                    case TYPE_PEOPLE:
                        css_people.setVisitEndDate(year, month, day);
                        break;
                }
                break;
            case R.id.tv_recommend_date_pre:
                switch (type) {
                    case TYPE_COMPANY:
                        css_company.setRecommendPreDate(year, month, day);
                        break;
                    case TYPE_PROJECT:
                        css_project.setRecommendPreDate(year, month, day);
                        break;
                    case TYPE_PEOPLE:
                        css_people.setRecommendPreDate(year, month, day);
                        break;
                }
                break;
            case R.id.tv_recommend_date_end:
                switch (type) {
                    case TYPE_COMPANY:
                        css_company.setRecommendEndDate(year, month, day);
                        break;
                    case TYPE_PROJECT:
                        css_project.setRecommendEndDate(year, month, day);
                        break;
                    case TYPE_PEOPLE:
                        css_people.setRecommendEndDate(year, month, day);
                        break;
                }
                break;
        }
    }


    /**
     * Tab identity, used to pick panels, lists, adapters and paging state throughout the activity.
     */
    public enum StatisticsType {TYPE_PROJECT, TYPE_COMPANY, TYPE_PEOPLE;}

    /**
     * Callbacks from the three search panels: open a picker, open a date picker, or run a search
     * for a tab.
     */
    private CustomerStatisticsSearchListener customerStatisticsSearchListener = new CustomerStatisticsSearchListener() {

        @Override
        public void showProjectList(View v, StatisticsType type) {
            if (projectList != null) {
                showProjectList = projectList;
                showSelectLayout(v, type, 1);
            } else {
                getSelectList(false, 1, v, type);
            }
        }

        @Override
        public void showCompanyList(View v, StatisticsType type) {
            if (companyList != null) {
                showCompanyList = companyList;
                showSelectLayout(v, type, 2);
            } else {
                getSelectList(false, 2, v, type);
            }
        }

        @Override
        public void showDateList(View v, StatisticsType type, int year, int month, int day) {
            boolean isStart = false;
            switch (v.getId()) {
                case R.id.tv_deal_date_pre:
                case R.id.tv_recommend_date_pre:
                case R.id.tv_visit_date_pre:
                    isStart = true;
                    break;
                case R.id.tv_deal_date_end:
                case R.id.tv_recommend_date_end:
                case R.id.tv_visit_date_end:
                    isStart = false;
                    break;
            }
            String oldDate = ((TextView) v).getText().toString().trim();
            String otherDate = year == 0 ? "" : year + "-" + month + "-" + day;
            showDatePicker(isStart, oldDate, type, otherDate, v);
        }

        @Override
        public void toSearch(StatisticsType type, boolean hideSearchLayout) {
            String url = "";
            Bundle bundle = null;
            switch (type) {
                case TYPE_PROJECT:
                    url = css_project.getSearchUrl(1);
                    ll_project_result.setVisibility(View.VISIBLE);
                    ll_empty_project.setVisibility(View.GONE);
                    refreshLayout_project.setRefreshing(true);
                    css_project.setVisibility(hideSearchLayout ? View.GONE : View.VISIBLE);
                    bundle = css_project.getSearchParams();
                    break;
                case TYPE_COMPANY:
                    url = css_company.getSearchUrl(1);
                    ll_company_result.setVisibility(View.VISIBLE);
                    ll_empty_company.setVisibility(View.GONE);
                    refreshLayout_company.setRefreshing(true);
                    css_company.setVisibility(hideSearchLayout ? View.GONE : View.VISIBLE);
                    bundle = css_company.getSearchParams();
                    break;
                case TYPE_PEOPLE:
                    url = css_people.getSearchUrl(1);
                    ll_people_result.setVisibility(View.VISIBLE);
                    ll_empty_people.setVisibility(View.GONE);
                    refreshLayout_people.setRefreshing(true);
                    css_people.setVisibility(hideSearchLayout ? View.GONE : View.VISIBLE);
                    bundle = css_people.getSearchParams();
                    break;
            }
            search(url, type, DataLoadType.REFRESH, 1, bundle);
            // The title-bar label is only re-synced when the panel was hidden here.
            if (hideSearchLayout) {
                checkTitle(type);
            }
        }
    };

    /**
     * Narrows the open picker as the user types. It filters the full cached list by substring of
     * the name, so empty text keeps every row. If no picker has been opened yet, selectAdapter is
     * null and nothing happens.
     */
    private CustomerStatisticsTextChangeListener customerStatisticsTextChangeListener = new CustomerStatisticsTextChangeListener() {

        @Override
        public void onTextChange(View v, String text, StatisticsType type, int value) {
            List<CustomerStatisticsCompanyList.Data> list;
            List<CustomerStatisticsProjectList.Data> pList;
            boolean contains = false;
            if (selectAdapter != null) {
                if (selectAdapter.getType() == 1) {//项目列表
                    pList = new ArrayList<CustomerStatisticsProjectList.Data>();
                    if (projectList != null) {
                        for (int i = 0; i < projectList.size(); i++) {
                            contains = projectList.get(i).houseName.contains(text);
                            if (contains) {
                                pList.add(projectList.get(i));
                            }
                        }
                    }
                    // The filtered copy becomes the displayed list; an empty result hides the
                    // overlay rather than showing an empty list, and otherwise the overlay is
                    // re-anchored under v.
                    showProjectList = pList;
                    selectAdapter.notifyDataSetChanged();
                    if (showProjectList.size() == 0) {
                        rel_project_list.setVisibility(View.GONE);
                    } else {
                        showSelectLayout(v, type, selectAdapter.getType());
                    }
                } else if (selectAdapter.getType() == 2) {//公司列表
                    list = new ArrayList<CustomerStatisticsCompanyList.Data>();
                    if (companyList != null) {
                        for (int i = 0; i < companyList.size(); i++) {
                            contains = companyList.get(i).companyName.contains(text);
                            if (contains) {
                                list.add(companyList.get(i));
                            }
                        }
                    }
                    // Same filtering for the company picker, matching on companyName; the
                    // synthetic "全部" entry stays only if the text is part of it.
                    showCompanyList = list;
                    selectAdapter.notifyDataSetChanged();
                    if (showCompanyList.size() == 0) {
                        rel_project_list.setVisibility(View.GONE);
                    } else {
                        showSelectLayout(v, type, selectAdapter.getType());
                    }
                }
            }
        }
    };

}
