/*
 * Home screen of the app. It requests home page data for the current city, rewrites empty-string
 * fields in the JSON reply so gson can parse it, and rebuilds the page from the parsed data by
 * adding module views into one container. A failed request falls back to the last good reply
 * cached in shared preferences. Reloads start from loadNet (through initNet), a pull-down refresh,
 * a login broadcast, a retry, or a city picked in the city screen, and each one goes through
 * onRefresh or fetch. fetch and setView use the fields that ViewUtils.inject fills in
 * onCreateContent. The title bar fades from clear to white as the user scrolls over the advert
 * area.
 */
package cn.belvazo.yingke.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.CitySelcetActivity;
import cn.belvazo.yingke.activity.HouseSearchActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.PropertyListActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.base.AppFragment;
import cn.belvazo.yingke.dao.CityDao;
import cn.belvazo.yingke.bean.HomeInfo;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.NotificationsUtils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MyScrollView;
import cn.belvazo.yingke.view.RefreshLayout;
import cn.belvazo.yingke.view.advertVedioPicView.DownUpRefreshView;
import cn.belvazo.yingke.view.advertVedioPicView.VideoPicAdvertView;
import cn.belvazo.yingke.view.advertVedioPicView.VideoScrollView;
import cn.belvazo.yingke.view.dialog.DialogViewHolder;
import cn.belvazo.yingke.view.dialog.XXDialog;
import cn.belvazo.yingke.view.module.DynamicView;
import cn.belvazo.yingke.view.module.JoinView;
import cn.belvazo.yingke.view.module.MenuView;
import cn.belvazo.yingke.view.module.ProjectView;
import cn.belvazo.yingke.view.zxing.CaptureActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own pull-down listener (onRefresh reloads data) and its own load listener; onLoad
 * opens the full project list instead of paging more items into this page.
 */
public class HomeFragment extends AppFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, View.OnClickListener {

    /**
     * fetch takes one of these values, and every call in this class passes REFRESH.
     */
    private enum WHAT {
        REFRESH, MORE, CHANGE
    }

    /**
     * Counts ACTION_MOVE events since the last ACTION_UP. A non-zero count marks the touch as a
     * drag, so a plain tap at the bottom of the page never starts a load.
     */
    private int index = 0;

    /**
     * Scroll distance over which the title bar fades in. setVideoPic sets it to the advert height
     * minus 70dp. Until then it is 0, so any positive scroll falls to the fully white branch.
     */
    private int mHeight;

    /**
     * Copied from the global city id when the fragment is built. onActivityResult updates both
     * values together, and fetch puts this one into the request URL.
     */
    private int currentCityId = MyApplication.CurrentCityId;

    /**
     * Set by setProject only when the project list is non-empty. onLoad compares it with
     * PROJECT_PASS and opens the current-period list for any other value, including the initial
     * "".
     */
    private String projectListType = "";

    @ViewInject(R.id.fl_title_bar)
    private View fl_title_bar;

    @ViewInject(R.id.layout_container)
    private LinearLayout mContainer;

    @ViewInject(R.id.scroll_view)
    VideoScrollView scrollView;

    @ViewInject(R.id.swipeRefreshLayout)
    private DownUpRefreshView swipeRefreshLayout;

    private MessageReceiver mMessageReceiver;

   /**
    * Becomes true after the pop-up advert dialog is shown. Later refreshes of this fragment
    * instance then skip the dialog.
    */
   private boolean isActivity=false;

    @ViewInject(R.id.videoPicView)
    VideoPicAdvertView videoPicView;
    @ViewInject(R.id.iv_no_adv)
    ImageView iv_no_adv;


    /**
     * Read from the reply in setView before setMenu runs, because setMenu hands it to MenuView.
     */
    private String skinImageUrl = "";

