/*
 * Shows a paged, pull-to-refresh list of preheating house listings for the current city, and lets
 * a logged-in user share the page. onCreate checks the connection, sets the page state through the
 * handler and starts the first load through onRefresh. oncreateSuccessed returns the inflated page
 * after injecting views and wiring the refresh layout to the adapter. Both refresh and load-more
 * go through sendHttp, which builds the list URL from the shared page counter, parses the reply,
 * adds rows and advances page only when rows arrive. Each successful reply also sets the share
 * fields that the share button and the ShareUtils overrides read.
 */
package cn.belvazo.yingke.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.HotHousesAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.PropertyList_Info;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.RefreshLayout;
import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 爆数楼盘预告activity
 */
public class HotHousesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    @ViewInject(R.id.refreshLayout)
    private RefreshLayout mRefreshLayout;

    private HotHousesAdapter mAdapter;
    private ShareUtils shareUtils;

    /**
     * One-based page counter shared by refresh and load-more: onRefresh resets it to 1, and each
     * non-empty reply increments it, so onLoad always asks for the page after the last one
     * received.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sent as the time query parameter of every list request.
     */
    private String time = "";

    // 0~3 切换页面状态，4~6 提示分享结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The share cases can compare against the share_ fields because those are final fields
            // initialized with literals, which Java treats as constant expressions in case labels.
            switch (msg.what) {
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
                case share_Complete:
                    Toast.makeText(HotHousesActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case share_Error:
                    Toast.makeText(HotHousesActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case share_Cancel:
                    Toast.makeText(HotHousesActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is assigned before super.onCreate, and initBar later reads layout_name for the
        // centre title.
        layout_name = "爆数楼盘预告";
        SetParameter(layout_name, DeFault, 0, 0, Color.BLACK);
        super.onCreate(savedInstanceState);

        internetUtils = new InternetUtils(this);
        // With a connection, the page switches to its success state and the first page is
        // requested at once. Without one, only the error state is shown and nothing is loaded
        // until the user refreshes.
        if (internetUtils.getNetConnect()) {
            handler.sendEmptyMessage(0);
            onRefresh();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public View oncreateSuccessed() {
        View view = View.inflate(this, R.layout.activity_hot_houses, null);
        // Injection binds the @ViewInject fields and the @OnClick handler to this view, so it must
        // run before initBar and init touch those fields.
        ViewUtils.inject(this, view);
        initBar();
        init();
        return view;
    }

    @Override
    public void layout_return() {
    }

    private void initBar() {
        title_bar_centre.setText(layout_name);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_myshare.setVisibility(View.VISIBLE);
        title_line.setVisibility(View.VISIBLE);
    }

    private void init() {
        mAdapter = new HotHousesAdapter(this);

        View head = View.inflate(this, R.layout.layout_hot_houses_head, null);
        // The header view is injected into this activity as well, so any annotated views it holds
        // are bound.
        ViewUtils.inject(this, head);

        mRefreshLayout.setColorScheme(R.color.red, R.color.red, R.color.yellow, R.color.black);
        mRefreshLayout.addHeaderView(head);
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        // The anonymous ShareUtils subclass reads the activity's share_ fields when a share
        // happens, so it uses whatever the last successful list reply stored.
        shareUtils = new ShareUtils(this, handler) {

            @SuppressWarnings("deprecation")
            @Override
            public void lastChance(Platform platform, Platform.ShareParams sp) {
                // Only platform ids 1 and 13 get their text rewritten. Id 1 gets title,
                // description and link joined; id 13 gets title and description, then a label and
                // the long link. Any other platform keeps the params ShareUtils built.
                switch (platform.getId()) {
                    case 1:
                        sp.setText(share_title + share_text + share_url);
                        break;
                    case 13:
                        sp.setText(share_title + share_text + ";打开地址查看:" + share_longurl);
                        break;
                }

            }

            @Override
            public void FZ_onClick(ClipboardManager cmb) {
                // A link starting with "http:/" or "https:/" is copied as is. Any other link gets
                // IP.BASE_URL in front, as a relative path.
                if (share_url.indexOf("http:/") == 0 || share_url.indexOf("https:/") == 0)
                    cmb.setText(share_url);
                else
                    cmb.setText(IP.BASE_URL + share_url);
                Toast.makeText(HotHousesActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void EWM_onClick() {

            }
        };
    }

    /**
     * Share result codes 4 to 6 follow the page-state codes 0 to 3, so both kinds of message fit
     * in one switch in the handler.
     */
    public final int share_Complete = 4;// 完成
    public final int share_Error = 5;// 错误
    public final int share_Cancel = 6;// 取消
    protected void setHead(PropertyList_Info.Data.HouseList data) {
    }

    @Override
    public void onLoad() {
        // The page is not changed here because it already points past the last page received.
        sendHttp(RefreshLayout.LoadStatus.MORE);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the REFRESH reply start the list over from the first page.
        page = 1;
        sendHttp(RefreshLayout.LoadStatus.REFRESH);
    }

    private InternetUtils internetUtils;

    String share_text = "",/* 描述 */share_url = "",/* 地址 */share_longurl = "",/* 长地址 */
            share_title = ""/* 标题 */, share_imageUrl = ""/* 图片 */;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_bar_myshare)
    private RelativeLayout title_bar_myshare;
    @ViewInject(R.id.title_line)
    private View title_line;

    public void sendHttp(RefreshLayout.LoadStatus status) {
        // The request joins the list endpoint, the md5 of a fixed key, the current city id, page,
        // pageSize, time and isPreheating=1. For example, the second load with the default size
        // carries &page=2&pageSize=10.
        String childUrl = IP.HOUSELIST + MD5Utils.md5("yk") + "&cityId=" + MyApplication.CurrentCityId + "&page="
                + page + "&pageSize=" + pageSize+"&time="+time+"&isPreheating=1";
        // The path is passed through WebViewActivity.urlparam to build the final request URL.
        String url = WebViewActivity.urlparam(this, childUrl);
        LogUtils.d(url);
        http(url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
                // Both indicators are stopped on failure so the layout can start another refresh
                // or load. page is left as it was, so a retry asks for the same page.
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (mRefreshLayout.isLoading())
                    mRefreshLayout.setLoading(false);
                Toast.makeText(HotHousesActivity.this, "网络不给力，请重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.d(result);
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);
                if (mRefreshLayout.isLoading())
                    mRefreshLayout.setLoading(false);

                try {
                    // A houseList sent as the string "" is rewritten to an empty JSON array so
                    // Gson can bind it to the list field. A check for a position greater than 0 is
                    // enough because the key can never open the JSON text.
                    if (result.indexOf("\"houseList\":\"\"") > 0) {
                        result = result.replace("\"houseList\":\"\"", "\"houseList\":[]");
                    }
                    PropertyList_Info list = new Gson().fromJson(result, PropertyList_Info.class);
                    if (list == null)
                        return;
                    // Any result code other than 10000 shows the server's message and leaves the
                    // rows and share fields as they were.
                    if (list.result != 10000) {
                        Toast.makeText(HotHousesActivity.this, list.msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (list.data.houseList == null)
                        return;
                    // Share fields are refreshed on every accepted reply, even one with no rows.
                    // share_url and share_longurl both take shareLink.
                    share_title = list.data.shareTile;
                    share_text = list.data.shareDesc;
                    share_longurl = list.data.shareLink;
                    share_url = list.data.shareLink;
                    share_imageUrl = list.data.shareImgUrl;

                    // An empty page changes nothing: the old rows stay and page is not advanced,
                    // so the next load asks for the same page. On REFRESH the old rows are cleared
                    // only when new rows arrived; for MORE the rows go to setData without
                    // clearing.
                    if (list.data.houseList.size() > 0) {
                        if (status.equals(RefreshLayout.LoadStatus.REFRESH)) {
                            mAdapter.clearData();
                        }
                        mAdapter.setData(list.data.houseList);
                        page++;
                    }
                } catch (Exception e) {
                    // Parse failures, including a reply with no data object, are only printed. The
                    // indicators were already stopped above.
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.title_bar_left,R.id.title_bar_myshare})
    private void onclick(View view){
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_myshare:// 分享
                // 需要登录
                String name = SharedPreferencesUtil.getString(HotHousesActivity.this, "loginName");
                // A missing or empty loginName opens LoginActivity with an empty where extra.
                // Otherwise the share sheet opens with the fields from the last accepted list
                // reply.
                if (null == name || name.equals("")) {
                    intent.setClass(HotHousesActivity.this, LoginActivity.class);
                    intent.putExtra("where", "");
                    startActivity(intent);
                } else {
                    shareUtils.share(share_text, share_longurl, share_title, share_imageUrl);
                }
                break;
            default:
                break;
        }
    }
}
