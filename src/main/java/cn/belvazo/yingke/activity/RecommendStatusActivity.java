/*
 * Shows the status history of one customer report, with the intent naming the caller screen, a
 * project id and a house name that together choose the list, row binding and HTTP request used.
 * onCreateContent injects the views and initView reads the extras and binds a typed adapter. fetch
 * then issues the GET, parses the JSON with gson, and hands the bean to setView, which fills the
 * customer header and appends log rows before the content or error state is shown. The click
 * handler reuses the header phone text to call or message the customer.
 */
package cn.belvazo.yingke.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.AppActivity;
import cn.belvazo.yingke.base.abs.CommonAdapter;
import cn.belvazo.yingke.base.abs.ViewHolder;
import cn.belvazo.yingke.bean.CusProjectLog;
import cn.belvazo.yingke.bean.RecommendStatusBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RecommendStatusActivity extends AppActivity {

    /**
     * Rows for the MyClientFragment path; only setView fills it, and only the first adapter in
     * initView binds it.
     */
    private List<RecommendStatusBean.DataBean.RecommendDetailLogsBean> list = new ArrayList<>();
    /**
     * Rows for the RecommendDetailActivity path, bound by the second adapter in initView.
     */
    private List<CusProjectLog.CusProjectLogItem> list2 = new ArrayList<>();
    /**
     * Kept raw so either typed adapter fits; it stays null when where matches neither caller name.
     */
    private CommonAdapter adapter;

    @ViewInject(R.id.title_bar_centre) private TextView title_centre;
    @ViewInject(R.id.title_bar_left) private TextView title_bar_left;
    @ViewInject(R.id.lv_status_detail) private ListView listView;

    @ViewInject(R.id.text_customerName) private TextView text_customerName;
    @ViewInject(R.id.text_customerPhone) private TextView text_customerPhone;
    @ViewInject(R.id.text_houseName) private TextView text_houseName;
    @ViewInject(R.id.text_visitingTime) private TextView text_visitingTime;
    @ViewInject(R.id.ll_icon) private View ll_icon;
    /**
     * Read from the intent in initView and sent as a query parameter by both requests.
     */
    private String linkCustomerProjectId;
    /**
     * Needed only on the RecommendDetailActivity path, whose header shows this intent value rather
     * than one from the response.
     */
    private String houseName;
    // Caller screen; selects which list and request are used
    private String where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetch reads where and the ids that initView copies from the intent, so the content view
        // must already have been created by this point.
        fetch();
    }

    @Override
    public View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.title_bar, container);
        // Binds only the annotated fields whose ids exist in the title bar; the content fields are
        // injected separately in onCreateContent.
        ViewUtils.inject(this, view);

        title_centre.setText("报备状态详细");
        title_bar_left.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recommend_status, container);
        ViewUtils.inject(this, view);
        // Must follow injection, because initView sets the adapter on listView.
        initView();
        return view;
    }

    private void initView() {

        linkCustomerProjectId = getIntent().getStringExtra("linkCustomerProjectId");
        houseName = getIntent().getStringExtra("houseName");

        where = getIntent().getStringExtra("where");
        // Any other value leaves adapter unset; fetch sees the same value and falls through to its
        // error branch.
        if(where.equals("MyClientFragment")) {
            adapter = new CommonAdapter<RecommendStatusBean.DataBean.RecommendDetailLogsBean>(this, R.layout.customer_layout_recommend_status_item, list) {
                @Override
                protected void convert(ViewHolder holder, RecommendStatusBean.DataBean.RecommendDetailLogsBean recommendDetailLogsBean, int position) {
                    // Only the first row is drawn selected, highlighting its tick and text; every
                    // other row is explicitly unselected so a recycled holder does not keep an
                    // earlier highlight.
                    holder.setSelected(R.id.iv_status_detail_tick, position == 0);
                    holder.setSelected(R.id.tv_status_detail_content, position == 0);
                    holder.setText(R.id.tv_status_detail_content, recommendDetailLogsBean.getOperationContent());
                    holder.setText(R.id.tv_status_detail_time, recommendDetailLogsBean.getOperationTime());
                    // This source has no operator, so the field is hidden; the other adapter makes
                    // it visible again because both share the row layout.
                    holder.getView(R.id.tv_status_detail_operator).setVisibility(View.GONE);

                }
            };
            listView.setAdapter(adapter);
        } else if(where.equals("RecommendDetailActivity")) {
            adapter = new CommonAdapter<CusProjectLog.CusProjectLogItem>(this, R.layout.customer_layout_recommend_status_item, list2) {
                @Override
                protected void convert(ViewHolder holder, CusProjectLog.CusProjectLogItem cusProjectLogItem, int position) {
                    holder.setSelected(R.id.iv_status_detail_tick, position == 0);
                    holder.setSelected(R.id.tv_status_detail_content, position == 0);
                    holder.setText(R.id.tv_status_detail_content, cusProjectLogItem.getOperationalContext());
                    holder.setText(R.id.tv_status_detail_time, cusProjectLogItem.getOperationTime());
                    // The operator is shown with a label prefix, and the next line undoes any
                    // hiding left on a recycled row.
                    holder.setText(R.id.tv_status_detail_operator, "操作人：" + cusProjectLogItem.getOperatorName());
                    holder.getView(R.id.tv_status_detail_operator).setVisibility(View.VISIBLE);
                }
            };
            listView.setAdapter(adapter);
        }

    }

    private void fetch() {
        // Each branch requires a non-empty id, and an empty id or unknown caller skips the request
        // and shows the error state at once.
        if(where.equals("MyClientFragment") && !TextUtils.isEmpty(linkCustomerProjectId)) {
            // The base URL is followed by an MD5 of a fixed string and then the project id as a
            // query parameter.
            String url = IP.getRecommendDetail + MD5Utils.md5("yk") + "&linkCustomerProjectId=" + linkCustomerProjectId;
            LogUtils.i(url);
            httpGet(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    LogUtils.i(result);
                    try {
                        // Malformed JSON throws here and lands in the catch; an empty body gives
                        // null, which setView reports with a toast.
                        RecommendStatusBean detailBean = gson.fromJson(result, RecommendStatusBean.class);
                        setView(detailBean, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("获取信息失败");
                        return;
                    }
                    // Content is shown once the response has been parsed.
                    // A parse error or a failed request shows the error state instead.
                    showContent();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.i(s);
                    showError("获取信息失败");
                }
            });
        } else if(where.equals("RecommendDetailActivity") && !TextUtils.isEmpty(linkCustomerProjectId) && !TextUtils.isEmpty(houseName)) {
            // This request also sends the push id and the stored encrypt value, and its branch
            // requires houseName because the header takes the house name from the intent.
            String url = IP.GetRecommendState + MD5Utils.md5("yk") +
                    "&userPushToken=" + AppUtils.getJpushID(this) +
                    "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt") +
                    "&linkCustomerProjectId=" + linkCustomerProjectId;

            httpGet(url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    LogUtils.i(result);
                    try {
                        CusProjectLog cusProjectLog = gson.fromJson(result, CusProjectLog.class);
                        setView(null, cusProjectLog);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("获取信息失败");
                        return;
                    }
                    // Reached only when parsing and setView finished without throwing.
                    showContent();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.i(s);
                    showError("获取信息失败");
                }
            });
        } else {
            showError("获取信息失败");
        }
    }

    /**
     * Exactly one argument is expected to be non-null, chosen by fetch's branch. A result other
     * than 10000 leaves the header and list untouched, yet fetch still shows the content.
     */
    private void setView(RecommendStatusBean detailBean, CusProjectLog cusProjectLog) {
        if(detailBean!=null) {
            // This bean carries its result as a string, so it is compared with equals, whereas the
            // other bean's result is compared as an int.
            if (detailBean.getResult().equals("10000")) {

                RecommendStatusBean.DataBean data = detailBean.getData();
                if(data!=null) {
                    text_customerName.setText("客户：" + data.getCustomerName());
                    text_houseName.setText(data.getHouseName());
                    text_customerPhone.setText("电话：" + data.getCustomerPhone());
                    text_visitingTime.setText("预计到访时间：" + data.getVisitingTime());
                    // Call/SMS icons only when the phone number is not masked
                    ll_icon.setVisibility(data!=null && !data.getCustomerPhone().contains("*")?View.VISIBLE:View.GONE);

                    // Rows are appended without clearing, so anything already in list stays ahead
                    // of them; notifying the adapter redraws the ListView.
                    if(data.getRecommendDetailLogs()!=null && data.getRecommendDetailLogs().size()>0) {
                        list.addAll(data.getRecommendDetailLogs());
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        } else if(cusProjectLog!=null) {
            if(cusProjectLog.getResult()==10000) {
                CusProjectLog.CusProjectLogInfo data = cusProjectLog.getData();
                if(data!=null && data.getBaseData()!=null) {
                    text_customerName.setText("客户：" + data.getBaseData().getCustomerName());
                    // The intent's house name is shown here, since this response is read only for
                    // customer and referrer data.
                    text_houseName.setText(houseName);
                    text_customerPhone.setText("电话：" + data.getBaseData().getCustomerPhone());
                    text_visitingTime.setText("报备人信息：" + data.getBaseData().getReferrerRealName() + " " + data.getBaseData().getReferrerLongName());
                    // Same masking rule as above: a number such as 138****0000 hides the call and
                    // SMS icons.
                    ll_icon.setVisibility(data.getBaseData() != null && !data.getBaseData().getCustomerPhone().contains("*") ? View.VISIBLE : View.GONE);

                    if (data.getLog()!=null && data.getLog().size() > 0) {
                        list2.addAll(data.getLog());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // Both arguments are null when gson returns null, for example on an empty response
            // body.
            Toast.makeText(this, "读取信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.title_bar_left, R.id.image_msg, R.id.image_phone})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.image_msg:
                // The number is recovered by stripping the label that setView prepended to the
                // header text.
                AppUtils.sendSMS(this, text_customerPhone.getText().toString().replace("电话：", ""));
                break;
            case R.id.image_phone:
                AppUtils.callPhone(this, text_customerPhone.getText().toString().replace("电话：", ""));
                break;
        }
    }

}