    /**
     * Stores the title in the fragment's arguments under "title".
     */
    public static HomeFragment newInstance(String title) {

        Bundle args = new Bundle();
        args.putString("title", title);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoad() {
        // Login is judged by a non-empty "loginName" in shared preferences. Without it the user is
        // sent to the login screen instead of the list.
        if (!SharedPreferencesUtil.getString(getActivity(), "loginName").isEmpty()) {
            Intent intent = new Intent(getActivity(), PropertyListActivity.class);
            intent.putExtra("ComeFrom", "FristFragment");
            if (projectListType.equals(PropertyListActivity.PROJECT_PASS)) {
                intent.putExtra("title", "往期精彩");
                intent.putExtra("project_type", PropertyListActivity.PROJECT_PASS);
            } else {
                intent.putExtra("title", "本期热盘");
                intent.putExtra("project_type", PropertyListActivity.PROJECT_THIS_PERIOD);
            }
            startActivity(intent);
        } else {
            LoginActivity.toLoginActivity(getActivity(), LoginActivity.class, "");
        }
    }

    /**
     * 注册登录广播接收器
     */
    public void registerMessageReceiver() {
        // Each call builds a new receiver. onDestroy unregisters the one held in this field.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only changes delivery order for ordered broadcasts.
        filter.setPriority(1000);// 设置优先级
        filter.addAction("cn.belvazo.yingke.Login");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 收到登录广播后刷新页面
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("收到登录广播啦");
            // Reacts only when the "action" extra carries the login action string. It then reloads
            // the page, so content that depends on login matches the new session.
            if (intent.getExtras().get("action").equals("cn.belvazo.yingke.Login")) {
                onRefresh();
            }
        }
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent. inject fills the @ViewInject fields and binds the
        // @OnClick method, and it has to run before initView, which uses those fields.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry repeats the same request that onRefresh makes.
        fetch(WHAT.REFRESH);
    }

    @Override
    protected void loadNet() {
        initNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the advert view, so its playback follows the fragment
        // lifecycle.
        if (videoPicView!=null){
            videoPicView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPicView!=null) {
            videoPicView.onResume();
        }
    }

