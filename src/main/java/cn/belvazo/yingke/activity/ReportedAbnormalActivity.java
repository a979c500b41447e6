/*
 * Shows a paged, filterable list of abnormal reports fetched from the server, with a header of
 * filters (house name, recommendation state, date range, keyword) that scrolls with the list.
 * updateData builds a query from the current filter widgets and hands it to RequestNetwork.
 * RequestNetwork shows a loading dialog through the Handler, fetches over HTTP with xUtils, and
 * merges the parsed rows into the list behind ReportedAbnormalAdapter. A second request caches
 * house names in searchHouse_Info; typing in or tapping the house field filters that cache into
 * projectDatas, which feeds a dropdown overlay. Refresh and load-more share one page counter,
 * which each request's outcome must keep in step.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.ReportedAbnormalAdapter;
import cn.belvazo.yingke.bean.ReportedAbnormalBean;
import cn.belvazo.yingke.bean.SearchHouse_Info;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.RecommendedSateEnum;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ClearTextView;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.RecommendStatePopupWindow;
import cn.belvazo.yingke.view.RefreshLayout;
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
 * 异常报备
 */

public class ReportedAbnormalActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.title_bar_right_edit)
    private TextView title_bar_right_edit;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    /**
     * Created in setInit and reused to parse both the report list and the house-name responses.
     */
    private Gson gson;
    /**
     * Created lazily on first show and kept for the activity's life, so later requests reuse the
     * same dialog.
     */
    private Dialog loadingDialog;
    private InternetUtils internetUtils;
    /**
     * 初始页数
     */
    private int page = 1;
    /**
     * 每页个数
     */
    private int pageSize = 10;
    /**
     * Filter header inflated from its own layout and added to the list as a header view, so the
     * filters scroll together with the rows.
     */
    private View headView;
    private EditText editText_edit_projects_name;
    private TextView textView_edit_projects_name_clean;
    private CheckBox checkbox_all_projects_status;
    private TextView textView_edit_recommended_state;
    private ClearTextView textView_calender_left;
    private TextView textView_calender_left_icon;
    private ClearTextView textView_calender_right;
    private TextView textView_calender_right_icon;
    private EditText editText_key_word;
    private TextView textView_editText_key_word_clean;
    private TextView textView_sourch;
    private RecommendStatePopupWindow mRecommendStatePopupWindow;
    /**
     * 推荐状态选项
     */
    List<String> recommended_state_list;
    /**
     * Index into recommended_state_list of the last chosen state; 0 is the "no limit" entry. It is
     * passed back to the popup each time it is rebuilt.
     */
    private int recommended_state_position = 0;

    @OnClick({R.id.title_bar_left
            , R.id.title_bar_right_edit
            , R.id.textView_go_report
            , R.id.rel_pop2})
    private void onClickInject(View v) {
        // The title's add button and textView_go_report both open the add screen with request code
        // 1, which onActivityResult answers by reloading the list.
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_right_edit:
                //添加报备
                startActivityForResult(new Intent(this, AddReportedAbnormalityActivity.class), 1);
                break;
            case R.id.textView_go_report:
                //添加报备
                startActivityForResult(new Intent(this, AddReportedAbnormalityActivity.class), 1);
                break;
            case R.id.rel_pop2:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are injected before setTitleBar touches the title views, and the
        // header is built before setInit adds it to the list and reads its fields for the first
        // request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reported_abnormal);
        ViewUtils.inject(this);
        setTitleBar();
        setHeaderView();
        setInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.textView_calender_left_icon:
                //清空开始日期
                textView_calender_left.setText("");
                textView_calender_left_icon.setVisibility(View.INVISIBLE);
                break;
            case R.id.textView_calender_left:
                //开始日期选择
                showDatePicker(true);
                break;
            case R.id.textView_calender_right_icon:
                //清空结束日期
                textView_calender_right.setText("");
                textView_calender_right_icon.setVisibility(View.INVISIBLE);
                break;
            case R.id.textView_calender_right:
                //结束日期选择
                showDatePicker(false);
                break;
            case R.id.editText_edit_projects_name:
                //选择房源
                //延迟弹出软件盘
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        manager.showSoftInput(editText_edit_projects_name, 0);
                    }
                }, 200);
                // Each tap toggles the dropdown: if it is open it is closed; otherwise it is
                // opened from the cached house names or those names are requested.
                if (rel_pop2.getVisibility() == View.VISIBLE) {
                    showProjectList(false);
                } else {
                    // With no report rows loaded, the "no result" hint is shown behind the
                    // dropdown.
                    if (mReportedAbnormalList.size() <= 0) {
                        linear_noString.setVisibility(View.VISIBLE);
                    }
                    // A cached response with result 10000 is treated as success. If filtered names
                    // already exist they are shown directly. Otherwise the filtered list is
                    // rebuilt from the cache, and the dropdown opens only when that list is
                    // non-empty.
                    if (searchHouse_Info != null && searchHouse_Info.result == 10000) {
                        if (projectDatas.size() > 0) {
                            showProjectList(true);
                        } else {
                            if (editText_edit_projects_name.getText().toString().trim().isEmpty()
                                    || searchHouse_Info.data != null) {
                                projectDatas.clear();
                                projectDatas.addAll(searchHouse_Info.data);

                                for (int i = 0; i < searchHouse_Info.data.size(); i++) {
                                    if (searchHouse_Info.data.get(i).houseName.contains(editText_edit_projects_name.getText().toString().trim())) {
                                        projectDatas.add(searchHouse_Info.data.get(i));
                                    }
                                }
                            }

                            showProjectList(projectDatas.size() != 0);

                        }

                    } else {
                        // No usable cache yet: request the names. The success branch only fills
                        // projectDatas, so the user must tap again to open the dropdown.
                        RequstProjectNameList();
                    }
                }
                break;
            case R.id.textView_edit_projects_name_clean:
                //清空
                editText_edit_projects_name.setText("");
                textView_edit_projects_name_clean.setVisibility(View.INVISIBLE);
                break;
            case R.id.textView_edit_recommended_state:
                //推荐状态
                recommended_state_list = new ArrayList<>();
                recommended_state_list.add("不限");
                recommended_state_list.add("待审核");
                recommended_state_list.add("成功报备");
                recommended_state_list.add("已到访");
                recommended_state_list.add("已成交");
                recommended_state_list.add("推荐无效");
                mRecommendStatePopupWindow = new RecommendStatePopupWindow(
                        this,
                        recommended_state_list,
                        recommended_state_position,
                        onItemClickListener);
                mRecommendStatePopupWindow.showAsDropDown(textView_edit_recommended_state, 0, 10);
                break;
            case R.id.textView_sourch:
                //搜索
                updateData("onRefresh");
                break;
            case R.id.textView_editText_key_word_clean:
                //清空
                editText_key_word.setText("");
                textView_editText_key_word_clean.setVisibility(View.INVISIBLE);
                break;
            default:
        }
    }

    /**
     * 推荐状态选择点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only the label is stored here. The new state reaches the server the next time
            // updateData reads this text view, on search or refresh.
            textView_edit_recommended_state.setText(recommended_state_list.get(position) + "");
            recommended_state_position = position;
            mReportedAbnormalAdapter.notifyDataSetChanged();
            // The popup is dismissed and dropped, so the next tap on the state field creates a
            // fresh one.
            mRecommendStatePopupWindow.dismiss();
            mRecommendStatePopupWindow = null;

        }
    };

    private void setHeaderView() {
        // Inflated without a parent because the list attaches it later as a header in setInit.
        headView = View.inflate(this, R.layout.activity_reported_abnormal_header, null);
        editText_edit_projects_name = (EditText) headView.findViewById(R.id.editText_edit_projects_name);
        textView_edit_projects_name_clean = (TextView) headView.findViewById(R.id.textView_edit_projects_name_clean);
        checkbox_all_projects_status = (CheckBox) headView.findViewById(R.id.checkbox_all_projects_status);
        textView_edit_recommended_state = (TextView) headView.findViewById(R.id.textView_edit_recommended_state);
        textView_calender_left = (ClearTextView) headView.findViewById(R.id.textView_calender_left);
        textView_calender_left_icon = (TextView) headView.findViewById(R.id.textView_calender_left_icon);
        textView_calender_right = (ClearTextView) headView.findViewById(R.id.textView_calender_right);
        textView_calender_right_icon = (TextView) headView.findViewById(R.id.textView_calender_right_icon);
        editText_key_word = (EditText) headView.findViewById(R.id.editText_key_word);
        textView_editText_key_word_clean = (TextView) headView.findViewById(R.id.textView_editText_key_word_clean);
        textView_sourch = (TextView) headView.findViewById(R.id.textView_sourch);

        editText_edit_projects_name.setOnClickListener(this);
        textView_edit_projects_name_clean.setOnClickListener(this);
        textView_edit_recommended_state.setOnClickListener(this);
        textView_calender_left.setOnClickListener(this);
        textView_calender_left_icon.setOnClickListener(this);
        textView_calender_right.setOnClickListener(this);
        textView_calender_right_icon.setOnClickListener(this);
        textView_sourch.setOnClickListener(this);
        textView_editText_key_word_clean.setOnClickListener(this);


        // Checking "all projects" clears the house name. Clearing it fires afterTextChanged, which
        // keeps the box checked, so the two widgets stay consistent without looping.
        checkbox_all_projects_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //判断如果选择【全部项目】、检索条件为空
                if (isChecked) {
                    //项目名称
                    editText_edit_projects_name.setText("");
                }
            }
        });
        editText_edit_projects_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the cached names by plain case-sensitive substring match on the typed
                // text. An empty text matches every name, so clearing the field lists them all.
                if (searchHouse_Info != null && searchHouse_Info.result == 10000) {
                    projectDatas.clear();
                    for (int i = 0; i < searchHouse_Info.data.size(); i++) {
                        if (searchHouse_Info.data.get(i).houseName.contains(s)) {
                            projectDatas.add(searchHouse_Info.data.get(i));
                        }
                    }
                    // Typing opens the dropdown whenever at least one name matches and closes it
                    // when none do.
                    showProjectList(projectDatas.size() != 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The checkbox mirrors the field: checked exactly when the trimmed name is empty,
                // so typing any name unchecks "all projects".
                checkbox_all_projects_status.setChecked(editText_edit_projects_name.getText().toString().trim().isEmpty());
                textView_edit_projects_name_clean.setVisibility(editText_edit_projects_name.getText().toString().trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        editText_key_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textView_editText_key_word_clean.setVisibility(editText_key_word.getText().toString().trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }


    @ViewInject(R.id.listview_project_list)
    private ListView listview_project_list;
    @ViewInject(R.id.rel_pop2)
    private RelativeLayout rel_pop2;

    @ViewInject(R.id.linear_noString)
    private LinearLayout linear_noString;
    /**
     * 没有数据时显示
     */
    @ViewInject(R.id.relative_noString)
    private RelativeLayout relative_noString;
    @ViewInject(R.id.textView_go_report)
    private TextView textView_go_report;
    @ViewInject(R.id.refreshLayout_listView)
    private RefreshLayout refreshLayout_listView;
    private ReportedAbnormalBean ReportedAbnormalBean;
    private List<ReportedAbnormalBean.ReportedAbnormal> mReportedAbnormalList;
    private ReportedAbnormalAdapter mReportedAbnormalAdapter;

    /**
     * Creates the parser, connectivity helper and the list/adapter pair. The adapter keeps the
     * same list instance that RequestNetwork later clears and fills. It then starts the first page
     * load before wiring the pull-to-refresh and load-more callbacks.
     */
    private void setInit() {
        gson = new Gson();
        internetUtils = new InternetUtils(this);
        ReportedAbnormalBean = new ReportedAbnormalBean();
        mReportedAbnormalList = new ArrayList<>();
        mReportedAbnormalAdapter = new ReportedAbnormalAdapter(this, mReportedAbnormalList);
        refreshLayout_listView.setAdapter(mReportedAbnormalAdapter);
        // The header must exist here, so setHeaderView has to run before setInit.
        refreshLayout_listView.addHeaderView(headView);
        updateData("onRefresh");
        refreshLayout_listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData("onRefresh");
            }
        });
        refreshLayout_listView.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                updateData("onLoad");
            }
        });
    }

    private void updateData(String str) {
        // Any mode other than "onRefresh" keeps the current page, so load-more asks for the page
        // after the last one requested.
        if (str.equals("onRefresh")) {
            page = 1;
        }
        // Builds the query from live widget values. The state label is mapped through
        // RecommendedSateEnum, and the dates carry whatever text the picker wrote, in
        // year-month-day form without zero padding.
        String url = IP.getExcPushCustomers +
                MD5Utils.md5("yk") +
                "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")//用户的加密串
                + "&userPushToken=" + AppUtils.getJpushID(this) +
                "&page=" + page +
                "&pageSize=" + pageSize +
                "&houseName=" + editText_edit_projects_name.getText().toString().trim() + //输入的房源名称
                "&checkStatus=" + (textView_edit_recommended_state.getText().toString().trim().equals("不限") ? "" : RecommendedSateEnum.getEnum(textView_edit_recommended_state.getText().toString().trim())) + //选择的推荐客户的状态
                "&showDateBegin=" + textView_calender_left.getText().toString().trim() + //筛选项记录时间的开始时间
                "&showDateEnd=" + textView_calender_right.getText().toString().trim() + //筛选项记录时间的结束时间
                "&nameOrPhone=" + editText_key_word.getText().toString().trim(); //输入的关键词
        RequestNetwork(url, "getExcPushCustomers", str);
        //自增
        page++;
    }

    private void showLoadingDialog(Context context) {
        // The dialog is created only once; later calls just show it again if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog().reateLoadingDialog(context);
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    private void CloseLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Called on both success and failure so the spinner that started the request is always
     * stopped. "onLoad" ends the load-more footer; any other mode ends the pull-to-refresh
     * indicator.
     */
    private void refreshDisposableStatus(String str) {
        if (str.equals("onLoad")) {
            //结束加载更多的状态
            if (refreshLayout_listView != null && refreshLayout_listView.isLoading()) {

                refreshLayout_listView.setLoading(false);
            }
        } else {
            //结束下拉刷新的状态
            if (refreshLayout_listView != null && refreshLayout_listView.isRefreshing()) {
                refreshLayout_listView.setRefreshing(false);
            }
        }
    }

    /**
     * 标题栏
     */
    private void setTitleBar() {
        title_bar_centre.setText("异常报备");
        title_bar_right_edit.setText("添加报备");
        title_bar_centre.setTextColor(Color.BLACK);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_right_edit.setVisibility(View.VISIBLE);
    }

    private void RequestNetwork(final String parameter, final String where, final String str) {
        // The assembled query is passed through WebViewActivity.urlparam, and the result is what
        // is actually requested and logged.
        String url = WebViewActivity.urlparam(this, parameter);
        LogUtils.i("url =" + url);
        // Without a connection nothing is sent and only a toast appears.
        if (internetUtils.getNetConnect()) {
            // Only list requests drive the loading dialog; house-name requests run without it.
            if (where.equals("getExcPushCustomers")) {
                // Messages go through the Handler: 1 shows the loading dialog and 2 closes it.
                handler.sendEmptyMessage(1);
            }
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (where.equals("getExcPushCustomers")) {
                        // Undoes the page++ done in updateData for a failed load-more. A failed
                        // refresh needs no undo because the next refresh resets page to 1 anyway.
                        if (str.equals("onLoad")) {
                            page--;
                        }
                        refreshDisposableStatus(str);
                        handler.sendEmptyMessage(2);
                    }
                    Toast.makeText(ReportedAbnormalActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (where.equals("getExcPushCustomers")) {
                        handler.sendEmptyMessage(2);
                        LogUtils.i("搜索异常报备的结果集：" + result);
                        refreshDisposableStatus(str);
                        ReportedAbnormalBean bean = gson.fromJson(result, ReportedAbnormalBean.class);
                        // result 10000 is the success code here, as in the house-name branch.
                        if (bean.result == 10000) {
                            // Existing rows are cleared only after a successful refresh, so a
                            // failed refresh leaves the old rows on screen.
                            if (str.equals("onRefresh")) {
                                mReportedAbnormalList.clear();
                            }
                            if (!bean.data.equals("") && bean.data.rows.size() > 0) {
                                linear_noString.setVisibility(View.GONE);
                                relative_noString.setVisibility(View.GONE);
                                refreshLayout_listView.setVisibility(View.VISIBLE);
                                mReportedAbnormalList.addAll(bean.data.rows);
                                mReportedAbnormalAdapter.notifyDataSetChanged();


                                // Passes the number of rows now loaded and the server's total to
                                // the refresh layout.
                                refreshLayout_listView.setResultSize(mReportedAbnormalList.size(), bean.data.total);
                            } else {
                                //空页面的情况
                                if (mReportedAbnormalList.size() == 0) {
                                    //筛选条件都为空时显示空页面
                                    if (editText_edit_projects_name.getText().toString().trim().isEmpty()
                                            && textView_edit_recommended_state.getText().toString().trim().equals("不限")
                                            && editText_key_word.getText().toString().trim().isEmpty()
                                            && textView_calender_left.getText().toString().trim().isEmpty()
                                            && textView_calender_right.getText().toString().trim().isEmpty()
                                            ) {
                                        relative_noString.setVisibility(View.VISIBLE);
                                        refreshLayout_listView.setVisibility(View.GONE);
                                        linear_noString.setVisibility(View.GONE);
                                    } else {
                                        //有筛选条件时显示无结果提示
                                        linear_noString.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Still notified on an empty refresh, because the list may have
                                // just been cleared.
                                mReportedAbnormalAdapter.notifyDataSetChanged();
                            }
                        } else {
                            LogUtils.i("搜索异常报备的结果集");
                            Toast.makeText(ReportedAbnormalActivity.this, "错误", Toast.LENGTH_SHORT).show();
                        }
                    } else if (where.equals("getProjectNameList")) {
                        String data = result;
                        // A response whose "data" is an empty string is rewritten to an empty
                        // array so Gson can parse it into the list field. indexOf > 0 is enough
                        // because a JSON object cannot start with that key.
                        if (data.indexOf("\"data\":\"\"") > 0) {
                            data = data.replace("\"data\":\"\"", "\"data\":[]");
                        }
                        searchHouse_Info = gson.fromJson(data, SearchHouse_Info.class);
                        // The whole unfiltered name list becomes the dropdown content until the
                        // user types.
                        if (searchHouse_Info.result == 10000) {
                            projectDatas.clear();
                            projectDatas.addAll(searchHouse_Info.data);
                        } else {
                            Toast.makeText(ReportedAbnormalActivity.this, searchHouse_Info.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        } else {
            Toast.makeText(this, "网络开小差", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDatePicker(final boolean isStart) {
        // The picker returns {year, month, day} with a 1-based month. Below it is converted to
        // Calendar's 0-based month by subtracting 1.
        final PickerDialog dialog = new PickerDialog(this, R.style.CommissionDialog);
        Window window = dialog.getWindow();
        //设置Dialog显示宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is sized to the screen width minus 80 dp.
        layoutParams.width = ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 80);
        window.setAttributes(layoutParams);
        dialog.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] time) {
                if (!isStart) {
                    if (!getStartDate().isEmpty()) {

                        //结束日期
                        Calendar instance = Calendar.getInstance();
                        // Both Calendars start from getInstance and keep the current time of day,
                        // so only the date parts differ in the comparison.
                        instance.set(time[0], time[1] - 1, time[2]);

                        //开始日期
                        String[] split = getStartDate().split("-");
                        Calendar instance2 = Calendar.getInstance();
                        instance2.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
                        //判断如果开始日期大于结束日期toast提示
                        if (instance2.compareTo(instance) >= 0) {
                            Toast.makeText(ReportedAbnormalActivity.this, "结束时间要大于开始时间", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Stored without zero padding; month 3, day 7 becomes "…-3-7".
                            setEndDate(time[0] + "-" + time[1] + "-" + time[2]);
                        }
                    } else {
                        setEndDate(time[0] + "-" + time[1] + "-" + time[2]);
                    }
                } else {
                    if (!getEndDate().isEmpty()) {
                        //结束日期
                        String[] split = getEndDate().split("-");
                        Calendar instance2 = Calendar.getInstance();
                        instance2.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));

                        //开始日期
                        Calendar instance = Calendar.getInstance();
                        instance.set(time[0], time[1] - 1, time[2]);
                        //判断如果开始日期大于结束日期toast提示
                        if (instance.compareTo(instance2) >= 0) {
                            Toast.makeText(ReportedAbnormalActivity.this, "起始时间要小于结束时间", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            setStartDate(time[0] + "-" + time[1] + "-" + time[2]);
                        }
                    } else {
                        setStartDate(time[0] + "-" + time[1] + "-" + time[2]);
                    }
                }
                // Reached only when the chosen date was accepted.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity. The
     * network callbacks only send it messages 1 or 2 to show or close the loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showLoadingDialog(ReportedAbnormalActivity.this);
                    break;
                case 2:
                    CloseLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last parsed house-name response. It is null until the first name request succeeds in
     * parsing, and every dropdown path checks it first.
     */
    private SearchHouse_Info searchHouse_Info;
    private MyProjectAdapter myProjectAdapter;

    public String getStartDate() {
        return textView_calender_left.getText().toString().trim();
    }

    /**
     * 获取结束日期
     */
    public String getEndDate() {
        return textView_calender_right.getText().toString().trim();
    }

    /**
     * 设置开始日期
     */
    public void setStartDate(String time) {
        textView_calender_left.setText(time);
    }

    /**
     * 设置结束日期
     */
    public void setEndDate(String time) {
        textView_calender_right.setText(time);
    }

    /**
     * Filtered house names shown in the dropdown. The adapter holds this same list, so clearing or
     * refilling it changes what the dropdown shows.
     */
    public List<SearchHouse_Info.Data> projectDatas = new ArrayList<>();

    /**
     * 设置项目名称列表显示
     */
    private void showProjectList(boolean isShow) {

        // Without any cached names the dropdown stays hidden, whatever isShow asks.
        if (searchHouse_Info == null) {
            rel_pop2.setVisibility(View.GONE);
        } else {
            if (isShow) {
                rel_pop2.setVisibility(View.VISIBLE);
                linear_noString.setVisibility(View.GONE);
                // The adapter is created once around projectDatas; later calls pass the same list
                // and just trigger a redraw.
                if (myProjectAdapter == null) {
                    myProjectAdapter = new MyProjectAdapter(this, projectDatas);
                    listview_project_list.setAdapter(myProjectAdapter);
                } else {
                    myProjectAdapter.setData(projectDatas);
                }

            } else {
                rel_pop2.setVisibility(View.GONE);
                // Closing the dropdown over an empty report list brings the "no result" hint back.
                if (mReportedAbnormalList.size() == 0) {
                    linear_noString.setVisibility(View.VISIBLE);
                }
            }

        }


    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so the house names are fetched until a
        // response with result 10000 has been cached.
        if (searchHouse_Info == null || searchHouse_Info.result != 10000) {
            RequstProjectNameList();
        }
        super.onResume();
    }

    private void RequstProjectNameList() {
        String userEncrypt = SharedPreferencesUtil.getString(ReportedAbnormalActivity.this, "encrypt");
        String userPushToken = SharedPreferencesUtil.getString(ReportedAbnormalActivity.this, "pushToken");
        String url = IP.SEARCH_HOUSE
                + MD5Utils.md5("yk")
                + "&userEncrypt=" + userEncrypt + "&userPushToken="
                + userPushToken;
        // Passing an empty mode is fine because the mode is only read for list requests.
        RequestNetwork(url, "getProjectNameList", "");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 接收创建异常报备返回的页面，然后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request code 1 reloads from page 1, whatever the result code, so a
        // report added on that screen appears in the list.
        if (requestCode == 1) {
            updateData("onRefresh");
        }
    }


    private class MyProjectAdapter extends BaseAdapter {

        private List<SearchHouse_Info.Data> list;
        private Context context;
        /**
         * Holds the row view last returned by getView; each call reassigns it before returning it.
         */
        private View view;

        public MyProjectAdapter(Context context, List<SearchHouse_Info.Data> list) {
            this.list = list;
            this.context = context;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.recomment_state_list_item, null);
                viewHolder.textView_item = (TextView) view.findViewById(R.id.textView_item);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.textView_item.setText(list.get(position).houseName);
            // A new click listener is attached on every bind. It copies the tapped name into the
            // house field.
            viewHolder.textView_item.setOnClickListener(new MyOnClickListener());
            return view;
        }


        public void setData(List<SearchHouse_Info.Data> list) {
            this.list = list;
            // Redraws even when given the same list instance, which is how showProjectList
            // refreshes it.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class MyOnClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    // Setting the text first fires the filter watcher, which may reopen the
                    // dropdown. The call that follows must come after it to leave the dropdown
                    // closed.
                    editText_edit_projects_name.setText(textView.getText().toString().trim());
                    showProjectList(false);
                }
            }
        }

        public class ViewHolder {
            public TextView textView_item;
        }
    }
}
