/*
 * Displays one customer report record, identified by the "linkCustomerProjectId" extra, and offers
 * the status actions its current step allows. onCreate requests the record with
 * GetRecommendDetail. The parsed CusProjectInfo fills shared fields that ChangeUI renders and that
 * ChangeStatus turns into bottom buttons, each carrying an operate number that
 * RecommendedCustomerStatusChange dispatches to a network call or another activity. After a
 * successful change, whether from a request here, a child activity result or the
 * DealRecordCheckObserver callback, the record is fetched again with isUpdate true and the page
 * redrawn. On leaving, isChangeStatus and, when it is true, the new step and status texts go back
 * to the caller in the result intent.
 */
package cn.belvazo.yingke.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.CusProjectInfo;
import cn.belvazo.yingke.bean.RecommendStatusStep2;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.category.dealRecord.observer.CheckObserver;
import cn.belvazo.yingke.category.dealRecord.observer.DealRecordCheckObserver;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DialogUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * ClassName:RecommendDetailActivity
 * Description:报备详情页
 */
public class RecommendDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three values are passed to ShareUtils.showShare as message codes and come back through
     * handler, which hides the share panel and shows a toast for each outcome.
     */
    public final int share_Complete = 17;//分享完成
    public final int share_Error = 18;//分享出错
    public final int share_Cancel = 19;//分享取消
    /**
     * Alias for the activity instance, used as the Context inside anonymous callbacks where this
     * would name the callback object.
     */
    private RecommendDetailActivity me = RecommendDetailActivity.this;
    //顶部标题
    private String title = "";
    /**
     * Holds the "title" extra; when non-empty it prefixes the page title, so an extra of "A" gives
     * "A-报备详情".
     */
    private String title_child = ""; //是否从搜索标签过来
    private final int LoadSuccess = 5;//成功加载完毕

    /**
     * Handler code that copies statusStr, showDate and remark into their views and reruns
     * ChangeStatus on step; unlike ChangeUI it touches only these fields.
     */
    private final int ChangeStatusSuccess = 15;//改变的状态成功

    //获取分享所需参数
    String share_text = "", share_url = "", share_longurl = "";
    String share_title = "";
    String share_imageUrl = "";
    /**
     * Share content from the last successful detail response; the share clicks in onClick return
     * early while it is null.
     */
    private CusProjectInfo.CusProjectInfoDetailShareData shareData;
    /**
     * Base record from the last successful detail response; ChangeUI, ChangeStatus and most click
     * handlers dereference it, so they assume a load has already succeeded.
     */
    private CusProjectInfo.CusProjectInfoDetailBaseData cusProjectInfoDetailBaseData;
    private String linkCustomerProjectId = "";
    private String houseName = "";
    private String isRelateSalesSystem = "";
    private String salesSystemHouseInfoId = "";
    /**
     * Progress dialog shared by postConfirmVisit, which replaces it on every call, and
     * CheckStatus, which creates one only when none exists yet.
     */
    private Dialog loadingDialog;

    /**
     * Trimmed step code of the record, such as "30"; ChangeStatus switches on it and it is
     * returned to the caller as "step-result".
     */
    private String step = "";
    private String showDate = "";
    /**
     * Set to 0 or 1 just before BargainOperate is called for operates 7, 8 and 9.
     */
    private int permission = 0;
    /**
     * Becomes true after a successful status change or a reload with isUpdate true; it decides
     * whether the result intent carries the new step and status texts.
     */
    private Boolean isChangeStatus = false;
    /**
     * Status texts from the latest load, returned to the caller when isChangeStatus is true;
     * statusStrShort is only ever set from the detail response.
     */
    private String statusStr = "";
    private String statusStrShort = "";
    private String remark = "";

    @ViewInject(R.id.btn_left_button)
    private Button btn_left_button;
    @ViewInject(R.id.btn_right_button1)
    private Button btn_right_button1;
    @ViewInject(R.id.btn_right_button2)
    private Button btn_right_button2;
    @ViewInject(R.id.rly_left_button)
    private RelativeLayout rly_left_button;

    /**
     * ChangeStatus reads this panel's visibility to decide whether a record that forbids re-check
     * loses all buttons or only the left one.
     */
    @ViewInject(R.id.rly_right_button)
    private LinearLayout rly_right_button;

    @ViewInject(R.id.rly_button)
    private RelativeLayout rly_button;

    @ViewInject(R.id.rly_recommed_state)
    private RelativeLayout rly_recommed_state;

    @ViewInject(R.id.view_thin)
    private View view_thin;
    @ViewInject(R.id.view_rough)
    private View view_rough;
    @ViewInject(R.id.scrollView_recommend_detail)
    private ScrollView scrollView_recommend_detail;
    @ViewInject(R.id.layout_scan_result)
    private View layout_scan_result;
    @ViewInject(R.id.ll_visit)
    private LinearLayout ll_visit;
    @ViewInject(R.id.tv_recommed_state)
    private TextView tv_recommed_state;
    @ViewInject(R.id.tv_recommend_time)
    private TextView tv_recommend_time;
    @ViewInject(R.id.tv_recommend_name)
    private TextView tv_recommend_name;
    @ViewInject(R.id.tv_recommend_way)
    private TextView tv_recommend_way;
    @ViewInject(R.id.tv_project_name)
    private TextView tv_project_name;
    @ViewInject(R.id.tv_coustomer_name)
    private TextView tv_coustomer_name;
    @ViewInject(R.id.tv_coustomer_sex)
    private TextView tv_coustomer_sex;
    @ViewInject(R.id.tv_submit_time)
    private TextView tv_submit_time;
    @ViewInject(R.id.tv_coustomer_telephone)
    private TextView tv_coustomer_telephone;
    @ViewInject(R.id.tv_coustomer_iscome)
    private TextView tv_coustomer_iscome;
    @ViewInject(R.id.tv_reference_name)
    private TextView tv_reference_name;
    @ViewInject(R.id.tv_expected_visitetime)
    private TextView tv_expected_visitetime;
    @ViewInject(R.id.tv_reference_telephone)
    private TextView tv_reference_telephone;
    @ViewInject(R.id.tv_reference_company)
    private TextView tv_reference_company;
    @ViewInject(R.id.rly_reference_company)
    private RelativeLayout rly_reference_company;
    @ViewInject(R.id.tv_remarks)
    private TextView tv_remarks;
    @ViewInject(R.id.tv_visit_info)
    private TextView tv_visit_info;
    @ViewInject(R.id.ll_pkt)
    private LinearLayout ll_pkt;
    @ViewInject(R.id.tv_expected_count)
    private TextView tv_expected_count;
    @ViewInject(R.id.tv_expected_attention)
    private TextView tv_expected_attention;
    @ViewInject(R.id.tv_expected_zjpj)
    private TextView tv_expected_zjpj;
    @ViewInject(R.id.tv_expected_zjjl)
    private TextView tv_expected_zjjl;
    @ViewInject(R.id.ll_call)
    private LinearLayout ll_call;
    @ViewInject(R.id.ll_checkReason)
    private LinearLayout ll_checkReason;
    @ViewInject(R.id.tv_checkFailedReason)
    private TextView tv_checkFailedReason;
    @ViewInject(R.id.ll_visit_confirmation)
    private LinearLayout ll_visit_confirmation;
    @ViewInject(R.id.tv_check_visit_confirmation)
    private TextView tv_check_visit_confirmation;
    @ViewInject(R.id.ll_seller)
    LinearLayout ll_seller;
    @ViewInject(R.id.tv_sell_name)
    TextView tv_sell_name;
    //顶部标题栏
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_myshare2)
    private RelativeLayout title_bar_myshare;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.share_pop)
    private LinearLayout share_pop;
    @ViewInject(R.id.text_copy)
    private TextView text_copy;
    @ViewInject(R.id.share_qq)
    private LinearLayout share_qq;
    @ViewInject(R.id.share_wechat)
    private LinearLayout share_wechat;
    @ViewInject(R.id.share_msg)
    private LinearLayout share_msg;
    @ViewInject(R.id.share_cancel)
    private TextView share_cancel;

    @ViewInject(R.id.title_line)
    private View title_line;

    @ViewInject(R.id.rel_share)
    private RelativeLayout rel_share;
    @ViewInject(R.id.iv_share_qq)
    private ImageView iv_share_qq;
    @ViewInject(R.id.tv_share_qq)
    private TextView tv_share_qq;
    /**
     * Created on the first tap of the title bar share button and reused for every later share.
     */
    private ShareUtils shareUtils;

    /**
     * Network callbacks and ShareUtils post codes here so that view updates happen through this
     * handler. Codes 0 to 3 pass a page state key to the base class's show method: 2 is sent when
     * there is no network at start, 1 for empty or failed loads, 0 for a usable response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LoadSuccess:
                    break;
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
                case ChangeStatusSuccess:
                    isChangeStatus = true;
                    tv_recommed_state.setText(statusStr == null ? "" : statusStr);

                    // An empty showDate hides the time line instead of leaving a blank row.
                    if (!TextUtils.isEmpty(showDate)) {
                        tv_recommend_time.setText(showDate);
                        tv_recommend_time.setVisibility(View.VISIBLE);
                    } else {
                        tv_recommend_time.setVisibility(View.GONE);
                    }

                    // Null and empty remarks both display as "暂无".
                    tv_remarks.setText((remark == null || remark.equals("")) ? "暂无" : remark);

                    ChangeStatus(step);
                    break;
                case share_Complete:
                    //当分享完成时，关闭底部弹窗
                    rel_share.setVisibility(View.GONE);
                    Toast.makeText(RecommendDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case share_Error:
                    //当分享失败时，关闭底部弹窗
                    rel_share.setVisibility(View.GONE);
                    Toast.makeText(RecommendDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case share_Cancel:
                    //当分享取消时，关闭底部弹窗
                    rel_share.setVisibility(View.GONE);
                    Toast.makeText(RecommendDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Customer phone as last rendered by ChangeUI; a null value from the server is stored as "".
     */
    private String CustomerPhone = "";//客户源号码
    /**
     * Whether copyText adds the referrer phone line; set by the radio group in the copy dialog,
     * starts false and keeps its value across later openings of the dialog.
     */
    private boolean isNeed = false;
    /**
     * Copy dialog built by dialogShow; its confirm and cancel ids are routed to onClick, and both
     * paths dismiss it.
     */
    private AlertDialog myDialog;
    private HttpUtils httpUtils;
    /**
     * "DIRECT" unless the caller passes a non-empty "enterType"; any other value turns a failed or
     * rejected load into the scan-result layout instead of the empty state.
     */
    private String enterType = "DIRECT";
    /**
     * Set only when a load fails or returns a non-10000 result while enterType is not "DIRECT";
     * ChangeUI then shows layout_scan_result and reads no record data.
     */
    private boolean isScan;

    /**
     * Used for the connectivity check that precedes each request.
     */
    private InternetUtils internetUtils;

    /**
     * The observer is registered before anything else so status pushes for this record trigger a
     * reload. A missing "title" extra makes isEmpty throw, and the catch falls back to the plain
     * "报备详情"; a non-empty enterType then overrides any title with "提示".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //添加状态监听
        DealRecordCheckObserver.getInstance().setObserver(checkObserver);

        // Shared by detail loads and CheckStatus; postConfirmVisit builds its own instance with
        // its own settings.
        httpUtils = new HttpUtils();
        //接收页面传来的参数
        Intent intent = getIntent();
        try {
            this.title_child = intent.getStringExtra("title");
            if (!title_child.isEmpty()) {
                this.title = title_child + "-报备详情";
            } else {
                this.title = "报备详情";
            }
        } catch (Exception e) {
            this.title = "报备详情";
        }
        try {
            // A missing extra leaves the id null, and string concatenation in the request URLs
            // then writes it as "null".
            linkCustomerProjectId = intent.getStringExtra("linkCustomerProjectId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            enterType = intent.getStringExtra("enterType");

            if (TextUtils.isEmpty(enterType)) {
                enterType = "DIRECT";
            } else {
                title = "提示";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is handed to the base class before super.onCreate runs.
        SetParameter(title, DeFault, 0, 0, Color.BLACK);
        super.onCreate(savedInstanceState);
        //检查网络是否连接
        this.internetUtils = new InternetUtils(this);
        // Without a connection no request is made and only the error state (code 2) is shown.
        if (this.internetUtils.getNetConnect()) {
            this.GetRecommendDetail(false);
        } else {
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * 点击标题栏的返回按钮
     */
    @Override
    public void layout_return() {
        finish();
    }

    @Override
    public View oncreateSuccessed() {
        //实例化页面
        View view = View.inflate(this, R.layout.activity_recommend_detail, null);
        // ViewUtils.inject binds every @ViewInject field and the @OnClick method chick to views in
        // this inflated layout, so none of those fields can be used before this call.
        ViewUtils.inject(this, view);
        //更改颜色 右上角集成我的分享
        title_bar_centre.setTextColor(Color.BLACK);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_centre.setTextSize(20);
        title_bar_left.setVisibility(View.VISIBLE);
        title_line.setVisibility(View.VISIBLE);
        // The share area, the call row and the developer progress row all report to this
        // activity's single onClick.
        title_bar_myshare.setOnClickListener(this);

        //电话拨打事件
        ll_call.setOnClickListener(this);
        view.findViewById(R.id.ll_developers_progress_status).setOnClickListener(this);

        //复制事件
        text_copy.setOnClickListener(this);

        //窗口拦截
        share_pop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        rel_share.setOnClickListener(this);
        share_cancel.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        share_msg.setOnClickListener(this);
        // The SMS entry is hidden and the share_qq slot is relabelled with the moments icon and
        // text; its click in onClick shares to the WechatMoments platform.
        share_msg.setVisibility(View.GONE);
        iv_share_qq.setBackgroundResource(R.drawable.ssdk_oks_classic_wechatmoments);
        tv_share_qq.setText("微信朋友圈");


        // ChangeUI reads isScan and cusProjectInfoDetailBaseData, so this first rendering depends
        // on the detail load having already filled them.
        ChangeUI();


        return view;
    }

    @OnClick({R.id.tv_check_visit_confirmation, R.id.title_bar_left, R.id.rly_recommed_state})
    public void chick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_visit_confirmation: //点击查看到访单
                // The visit form opens only when a record is loaded and has a non-empty visitImg;
                // otherwise a toast reports the failure.
                if (linkCustomerProjectId != null && cusProjectInfoDetailBaseData != null && !TextUtils.isEmpty(cusProjectInfoDetailBaseData.getVisitImg())) {
                    Intent intent = new Intent(this, VisitConfirmationActivity.class);
                    intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
                    intent.putExtra("type", "lookVisitConfirmation");
                    intent.putExtra("visitImg", cusProjectInfoDetailBaseData.getVisitImg());
                    startActivity(intent);
                } else {
                    Toast.makeText(me, "到访单查看失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.title_bar_left: //点击返回键
                // Same result intent as the back key in onKeyDown: the caller always receives
                // isChangeStatus and, only when it is true, step, showDate, statusStr and
                // statusStrShort.
                Intent intent = new Intent();
                intent.putExtra("isChangeStatus", isChangeStatus);
                if (isChangeStatus) {
                    intent.putExtra("step-result", step);
                    intent.putExtra("showDate", showDate);
                    intent.putExtra("statusStr", statusStr);
                    intent.putExtra("statusStrShort", statusStrShort);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rly_recommed_state: //点击状态
                // The status activity is told it was opened from here and receives the loaded
                // record's house name.
                Intent intent1 = new Intent(this, RecommendStatusActivity.class);
                intent1.putExtra("linkCustomerProjectId", linkCustomerProjectId);
                intent1.putExtra("where", RecommendDetailActivity.class.getSimpleName());
                intent1.putExtra("houseName", cusProjectInfoDetailBaseData.getHouseName());
                startActivity(intent1);
                break;
        }
    }

    /**
     * @param isUpdate true 成功之后刷新界面
     *                 false不刷新界面
     */
    public void GetRecommendDetail(final boolean isUpdate) {
        //请求网络
        String addressStr = WebViewActivity.urlparam(this, IP.GetRecommendDetail
                + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(this) + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                + "&linkCustomerProjectId=" + linkCustomerProjectId + "&enterType=" + enterType);
        // The query carries an MD5 of a fixed string, the push id, the stored "encrypt" value, the
        // record id and enterType; WebViewActivity.urlparam then processes the whole address.
        LogUtils.i("获取报备详情的网址=========" + addressStr);
        // Outcomes map to handler codes: result 10000 with base data sends 0, 10000 without base
        // data sends 1, and any exception while parsing sends 1. A non-10000 result or a transport
        // failure sends 1 for "DIRECT" entries, but otherwise sets isScan and sends 0 so the
        // scan-result layout is rendered.
        httpUtils.send(HttpRequest.HttpMethod.GET, addressStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONTokener tokener = new JSONTokener(responseInfo.result);
                    JSONObject object = (JSONObject) tokener.nextValue();

                    // The body is parsed twice: JSONTokener only reads the result code, and Gson
                    // maps the full body only when that code is 10000.
                    if (object.getInt("result") == 10000) {
                        Gson gson = new Gson();
                        // CusProjectInfo carries both share data and base data, and either one may
                        // be absent from a 10000 response.
                        CusProjectInfo cusProjectInfo = gson.fromJson(responseInfo.result, CusProjectInfo.class);

                        shareData = cusProjectInfo.getData().getShareData();
                        // Share fields are refreshed only when the response carries share data;
                        // otherwise the earlier values stay.
                        if (null != shareData) {
                            share_title = shareData.getShareTitle();
                            share_text = shareData.getShareDesc();
                            share_url = shareData.getShareLink();
                            share_imageUrl = shareData.getShareImgUrl();
                        }
                        // Replaced on every successful load, so later clicks and ChangeStatus
                        // always read the newest server copy.
                        cusProjectInfoDetailBaseData = cusProjectInfo.getData().getBaseData();
                        if (null != cusProjectInfoDetailBaseData) {
                            isRelateSalesSystem = cusProjectInfoDetailBaseData.isRelateSalesSystem;
                            salesSystemHouseInfoId = cusProjectInfoDetailBaseData.salesSystemHouseInfoId;
                            showDate = cusProjectInfoDetailBaseData.getShowDate();
                            statusStr = cusProjectInfoDetailBaseData.getStatusStr();
                            statusStrShort = cusProjectInfoDetailBaseData.getStatusStrShort();
                            handler.sendEmptyMessage(0);
                            remark = TextUtils.isEmpty(cusProjectInfoDetailBaseData.getRemark()) ? "" : cusProjectInfoDetailBaseData.getRemark();
                            // With isUpdate true the page is redrawn here from the new data, and
                            // isChangeStatus is set so the new state reaches the caller on exit.
                            if (isUpdate) {
                                isChangeStatus = true;
                                ChangeUI();
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        // enterType decides what a rejected request means: an empty page for
                        // direct entry, the scan notice for any other entry.
                        if (enterType.equals("DIRECT")) {
                            handler.sendEmptyMessage(1);
                        } else {
                            isScan = true;
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (enterType.equals("DIRECT")) {
                    handler.sendEmptyMessage(1);
                    Toast.makeText(me, "请求失败", Toast.LENGTH_SHORT).show();
                } else {
                    isScan = true;
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 数据转换成界面
     */
    private void ChangeUI() {
        // The scan branch shows only the notice layout and the "提示" title; every line of the other
        // branch requires cusProjectInfoDetailBaseData to be non-null.
        if (isScan) {
            scrollView_recommend_detail.setVisibility(View.GONE);
            layout_scan_result.setVisibility(View.VISIBLE);
            title_bar_centre.setText("提示");
        } else {
            title_bar_myshare.setVisibility(View.VISIBLE);
            title_bar_centre.setText(layout_name);

            houseName = cusProjectInfoDetailBaseData.getHouseName() == null ? "" : cusProjectInfoDetailBaseData.getHouseName();
            // getReferrerRealName, getVisitingTime, getReferrerLongName, getStep, getRemark and
            // sex are dereferenced without a null check in this branch, so the response must carry
            // them; an empty referrer name shows "暂无".
            String refNameStr = cusProjectInfoDetailBaseData.getReferrerRealName().isEmpty() ? "暂无" : cusProjectInfoDetailBaseData.getReferrerRealName();
            tv_recommed_state.setText(cusProjectInfoDetailBaseData.getStatusStr() == null ? "" : cusProjectInfoDetailBaseData.getStatusStr());

            if (!TextUtils.isEmpty(cusProjectInfoDetailBaseData.getShowDate())) {
                tv_recommend_time.setText(cusProjectInfoDetailBaseData.getShowDate());
                tv_recommend_time.setVisibility(View.VISIBLE);
            } else {
                tv_recommend_time.setVisibility(View.GONE);
            }

            tv_coustomer_name.setText(cusProjectInfoDetailBaseData.getCustomerName() == null ? "" : cusProjectInfoDetailBaseData.getCustomerName());
            tv_submit_time.setText(cusProjectInfoDetailBaseData.iCreateDateStr == null ? "" : cusProjectInfoDetailBaseData.iCreateDateStr);
            CustomerPhone = cusProjectInfoDetailBaseData.getCustomerPhone() == null ? "" : cusProjectInfoDetailBaseData.getCustomerPhone();
            tv_coustomer_telephone.setText(this.CustomerPhone);
            // A null daike flag shows nothing, "true" after trimming shows "是", and any other text
            // shows "否".
            tv_coustomer_iscome.setText(cusProjectInfoDetailBaseData.getIsDaike() == null ? "" : cusProjectInfoDetailBaseData.getIsDaike().trim().equals("true") ? "是" : "否");

            tv_expected_visitetime.setText(cusProjectInfoDetailBaseData.getVisitingTime().isEmpty() ? "暂无" : cusProjectInfoDetailBaseData.getVisitingTime());
            tv_reference_name.setText(refNameStr);
            tv_reference_telephone.setText(cusProjectInfoDetailBaseData.getReferrerLongName().isEmpty() ? "暂无" : cusProjectInfoDetailBaseData.getReferrerLongName());

            // The company row appears only when the referrer type is known and differs from the
            // APP_SALES string resource; a null company hides the row and a blank one shows "暂无".
            if (cusProjectInfoDetailBaseData.getReferrerUserType() != null
                    && (!cusProjectInfoDetailBaseData.getReferrerUserType().equals(getResources().getString(R.string.APP_SALES)))) {//获取员工身份非sales,显示公司名称
                if (cusProjectInfoDetailBaseData.getRecommenderCompany() != null) {
                    tv_reference_company.setText(cusProjectInfoDetailBaseData.getRecommenderCompany().trim().isEmpty() ? "暂无" : cusProjectInfoDetailBaseData.getRecommenderCompany().trim());
                    rly_reference_company.setVisibility(View.VISIBLE);
                } else {
                    rly_reference_company.setVisibility(View.GONE);
                }

            } else {
                rly_reference_company.setVisibility(View.GONE);
            }

            // Trimmed so a padded value such as " 30" still matches ChangeStatus's switch and the
            // colour test below.
            step = cusProjectInfoDetailBaseData.getStep().trim();//备注字段区分颜色

            // Steps "90" and "100" colour the remark red; these are also two of the steps whose
            // only button is 重审有效.
            if (step.equals("90") || step.equals("100")) {
                tv_remarks.setTextColor(Color.RED);
            } else {
                tv_remarks.setTextColor(Color.BLACK);
            }

            tv_remarks.setText(cusProjectInfoDetailBaseData.getRemark().trim().isEmpty() ? "暂无" : cusProjectInfoDetailBaseData.getRemark());

            String notifyVisitStatus = cusProjectInfoDetailBaseData.getNotifyVisitStatus();
            // The visit notice shows only for a notifyVisitStatus that is non-null, non-empty and
            // not "0"; a null message text shows as blank.
            if (notifyVisitStatus != null && !notifyVisitStatus.equals("") && !notifyVisitStatus.equals("0")) {
                ll_visit.setVisibility(View.VISIBLE);
                String notifyMsgContent = cusProjectInfoDetailBaseData.getNotifyMsgContent();
                if (notifyMsgContent != null) {
                    tv_visit_info.setText(notifyMsgContent);
                } else {
                    tv_visit_info.setText("");
                }
            } else {
                ll_visit.setVisibility(View.GONE);
            }

            String sex = "未知";
            // "1" gives 男, "2" gives 女, and any other value keeps 未知.
            if (cusProjectInfoDetailBaseData.sex.equals("1")) {
                sex = "男";
            } else if (cusProjectInfoDetailBaseData.sex.equals("2")) {
                sex = "女";
            }
            tv_coustomer_sex.setText(sex);

            // Default source label; only recommendSource "PKT" replaces it.
            String tv_recommend_name_string = "盈客";

            // The PKT block is hidden first so a redraw of a non-PKT record does not leave it
            // showing; for "PKT" each empty detail field shows "暂无".
            ll_pkt.setVisibility(View.GONE);
            if (cusProjectInfoDetailBaseData.recommendSource != null && cusProjectInfoDetailBaseData.recommendSource.equals("PKT")) {
                tv_recommend_name_string = "AI合富";
                ll_pkt.setVisibility(View.VISIBLE);
                tv_expected_count.setText(cusProjectInfoDetailBaseData.lfrs.equals("") ? "暂无" : cusProjectInfoDetailBaseData.lfrs);
                tv_expected_attention.setText(cusProjectInfoDetailBaseData.gzmj.equals("") ? "暂无" : cusProjectInfoDetailBaseData.gzmj);
                tv_expected_zjpj.setText(cusProjectInfoDetailBaseData.zjpj.equals("") ? "暂无" : cusProjectInfoDetailBaseData.zjpj);
                tv_expected_zjjl.setText(cusProjectInfoDetailBaseData.zjzg.equals("") ? "暂无" : cusProjectInfoDetailBaseData.zjzg);
            }


            // Runs after step has been read above, because ChangeStatus switches on that value.
            ChangeStatus(this.step);


            tv_recommend_name.setText(tv_recommend_name_string);


            String tv_recommend_way_string = "";
            // All three exception report types map to 后台补录; a null or unknown type leaves the
            // label empty.
            if (null != cusProjectInfoDetailBaseData.getLinkCustomerType()) {
                if (cusProjectInfoDetailBaseData.getLinkCustomerType().equals("RECOMMEND")) {//直接报备
                    tv_recommend_way_string = "直接报备";
                } else if (cusProjectInfoDetailBaseData.getLinkCustomerType().equals("CUSTOMER_APPLY")) {//客户申请
                    tv_recommend_way_string = "客户申请";
                } else if (cusProjectInfoDetailBaseData.getLinkCustomerType().equals("EXCEPTION_REPORT") || cusProjectInfoDetailBaseData.getLinkCustomerType().equals("BACK_EXCEPTION_REPORT") || cusProjectInfoDetailBaseData.getLinkCustomerType().equals("FRONT_EXCEPTION_REPORT")) {//后台补录
                    tv_recommend_way_string = "后台补录";
                }
            }
            tv_recommend_way.setText(tv_recommend_way_string);
            tv_project_name.setText(cusProjectInfoDetailBaseData.getHouseName());

            // The seller row is only ever made visible here; with an empty getZdxs it keeps
            // whatever visibility it already had.
            if (!TextUtils.isEmpty(cusProjectInfoDetailBaseData.getZdxs())) {
                ll_seller.setVisibility(View.VISIBLE);
                tv_sell_name.setText(cusProjectInfoDetailBaseData.getZdxs());
            }
        }
    }


    /**
     * 根据报备步骤显示底部操作按钮，按钮点击时传入的编号见 RecommendedCustomerStatusChange
     */
    private void ChangeStatus(String step) {
        // Each step code picks a button layout and labels and binds a MyOnItemClickListener
        // carrying an operate number. For example, step "30" with a visitImg and
        // dealInfoCheckStatus equal to AFFIRM_WAIT_CHECK labels the second right button 审核到访确认单
        // and binds operate 10, which opens checkVisitImg; the same step without a visitImg binds
        // operate 5, 确认到访.
        boolean showCheckVisitBtn = false;
        if (!step.isEmpty()) {
            // A non-empty step must be numeric, since parseInt throws on anything else; numbers
            // not listed fall to default and leave the buttons as they were.
            switch (Integer.parseInt(step)) {
                case 10:
                    // Step 10 offers 无效 (operate 1) and 成功报备 (operate 2) on the right.
                    BottonButtonViewVisible(2);
                    btn_right_button1.setText("无效");
                    btn_right_button2.setText("成功报备");
                    btn_right_button1.setOnClickListener(new MyOnItemClickListener(1));
                    btn_right_button2.setOnClickListener(new MyOnItemClickListener(2));
                    break;
                case 20:
                    // Steps 20, 90 and 100 share the same single left button, 重审有效, bound to
                    // operate 3.
                    BottonButtonViewVisible(1);
                    btn_left_button.setText("重审有效");
                    btn_left_button.setOnClickListener(new MyOnItemClickListener(3));
                    break;
                case 30:
                    BottonButtonViewVisible(2);
                    btn_right_button1.setText("重审无效");
                    btn_right_button1.setOnClickListener(new MyOnItemClickListener(4));
                    // operate starts at 5 (confirm visit) and becomes 10 only for
                    // AFFIRM_WAIT_CHECK and AFFIRM_WAIT_RE_CHECK; every other status, including
                    // "", AFFIRM_CHECK_NO and CHECK_NO, ends with 确认到访.
                    int operate = 5;
                    if (TextUtils.isEmpty(cusProjectInfoDetailBaseData.getVisitImg())) {
                        btn_right_button2.setText("确认到访");
                        btn_right_button2.setVisibility(View.VISIBLE);
                    } else {
                        if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals("")) {
                            btn_right_button2.setText("确认到访");
                            btn_right_button2.setVisibility(View.VISIBLE);
                        } else if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(DealRecordStatus.AFFIRM_WAIT_CHECK.toString())) {
                            btn_right_button2.setText("审核到访确认单");
                            operate = 10;
                            btn_right_button2.setVisibility(View.VISIBLE);
                        } else {
                            if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(DealRecordStatus.AFFIRM_WAIT_RE_CHECK.toString())) {
                                btn_right_button2.setText("审核到访确认单");
                                operate = 10;
                                btn_right_button2.setVisibility(View.VISIBLE);
                            } else if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(DealRecordStatus.AFFIRM_CHECK_NO.toString())) {
                                btn_right_button2.setText("确认到访");
                                btn_right_button2.setVisibility(View.VISIBLE);
                            } else if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(DealRecordStatus.CHECK_NO.toString())) {
                                btn_right_button2.setText("确认到访");
                                btn_right_button2.setVisibility(View.VISIBLE);
                            } else {
                                btn_right_button2.setText("确认到访");
                                btn_right_button2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Bound after the branches so the listener carries whichever operate number
                    // was chosen above.
                    btn_right_button2.setOnClickListener(new MyOnItemClickListener(operate));
                    break;
                case 40:
                    BottonButtonViewVisible(1);
                    btn_left_button.setText("重审确认到访");
                    btn_left_button.setOnClickListener(new MyOnItemClickListener(6));
                    break;
                case 50:
                    // In step 50 the second right button's text follows the deal information check
                    // status, and it is hidden for WAIT_UPLOAD, CHECK_NO and any unlisted status;
                    // whatever text shows, the click goes to operate 7.
                    BottonButtonViewVisible(2);
                    btn_right_button1.setText("重审无效");
                    btn_right_button1.setOnClickListener(new MyOnItemClickListener(4));
                    //按成交资料审核状态展示下一步操作
                    if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(
                            DealRecordStatus.WAIT_UPLOAD.toString())) {
                        btn_right_button2.setVisibility(View.GONE);
                    } else if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(
                            DealRecordStatus.WAIT_CHECK.toString())) {
                        btn_right_button2.setText("审核成交资料");
                        btn_right_button2.setVisibility(View.VISIBLE);
                    } else if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(
                            DealRecordStatus.WAIT_RE_CHECK.toString())) {
                        btn_right_button2.setText("重审成交信息");
                        btn_right_button2.setVisibility(View.VISIBLE);
                    } else if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(
                            DealRecordStatus.CHECK_YES.toString())) {
                        btn_right_button2.setText("查看成交信息");
                        btn_right_button2.setVisibility(View.VISIBLE);
                    } else if (cusProjectInfoDetailBaseData.getDealInfoCheckStatus().equals(
                            DealRecordStatus.CHECK_NO.toString())) {
                        btn_right_button2.setVisibility(View.GONE);
                    } else {
                        btn_right_button2.setVisibility(View.GONE);
                    }
                    btn_right_button2.setOnClickListener(new MyOnItemClickListener(7));
                    // The visit form link is offered in steps 50, 70 and 80, and only when a
                    // visitImg exists.
                    showCheckVisitBtn = !TextUtils.isEmpty(cusProjectInfoDetailBaseData.getVisitImg());
                    break;
                case 60:
                    BottonButtonViewVisible(1);
                    btn_left_button.setText("重审确认成交");
                    btn_left_button.setOnClickListener(new MyOnItemClickListener(8));
                    break;
                case 70:
                    BottonButtonViewVisible(2);
                    btn_right_button1.setText("重审无效");
                    btn_right_button2.setText("查看成交信息");
                    btn_right_button1.setOnClickListener(new MyOnItemClickListener(4));
                    btn_right_button2.setOnClickListener(new MyOnItemClickListener(9));
                    showCheckVisitBtn = !TextUtils.isEmpty(cusProjectInfoDetailBaseData.getVisitImg());
                    break;
                case 80:
                    BottonButtonViewVisible(2);
                    btn_right_button1.setText("重审无效");
                    btn_right_button2.setText("查看成交信息");
                    btn_right_button1.setOnClickListener(new MyOnItemClickListener(4));
                    btn_right_button2.setOnClickListener(new MyOnItemClickListener(9));
                    showCheckVisitBtn = !TextUtils.isEmpty(cusProjectInfoDetailBaseData.getVisitImg());
                    break;
                case 90:
                    BottonButtonViewVisible(1);
                    btn_left_button.setText("重审有效");
                    btn_left_button.setOnClickListener(new MyOnItemClickListener(3));
                    break;
                case 100:
                    BottonButtonViewVisible(1);
                    btn_left_button.setText("重审有效");
                    btn_left_button.setOnClickListener(new MyOnItemClickListener(3));
                    break;
                default:
                    break;
            }
            // When the record forbids re-check, a layout whose right panel is hidden loses the
            // whole button area, while a layout with the right panel keeps it and hides only the
            // left button. Step 20 therefore ends with no buttons, while step 30 keeps 重审无效 and
            // its second right button.
            if (!cusProjectInfoDetailBaseData.isCanReCheckValid()) {
                if (rly_right_button.getVisibility() == View.GONE) {

                    BottonButtonViewVisible(3);
                } else {
                    btn_left_button.setVisibility(View.GONE);
                }
            }
        } else {
            // An empty step hides the whole button area.
            BottonButtonViewVisible(3);
        }

        if (showCheckVisitBtn) {
            ll_visit_confirmation.setVisibility(View.VISIBLE);
        } else {
            ll_visit_confirmation.setVisibility(View.GONE);
        }
        // The failure reason block depends only on getCheckReason, not on the step.
        if (!TextUtils.isEmpty(cusProjectInfoDetailBaseData.getCheckReason())) {
            ll_checkReason.setVisibility(View.VISIBLE);
            tv_checkFailedReason.setText(cusProjectInfoDetailBaseData.getCheckReason());
        } else {
            ll_checkReason.setVisibility(View.GONE);
        }
    }


    /**
     * 通用状态控制按钮
     *
     * @param type 1 只显示左边 2 只显示右边 3 都不显示
     */
    private void BottonButtonViewVisible(int type) {
        // Type 1 shows the left panel and hides the right, 2 does the reverse, and 3 hides both
        // panels, the container and the two dividers; any other value changes nothing. Only type 1
        // also forces btn_left_button visible again.
        switch (type) {
            case 1:
                view_thin.setVisibility(View.VISIBLE);
                view_rough.setVisibility(View.VISIBLE);
                rly_left_button.setVisibility(View.VISIBLE);
                btn_left_button.setVisibility(View.VISIBLE);
                rly_right_button.setVisibility(View.GONE);
                rly_button.setVisibility(View.VISIBLE);
                break;
            case 2:
                view_thin.setVisibility(View.VISIBLE);
                view_rough.setVisibility(View.VISIBLE);
                rly_left_button.setVisibility(View.GONE);
                rly_right_button.setVisibility(View.VISIBLE);
                rly_button.setVisibility(View.VISIBLE);
                break;
            case 3:
                view_thin.setVisibility(View.GONE);
                view_rough.setVisibility(View.GONE);
                rly_left_button.setVisibility(View.GONE);
                rly_right_button.setVisibility(View.GONE);
                rly_button.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Request codes for startActivityForResult and selectors for CheckStatus. Their numbering is
     * separate from the operate numbers 1 to 10, so operate 6 means re-checking a visit while
     * request code 6 belongs to the invalid-reason dialog.
     */
    public static final int InvalidOperate = 6;
    public static final int ValidOperate = 7;
    public static final int RetrialValidOperate = 8;
    public static final int RetrialInvalidOperate = 9;
    public static final int ConfirmVisitOperate = 10;
    public static final int RetrialConfirmVisitOperate = 11;
    public static final int ConfirmBargainOperate = 12;
    public static final int RetrialConfirmBargainOperate = 13;
    public static final int LookBargainInfoOperate = 14;
    public static final int CheckVisitImgOperate = 16;


    /**
     * Binds one operate number to a button; ChangeStatus creates a new instance on every run,
     * replacing the previous listener.
     */
    public class MyOnItemClickListener implements View.OnClickListener {
        /**
         * The operate number, passed unchanged to RecommendedCustomerStatusChange on each click.
         */
        private int i;

        public MyOnItemClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            RecommendedCustomerStatusChange(this.i);
        }
    }


    /**
     * 根据底部按钮传入的操作编号执行对应的操作
     */

    private void RecommendedCustomerStatusChange(int operate) {
        // Operates 1 and 4 open the invalid-reason dialog, 2 and 3 call CheckStatus directly, 5
        // and 6 ask for visit confirmation, 7 to 9 open the deal details, and 10 opens the visit
        // form review; other numbers do nothing.
        switch (operate) {
            case 1://无效报备
                this.InvalidOperate(false);
                break;
            case 2://有效报备
                CheckStatus(ValidOperate);
                break;
            case 3://重审有效
                CheckStatus(RetrialValidOperate);
                break;
            case 4://重审无效
                this.InvalidOperate(true);
                break;
            case 5://确认到访
                this.VisitOperate(false);
                break;
            case 6://重审到访
                this.VisitOperate(true);
                break;
            case 7://确认成交
                this.permission = 0;
                this.BargainOperate(false, this.permission);
                break;
            case 8://重审确认成交
                this.permission = 0;
                this.BargainOperate(true, this.permission);
                break;
            case 9://查看成交信息
                this.permission = 1;
                this.BargainOperate(false, this.permission);
                break;
            case 10://审核到访
                this.checkVisitImg();
                break;
            default:
                break;
        }
    }

    /**
     * 选择无效原因交互
     */
    private void InvalidOperate(Boolean isrRetrial) {
        // The result comes back under request code InvalidOperate, and onActivityResult reloads
        // the record only for RESULT_OK.
        Intent intent = new Intent(me, DialogRecommend_F.class);
        intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
        intent.putExtra("isRetrial", isrRetrial);
        startActivityForResult(intent, InvalidOperate);
    }

    private void VisitOperate(Boolean isRetrial) {
        String msg = "是否确认客户已到访";
        // Only the confirm button posts the visit; the cancel handler just closes the dialog.
        DialogUtil.getCommonDialog(RecommendDetailActivity.this, msg, true, false, new DialogUtil.OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, View view) {
                dialog.cancel();
            }
        }, new DialogUtil.OnDialogClickListener() {
            @Override
            public void onDialogClick(Dialog dialog, View view) {
                dialog.cancel();
                postConfirmVisit(isRetrial);
            }
        }, (Integer[][]) null);
    }

    //确认到访
    public void postConfirmVisit(Boolean isRetrial) {
        // Posts the visit confirmation with the on-site sales fields of the loaded record;
        // "isRetrial" is added only when true. A progress dialog that the user cannot cancel stays
        // up until either callback dismisses it.
        if (internetUtils.getNetConnect()) {
            String url = IP.RecommendsignIn + MD5Utils.md5("yk");
            RequestParams params = new RequestParams();
            params.addBodyParameter("userPushToken", AppUtils.getJpushID(this));
            params.addBodyParameter("userEncrypt", SharedPreferencesUtil.getString(this, "encrypt"));
            params.addBodyParameter("linkCustomerProjectId", linkCustomerProjectId);
            // An empty onSiteSaleId is sent as "", while the other three sales fields are sent as
            // read.
            params.addBodyParameter("localeReceptionSalesIds", TextUtils.isEmpty(cusProjectInfoDetailBaseData.onSiteSaleId) ? ""
                    : cusProjectInfoDetailBaseData.onSiteSaleId);
            params.addBodyParameter("localeReceptionSalesSource", cusProjectInfoDetailBaseData.onSiteSaleName);
            params.addBodyParameter("localeReceptionSales", cusProjectInfoDetailBaseData.getZdxs());
            params.addBodyParameter("localeReceptionSalesPhone", cusProjectInfoDetailBaseData.getZdxsPhone());
            if (isRetrial) {
                params.addBodyParameter("isRetrial", "true");
            }
            // Replaces any earlier loadingDialog, so CheckStatus will later reuse this one with
            // its "提交中…" text.
            loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "提交中…");
            loadingDialog.setCancelable(false);//用户不能手动关闭进度条
            loadingDialog.show();
            // A separate HttpUtils, built with 10000 and decoding responses as UTF-8, serves this
            // POST instead of the shared httpUtils.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // Dismissed before parsing so a parse error below still leaves the page
                    // usable.
                    loadingDialog.dismiss();
                    LogUtils.i("确定到访的结果集：" + responseInfo.result);
                    try {
                        JSONTokener tokener = new JSONTokener(responseInfo.result);
                        JSONObject object = (JSONObject) tokener.nextValue();
                        // On result 10000 the first data element supplies the new step, showDate,
                        // statusStr and remark, then the record is reloaded with isUpdate true so
                        // ChangeUI redraws from the server copy; other codes show the server's msg
                        // text.
                        if (object.getInt("result") == 10000) {
                            Gson gson = new Gson();
                            RecommendStatusStep2 step2 = gson.fromJson(responseInfo.result, RecommendStatusStep2.class);
                            step = step2.getData().get(0).getStep();
                            showDate = step2.getData().get(0).getShowDate().trim();
                            statusStr = step2.getData().get(0).getStatusStr().trim();

                            remark = step2.getData().get(0).getRemark().trim();

                            isChangeStatus = true;
                            GetRecommendDetail(isChangeStatus);
                        } else {
                            Toast.makeText(RecommendDetailActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(RecommendDetailActivity.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Transport failure only dismisses the dialog and shows a toast; the page
                    // keeps its current state.
                    loadingDialog.dismiss();
                    Toast.makeText(RecommendDetailActivity.this, "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Without a connection nothing is sent and no dialog is shown.
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开成交详情页
     */
    private void BargainOperate(Boolean isretial, int permission) {
        // Opens the deal details with editable false under request code ConfirmBargainOperate,
        // whose result onActivityResult ignores.
        Intent intent = new Intent(me, SettlementApplyActivity.class);
        intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
        intent.putExtra("from", this.getClass().getSimpleName());
        intent.putExtra("title", "成交详情");
        intent.putExtra("editable", false);
        startActivityForResult(intent, ConfirmBargainOperate);
    }

    //审核到访
    private void checkVisitImg() {
        // Review mode of the visit form; a RESULT_OK under CheckVisitImgOperate reloads the
        // record.
        Intent intent = new Intent(this, VisitConfirmationActivity.class);
        intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
        intent.putExtra("type", "examineVisetConfirmation");
        intent.putExtra("visitImg", cusProjectInfoDetailBaseData.getVisitImg());
        startActivityForResult(intent, CheckVisitImgOperate);
    }

    //有效报备提交，或者重审有效提交
    private void CheckStatus(int status) {
        // ValidOperate sends checkStatus=y, and RetrialValidOperate also adds isRetrial=true. The
        // progress dialog is created only if none exists and is dismissed on every response.
        // Result 10000 reloads the record with isUpdate true; any other code shows the server's
        // msg.
        if (internetUtils.getNetConnect()) {
            if (null == loadingDialog) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(this);
            }
            loadingDialog.show();
            String addressStr = "";
            switch (status) {
                case ValidOperate:
                    addressStr = IP.RecommendStatus
                            + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(this) + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                            + "&linkCustomerProjectId=" + linkCustomerProjectId + "&checkStatus=y";
                    break;
                case RetrialValidOperate:
                    addressStr = IP.RecommendStatus
                            + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(this) + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                            + "&linkCustomerProjectId=" + linkCustomerProjectId + "&checkStatus=y&isRetrial=true";
                    break;
                default:
                    break;
            }
            LogUtils.d("改变状态的网址=========" + addressStr);
            httpUtils.send(HttpRequest.HttpMethod.GET, addressStr, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    try {
                        JSONTokener tokener = new JSONTokener(responseInfo.result);
                        JSONObject object = (JSONObject) tokener.nextValue();
                        if (object.getInt("result") == 10000) {
                            GetRecommendDetail(true);
                        } else {
                            Toast.makeText(me, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(me, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadingDialog.dismiss();
                    Toast.makeText(me, "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(me, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK triggers a reload, and ConfirmBargainOperate never does.
        switch (requestCode) {
            case CheckVisitImgOperate: //后台审核到访
                if (resultCode == RESULT_OK) {
                    GetRecommendDetail(true);
                }
                break;
            case ConfirmVisitOperate: //确认到访
                if (resultCode == RESULT_OK) {
                    GetRecommendDetail(true);
                }
                break;
            case ConfirmBargainOperate://成交详情返回不刷新
                break;
            case InvalidOperate: //选择无效原因
                if (resultCode == RESULT_OK) {
                    GetRecommendDetail(true);
                }
                break;
        }
        // The base class is called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Registered in onCreate; pushes for other records are ignored, and a matching id reloads this
     * one with isUpdate true.
     */
    private CheckObserver checkObserver = new CheckObserver() {
        @Override
        public void onStatusChange(String id, String status, String statusDes) {
            LogUtils.i("详情页审核状态" + id + "," + status + "," + statusDes);
            if (id != null && id.equals(linkCustomerProjectId)) {
                GetRecommendDetail(true);
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Unregistering stops the shared DealRecordCheckObserver instance from calling back into
        // this activity after it is destroyed.
        if (checkObserver != null) {
            DealRecordCheckObserver.getInstance().removeObserver(checkObserver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Back first closes an open share panel and stays on the page; otherwise it returns the same
     * result intent as the title bar back button. Returning true consumes the key in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The null check covers a back press before the views have been injected.
            if (rel_share != null && rel_share.getVisibility() == View.VISIBLE) {
                rel_share.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isChangeStatus", isChangeStatus);
                if (isChangeStatus) {
                    intent.putExtra("step-result", step);
                    intent.putExtra("showDate", showDate);
                    intent.putExtra("statusStr", statusStr);
                    intent.putExtra("statusStrShort", statusStrShort);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override

    public void onClick(View v) {
        // Shared handler for every view registered with setOnClickListener(this), including the
        // confirm and cancel texts found in the copy dialog's window.
        switch (v.getId()) {
            case R.id.ll_developers_progress_status:
                Intent intent = new Intent(this, DeveloperProgressActivity.class);
                // The developer progress page takes its id from the loaded record.
                intent.putExtra("id", cusProjectInfoDetailBaseData.linkDeveloperProgressId);
                startActivity(intent);
                break;
            case R.id.text_cancel:
                myDialog.dismiss();
                break;
            case R.id.text_confirm_copy:
                copyText();
                break;
            case R.id.text_copy:
                dialogShow();

                break;
            case R.id.ll_call:

                // The number in getReferrerLongName is dialled only when it is non-empty, differs
                // from the "phone" value in shared preferences, and is longer than two characters;
                // any exception from the call is swallowed.
                if (cusProjectInfoDetailBaseData != null) {
                    if (cusProjectInfoDetailBaseData.getReferrerLongName() == null || cusProjectInfoDetailBaseData.getReferrerLongName().equals("")) {
                        return;
                    }

                    String PhoneStrTmp = SharedPreferencesUtil.getString(me, "phone");
                    String RecommendPhoneStrTmp = "";//报备人的电话号码
                    if (PhoneStrTmp != null && !PhoneStrTmp.equals("") && cusProjectInfoDetailBaseData != null) {
                        RecommendPhoneStrTmp = cusProjectInfoDetailBaseData.getReferrerLongName();
                        if (PhoneStrTmp.equals(RecommendPhoneStrTmp)) {
                            return;
                        }
                    }


                    try {
                        if (cusProjectInfoDetailBaseData != null) {
                            if (cusProjectInfoDetailBaseData.getReferrerLongName().length() > 2) {
                                AppUtils.callPhone(me, cusProjectInfoDetailBaseData.getReferrerLongName());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.title_bar_myshare2:
                //显示底部弹窗
                if (shareData == null) {
                    return;
                }
                share_title = shareData.getShareTitle();
                share_text = shareData.getShareDesc();
                share_url = shareData.getShareLink();

                share_longurl = shareData.getShareLongLink();

                share_imageUrl = shareData.getShareImgUrl();
                if (null == shareUtils) {
                    shareUtils = new ShareUtils(this, handler) {
                        @Override
                        public void lastChance(Platform platform, Platform.ShareParams params) {
                            // For a platform whose id is 1, the text is replaced by the title,
                            // description and share link joined with no separator.
                            if (platform.getId() == 1) {
                                params.setText(share_title + share_text + share_url);
                            }
                        }

                        @Override
                        public void FZ_onClick(ClipboardManager cmb) {
                        }

                        @Override
                        public void EWM_onClick() {

                        }
                    };
                }
                shareUtils.share(share_text, share_longurl, share_title, share_imageUrl);

                break;
            case R.id.rel_share:
                //隐藏底部平台弹窗
                rel_share.setVisibility(View.GONE);
                break;
            case R.id.share_cancel:
                //隐藏底部平台弹窗
                rel_share.setVisibility(View.GONE);
                break;
            case R.id.share_qq:
                //空判断
                if (shareData == null) {
                    return;
                }
                share_title = shareData.getShareTitle();
                share_text = shareData.getShareDesc();
                share_url = shareData.getShareLink();
                share_imageUrl = shareData.getShareImgUrl();
                // Despite the view id, this entry shares to the WechatMoments platform with
                // getShareLink.
                shareUtils.showShare(ShareSDK.getPlatform(WechatMoments.NAME).getName(), share_Error, share_Complete,
                        share_Cancel, share_title, share_text, share_url, share_imageUrl);
                break;
            case R.id.share_wechat:
                //空判断
                if (shareData == null) {
                    return;
                }
                share_title = shareData.getShareTitle();
                share_text = shareData.getShareDesc();
                // The Wechat entry uses getShareLongLink rather than getShareLink.
                share_url = shareData.getShareLongLink();
                share_imageUrl = shareData.getShareImgUrl();
                shareUtils.showShare(ShareSDK.getPlatform(Wechat.NAME).getName(), share_Error, share_Complete, share_Cancel,
                        share_title, share_text, share_url, share_imageUrl);
                break;
            case R.id.share_msg:
                //空判断
                if (shareData == null) {
                    return;
                }
                share_title = shareData.getShareTitle();
                share_text = shareData.getShareDesc();
                share_url = shareData.getShareLink();
                share_imageUrl = shareData.getShareImgUrl();
                // The SMS entry sends getShareSMS as its text instead of the description.
                shareUtils.showShare(ShareSDK.getPlatform(ShortMessage.NAME).getName(), share_Error, share_Complete,
                        share_Cancel, share_title, shareData.getShareSMS(), share_url, share_imageUrl);
                break;
            //分享弹窗事件结束

        }
    }

    /**
     * 将报备信息（项目、报备时间、客户姓名、客户电话、到访时间、报备人，可选报备人电话）复制到粘贴板
     */
    private void copyText() {
        // Builds one line per field from the loaded record, joined with "\n", and puts the result
        // on the system clipboard as plain text. The report time is cut by StringPattern to month
        // through second. A phone without "*" is reformatted by AppUtils.convertPhoneNumberStyle,
        // while a masked one is copied as is. The referrer phone line is added only when isNeed is
        // true.
        if (cusProjectInfoDetailBaseData == null) {
            ToastUtils.showToast(me, "复制失败，请重新复制！");
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("项目：" + cusProjectInfoDetailBaseData.getHouseName());
            sb.append("\n");
            sb.append("报备时间：" + StringPattern(cusProjectInfoDetailBaseData.getiCreateDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss"));
            sb.append("\n");
            sb.append("客户姓名：" + cusProjectInfoDetailBaseData.getCustomerName());
            sb.append("\n");
            sb.append("客户电话：" + ((cusProjectInfoDetailBaseData.getCustomerPhone() != null &&
                    cusProjectInfoDetailBaseData.getCustomerPhone().indexOf("*") == -1) ?
                    AppUtils.convertPhoneNumberStyle(cusProjectInfoDetailBaseData.getCustomerPhone()) : cusProjectInfoDetailBaseData.getCustomerPhone()));
            sb.append("\n");
            sb.append("到访时间：" + cusProjectInfoDetailBaseData.getVisitingTime());
            sb.append("\n");
            sb.append("报备人：" + cusProjectInfoDetailBaseData.getReferrerRealName());
            if (isNeed) {
                sb.append("\n");
                sb.append("报备人电话：" + cusProjectInfoDetailBaseData.getReferrerLongName());
            }

            //将文本内容放到系统剪贴板里。
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // "Label" is only the clip's description; the pasted content is the built text.
            ClipData clip = ClipData.newPlainText("Label", sb.toString());
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast(me, "复制成功");
        }
        // Dismissed on both paths, so copyText must only run after dialogShow has created
        // myDialog.
        myDialog.dismiss();
    }

    /**
     * Each tap builds and shows a new dialog, then replaces its window content with
     * layout_dialog_copy, so the views below are looked up in that window. Touching outside does
     * not close it, and confirm and cancel are handled in onClick.
     */
    private void dialogShow() {
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        Window window = myDialog.getWindow();
        window.setContentView(R.layout.layout_dialog_copy);
        myDialog.setCanceledOnTouchOutside(false);
        TextView confirmCopy = (TextView) window.findViewById(R.id.text_confirm_copy);
        TextView cancel = (TextView) window.findViewById(R.id.text_cancel);
        RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg);
        // isNeed changes only when a radio button is checked, so a dialog closed without touching
        // them keeps the earlier choice.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_need:
                        isNeed = true;
                        break;
                    case R.id.rb_no_need:
                        isNeed = false;
                        break;
                }
            }
        });
        confirmCopy.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Reformats a date string from one SimpleDateFormat pattern to another; a null argument, an
     * empty date or text that fails to parse gives "". With the patterns copyText passes, a value
     * laid out as year-month-day hour:minute:second comes back without its year.
     */
    public final String StringPattern(String date, String oldPattern, String newPattern) {
        if (date == null || oldPattern == null || newPattern == null || date.isEmpty())
            return "";
        SimpleDateFormat sdf1 = new SimpleDateFormat(oldPattern); // 实例化模板对象
        SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern); // 实例化模板对象
        Date d = null;
        try {
            d = sdf1.parse(date);   // 将给定的字符串中的日期提取出来
        } catch (Exception e) {            // 如果提供的字符串格式有错误，则进行异常处理
            e.printStackTrace();       // 打印异常信息
            return "";
        }
        return sdf2.format(d);
    }
}
