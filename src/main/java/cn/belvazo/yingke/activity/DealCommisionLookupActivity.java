/*
 * Shows a paged list of deal commission rows and totals for one broker or one project, chosen by
 * the type and id extras set in newInstance. queryDate builds a GET URL from user credentials, the
 * server timestamp, the page and the id, then hands the response string to mHandler. The handler
 * parses it with Gson, fills the totals header, and either replaces or appends rows in the
 * adapter. page, islodemore and timestamp are shared between queryDate and the handler, and
 * together they decide which page is requested and whether rows are appended. Pull-to-load-more
 * calls onLoadMore, which re-enters queryDate in append mode.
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
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.DealCommissonDetailAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.DealCommisionDetailBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.UserInfoUtils;
import cn.belvazo.yingke.view.MoreListView;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩详情列表
 *
 */
public class DealCommisionLookupActivity extends BaseActivity implements MoreListView.ListViewListener {
    @ViewInject(R.id.view_position)
    View view_position;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_line)
    private View title_line;
    @ViewInject(R.id.tv_titile_tigs2)
    TextView tv_titile_tigs2;
    @ViewInject(R.id.tv_total_commission)
    TextView tv_total_commission;
    @ViewInject(R.id.tv_total_deal_house)
    TextView tv_total_deal_house;
    @ViewInject(R.id.listview)
    MoreListView listview;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    @ViewInject(R.id.iv_type_icon)
    ImageView iv_type_icon;
    @ViewInject(R.id.title_msg)
    TextView title_msg;
    @ViewInject(R.id.iv_dealcommission_header)
    ImageView iv_dealcommission_header;
    @ViewInject(R.id.layout_empty)
    View layout_empty;

    /**
     * Message codes sent from the request callbacks to mHandler. Only DATE_SUCCESS has a branch,
     * but every message first passes through the common clean-up at the top of handleMessage.
     */
    private static final int DATE_SUCCESS = 2313;
    private static final int DATE_FAIL = 2329;

    private String lookupType = "";
    private String lookupId = "";
    private String msg = "";

    /**
     * Empty for the first request. Afterwards it holds the timestamp returned with the last
     * successful response and is sent back with each later request.
     */
    private String timestamp = "";
    /**
     * The last page loaded into the adapter, counting from 1. It advances only when an appended
     * page arrives, not when a request is sent.
     */
    private int page = 1;
    private int pageSize = 15;
    private boolean isLoadingData = false;
    private boolean islodemore = false;
    DealCommissonDetailAdapter mDetailAdapter;
    private String viewType = "";
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Any reply, success or failure, closes the dialog and resets the load-more footer
            // before the payload is examined.
            hideProgress();
            isLoadingData = false;
            listview.stopLoadMore();
            switch (msg.what) {
                case DATE_SUCCESS:
                    String json = (String) msg.obj;
                    try {
                        final Gson gson = new Gson();
                        DealCommisionDetailBean dealCommisionDetailBean = gson.fromJson(json, DealCommisionDetailBean.class);
                        // Any other result value, or a parse or number-format error, leaves the
                        // rows unchanged and shows a data error toast.
                        if (dealCommisionDetailBean.getResult().equals("10000")) {
                            //填充头部数据
                            List<DealCommisionDetailBean.DataBean.PageDataBean.RowsBean> mRowsBeen = new ArrayList<DealCommisionDetailBean.DataBean.PageDataBean.RowsBean>();
                            fillData(dealCommisionDetailBean.getData().getTotalData());
                            timestamp = String.valueOf(dealCommisionDetailBean.getData().getTimestamp());

                            // In append mode the new list is the adapter's current rows followed
                            // by the fetched page. For example, page 1 holds 15 rows and page 2
                            // returns 15, so the adapter gets 30 and page becomes 2.
                            if (islodemore) {
                                page++;
                                islodemore = false;
                                mRowsBeen.addAll(mDetailAdapter.getRowsBeen());
                                mRowsBeen.addAll(dealCommisionDetailBean.getData().getPageData().getRows());
                            } else {
                                mRowsBeen = dealCommisionDetailBean.getData().getPageData().getRows();
                            }
                            // Both branches hand the list to the adapter, so an empty result also
                            // clears old rows. Only the empty-state layout differs.
                            if (mRowsBeen.size() > 0) {
                                layout_empty.setVisibility(View.GONE);
                                mDetailAdapter.setRowsBeen(mRowsBeen, lookupType);
                            } else {
                                layout_empty.setVisibility(View.VISIBLE);
                                mDetailAdapter.setRowsBeen(mRowsBeen, lookupType);
                            }
                            int items = mDetailAdapter.getRowsBeen().size();
                            // Load more stays enabled while the server total exceeds the rows
                            // held. For example, a total of "40" with 30 rows enables it, and with
                            // 40 rows disables it.
                            if (Integer.parseInt(dealCommisionDetailBean.getData().getPageData().getTotal()) > items) {
                                listview.setPullLoadEnable(true);
                            } else {
                                listview.setPullLoadEnable(false);
                            }
                        } else {
                            AppUtils.showShortToast("数据异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Append mode is cleared so that a later plain request is not treated as a
                        // page append.
                        islodemore = false;
                        AppUtils.showShortToast("数据异常");
                    }
                    break;
            }

        }
    };

    Dialog progress;

    /**
     * Starts the screen with the four extras it reads back. type and id pick broker or project,
     * msg fills the header line, and viewType picks the title.
     */
    public static void newInstance(Context context, String lookupType, String lookupId, String msg, String viewType) {
        Intent mIntent = new Intent(context, DealCommisionLookupActivity.class);
        mIntent.putExtra("type", lookupType);
        mIntent.putExtra("id", lookupId);
        mIntent.putExtra("msg", msg);
        mIntent.putExtra("viewType", viewType);
        context.startActivity(mIntent);
    }

    @Override
    public View oncreateSuccessed() {
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_dealcommission_detail_lookup, null);
        ViewUtils.inject(this, rootview);

        viewType = getIntent().getStringExtra("viewType");
        viewType = getIntent().getStringExtra("viewType");
        // viewType must be present. Values other than these two leave the title text unchanged.
        if (viewType.equals("DEAL_COMMISION")) {
            title_bar_centre.setText("成交业绩详情");
        } else if (viewType.equals("TEAM_COMMISION")) {
            title_bar_centre.setText("业绩详情");
        }

        title_bar_left.setVisibility(View.VISIBLE);
        title_line.setVisibility(View.VISIBLE);

        tv_titile_tigs2.setText("成交日期");
        title_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDetailAdapter = new DealCommissonDetailAdapter(this, true);
        view_position.setVisibility(View.GONE);
        listview.setAdapter(mDetailAdapter);
        listview.setListViewListener(this);
        return rootview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // title_msg and the other injected views are used right after super.onCreate, so this
        // relies on oncreateSuccessed having bound them by then.
        super.onCreate(savedInstanceState);
        show("sucess");
        lookupType = getIntent().getStringExtra("type");
        lookupId = getIntent().getStringExtra("id");
        msg = getIntent().getStringExtra("msg");
        title_msg.setText(msg);

        // A broker lookup lists projects and a project lookup lists brokers. The header image is
        // changed only for project lookups.
        if (lookupType.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_BROKER)) {
            tv_type_name.setText("项目");
            iv_type_icon.setImageResource(R.drawable.icon_deal_project);
        } else if (lookupType.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_PROJECT)) {
            iv_dealcommission_header.setImageResource(R.drawable.icon_header_msg);
            tv_type_name.setText("经纪人");
            iv_type_icon.setImageResource(R.drawable.icon_deal_lookup_broker);
            iv_dealcommission_header.setImageResource(R.drawable.icon_deal_lookup);

        }
        queryDate();
    }

    private void fillData(DealCommisionDetailBean.DataBean.TotalDataBean totalDataBean) {
        tv_total_commission.setText(String.valueOf(totalDataBean.getTotalAchievements()));
        tv_total_deal_house.setText(String.valueOf(totalDataBean.getTotalDealNum()));
    }

    @Override
    public void layout_return() {

    }

    private void queryDate() {
        showProgress();
        String url = IP.dealCommissionSettlementLookup + MD5Utils.md5("yk");
        url += "&userEncrypt=" + UserInfoUtils.getUserEncrypt(this) + "&userPushToken=" + UserInfoUtils.getUserPushToken(this);
        // The page sent is page + 1 in append mode, otherwise page itself. With page at 1, the
        // first load asks for 1 and the next load-more asks for 2.
        url += "&timestamp=" + timestamp + "&page=" + (islodemore ? page + 1 : page) + "&pageSize=" + pageSize;
        // The id is sent as brokerId or houseId according to the lookup type. Any other type sends
        // no id.
        if (lookupType.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_BROKER)) {
            url += "&brokerId=" + lookupId;
        } else if (lookupType.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_PROJECT)) {
            url += "&houseId=" + lookupId;

        }
        final InternetUtils internetUtils = new InternetUtils(this);
        // With no connection no request is sent and no handler message will follow, so the dialog
        // is closed here and a toast is shown.
        if (internetUtils.getNetConnect()) {
            isLoadingData = true;
            HttpUtils mhttpUtils = new HttpUtils();
            mhttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String strResult = responseInfo.result;
                    Message msg = new Message();
                    msg.what = DATE_SUCCESS;
                    msg.obj = strResult;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    mHandler.obtainMessage(DATE_FAIL).sendToTarget();
                    hideProgress();
                }
            });
        } else {
            AppUtils.showShortToast("网络异常");
            hideProgress();
        }
    }

    private void showProgress() {
        // A new dialog is created on each call. hideProgress dismisses it and clears the
        // reference.
        progress = new ProgressDialog().reateLoadingDialog(this);
        progress.show();
    }

    private void hideProgress() {
        listview.stopLoadMore();
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public void onLoadMore() {
        // With islodemore set, the next page is asked for, and the success path appends the
        // returned rows instead of replacing them, then increments page.
        islodemore = true;
        queryDate();
    }
}
