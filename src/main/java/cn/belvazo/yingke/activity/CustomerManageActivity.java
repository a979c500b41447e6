/*
 * Shows a paged, filterable list of reported customers and lets the user move each one through
 * review steps from a swipe menu. Filters from the search panel, the page counter and a server
 * timestamp are all folded into one GET query built in requestHttp; list and status replies are
 * parsed in the callback and handed to the handler, which replaces or appends rows and updates the
 * empty view and the refresh layout. Status changes open dialog activities for result, and
 * onActivityResult, or the ValidOperate reply, patches only the row at mPosition rather than
 * reloading the page. While loadingDialog exists, further requests are ignored. An export flow
 * requests a link and opens it in a web view.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.CustomerManageAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.CustomerManageBean;
import cn.belvazo.yingke.bean.DataBean;
import cn.belvazo.yingke.bean.MessageSearchBean;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.category.dealRecord.observer.CheckObserver;
import cn.belvazo.yingke.category.dealRecord.observer.DealRecordCheckObserver;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MessageSearchView;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.RefreshLayout;
import cn.belvazo.yingke.view.SwipeMenuList.SwipeMenu;
import cn.belvazo.yingke.view.SwipeMenuList.SwipeMenuCreator;
import cn.belvazo.yingke.view.SwipeMenuList.SwipeMenuItem;
import cn.belvazo.yingke.view.SwipeMenuList.SwipeMenuListView;
import cn.belvazo.yingke.view.SwipeMenuList.SwipeMenuView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户管理界面
 */