    /**
     * 初始化 View
     */
    private void initView() {
        // Pads the title bar by the status bar height so its content sits below the translucent
        // status bar.
        setTitleBarStyle(fl_title_bar);
        //滑动渐变监听
        scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Alpha grows linearly from 0 at y=0 to 255 at y=mHeight. With mHeight=400 and
                // y=100, scale is 0.25 and alpha is 63.75, which the cast truncates to 63. Any y
                // past mHeight gives opaque white.
                if (y <= 0) {
                    fl_title_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (y > 0 && y <= mHeight) {
                    float scale = (float) y / mHeight;
                    float alpha = (255 * scale);
                    fl_title_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                } else {
                    fl_title_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }
            }
        });
        //手指抬起再刷新监听
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch to the scroll view, so scrolling still works.
                switch (motionEvent.getAction()) {
                    // 手指离开屏幕
                    case MotionEvent.ACTION_UP:
                        // On finger lift after a drag, the counter resets, and the load runs only
                        // when the scroll view is at its bottom. With content 2000px high, a
                        // viewport of 800px and scrollY of 1200, 2000 <= 2000 holds, so
                        // loadData(false) runs.
                        if (index > 0) {
                            index = 0;
                            if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getScrollY()
                                    + scrollView.getHeight()) {
                                swipeRefreshLayout.loadData(false);
                            }
                        }
                        break;
                    // 手指在屏幕上滑动
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // 设置进度条刷新时的颜色，最多可以设置4个
        swipeRefreshLayout.setColorScheme(R.color.red, R.color.red,
                R.color.yellow, R.color.black);
        // Pull-down reaches onRefresh and the bottom load reaches onLoad, both on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);

        //注册视频广播
        videoPicView.registerBroast();
        // The notification reminder is checked each time the content view is created.
        checkNotification();

    }

    /***
     * 初始化 Net
     */
    private void initNet() {
        // The login receiver is registered before the first refresh, so a login that happens
        // during the request still triggers a reload.
        registerMessageReceiver();
        onRefresh();
    }

    protected void setTitleBarStyle(View rl_title_bar) {
        // From API 19 the status bar is made translucent so the page draws beneath it. Top padding
        // equal to its height keeps the title controls visible, and 10dp is added at the bottom.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_title_bar.setPadding(0, getStatusBarHeight(getActivity()), 0,
                    DensityUtil.dip2px(10));
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the system dimension by name. When it is not found, the id is 0 and the method
        // returns 0.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setTitleBarStyle() {
        // Clearing and then adding the same flag leaves the status bar translucent.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void fetch(final WHAT what) {
        // Appends the MD5 of a fixed string, the city id and the current time in milliseconds. The
        // time parameter makes every request URL different.
        String url = IP.getHomeHouseOneStageRevision + MD5Utils.md5("yk") + "&cityId=" + currentCityId + "&tmp=" + System.currentTimeMillis();
        //  动态链接
        String urlParams = WebViewActivity.urlparam(getActivity(), url);
        LogUtils.i(urlParams);
        httpGet(urlParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // Both callbacks dismiss the loading dialog and stop the refresh spinner,
                        // so the UI is never left busy whichever way the request ends.
                        dismissDialog();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        String result = response.result;
                        LogUtils.i(result);
                        try {
                            // The server can send "" for fields that HomeInfo maps to an object or
                            // a list. Each replace swaps in {}, [] or null so gson can parse the
                            // reply. indexOf > 0 holds whenever the key appears after the opening
                            // brace. replace changes every occurrence. advertList becomes an
                            // object because setVideoPic reads its image and video lists.
                            if (result.indexOf("\"advertList\":\"\"") > 0) {
                                result = result.replace("\"advertList\":\"\"", "\"advertList\":{}");
                            }
                            if (result.indexOf("\"advertList\":[]") > 0) {
                                result = result.replace("\"advertList\":[]", "\"advertList\":{}");
                            }
                            if (result.indexOf("\"indexModuleList\":\"\"") > 0) {
                                result = result.replace("\"indexModuleList\":\"\"", "\"indexModuleList\":[]");
                            }
                            if (result.indexOf("\"projectList\":\"\"") > 0) {
                                result = result.replace("\"projectList\":\"\"", "\"projectList\":[]");
                            }
                            if (result.indexOf("\"houseDynamic\":\"\"") > 0) {
                                result = result.replace("\"houseDynamic\":\"\"", "\"houseDynamic\":null");
                            }
                            if (result.indexOf("\"joinCompany\":\"\"") > 0) {
                                result = result.replace("\"joinCompany\":\"\"", "\"joinCompany\":null");
                            }
                            // The rewritten body is cached only when it parses with result code
                            // 10000. onFailure reads this cache back.
                            HomeInfo homeInfo = gson.fromJson(result, HomeInfo.class);
                            // A null result or any other result code leaves the page and the cache
                            // as they were, with no message.
                            if (homeInfo != null && homeInfo.getResult() == 10000) {
                                SharedPreferencesUtil.saveString(getActivity(), "HomeHouse", result);
                                setView(homeInfo);
                            }

                        } catch (Exception e) {
                            // Any parse or build exception only shows a toast, and the previous
                            // content stays on screen.
                            Toast.makeText(getActivity(), "解析数据失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        dismissDialog();
                        try {
                            // Offline fallback. A cached reply is rewritten, parsed and shown. If
                            // there is no cache, or an exception occurs, the error state is shown
                            // instead. A cached reply whose code is not 10000 leaves the page
                            // unchanged.
                            String homeHouse = SharedPreferencesUtil.getString(getActivity(), "HomeHouse");
                            if (homeHouse != null && !homeHouse.isEmpty()) {
                                if (homeHouse.indexOf("\"advertList\":\"\"") > 0) {
                                    homeHouse = homeHouse.replace("\"advertList\":\"\"", "\"advertList\":[]");
                                }
                                if (homeHouse.indexOf("\"indexModuleList\":\"\"") > 0) {
                                    homeHouse = homeHouse.replace("\"indexModuleList\":\"\"", "\"indexModuleList\":[]");
                                }
                                if (homeHouse.indexOf("\"projectList\":\"\"") > 0) {
                                    homeHouse = homeHouse.replace("\"projectList\":\"\"", "\"projectList\":[]");
                                }
                                if (homeHouse.indexOf("\"houseDynamic\":\"\"") > 0) {
                                    homeHouse = homeHouse.replace("\"houseDynamic\":\"\"", "\"houseDynamic\":null");
                                }
                                if (homeHouse.indexOf("\"joinCompany\":\"\"") > 0) {
                                    homeHouse = homeHouse.replace("\"joinCompany\":\"\"", "\"joinCompany\":null");
                                }
                                HomeInfo homeInfo = gson.fromJson(homeHouse, HomeInfo.class);
                                if (homeInfo != null && homeInfo.getResult() == 10000) {
                                    setView(homeInfo);
                                }

                            } else {
                                showError();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                        }

                    }
                }

        );
    }


    /**
     * setView
     */
    private void setView(HomeInfo homeInfo) {

        // A reply without data is ignored. Otherwise the container is cleared and refilled, and
        // the order of the setMenu, setJoin and setProject calls sets the order of the sections on
        // screen. The advert area is a separate view outside the container.
        if (homeInfo.getData() != null) {
            showContent();
            mContainer.removeAllViews();
            skinImageUrl = homeInfo.getData().getSkinImageUrl();
            setVideoPic(homeInfo.getData().getAdvertList());
            setMenu(homeInfo.getData().getIndexModuleList());
            setJoin(homeInfo.getData().getSmallAdverList());
            setProject(homeInfo.getData().getProjectList(), homeInfo.getData().getProjectListType());
            //弹出活动
            setActivity(homeInfo.getData().getAdvertList_pop());

            // When the join-company block is marked to show, its target URL is saved under
            // "toUrl".
            HomeInfo.DataBean.JoinCompanyBean joinCompany = homeInfo.getData().getJoinCompany();
            if (joinCompany != null) {
                boolean isShow = joinCompany.isIsShow();
                if (isShow) {
                    SharedPreferencesUtil.saveString(getActivity(), "toUrl", joinCompany.getToUrl());
                }
            }
        }
    }

    private void setVideoPic(HomeInfo.DataBean.AdvertListBean advertList) {
        // The advert height is scaled to the screen width using the ratio of the server values,
        // with integer division. For example, a width of 1080 with serverPicHeight 600 and
        // serverPicWith 750 gives 1080*600/750 = 864 px. The fade distance is then 864 minus 70dp
        // in pixels.
        int widths = ScreenUtils.getScreenWidth(getActivity());
        int allHeight = (widths * videoPicView.serverPicHeight) / videoPicView.serverPicWith;
        mHeight = allHeight - DensityUtil.dip2px(70);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widths, allHeight);
        videoPicView.setLayoutParams(layoutParams);
        // Any image or video shows the advert view in picture mode. With neither, the placeholder
        // image takes its place.
        if (advertList.getImage().size() > 0 || advertList.getVideo().size() > 0) {
            iv_no_adv.setVisibility(View.GONE);
            videoPicView.setVisibility(View.VISIBLE);
            videoPicView.setAdvertList(advertList.getImage(), advertList.getVideo(), videoPicView.ADVERT_PIC);
        } else {
            iv_no_adv.setVisibility(View.VISIBLE);
            videoPicView.setVisibility(View.GONE);
        }


    }


    /**
     * Each section builder adds its view only when its data is present and non-empty, so missing
     * sections are simply left out of the page.
     */
    private void setMenu(List<HomeInfo.DataBean.IndexModuleListBean> moduleList) {
        if (moduleList != null && moduleList.size() > 0) {
            MenuView menuView = new MenuView(getActivity());
            menuView.setMenu(moduleList, skinImageUrl);
            mContainer.addView(menuView.getConvertView());
        }
    }

    private void setDynamic(HomeInfo.DataBean.HouseDynamicBean dynamicBean) {
        if (dynamicBean != null) {
            DynamicView dynamicView = new DynamicView(getActivity());
            dynamicView.setDynamic(dynamicBean);
            mContainer.addView(dynamicView.getConvertView());
        }
    }

    private void setJoin(List<HomeInfo.DataBean.AdvertListBean.ImageBean> smallAdverList) {
        if (smallAdverList != null && smallAdverList.size() > 0) {
            JoinView joinView = new JoinView(getActivity());
            joinView.setJoin(smallAdverList);
            mContainer.addView(joinView.getConvertView());
        }
    }

    private void setProject(List<HomeInfo.DataBean.ProjectListBean> projectList, String projectListType) {
        if (projectList != null && projectList.size() > 0) {
            // The type is stored only when projects are present, so an empty list keeps the
            // previous type for onLoad.
            this.projectListType = projectListType;
            ProjectView projectView = new ProjectView(getActivity());
            projectView.setProject(projectList, projectListType);
            mContainer.addView(projectView.getConvertView());
        }
    }

    @OnClick({R.id.tv_city, R.id.tv_search, R.id.iv_scan})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                Intent intent = new Intent(getActivity(), CitySelcetActivity.class);
                // Request code 0 is the one onActivityResult checks for the city picker.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_search:
                String loginName = SharedPreferencesUtil.getString(getActivity(), "loginName");
                // Search, like the project list, is open only to users with a stored login name.
                if (!loginName.isEmpty()) {
                    HouseSearchActivity.newInstance(getActivity(), "", "", "");
                } else {
                    LoginActivity.toLoginActivity(getActivity(), LoginActivity.class, "");
                }
                break;
            case R.id.iv_scan:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6.0 and later, a missing camera or storage permission means this
                    // tap only requests both permissions, and the scanner opens on a later tap
                    // once they are granted. The scanner is started through the activity with
                    // request code 1, so its result goes to the activity's onActivityResult.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MyApplication.PERMISSION_CAMERA);
                    } else {
                        Intent openCameraIntent = new Intent(getContext(), CaptureActivity.class);
                        getActivity().startActivityForResult(openCameraIntent, 1);
                    }
                } else {
                    Intent openCameraIntent = new Intent(getContext(), CaptureActivity.class);
                    getActivity().startActivityForResult(openCameraIntent, 1);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CitySelcetActivity answers 1 with the picked city's name, or "" when nothing was picked.
        String city = data == null ? null : data.getStringExtra("city");
        // Only request 0 with result 1 and a non-empty city name changes anything. Any other
        // answer, including a null intent, is ignored.
        if (requestCode == 0 && resultCode == 1 && city != null && !city.isEmpty()) {
            SharedPreferencesUtil.saveString(getActivity(), "city", city);
            // The city name is mapped to its id through CityDao. Both the global id and the field
            // are set before onRefresh, so the next request URL carries the new city.
            MyApplication.CurrentCityId = currentCityId = new CityDao(getActivity()).find_cityId(city);
            ((TextView) getView().findViewById(R.id.tv_city)).setText(city);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Every reload goes through here, which always issues a full fetch.
        fetch(WHAT.REFRESH);
    }

    public void refresh() {
    }

    @Override
    public void onDestroy() {
        // Releases the advert view's receiver and resources, and unregisters the login receiver
        // that initNet registered.
        super.onDestroy();
        videoPicView.unRegister();
        videoPicView.onDestroy();
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what 200 opens the login screen, but only when no login name is
            // stored.
            if (msg.what == 200) {
                String loginName = SharedPreferencesUtil.getString(getActivity(), "loginName");
                if (loginName == null || loginName.isEmpty()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("where", "");
                    startActivity(intent);
                }
            }
        }
    };

    private void setActivity(final HomeInfo.DataBean.AdvertListBean advertList) {
        // Only the first image of the pop-up list is used, and the dialog is skipped when the list
        // is null or empty.
        if (advertList != null && advertList.getImage() != null && advertList.getImage().size() != 0) {
            //弹出图片展示
            if (!isActivity){
                final XXDialog dialog = new XXDialog(getActivity(), R.layout.layout_login_won) {
                    @Override
                    public void convert(DialogViewHolder dialogViewHolder) {
                        dialogViewHolder.setOnClick(R.id.iv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                            }
                        });
                        dialogViewHolder.setOnClick(R.id.iv_won, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap on the image opens the web page only when the first image
                                // has a non-empty URL. Otherwise the dialog stays open.
                                if (advertList.getImage().get(0).getUrl()!=null&&!advertList.getImage().get(0).getUrl().isEmpty()){
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", advertList.getImage().get(0).getUrl());
                                    startActivity(intent);
                                    dismiss();
                                }

                            }
                        });
                        dialogViewHolder.setImage(R.id.iv_won, advertList.getImage().get(0).getPic());
                    }
                };
                // The dialog enters from the top and a touch outside it closes it. The flag is set
                // right after it is shown.
                dialog.fromTop().showDialog().setCanceledOnTouchOutside(true);
                isActivity=true;
            }

        }
    }

    /**
     * 检查是否有通知权限
     */
    private void checkNotification() {
        boolean notificationEnabled = NotificationsUtils.isNotificationEnabled(getActivity());
        // The reminder is considered only while notifications are disabled for the app.
        if (!notificationEnabled) {
            String notificationDate = SharedPreferencesUtil.getString(getActivity(), "notificationDate");
            // With no stored date, the reminder shows at once, and setNotification then stores
            // today's date.
            if (notificationDate == null || notificationDate.isEmpty()) {
                setNotification();
            } else {
                LogUtils.i("notificationDate:" + getDay(getDate(), notificationDate));
                // getDay returns today's date minus the stored date in whole days. If today is
                // three days after the stored date it returns 3, and the reminder shows again.
                long day = getDay(getDate(), notificationDate);
                // The reminder reappears once the difference reaches 3 days. setNotification
                // stores today's date whenever it shows the dialog, which restarts this count.
                if (day >= 3) {
                    setNotification();
                }
            }
        }
    }

    private void setNotification() {
        // Outside touches do not close this dialog, so only its two buttons dismiss it.
        XXDialog dialog = new XXDialog(getActivity(), R.layout.layout_set_notification) {
            @Override
            public void convert(DialogViewHolder dialogViewHolder) {
                dialogViewHolder.setOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                dialogViewHolder.setOnClick(R.id.tv_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent localIntent = new Intent();
                        // The settings screen is started in a new task. On API 9 and later it
                        // opens this package's app details page. Older versions use the legacy
                        // settings component. The two branches together cover every SDK level.
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 9) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            localIntent.setAction(Intent.ACTION_VIEW);
                            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                        }
                        startActivity(localIntent);
                        dismiss();
                    }
                });
            }
        };
        dialog.fromTopToMiddle().setWidth().showDialog().setCanceledOnTouchOutside(false);
        // The date is saved when the dialog is shown, whichever button is pressed later, so the
        // next reminder is counted from this showing.
        SharedPreferencesUtil.saveString(getActivity(), "notificationDate", getDate());
    }

    /**
     * 两个日期相差的天数
     *
     * @param sDate1
     * @param sDate2
     * @return
     */
    private long getDay(String sDate1, String sDate2) {
        try {
            // Both strings are parsed as local midnight, and the millisecond gap is divided by
            // 86,400,000 with truncation. A gap of three days gives 259,200,000 / 86,400,000 = 3.
            // An earlier sDate1 gives a negative value. A parse failure returns 0, which stays
            // below the reminder threshold.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date date = df.parse(sDate1);
            java.util.Date mydate = df.parse(sDate2);
            //两个时间之间相差距离多少天
            return (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取年月日
     *
     * @return
     */
    private String getDate() {
        // Today's local date uses the same yyyy-MM-dd pattern that getDay parses, so a stored
        // value can be read back.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  // 需要哪些格式就填到()中即可
        return format.format(date);
    }
}
