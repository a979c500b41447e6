/*
 * Shows the account tab. When a login name is stored in shared preferences it shows the avatar,
 * name and phone, then requests the menu layout and the recommend, visit and deal counts from the
 * server. Otherwise it shows the login prompt, zero counts and an empty menu. initData does the
 * reload and is reached from refresh(), pull-to-refresh, the login broadcast and the handler's
 * Logout_refresh case. It relies on internetUtils and gson, which Init creates. Logout runs from
 * Dialog to RequestNetwork with tag "logout", then to the handler, which reloads and broadcasts a
 * "quit" login action.
 */
package cn.belvazo.yingke.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.PersondataActivity;
import cn.belvazo.yingke.activity.SettingActivity;
import cn.belvazo.yingke.base.BaseFragment;
import cn.belvazo.yingke.bean.LinkProjectInfo;
import cn.belvazo.yingke.bean.Login_Info;
import cn.belvazo.yingke.bean.Message_Info;
import cn.belvazo.yingke.bean.MyStatistics_Info;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.bean.SetteingBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.module.MyDynamicView;
import cn.belvazo.yingke.view.module.MyMenuView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;



public class SettingFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.iv_my_header)
    ImageView iv_my_header;
    @ViewInject(R.id.tv_my_userName)
    TextView tv_my_userName;
    @ViewInject(R.id.tv_my_phone)
    TextView tv_my_phone;
    @ViewInject(R.id.tv_my_login)
    TextView tv_my_login;
    @ViewInject(R.id.tv_my_recommendNum)
    TextView tv_my_recommendNum;
    @ViewInject(R.id.tv_my_visitNum)
    TextView tv_my_visitNum;
    @ViewInject(R.id.tv_my_dealNum)
    TextView tv_my_dealNum;
    @ViewInject(R.id.ll_my_login)
    LinearLayout ll_my_login;
    @ViewInject(R.id.basicMenu)
    MyMenuView basicMenu;
    @ViewInject(R.id.practicalMenu)
    MyMenuView practicalMenu;
    @ViewInject(R.id.dynamicMenu)
    MyDynamicView dynamicMenu;
    /**
     * Message code handled by handler after a logout request returns result 10000. It follows the
     * state codes 0–3.
     */
    public static final int Logout_refresh = 4;
    private MessageReceiver mMessageReceiver;
    public static int isFlag;
    private String uri;
    /**
     * Reused for both logout and statistics responses. JsonUtils receives it, fills it and returns
     * it, and the result is assigned back here.
     */
    private RestResult rest;
    private HttpUtils http;
    private String loginName, realName, branch;
    private MyStatistics_Info myStatistics_Info;
    private Message_Info Message_rest;
    private List<Message_Info.Message_Infos> list;
    /**
     * Set to 1 at the end of every initData run.
     */
    public static int isLoading;
    private Dialog loadingDialog;
    private String roleType;
    /**
     * Message code for the LinkProjectInfo parsed by Http_get_jurisdiction. The object travels in
     * Message.obj.
     */
    private final int refresh_item = 5;
    private Gson gson;
    private InternetUtils internetUtils;

    /**
     * Listens for the app-wide "cn.belvazo.yingke.Login" broadcast so the tab reloads whenever login
     * state changes elsewhere. Each call registers a new receiver, and onDestroy unregisters only
     * the latest one.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("cn.belvazo.yingke.Login");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Codes 0–3 only pass a state name to show. Logout_refresh reloads the tab and then sends the
     * login broadcast with action "quit". This fragment's own MessageReceiver also receives that
     * broadcast, and because "quit" is not one of the message-count actions it runs initData a
     * second time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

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
                case Logout_refresh:
                    initData();
                    Intent intent = new Intent("cn.belvazo.yingke.Login");
                    intent.putExtra("action", "quit");
                    getActivity().sendBroadcast(intent);


                    break;
                case refresh_item:

                    break;
            }
        }
    };

    public SettingFragment() {
        // Passes the tab title to BaseFragment.
        super("我的");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent and then injects the @ViewInject fields. Every view field used
        // later depends on this injection, so initData must not run before onCreateView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my, null);
        ViewUtils.inject(this, view);
        refreshLayout.setOnRefreshListener(this);
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // When a user is logged in, pull-to-refresh is allowed only while the scroll view
                // is at the top (scrollY 0), so a downward drag in mid-list scrolls instead of
                // refreshing. When no user is logged in, the listener leaves the layout as
                // initData set it, which is disabled.
                if (loginName != null && !loginName.isEmpty()) {
                    refreshLayout.setEnabled(nestedScrollView.getScrollY() == 0);
                }
            }
        });
        return view;
    }

    /**
     * Requests the menu configuration with the md5 of "yk", the stored encrypt value and the
     * stored push token as query parameters. Every path (no network, failure, success or a parse
     * exception) ends by stopping the refresh spinner. Without that, a pull-to-refresh would spin
     * forever.
     */
    private void fetch() {


        if (internetUtils.getNetConnect()) {
            String userMenus = IP.getUserMenus + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "encrypt") + "&userPushToken=" + SharedPreferencesUtil.getString(getActivity(), "pushToken");
            LogUtils.i(userMenus);
            http(userMenus, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i(msg);
                    ToastUtils.showToast(getActivity(), "请求失败，请重试");
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String text = responseInfo.result;

                    LogUtils.i(text);

                    try {
                        SetteingBean setteingBean = gson.fromJson(text, SetteingBean.class);
                        // Only result code 10000 with non-null data and menus updates the menus.
                        // Any other response leaves the previous menus on screen.
                        if (setteingBean != null && setteingBean.getResult() == 10000) {
                            if (setteingBean.getData() != null && setteingBean.getData().getMenus() != null) {
                                setMenu(setteingBean.getData().getMenus(), setteingBean.getData().getVisitNum(), setteingBean.getData().getRecommendNum(), setteingBean.getData().getIsReportable());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            ToastUtils.showToast(getActivity(), "网络不给力");

            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The basic menu is always set, even with null data. The practical menu is hidden when there
     * are no menus or the privilege column list is empty. For example, the logged-out branch of
     * initData calls this with all nulls, which hides the practical menu.
     */
    private void setMenu(SetteingBean.DataBean.MenusBean menusBean, SetteingBean.DataBean.VisitNumBean visitNumBean, SetteingBean.DataBean.RecommendNumBean recommendNum, String isReportable) {
        basicMenu.setMenu(menusBean, MyMenuView.MenuColumns.BASIC, null);
        if (menusBean == null || menusBean.getPrivilegeColumns() == null || menusBean.getPrivilegeColumns().size() <= 0) {
            practicalMenu.setVisibility(View.GONE);
        } else {
            practicalMenu.setVisibility(View.VISIBLE);
            practicalMenu.setMenu(menusBean, MyMenuView.MenuColumns.PRACTICAL, isReportable);

        }

        dynamicMenu.setMenu(visitNumBean, recommendNum);
    }

    /**
     * Rebuilds the whole tab from shared preferences each time it runs. An empty or missing login
     * name counts as logged out.
     */
    private void initData() {
        Message_rest = new Message_Info();
        list = new ArrayList<Message_Info.Message_Infos>();
        loginName = SharedPreferencesUtil.getString(getActivity(), "loginName");
        branch = SharedPreferencesUtil.getString(getActivity(), "branch");
        realName = SharedPreferencesUtil.getString(getActivity(), "realName");
        String phone = SharedPreferencesUtil.getString(getContext(), "phone");
        // Pull-to-refresh is only offered to a logged-in user. The scroll listener then narrows it
        // to the top of the page.
        if (loginName != null && !loginName.isEmpty()) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        if (loginName != null && !loginName.isEmpty()) {
            tv_my_login.setVisibility(View.GONE);
            ll_my_login.setVisibility(View.VISIBLE);
            // A stored photo URL is loaded by Glide as a bitmap. An empty or missing URL falls
            // back to the default header drawable.
            if ((SharedPreferencesUtil.getString(getActivity(), "photo") != null) && !SharedPreferencesUtil.getString(getActivity(), "photo").equals("")) {
                Glide.with(getContext()).load(SharedPreferencesUtil.getString(getActivity(), "photo")).asBitmap().
                        centerCrop().placeholder(R.drawable.ic_my_header).
                        dontAnimate().into(new BitmapImageViewTarget(iv_my_header) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_my_header.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else {
                iv_my_header.setImageResource(R.drawable.ic_my_header);
            }

            // Falls back to the login name when the real name is missing, empty or the literal
            // text "null".
            if (realName == null || realName.equals("") || realName.equals("null")) {
                tv_my_userName.setText(loginName);
            } else {
                tv_my_userName.setText(realName);
            }

            // Formats the phone through AppUtils only when it is present. Otherwise the field is
            // blanked so a previous user's number does not stay visible.
            tv_my_phone.setText(phone != null && !phone.isEmpty() ? AppUtils.convertPhoneNumberStyle(phone) : "");

            // The menu request and the statistics request are sent one after the other without
            // waiting, so their callbacks can arrive in either order.
            fetch();

            RequestNetwork("statistics", IP.VERIFYUSER + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "encrypt") + "&userPushToken=" + AppUtils.getJpushID(getActivity()));
        } else {
            tv_my_login.setVisibility(View.VISIBLE);
            ll_my_login.setVisibility(View.GONE);
            tv_my_recommendNum.setText("0");
            tv_my_visitNum.setText("0");
            tv_my_dealNum.setText("0");
            iv_my_header.setImageResource(R.drawable.ic_my_header);
            // Nulls make setMenu clear the basic menu and hide the practical one for a logged-out
            // user.
            setMenu(null, null, null, null);

        }

        isLoading = 1;
    }

    @Override
    public void refresh() {
        initData();
    }

    @Override
    public void Init() {
        registerMessageReceiver();

        internetUtils = new InternetUtils(getActivity());
        gson = new Gson();
        myStatistics_Info = new MyStatistics_Info();
        rest = new RestResult<>();


    }

    /**
     * The tag picks both the UI around the request and how the response is read. Only "logout"
     * shows a progress dialog, and it cannot be cancelled, so the user waits for the result. Tags
     * other than "logout" and "statistics" send the request and ignore the response. Each call
     * replaces http with a new client that has a 10-second timeout.
     */
    public void RequestNetwork(final String tag, String urInfo) {
        Log.i("tag", "uri::" + urInfo);
        if (internetUtils.getNetConnect()) {
            if (tag.equals("logout")) {

                loadingDialog = new ProgressDialog().
                        reateLoadingDialogs(getActivity(), "正在注销中…");

                loadingDialog.setCancelable(false);

                loadingDialog.show();
            } else if (tag.equals("statistics")) {

            }
            http = new HttpUtils(10 * 1000);
            http.send(HttpRequest.HttpMethod.GET, urInfo, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (tag.equals("logout")) {
                        // The dialog was created for this same tag before sending, so it exists
                        // here and is dismissed before the failure toast.
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(), "注销失败", Toast.LENGTH_SHORT).show();
                    } else if (tag.equals("statistics")) {
                        Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    if (tag.equals("logout")) {
                        loadingDialog.dismiss();
                        LogUtils.i("注销的结果集:" + result);
                        rest = JsonUtils.getLogoutJSON(getActivity(), rest, result, "SettingFragment");
                        // On 10000 the reload is posted to the handler rather than run directly,
                        // and the counts and avatar are reset to their defaults at once. Any other
                        // code shows the server's message and leaves the user logged in on screen.
                        if (rest.getResult() == 10000) {
                            handler.sendEmptyMessage(Logout_refresh);
                            tv_my_recommendNum.setText("0");
                            tv_my_visitNum.setText("0");
                            tv_my_dealNum.setText("0");
                            iv_my_header.setImageResource(R.drawable.ic_my_header);
                        } else {
                            Toast.makeText(getActivity(), rest.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag.equals("statistics")) {
                        Log.i("tag", "推荐的结果集:" + result);
                        // The response data arrives as a generic object. It is serialized back to
                        // JSON with Gson and parsed again as Login_Info to read the three counts.
                        // For example, a data map holding recommend, visitor and deal totals
                        // becomes a typed object whose getters fill the three text views.
                        rest = JsonUtils.getKickedJSON(getActivity(), rest, result, "SettingFragment");

                        if (rest.getResult() == 10000) {
                            Gson gson = new Gson();
                            // Skips the count update when the data is null or an empty string, so
                            // the views keep their previous values.
                            if (rest.getData() != null && !rest.getData().equals("")) {
                                String data = gson.toJson(rest.getData());
                                Login_Info countInfo = gson.fromJson(data, Login_Info.class);
                                tv_my_recommendNum.setText("" + countInfo.getRecommendTotle());
                                tv_my_visitNum.setText("" + countInfo.getVistors());
                                tv_my_dealNum.setText("" + countInfo.getDealTotle());
                            }
                        }
                    }

                }
            });
        } else {
            Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @OnClick({R.id.tv_my_login, R.id.iv_my_setting, R.id.tv_my_info, R.id.iv_my_header})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_setting:
                Intent setting = new Intent(getActivity(), SettingActivity.class);
                // Passes the current login name so the settings screen knows which user is signed
                // in.
                setting.putExtra("loginName", loginName);
                startActivity(setting);
                break;
            case R.id.iv_my_header:
            case R.id.tv_my_info:
                Intent info = new Intent(getActivity(), PersondataActivity.class);
                startActivity(info);
                break;
            case R.id.tv_my_login:
                Intent login = new Intent(getActivity(), LoginActivity.class);
                // Tells the login screen which screen started it.
                login.putExtra("where", "SettingFragment");
                startActivity(login);
                break;
        }
    }


    /**
     * Shows a bottom-anchored logout confirmation as wide as the display. show() is called before
     * the window is configured because AlertDialog installs its own layout when first shown, and
     * setContentView afterwards replaces it with the custom one. The dialog cannot be dismissed by
     * back or outside taps, only by its two buttons.
     */
    public void Dialog() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCancelable(false);
        dlg.show();
        View root = View.inflate(getActivity(), R.layout.dialog_exit, null);
        Window window = dlg.getWindow();
        window.setLayout(getActivity().getWindowManager().getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(root);
        window.setGravity(Gravity.BOTTOM);
        TextView tv1 = (TextView) window.findViewById(R.id.textview_exit);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the logout URL with the same md5 of "yk", encrypt value and push ID
                // parameters as the statistics request. It then starts the request before closing
                // the dialog.
                uri = IP.SELECT_LOGOUT + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "encrypt") + "&userPushToken=" + AppUtils.getJpushID(getActivity());
                RequestNetwork("logout", uri);
                dlg.dismiss();
            }
        });
        TextView tv2 = (TextView) window.findViewById(R.id.textview_cancel);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

    }

    /**
     * Sends the request through the http field, so RequestNetwork must have created that client
     * first. The "result" field is checked with org.json before the full Gson parse, so only code
     * 10000 is turned into a LinkProjectInfo and posted to the handler as refresh_item. Parse
     * errors are printed, and failures are ignored.
     */
    private void Http_get_jurisdiction() {
        String juris_uri = IP.LinkProjectInfo + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(getActivity(), "encrypt") + "&userPushToken=" + AppUtils.getJpushID(getActivity());
        LogUtils.i("获取已推荐客户接口权限=" + juris_uri);
        http.send(HttpRequest.HttpMethod.GET, juris_uri, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONTokener jsonTokener = new JSONTokener(responseInfo.result);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

                    int isresult = jsonObject.getInt("result");
                    if (isresult == 10000) {
                        Gson gson = new Gson();
                        LinkProjectInfo linkProjectInfo = gson.fromJson(responseInfo.result, LinkProjectInfo.class);
                        Message message = new Message();
                        message.obj = linkProjectInfo;
                        message.what = refresh_item;
                        handler.sendMessage(message);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });


    }


    /**
     * Reacts to the login broadcast. Intents carrying "newsnum", "nonewsnum" or "num" in the
     * "action" extra do not reload the tab, and any other action value, such as "quit", runs
     * initData. The intent must carry extras with an "action" entry, because it is read before the
     * checks.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("onReceive....." + intent.getExtras().get("action"));
            if ("cn.belvazo.yingke.Login".equals(intent.getAction())) {

                if (intent.getExtras().get("action").equals("newsnum") || intent.getExtras().get("action").equals("nonewsnum") || intent.getExtras().get("action").equals("num")) {
                    if (intent.getExtras().get("action").equals("newsnums")) {
                        LogUtils.i("有新消息推送");
                    }
                } else {
                    initData();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only the receiver held in mMessageReceiver.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads everything through initData, which also resets the spinner state
        // when fetch finishes.
        initData();
    }

    @Override
    public View oncreateSuccessed() {
        return null;
    }


}