public class CustomerManageActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Page title handed to SetParameter in onCreate.
     */
    private String title = "已报备客户管理";

    @ViewInject(R.id.refreshLayout_customer)
    private RefreshLayout refreshLayout_customer;

    /**
     * Declared as a ListView but cast to SwipeMenuListView in setListener, so the layout must
     * inflate a SwipeMenuListView under this id or those casts throw ClassCastException.
     */
    @ViewInject(R.id.swipeMenuListView_customer)
    private ListView swipeMenuListView_customer;

    /**
     * Shown only when the last refresh reported a server total of zero rows.
     */
    @ViewInject(R.id.layout_empty)
    private RelativeLayout layout_empty;

    @ViewInject(R.id.ll_right_btn)
    private View ll_right_btn;

    @ViewInject(R.id.title_line)
    private View title_line;

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;// 标题文件框

    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;// 标题栏返回按钮
    @ViewInject(R.id.title_bar_right_search2)
    private View title_bar_right_search2;// 搜索按钮

    /**
     * Container the search panel is built over in oncreateSuccessed.
     */
    @ViewInject(R.id.relativeLayout_containner)
    private RelativeLayout relativeLayout_containner; // 添加到最外层局部刷新

    /**
     * Full-screen overlay for the export flow; it hosts either the confirm panel ll_export or the
     * spinner ll_loading, and its touch listener swallows touches so the list below cannot be used
     * while it is visible.
     */
    @ViewInject(R.id.rel_export)
    private View rel_export;

    @ViewInject(R.id.title_bar_right_export)
    private View title_bar_right_export;


    /**
     * Spinner shown after the export is confirmed, while the export request is pending.
     */
    @ViewInject(R.id.ll_loading)
    private View ll_loading;

    @ViewInject(R.id.img_loading)
    private ImageView img_loading;

    @ViewInject(R.id.ll_export)
    private View ll_export;

    private CustomerManageAdapter adapter;

    /**
     * Rows backing the adapter; a refresh replaces them, load-more appends to them, and status
     * updates edit the entry at mPosition in place.
     */
    private List<CustomerManageBean> list;

    /**
     * Scratch list for the ValidOperate handler case; cleared before each use.
     */
    private List<CustomerManageBean> tempList;

    private Gson gson;

    // 加载等待框
    private Dialog loadingDialog;

    /**
     * Last parsed list or status reply; kept as a field so the DATA_ERROR handler case can read
     * its message.
     */
    private RestResult restResult;

    private HttpUtils httpUtils;

    private InternetUtils internetUtils;

    private View convertView; // 保存点击的条目view

    /**
     * Paging envelope from the last refresh or load-more reply; supplies totalCount and timestamp.
     */
    private DataBean data;
    private MessageSearchView messageSearchView;// 搜索视图

    private boolean OPEN = false;

    /**
     * Page size sent with every list and export query.
     */
    private int Pagesize = 10; // 每页显示的数据的总条数

    /**
     * Next page to request; onRefresh resets it to 1 and each non-empty refresh or load-more reply
     * advances it by one, so after a first page of rows arrives onLoad asks for page 2.
     */
    private int page = 1; // 显示页数

    /**
     * Server total from the last list reply; drives the empty view and is passed with the loaded
     * count to the refresh layout.
     */
    private int totalCount = 0; // 总条数

    /**
     * Delay in milliseconds before NO_NETWORK is delivered when requestHttp finds no connection.
     */
    private int delayMillis = 1000;

    /**
     * Row that the next dialog result, status reply or menu action applies to; set by both the row
     * click and the swipe-menu click.
     */
    private int mPosition = 0; // 当前选中的下标

    /**
     * Rebuilt on every request in requestHttp, then passed through WebViewActivity.urlparam before
     * sending.
     */
    private String url = ""; // 地址

    /**
     * Empty on the first query; each list reply overwrites it with the server's timestamp, which
     * is sent back on later list and export queries, including later refreshes, since onRefresh
     * does not clear it.
     */
    private String timestamp = ""; // 接口需要

    // 局部刷新接口所需要参数

    public static final int ConfirmVisitOperate = 18; // 确认到访
    /**
     * These operation codes act as request codes for startActivityForResult and as the what
     * argument of requestHttp; onActivityResult does not branch on them, and ValidOperate is also
     * the handler message for any status reply.
     */
    public static final int InvalidOperate = 14; // 无效
    public static final int RetrialInvalidOperate = 17; // 重新审核无效
    public static final int ValidOperate = 15; // 有效
    public static final int RetrialValidOperate = 16; // 重新审核有效
    public static final int RetrialConfirmVisitOperate = 19; // 重新确认到访
    public static final int ConfirmBargainOperate = 20; // 确认成交
    public static final int RetrialConfirmBargainOperate = 21; // 重新审核成交
    public static final int LookBargainInfoOperate = 22; // 查看详情
    /**
     * Selects the export URL in requestHttp; with it the loading dialog is created but not shown,
     * because the export overlay has its own spinner.
     */
    public static final int ExportData = 23; // 导出


    /**
     * Search filters, each sent as a query parameter; they start empty and are overwritten by the
     * search panel callback, which then triggers a refresh.
     */
    private String houseName = "";//楼盘名称
    private String checkStatus = ""; //审核状态
    private String status = ""; //进展状态
    private String customerName = ""; //客户名称
    private String referrerRealName = ""; //报备人姓名
    private String customerPhone = "";
    private String referrerRealPhone = ""; //报备人电话
    private String contractCompanyName = "";
    private String startTime = ""; //报备时间
    private String endTime = ""; //报备时间
    private String callStartTime = ""; //通话时间
    private String callEndTime = ""; //通话时间

    private String recommendSource = ""; //报备来源
    private String recommendType = "";   //客户类型

    /**
     * Project id of the row being acted on, as a string; every status dialog and the status URLs
     * read it, so it must be set before jump, or requestHttp with a status code, is called.
     */
    private String linkCustomerProjectId = ""; //客户id
    /**
     * Forwarded to the bargain dialog as the permission extra.
     */
    private int permission = 0; //会员状态

    /**
     * Holds the last isChangeStatus extra read in onActivityResult.
     */
    private Boolean isChangeStatus = false;

    private static final int DialogDismiss = 11;

    /**
     * Tap times for the double-tap-on-title check: slot 0 holds the previous tap and slot 1 the
     * latest.
     */
    private long[] mHits = new long[2];

    /**
     * Request code for opening a record's detail screen, from a row click or the 查看详情 menu entry.
     */
    public static final int RECOMMENDDETAIL = 13;

    /**
     * Guards the one-time login broadcast sent after a successful refresh.
     */
    private boolean isSend = false;

    @Override
    protected void onDestroy() {
        // The observer was registered with the singleton in onCreate; removing it here keeps the
        // singleton from holding this activity after it is destroyed.
        if (checkObserver != null) {
            DealRecordCheckObserver.getInstance().removeObserver(checkObserver);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SetParameter(title, DeFault, 0, 0, Color.BLACK);

        super.onCreate(savedInstanceState);

        // Registers the status-change observer; paired with removeObserver in onDestroy.
        DealRecordCheckObserver.getInstance().setObserver(checkObserver);

        // The lists and helpers are created here, before the queued handler message below is
        // processed, because the handler and the request code use them.
        list = new ArrayList<CustomerManageBean>();

        tempList = new ArrayList<CustomerManageBean>();

        internetUtils = new InternetUtils(this);

        httpUtils = new HttpUtils();

        restResult = new RestResult();

        gson = new Gson();

        // 页面展示数据：0 成功页，2 错误页
        if (internetUtils.getNetConnect()) {
            // Message 0 calls show("sucess") and message 2 calls show("error") in the handler, so
            // the network check here picks the page to display.
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }

    }


    /**
     * 点击标题的返回按钮回显首页
     */
    @Override
    public void layout_return() {
        // Same effect as the title_bar_left case in onclick.
        finish();
    }

    @Override
    public View oncreateSuccessed() {

        // Builds the success page: inflates the layout, injects the annotated fields, wires the
        // search panel and the refresh layout, then starts the first load.
        View view = View.inflate(this, R.layout.activity_customer_manage, null);

        // Field injection must come before any use of the @ViewInject fields below, which are null
        // until then.
        ViewUtils.inject(this, view);

        // 屏蔽层
        rel_export.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay, so taps do not reach the
                // list underneath.
                return true;
            }
        });

        title_bar_centre.setText(layout_name);
        title_bar_centre.setTextColor(Color.BLACK);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_left.setVisibility(View.VISIBLE);
        ll_right_btn.setVisibility(View.VISIBLE);
        title_line.setVisibility(View.VISIBLE);

        // The adapter shares the list instance, so the handler and onActivityResult change rows
        // through list and only need notifyDataSetChanged.
        adapter = new CustomerManageAdapter(list, this);


        messageSearchView = new MessageSearchView(this, relativeLayout_containner);

        // The callback copies every filter, turning a null check status or status into an empty
        // string, then calls onRefresh so the query restarts at page 1 with the new filters.
        messageSearchView.setMyCallBack(new MessageSearchView.MyCallBack() {
            @Override
            public void onCallBack(MessageSearchBean data) {

                houseName = data.getHouseName();
                checkStatus = data.getCheckStatus() == null ? "" : data.getCheckStatus();
                status = data.getStatus() == null ? "" : data.getStatus();
                customerName = data.getCustomerName();
                customerPhone = data.getCustomerPhone();
                referrerRealName = data.getReferrerRealName();
                referrerRealPhone = data.getReferrerPhone();

                startTime = data.getStartTime();
                endTime = data.getEndTime();

                recommendSource = data.recommendSource;
                recommendType = data.recommendType;

                callStartTime = data.callStartTime;
                callEndTime = data.callEndTime;
                onRefresh();//搜索
            }

        });

        refreshLayout_customer.setColorScheme(R.color.red, R.color.red, R.color.yellow, R.color.black);
        refreshLayout_customer.setAdapter(adapter);

        // 自动刷新
        refreshLayout_customer.post(new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through post; the Thread object serves only as a
                // Runnable and is never started. This only turns on the spinner; the request
                // itself is sent by the onRefresh call below.
                refreshLayout_customer.setRefreshing(true);
            }
        }));

        // Loads page 1; setListener runs afterwards, so the refresh, load-more and swipe listeners
        // are attached only once this first request has started.
        onRefresh();
        setListener();

        return view;
    }


    /**
     * One handler for the title buttons and the export panel buttons, dispatched on view id.
     */
    @OnClick({R.id.title_bar_centre, R.id.title_bar_right_search2, R.id.title_bar_left, R.id.title_bar_right_export,
            R.id.tv_export_confirm, R.id.tv_export_cancel})
    public void onclick(View v) {

        switch (v.getId()) {
            // 返回键
            case R.id.title_bar_left:
                finish();
                break;

            case R.id.title_bar_right_search2:
                // Toggles the search panel open or closed.
                if (messageSearchView.isDismiss()) {
                    messageSearchView.show();
                } else {
                    messageSearchView.dismiss();
                }
                break;

            case R.id.title_bar_right_export:
                // Shows the overlay with the confirm panel and no spinner; the request starts only
                // on tv_export_confirm.
                rel_export.setVisibility(View.VISIBLE);
                ll_export.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
                break;

            case R.id.tv_export_confirm:
                exportSomething();
                break;
            case R.id.tv_export_cancel:
                // Cancel hides the overlay and both of its panels.
                rel_export.setVisibility(View.GONE);
                ll_export.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                break;
            // 双击标题回到列表顶部
            case R.id.title_bar_centre:
                // Shifts the older tap into slot 0 and stores the new one in slot 1; if the older
                // tap is within 500 ms of now, it is a double tap. Example: taps at 1000 ms and
                // 1300 ms leave mHits = {1000, 1300}, and 1000 >= 1300 - 500, so the list jumps to
                // row 0.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    refreshLayout_customer.setSelection(0);
                }
                break;

            default:
                break;

        }

    }

    /**
     * 导出数据
     */
    private void exportSomething() {
        // Keeps the overlay up but swaps the confirm panel for the spinning loading view, then
        // sends the export request; the export success branch hides the overlay again.
        rel_export.setVisibility(View.VISIBLE);
        ll_export.setVisibility(View.GONE);

        //加载布局
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        img_loading.startAnimation(operatingAnim);
        ll_loading.setVisibility(View.VISIBLE);

        //请求数据
        requestHttp(ExportData);

    }


    /**
     * Attaches pull-to-refresh, load-more, the swipe menu and the row click.
     */
    private void setListener() {

        refreshLayout_customer.setOnRefreshListener(this);
        refreshLayout_customer.setOnLoadListener(this);

        // 侧滑菜单：按行的 step 建菜单，点击的菜单项交给 jump
        ((SwipeMenuListView) swipeMenuListView_customer).setMenuCreator(CreateMenuCreator());
        ((SwipeMenuListView) swipeMenuListView_customer).setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row and its id are recorded first, because jump and the dialog helpers read
                // mPosition and linkCustomerProjectId rather than taking them as arguments.
                mPosition = position;
                linkCustomerProjectId = list.get(position).getLinkCustomerProjectId() + "";
                jump(menu, index, list.get(position).getHouseName(), list.get(position).getCustomerPhone());
            }
        });

        swipeMenuListView_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;

                // The row is taken from the clicked list's adapter rather than from list directly.
                CustomerManageBean item = (CustomerManageBean) parent.getAdapter().getItem(position);

                linkCustomerProjectId = item.getLinkCustomerProjectId() + "";

                // A non-empty id opens the detail screen for result; an empty one sends the user
                // to the login screen instead.
                if (!linkCustomerProjectId.trim().isEmpty()) {
                    Intent intent = new Intent(CustomerManageActivity.this, RecommendDetailActivity.class);

                    intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
                    intent.putExtra("title", item.getHouseName().trim());
                    convertView = view;
                    startActivityForResult(intent, RECOMMENDDETAIL);
                } else {
                    LoginActivity.toLoginActivity(CustomerManageActivity.this, LoginActivity.class, "SettingFragment");
                }

            }

        });

    }


    // 自定义滑动控件的点击事件
    protected void jump(SwipeMenu menu, int index, String houseName, String customerPhone) {

        // Chooses the action by the tapped item's title text, as set by setTitle for the row's
        // step; an item with an empty title matches no branch and does nothing.
        String data = menu.getMenuItem(index).getTitle();
        // 点击 无效
        if (data.equals("无效")) {

            // Invalid and retrial-invalid go through the DialogRecommend_F screen; valid and
            // retrial-valid call the server directly through requestHttp, whose reply is applied
            // in the handler's ValidOperate case.
            InvalidOperate(false);

        } else if (data.equals("有效")) {

            // 有效
            requestHttp(ValidOperate);

        } else if (data.equals("重审有效")) {

            // 重審有效
            requestHttp(RetrialValidOperate);

        } else if (data.equals("重审无效")) {

            // 重审无效
            InvalidOperate(true);

        } else if (data.equals("确认到访")) {

            //确定到访
            VisitOperate(false);

        } else if (data.equals("重审确认到访")) {

            //重审确认到访
            VisitOperate(true);

        } else if (data.equals("确认成交")) {

            // House name and phone come from the tapped row, passed in by the menu click listener.
            BargainOperate(false, houseName, customerPhone);

        } else if (data.equals("重审确认成交")) {

            BargainOperate(true, houseName, customerPhone);

        } else if (data.equals("查看详情")) {

            // Same as a row click, except the title is read from list at mPosition and the id was
            // set by the menu click.
            Intent intent = new Intent(CustomerManageActivity.this, RecommendDetailActivity.class);
            intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
            intent.putExtra("title", list.get(mPosition).getHouseName());
            startActivityForResult(intent, RECOMMENDDETAIL);

        }
    }


    /**
     * Opens the invalid-reason dialog for the current id; its result returns through
     * onActivityResult under request code InvalidOperate.
     */
    private void InvalidOperate(Boolean isRetrial) {
        Intent intent = new Intent(CustomerManageActivity.this, DialogRecommend_F.class);
        intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
        intent.putExtra("isRetrial", isRetrial);
        startActivityForResult(intent, InvalidOperate);
    }

    /**
     * Visit confirmation dialog; besides the id it needs the row's linkProjectInfoId and
     * salesSystemHouseInfoId, read from list at mPosition.
     */
    private void VisitOperate(Boolean isRetrial) {
        Intent intent = new Intent(CustomerManageActivity.this, DialogRecommend_JD.class);
        intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
        intent.putExtra("isRetrial", isRetrial);
        intent.putExtra("linkProjectInfoId", list.get(mPosition).linkProjectInfoId);
        intent.putExtra("salesSystemHouseInfoId", list.get(mPosition).salesSystemHouseInfoId);
        startActivityForResult(intent, ConfirmVisitOperate);
    }

    /**
     * Bargain confirmation dialog; forwards the permission field and the row's sales-system flag
     * and house id along with the id, house name and phone.
     */
    private void BargainOperate(Boolean isRetrial, String houseNameStr, String CustomerPhone) {
        Intent intent = new Intent(CustomerManageActivity.this, DialogRecommend_T.class);
        intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
        intent.putExtra("isRetrial", isRetrial);
        intent.putExtra("permission", permission);
        intent.putExtra("houseName", houseNameStr);
        intent.putExtra("CustomerPhone", CustomerPhone);
        intent.putExtra("isRelateSalesSystem", list.get(mPosition).isRelateSalesSystem);
        intent.putExtra("salesSystemHouseInfoId", list.get(mPosition).salesSystemHouseInfoId);
        startActivityForResult(intent, ConfirmBargainOperate);
    }


    /**
     * 提供创建item样式
     *
     * @return
     */
    public SwipeMenuCreator CreateMenuCreator() {

        // Builds a two-item swipe menu for each row, with titles and widths chosen from that row's
        // step.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu, int position) {

                createMenu(menu, position);

            }


            // The left item is added before the right, so getMenuItem(0) and getMenuItem(1) in
            // refresh refer to the left and right items respectively.
            private void createMenu(SwipeMenu menu, int position) {

                SwipeMenuItem left_ItemSigned = new SwipeMenuItem(CustomerManageActivity.this);

                left_ItemSigned
                        .setBackground(new ColorDrawable(Color.parseColor("#d1d2d7")));
                left_ItemSigned.setTitleSize(18);
                left_ItemSigned.setTitleColor(Color.WHITE);
                menu.addMenuItem(left_ItemSigned);

                SwipeMenuItem right_ItemSigned = new SwipeMenuItem(CustomerManageActivity.this);
                right_ItemSigned
                        .setBackground(new ColorDrawable(Color
                                .parseColor("#f63233")));
                right_ItemSigned.setTitleSize(18);
                right_ItemSigned.setTitleColor(Color.WHITE);

                // Titles and widths are set before the right item is added to the menu.
                setTitle(left_ItemSigned, right_ItemSigned, list.get(position).getStep());

                menu.addMenuItem(right_ItemSigned);

            }


            // Maps the row's step string to menu titles: only steps "10" and "30" have a left
            // action, and "70" and "80" both show 查看详情 on the right. A null or empty step skips
            // every change, leaving the items as they were.
            private void setTitle(SwipeMenuItem left_ItemSigned, SwipeMenuItem right_ItemSigned, String step) {
                if (step != null && !step.isEmpty()) {
                    if (step.equals("10")) {
                        left_ItemSigned.setTitle("无效");
                        right_ItemSigned.setTitle("有效");
                    } else if (step.equals("20")) {
                        left_ItemSigned.setTitle("");
                        right_ItemSigned.setTitle("重审有效");//右
                    } else if (step.equals("30")) {
                        left_ItemSigned.setTitle("重审无效");
                        right_ItemSigned.setTitle("确认到访");
                    } else if (step.equals("40")) {
                        left_ItemSigned.setTitle("");
                        right_ItemSigned.setTitle("重审确认到访");
                    } else if (step.equals("50")) {
                        left_ItemSigned.setTitle("");
                        right_ItemSigned.setTitle("确认成交");
                    } else if (step.equals("60")) {
                        left_ItemSigned.setTitle("");
                        right_ItemSigned.setTitle("重审确认成交");
                    } else if (step.equals("70")) {
                        left_ItemSigned.setTitle("");
                        right_ItemSigned.setTitle("查看详情");
                    } else if (step.equals("80")) {
                        left_ItemSigned.setTitle("");
                        right_ItemSigned.setTitle("查看详情");
                    }

                    // The left item gets 90dp only for steps "10" and "30"; otherwise width 0
                    // hides it. The right item widens to 130dp when its title has more than four
                    // characters: 重审确认到访 has six and gets 130dp, while 有效 has two and gets 90dp.
                    left_ItemSigned.setWidth((step.equals("10") || step.equals("30")) ? DensityUtil.dip2px(CustomerManageActivity.this, 90) : 0);
                    right_ItemSigned.setWidth(right_ItemSigned.getTitle().toString().length() > 4 ? DensityUtil.dip2px(CustomerManageActivity.this, 130) : DensityUtil.dip2px(CustomerManageActivity.this, 90));
                }
            }

            @Override
            public void refresh(SwipeMenu menu, SwipeMenuView smview, int position) {
                // Reapplies titles and widths when a recycled menu view is bound to another row,
                // then redraws it.
                setTitle(menu.getMenuItem(0), menu.getMenuItem(1), list.get(position).getStep());
                smview.notifyDataSetChanged();
            }

        };

        return creator;
    }


    /**
     * Back closes the innermost layer first: the open search panel, then the export overlay if its
     * confirm panel or its spinner is showing, and only then the activity.
     */
    @Override
    public void onBackPressed() {

        // 局部刷新显示收起
        if (messageSearchView != null && !messageSearchView.isDismiss()) {

            messageSearchView.dismiss();

        } else if (rel_export != null && rel_export.getVisibility() == View.VISIBLE
                && ll_export != null && ll_export.getVisibility() == View.VISIBLE) {
            rel_export.setVisibility(View.GONE);
        } else if (rel_export != null && rel_export.getVisibility() == View.VISIBLE
                && ll_loading != null && ll_loading.getVisibility() == View.VISIBLE) {
            // Hiding the overlay here does not stop an export request already sent.
            rel_export.setVisibility(View.GONE);
        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result carrying extras is handled the same way whatever the request code; only when
        // isChangeStatus is true are the returned step, date and status text written to the row at
        // mPosition.
        if (data != null) {
            isChangeStatus = data.getBooleanExtra("isChangeStatus", false);
            if (isChangeStatus) {
                String step = data.getStringExtra("step-result");
                String showDate = data.getStringExtra("showDate");
                String statusStr = data.getStringExtra("statusStr");
                String statusStrShort = data.getStringExtra("statusStrShort");

                // Each returned value is applied only if present, so a missing extra keeps the
                // row's current value.
                if (showDate != null) {
                    list.get(mPosition).setShowDate(showDate);
                }

                if (step != null) {
                    list.get(mPosition).setStep(step);
                }
                LogUtils.i("statusStrShort", statusStrShort);
                LogUtils.i("statusStr", statusStr);
                // The short status text wins; the long one is used only when the short one is null
                // or empty.
                if (!TextUtils.isEmpty(statusStrShort)) {
                    list.get(mPosition).setStatusStr(statusStrShort);
                } else if (statusStr != null) {
                    list.get(mPosition).setStatusStr(statusStr);
                }

                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Requests the current page value, which the last non-empty reply already advanced; the
        // call is ignored if a request is still pending, because of the loadingDialog guard.
        requestHttp(GET_MORE);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Restarts paging at page 1; the GET_REFRESH reply then replaces the whole list.
        page = 1; // page
        requestHttp(GET_REFRESH);
    }


    /**
     * Dismisses and clears the dialog so the next requestHttp call is allowed to run; the dismiss
     * listener also sets the field to null, so either path reopens the guard.
     */
    private void Close_dialog() {
        if (loadingDialog != null) {

            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 访问网络，等待框已显示时不再重复请求
     *
     * @param what
     */
    private void requestHttp(final int what) {

        // A non-null dialog means a request is pending, so the call is ignored. The dialog is
        // created first and is cleared by Close_dialog, or by its dismiss listener, once a reply
        // or error reaches the handler.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog().reateLoadingDialog(this);

            // For export the dialog is created but not shown; it still blocks other requests until
            // the export reply calls Close_dialog.
            if (what != ExportData) {
                loadingDialog.show();
            }

            // If the user dismisses the shown dialog, the guard is released even though the
            // request keeps running.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingDialog = null;
                }
            });

            // Connectivity is checked after the dialog exists, so when offline the delayed
            // NO_NETWORK message is what clears it.
            if (internetUtils.getNetConnect()) {

                // The endpoint and parameters depend on what. Status updates send the id with
                // checkStatus y; export and list queries send paging, the timestamp, the city and
                // all filters. Every other code, including GET_REFRESH and GET_MORE, takes the
                // default list query.
                switch (what) {

                    // 有效网络请求
                    case ValidOperate:
                        //有效
                        url = IP.RecommendStatus + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(this)
                                + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                                + "&linkCustomerProjectId=" + linkCustomerProjectId + "&checkStatus=" + "y";
                        break;

                    // 重审有效网络请求
                    case RetrialValidOperate:
                        // Same as the valid request, with isRetrial=true appended.
                        url = IP.RecommendStatus + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(this)
                                + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                                + "&linkCustomerProjectId=" + linkCustomerProjectId + "&checkStatus=" + "y" + "&isRetrial=true";
                        break;
                    // Export reuses the list query's filters, page and timestamp against the
                    // export endpoint.
                    case ExportData:
                        url = IP.ExportRecommend + MD5Utils.md5("yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                                + "&userPushToken=" + AppUtils.getJpushID(this) + "&page="
                                + page + "&Pagesize=" + Pagesize + "&timestamp=" + timestamp
                                + "&houseName=" + houseName + "&cityId=" + MyApplication.CurrentCityId
                                + "&checkStatus=" + checkStatus + "&status=" + status
                                + "&customerPhone=" + customerPhone + "&customerName=" + customerName
                                + "&referrerRealName=" + referrerRealName + "&referrerRealPhone=" + referrerRealPhone
                                + "&contractCompanyName=" + contractCompanyName
                                + "&showDateBegin=" + startTime + "&showDateEnd=" + endTime + "&recommendSource=" + recommendSource
                                + "&linkCustomerType=" + recommendType + "&hourStart=" + callStartTime + "&hourEnd=" + callEndTime;
                        break;
                    default:
                        url = IP.get_link_customer + MD5Utils.md5(
                                "yk") + "&userEncrypt=" + SharedPreferencesUtil.getString(CustomerManageActivity.this, "encrypt")
                                + "&userPushToken=" + AppUtils.getJpushID(CustomerManageActivity.this)
                                + "&page=" + page + "&Pagesize=" + Pagesize + "&timestamp=" + timestamp
                                + "&houseName=" + houseName + "&cityId=" + MyApplication.CurrentCityId
                                + "&checkStatus=" + checkStatus + "&status=" + status
                                + "&customerPhone=" + customerPhone + "&customerName=" + customerName
                                + "&referrerRealName=" + referrerRealName + "&referrerRealPhone=" + referrerRealPhone
                                + "&contractCompanyName=" + contractCompanyName
                                + "&showDateBegin=" + startTime + "&showDateEnd=" + endTime + "&recommendSource=" + recommendSource
                                + "&linkCustomerType=" + recommendType + "&hourStart=" + callStartTime + "&hourEnd=" + callEndTime;
                        break;
                }

                // Every URL passes through WebViewActivity.urlparam before it is sent.
                url = WebViewActivity.urlparam(MyApplication.getContext(), url);
                if (what == ExportData) {
                    LogUtils.d("导出" + url);
                } else {
                    LogUtils.d(url);
                }
                // List and status replies reach the views only through handler messages; the
                // export branch updates the overlay directly in the callback.
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String mes) {
                        LogUtils.d(mes);
                        // A transport failure becomes NETWORK_ERROR, which clears the loading
                        // dialog and any refresh spinner.
                        handler.sendEmptyMessage(NETWORK_ERROR);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> mes) {

                        String result = mes.result;

                        // Rewrites an empty-string developerProgressInfo into an empty JSON object
                        // before Gson parses the reply; the check is indexOf > 0, which holds
                        // whenever the text occurs past the first character.
                        if (result.indexOf("\"developerProgressInfo\":\"\"") > 0) {
                            result = result.replace("\"developerProgressInfo\":\"\"", "\"developerProgressInfo\":{}");
                        }

                        LogUtils.d(result);

                        // Export replies have their own shape: result, msg and data.toUrl.
                        if (what == ExportData) {
                            ExportInfo info = gson.fromJson(result, ExportInfo.class);

                            // 10000 is the value the code treats as success, as in the list branch
                            // below.
                            if (info.result == 10000) {
                                LogUtils.i("看看url == " + info.data.toUrl);
                                //跳转h5界面
                                Intent intent = new Intent(CustomerManageActivity.this, WebViewActivity.class);
                                intent.putExtra("url", info.data.toUrl);
                                startActivity(intent);

                            } else {
                                Toast.makeText(CustomerManageActivity.this, info.msg, Toast.LENGTH_SHORT).show();
                            }

                            // On either outcome the overlay is hidden and the guard released.
                            rel_export.setVisibility(View.GONE);

                            Close_dialog();

                        } else {

                            // Kept in the field so the DATA_ERROR case can show its msg.
                            restResult = gson.fromJson(result, RestResult.class);

                            // 请求成功
                            if (restResult.getResult() == 10000) {

                                // A reply with null or empty data only releases the loading dialog and list state.
                                if ((restResult.getData() != null) && (!restResult.getData().equals(""))) {

                                    // 数据解析
                                    if (what == GET_MORE || what == GET_REFRESH) {
                                        try {

                                            // The data object is serialised and parsed again to
                                            // turn Gson's generic structure into a DataBean; its
                                            // rows are converted to CustomerManageBean the same
                                            // way below.
                                            data = gson.fromJson(gson.toJson(restResult.getData()), DataBean.class);

                                            // The total and timestamp are stored before the
                                            // message is sent, so the handler's GET_REFRESH case
                                            // sees the new totalCount.
                                            totalCount = data.getTotal();

                                            timestamp = String.valueOf(data.getTimestamp());

                                            Type type = new TypeToken<List<CustomerManageBean>>() {
                                            }.getType();

                                            Message message = handler.obtainMessage();

                                            // The message keeps the request code, so the handler
                                            // can tell a refresh, which replaces rows, from a
                                            // load-more, which appends them.
                                            message.what = what;
                                            message.obj = gson.fromJson(gson.toJson(data.getRows()), type);

                                            handler.sendMessage(message);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(JSON_ERROR);
                                        }

                                    } else {

                                        try {

                                            Type type = new TypeToken<List<CustomerManageBean>>() {
                                            }.getType();

                                            Message message = handler.obtainMessage();

                                            // Every reply to a non-list request, valid or
                                            // retrial-valid, is delivered as ValidOperate, and its
                                            // data must parse as a list of rows.
                                            message.what = ValidOperate;
                                            message.obj = gson.fromJson(gson.toJson(restResult.getData()), type);

                                            handler.sendMessage(message);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(JSON_ERROR);
                                        }
                                    }

                                } else {
                                    // Null or empty data on a successful reply ends as JSON_ERROR,
                                    // which only clears the dialog and the spinner.
                                    handler.sendEmptyMessage(JSON_ERROR);
                                }

                            } else {
                                // Any other result code becomes DATA_ERROR.
                                handler.sendEmptyMessage(DATA_ERROR);
                            }


                        }


                    }
                });

            } else {
                // 网络不可用
                handler.sendEmptyMessageDelayed(NO_NETWORK, delayMillis);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handler message codes: 0 to 3 choose the page, 5 and 6 carry list replies, and 7 to 10 are
     * error paths; they must stay distinct from ValidOperate (15), which shares the same switch.
     */
    private static final int GET_REFRESH = 5; //更新

    private static final int GET_MORE = 6; // 加载更多

    private static final int NO_NETWORK = 7; // 无网络

    private static final int NETWORK_ERROR = 8; // 网络异常

    private static final int DATA_ERROR = 9; // 数据异常

    private static final int JSON_ERROR = 10; // 数据异常

    private static final int DATA_REFRESH = 12; // 数据刷新

    /**
     * 显示数据
     */
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {

        // Runs on the thread that created the activity, the main thread, so every view and list
        // change made here happens there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Codes 0 to 3 select the page shown through show.
                case 0: // 成功页
                    show("sucess");
                    break;

                case 1: // 空页
                    show("empty");
                    break;

                case 2: // 错误页
                    show("error");
                    break;

                case 3: // 加载页
                    show("loading");
                    break;

                case ValidOperate:

                    Close_dialog();
                    ArrayList<CustomerManageBean> list2 = (ArrayList<CustomerManageBean>) msg.obj;

                    tempList.clear();

                    tempList.addAll(list2);

                    // Each returned row overwrites the step and status text of the same row at
                    // mPosition, so the last returned entry decides the result; the swipe menu
                    // picks up the new step when it is next refreshed.
                    for (int i = 0; i < tempList.size(); i++) {

                        list.get(mPosition).setStep(tempList.get(i).getStep());
                        list.get(mPosition).setStatusStr(tempList.get(i).getStatusStr());

                    }

                    adapter.notifyDataSetChanged();
                    break;

                case GET_REFRESH:

                    Close_dialog();

                    // Stops the pull-to-refresh spinner, whether it was started in
                    // oncreateSuccessed or by the user.
                    refreshLayout_customer.setRefreshing(false);

                    // The empty view depends on the server total, not on the size of the returned
                    // page.
                    layout_empty.setVisibility(totalCount > 0 ? View.GONE : View.VISIBLE);

                    ArrayList<CustomerManageBean> list1 = (ArrayList<CustomerManageBean>) msg.obj;
                    // page advances only when rows came back, so after an empty reply the next
                    // onLoad requests the same page again.
                    if (list1.size() > 0) {
                        page++;
                    }

                    list.clear();

                    list.addAll(list1);

                    // Gives the layout the loaded count and the server total, for example 10 of 25
                    // after the first page.
                    refreshLayout_customer.setResultSize(list.size(), totalCount);

                    adapter.notifyDataSetChanged();

                    // The "cn.belvazo.yingke.Login" broadcast goes out only once per activity
                    // instance, after the first successful refresh.
                    if (!isSend) {
                        Intent intent = new Intent();
                        intent.setAction("cn.belvazo.yingke.Login");
                        intent.putExtra("action", "MyRecommend");
                        sendBroadcast(intent);

                        isSend = true;
                    }
                    break;

                case GET_MORE:

                    Close_dialog();
                    // Ends the load-more state; the rows below are appended, not replaced.
                    refreshLayout_customer.setLoading(false);

                    ArrayList<CustomerManageBean> list3 = (ArrayList<CustomerManageBean>) msg.obj;
                    if (list3.size() > 0) {
                        page++;
                    }
                    list.addAll(list3);

                    refreshLayout_customer.setResultSize(list.size(), totalCount);

                    adapter.notifyDataSetChanged();

                    break;


                case NO_NETWORK: // 无网络

                    Close_dialog();
                    // The error cases all reset the layout state, stop a running spinner and clear
                    // the dialog guard; they differ only in the toast shown.
                    refreshLayout_customer.setState(0);
                    if (refreshLayout_customer.isRefreshing()) { //当前在刷新则取消刷新的进度圈
                        refreshLayout_customer.setRefreshing(false);
                    }
                    Toast.makeText(CustomerManageActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();

                    break;

                case NETWORK_ERROR: // 网络异常

                    Close_dialog();
                    refreshLayout_customer.setState(0);
                    if (refreshLayout_customer.isRefreshing()) { //当前在刷新则取消刷新的进度圈
                        refreshLayout_customer.setRefreshing(false);
                    }
                    Toast.makeText(CustomerManageActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();

                    break;

                case DATA_ERROR: // 数据异常

                    Close_dialog();
                    refreshLayout_customer.setState(0);
                    if (refreshLayout_customer.isRefreshing()) { //当前在刷新则取消刷新的进度圈
                        refreshLayout_customer.setRefreshing(false);
                    }
                    // Shows the server's message from the last parsed reply only when it is
                    // non-empty.
                    if (!restResult.getMsg().isEmpty()) {
                        Toast.makeText(CustomerManageActivity.this, restResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // JSON_ERROR shows no toast.
                case JSON_ERROR: // 解析异常

                    Close_dialog();
                    refreshLayout_customer.setState(0);
                    if (refreshLayout_customer.isRefreshing()) { //当前在刷新则取消刷新的进度圈
                        refreshLayout_customer.setRefreshing(false);
                    }

                    break;

                case DATA_REFRESH: //数据刷新

                    break;

                default:
                    break;
            }

        }

    };


    /**
     * Gson target for the export reply; its field names must match the JSON keys result, msg, data
     * and toUrl.
     */
    private class ExportInfo {

        public Data data;
        public String msg;
        public int result;

        public class Data {

            public String toUrl;

        }
    }

    /**
     * Registered with DealRecordCheckObserver in onCreate and removed in onDestroy; it logs each
     * status change and compares the changed id with the current linkCustomerProjectId.
     */
    private CheckObserver checkObserver = new CheckObserver() {

        @Override
        public void onStatusChange(String linkCustomerProjectId, String statusStrShort, String showDate) {
            LogUtils.i("列表审核状态" + linkCustomerProjectId + "," + statusStrShort + "," + showDate);
            if (linkCustomerProjectId != null) {

                if (linkCustomerProjectId.equals(CustomerManageActivity.this.linkCustomerProjectId)) {

                }

            }


        }
    };


}
