/*
 * Shows a paged list of income records filtered by a name and a start/end date, loaded from the
 * server with GET requests and shown through an adapter over the shared Rows list. initView wires
 * the header (search box and date pickers), the footer (no-data view) and the column widths, then
 * calls onRefresh for the first load. Pull-to-refresh, the search button and load-more at the list
 * end all go through search, which builds the URL from the current filters, timestamp and page.
 * RequestNetwork then replaces or appends rows and updates page, timestamp and the refresh
 * layout's indicators. Dates picked in the DateSelectView overlay are only stored, and take effect
 * on the next search.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.IncomeHistoryAdapter;
import cn.belvazo.yingke.bean.IncomeHistoryInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.DateSelectView;
import cn.belvazo.yingke.view.MyListView;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.RefreshLayout2;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入记录
 */
public class IncomeHistoryActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout2.OnLoadListener {

    private MyListView listView;
    private Context context;
    private RefreshLayout2 refreshLayout;
    private View ll_nodata;
    private IncomeHistoryAdapter adapter;
    /**
     * Backing list handed to the adapter; refresh clears and refills it, load-more appends to it.
     */
    public List<IncomeHistoryInfo.Row> Rows;
    private TextView tv_column1;
    private LinearLayout ll_column3;

    private Dialog loadingDialog;
    private InternetUtils internetUtils;
    private TextView tv_search, tv_end_time, tv_pre_time;
    private DateSelectView view_date;
    private InputMethodManager imm;
    private EditText et_name;
    /**
     * Empty means no bound, but the empty value is still sent as an empty query parameter.
     */
    private String preTime = "", endTime = "";
    /**
     * page is the last page loaded successfully; pageSize is sent with every request.
     */
    private int statusHeight, page = 1, pageSize = 10;
    /**
     * Zero until the first successful response; after that it is sent with every request.
     */
    private long timestamp;

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the resource id is not found.
     */
    private int getStatusBarHeight(Context context1) {
        int result = 0;
        int resourceId = context1.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context1.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_history);
        initView();
    }

    private void initView() {
        context = IncomeHistoryActivity.this;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        internetUtils = new InternetUtils(context);
        // The caller may pass a title; without one the default heading is used.
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = "收入记录";
        }
        statusHeight = getStatusBarHeight(context);
        ((TextView) findViewById(R.id.title_bar_centre)).setText(title);
        View findViewById = findViewById(R.id.title_bar_left);
        findViewById.setVisibility(View.VISIBLE);
        findViewById.setOnClickListener(this);
        findViewById(R.id.title_line).setVisibility(View.GONE);
        listView = (MyListView) findViewById(R.id.lv_refresh);
        refreshLayout = ((RefreshLayout2) findViewById(R.id.refreshLayout));
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        // Created before the adapter so the adapter and the response callback share the same list
        // instance.
        Rows = new ArrayList<>();
        adapter = new IncomeHistoryAdapter(context, Rows);
        refreshLayout.setAdapter(adapter);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the list as parent but not attached, so the XML layout params are kept,
        // then added as a header.
        View view = inflater.inflate(R.layout.head_income_history, listView, false);
        listView.addHeaderView(view);

        View foot = inflater.inflate(R.layout.foot_income_history, listView, false);
        listView.addFooterView(foot);
        // The no-data view lives in the footer and is toggled after each successful response.
        ll_nodata = foot.findViewById(R.id.ll_nodata);

        et_name = (EditText) view.findViewById(R.id.et_name);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        tv_column1 = (TextView) view.findViewById(R.id.tv_column1);
        ll_column3 = (LinearLayout) view.findViewById(R.id.ll_column3);
        view.findViewById(R.id.iv_pre_time).setOnClickListener(this);
        view.findViewById(R.id.iv_end_time).setOnClickListener(this);
        view.findViewById(R.id.iv_pre_delete).setOnClickListener(this);
        view.findViewById(R.id.iv_end_delete).setOnClickListener(this);
        tv_pre_time = (TextView) view.findViewById(R.id.tv_pre_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_pre_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

        view_date = (DateSelectView) findViewById(R.id.view_date);
        // Touching the overlay hides it and consumes the event, so the touch does not reach views
        // underneath.
        view_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view_date.setVisibility(View.GONE);
                return true;
            }
        });
        // Selecting a date only updates the label and the stored filter; no request is sent until
        // the next search.
        view_date.setOnSelectListener(new DateSelectView.OnSelectListener() {
            @Override
            public void onSelect(Boolean preTime1, int year, int month, int day, String time) {
                if (preTime1) {
                    tv_pre_time.setText(time);
                    preTime = time;
                } else {
                    tv_end_time.setText(time);
                    endTime = time;
                }
            }
        });

        // Must run after the header views are found, since it resizes tv_column1 and ll_column3.
        formatLayout();

        // First load, requesting page 1.
        onRefresh();
    }

    // 设置列宽
    private void formatLayout() {
        // Measures the header label in pixels with its own paint and gives that width to both the
        // first and third columns, so they line up with the label. For example, a label measuring
        // 120.7 px becomes 120 px after the int cast. The layout params are cast to
        // LinearLayout.LayoutParams, so both views must sit inside LinearLayouts.
        String text = tv_column1.getText().toString().trim();
        float fontlength = getFontlength(tv_column1.getPaint(), text);
        int dis = (int) fontlength;

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tv_column1.getLayoutParams();
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) ll_column3.getLayoutParams();
        params1.width = dis;
        params3.width = dis;
        tv_column1.setLayoutParams(params1);
        ll_column3.setLayoutParams(params3);
    }

    /**
     * 测量字符串用指定画笔绘制时的宽度
     *
     * @param paint 画笔
     * @param str   要测量的字符串
     * @return 字符串宽度
     */
    public float getFontlength(Paint paint, String str) {
        // Paint.measureText returns the advance width in pixels at the paint's current text size.
        return paint.measureText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_bar_left:
                finish();
                break;
            // A new search always starts again from page 1.
            case R.id.tv_search:
                search(false);
                break;
            case R.id.tv_pre_time:
            case R.id.iv_pre_time:
                // The keyboard is hidden before the picker opens; a first argument of true selects
                // the start date, matching the preTime1 flag in onSelect.
                imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                view_date.showDate(true, true);
                break;
            case R.id.tv_end_time:
            case R.id.iv_end_time:
                imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                view_date.showDate(false, true);
                break;
            // Clearing resets the label, the stored filter and the picker's own start value
            // together.
            case R.id.iv_pre_delete:
                tv_pre_time.setText("");
                preTime = "";
                view_date.clearPreTime();
                break;
            case R.id.iv_end_delete:
                tv_end_time.setText("");
                endTime = "";
                view_date.clearEndTime();
                break;
        }
    }

    /**
     * Builds the query by string concatenation: the base address is followed directly by the MD5
     * of "yk", then the stored encrypt value, the push id, page size and dates. Only the name is
     * passed through Uri.encode.
     */
    private void search(boolean isLoadMore) {
        String name = et_name.getText().toString().trim();
        String url = IP.IncomeHistory + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(context, "encrypt") + "&userPushToken=" + AppUtils.getJpushID(context)
                + "&pageSize=" + pageSize + "&dealDateStart=" + preTime + "&dealDateEnd=" + endTime + "&houseNameOrCustomerName=" + Uri.encode(name);

        // Added only once a successful response has set a timestamp above 0.
        if (timestamp > 0) {
            url += "&timestamp=" + timestamp;
        }
        // Refresh asks for page 1; load-more asks for page + 1, so with page 3 loaded it requests
        // 4. page itself changes only on success, so a failed load-more asks for the same page
        // again.
        int pageNum = 1;
        if (isLoadMore)
            pageNum = page + 1;

        url += "&page=" + pageNum;
        RequestNetwork(url, isLoadMore, pageNum);
    }

    /**
     * Checks connectivity, shows a loading dialog and sends a GET with a 10-second timeout. The
     * callback updates Rows, page and timestamp, then stops the refresh and load indicators.
     */
    public void RequestNetwork(String url, final boolean isLoadMore, final int pageNum) {
        if (internetUtils.getNetConnect()) {
            loadingDialog = new ProgressDialog().reateLoadingDialog(context);
            loadingDialog.show();
            LogUtils.i("url========" + url);
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    // An empty-string "data" is rewritten to an empty object so Gson can map it
                    // onto the data field.
                    if (result.indexOf("\"data\":\"\"") > 0) {
                        result = result.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    // Parsing happens only when "result" appears; otherwise the response is
                    // ignored but the indicators are still reset below.
                    if (result.indexOf("result") > 0) {
                        IncomeHistoryInfo info = new Gson().fromJson(result, IncomeHistoryInfo.class);
                        // "10000" is the success code; any other code shows the server's msg.
                        if (info.result.equals("10000")) {
                            // Load-more appends and records the requested page; refresh replaces
                            // the list and resets page to 1.
                            if (isLoadMore) {
                                Rows.addAll(info.data.Rows);
                                page = pageNum;
                            } else {
                                Rows.clear();
                                Rows.addAll(info.data.Rows);
                                page = 1;
                            }
                            adapter.setData(Rows);
                            // The refresh layout gets the loaded count and the server's Total.
                            refreshLayout.setResultSize(Rows.size(), info.data.Total);
                            timestamp = info.data.timestamp;
                            // The no-data footer is shown only when the list is empty after a
                            // successful response.
                            if (Rows.size() == 0)
                                ll_nodata.setVisibility(View.VISIBLE);
                            else
                                ll_nodata.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(context, info.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs on every success path, parsed or not, so the spinners never stay on.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure Rows, page and timestamp are left unchanged.
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        } else {
            // Without a network no dialog is shown; only the indicators are reset.
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open date overlay and only leaves the screen when the overlay is
        // hidden.
        if (view_date.getVisibility() == View.VISIBLE) {
            view_date.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoad() {
        // Load-more callback from RefreshLayout2.
        search(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh callback, also called directly by initView for the first load.
        search(false);
    }
}
