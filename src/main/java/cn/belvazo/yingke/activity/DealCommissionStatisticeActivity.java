/*
 * Shows a deal or team commission statistics screen and fills it from one network request.
 * oncreateSuccessed inflates and injects the layout, sets the three title texts from the viewType
 * extra and attaches an empty DealCommissonAdapter. onCreate then calls queryData, which shows a
 * loading dialog and sends the request through the inherited http method. The callback only posts
 * the raw body or a failure code to mHandler. The handler parses the body on the main thread and
 * writes the totals and ranking list into the views and adapter prepared earlier.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.DealCommissonAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.DealCommissionBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.UserInfoUtils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * desc:成交统计
 */
public class DealCommissionStatisticeActivity extends BaseActivity {

    private static final String TAG = "DealCommissionStatistic";
    /**
     * Message codes that tell mHandler which branch to run; the two values only need to differ
     * from each other.
     */
    private static final int DATE_SUCCESS = 2313;
    private static final int DATE_FAIL = 2329;
    @ViewInject(R.id.MyListView_deal_commission)
    ListView mListView;

    @ViewInject(R.id.iv_commision_back)
    ImageView iv_commision_back;

    @ViewInject(R.id.tv_commision_title)
    private TextView title_bar_centre;

    @ViewInject(R.id.tv_center_tigss)
    TextView tv_center_tigss;

    @ViewInject(R.id.tv_title_tips)
    TextView tv_title_tips;

    @ViewInject(R.id.tv_total_count)
    TextView tv_total_count;

    //当月总成交额
    @ViewInject(R.id.current_month_total_commission)
    TextView current_month_total_commission;
    //当月总成交房源
    @ViewInject(R.id.current_month_total_house)
    TextView current_month_total_house;

    DealCommissonAdapter mCommissonAdapter;

    public static final String VIEW_TYPE_DEAL = "DEAL_COMMISION";
    public static final String VIEW_TYPE_TEAM = "TEAM_COMMISION";

    private String viewType = "";

    Dialog progress;
    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity, the
     * main thread, which lets handleMessage touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed first on both outcomes, so it never stays up after a
            // response or a failure.
            hidePro();
            int what = msg.what;
            switch (what) {
                case DATE_SUCCESS:
                    try {
                        String dat = (String) msg.obj;
                        Gson gson = new Gson();
                        DealCommissionBean dealCommissionBean = gson.fromJson(dat, DealCommissionBean.class);
                        // A result of "10000" counts as success; any other code shows a generic
                        // toast and leaves the views unchanged.
                        if (dealCommissionBean.getResult().equals("10000")) {
                            DealCommissionBean.DataBean.DealAchievementsCountBean dealAchievementsCount = dealCommissionBean.getData().getDealAchievementsCount();
                            tv_total_count.setText(String.valueOf(dealAchievementsCount.getTotalAchievements()));
                            current_month_total_commission.setText(String.valueOf(dealAchievementsCount.getCurrentMonthAchievements()));
                            current_month_total_house.setText(String.valueOf(dealAchievementsCount.getCurrentMonthDealNum()));
                            // The list is only refreshed when the adapter already exists; the
                            // three totals above are set either way.
                            if (mCommissonAdapter != null) {
                                mCommissonAdapter.setRankingList(dealCommissionBean.getData().getRankingList());
                            }
                        } else {
                            AppUtils.showShortToast("数据异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showShortToast("数据解析异常");
                    }
                    break;
                case DATE_FAIL:
                    AppUtils.showShortToast("连接异常，稍后尝试");
                    break;
            }
        }
    };

    /**
     * viewType should be VIEW_TYPE_DEAL or VIEW_TYPE_TEAM; any other value leaves the layout's
     * default title texts.
     */
    public static void newInstance(Context context, String viewType) {
        Intent intent = new Intent(context, DealCommissionStatisticeActivity.class);
        intent.putExtra("viewType", viewType);
        context.startActivity(intent);
    }

    @Override
    public void layout_return() {

    }

    @Override
    public View oncreateSuccessed() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_commission_statistics, null);
        ViewUtils.inject(this, view);
        // The extra must be present; without it getStringExtra returns null and the equals call
        // below throws.
        viewType = getIntent().getStringExtra("viewType");
        if (viewType.equals(VIEW_TYPE_DEAL)) {
            tv_title_tips.setText("累计成交业绩(元)");
            title_bar_centre.setText("成交业绩统计");
            tv_center_tigss.setText("成交业绩详情");
        } else if (viewType.equals(VIEW_TYPE_TEAM)) {
            tv_title_tips.setText("累计团队业绩(元)");
            title_bar_centre.setText("团队业绩");
            tv_center_tigss.setText("团队业绩详情");
        }
        mCommissonAdapter = new DealCommissonAdapter(this);
        mListView.setAdapter(mCommissonAdapter);
        iv_commision_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return view;
    }

    /**
     * Opens the detail screen with the same viewType, so it shows the same statistics kind as this
     * one.
     */
    @OnClick({R.id.dealDetail})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.dealDetail:
                DealCommissionStatisticeDetailActivity.newInstance(this, viewType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("sucess");
        // Runs once per onCreate, so a recreated activity requests the data again.
        queryData();
    }

    /*从网络获取数据*/
    private void queryData() {
        showProgress();
        // The endpoint is followed by the md5 of the literal "yk", then the user's encrypt and
        // push token values from UserInfoUtils.
        String str3 = IP.dealCommissionSettlement + MD5Utils.md5("yk");
        String url2 = str3 + "&userEncrypt=" + UserInfoUtils.getUserEncrypt(this) + "&userPushToken=" + UserInfoUtils.getUserPushToken(this);
        // When offline the dialog is closed right away and no request is sent, so the handler
        // never runs.
        if (new InternetUtils(this).getNetConnect()) {
            http(url2, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String dat = responseInfo.result;
                    // The raw response string is passed through unparsed; parsing and view updates
                    // happen in mHandler.
                    Message message = new Message();
                    message.what = DATE_SUCCESS;
                    message.obj = dat;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // hidePro is called here as well as in the handler; its guard makes whichever
                    // call comes second do nothing.
                    mHandler.obtainMessage(DATE_FAIL).sendToTarget();
                    hidePro();
                }
            });
        } else {
            hidePro();
            AppUtils.showShortToast("网络异常");
        }
    }

    private void showProgress() {
        // Each call builds a new dialog and replaces the field, so only the most recent dialog can
        // be closed through hidePro.
        progress = new ProgressDialog().reateLoadingDialog(this);
        progress.show();
    }

    private void hidePro() {
        // Setting progress to null after dismissing means repeated calls do nothing until
        // showProgress runs again.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

}
