/*
 * Shows one project's detail page. It loads a single JSON response for the projectId from the
 * launching intent, parses it with Gson and with org.json for the grouped pictures, then fills
 * each section in setDetail. A background countdown thread posts ticks to handler, and only
 * handler changes the countdown views or switches the page to its ended state. Recommend, bonus
 * and share taps need a saved login name, then pass a server expiry check; recommend also passes a
 * staff check before the next screen opens. A "login" broadcast, or result 100 from the dynamics
 * list, repeats the same request.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.AppActivity;
import cn.belvazo.yingke.bean.Allpic;
import cn.belvazo.yingke.bean.HouseDetailInfo;
import cn.belvazo.yingke.bean.HouseDetailInfo.BonusSchemes;
import cn.belvazo.yingke.bean.HouseDetailInfo.CommissionDetail;
import cn.belvazo.yingke.bean.HouseDetailInfo.Detailed;
import cn.belvazo.yingke.bean.HouseDetailInfo.DynamicBean.ImgListBean;
import cn.belvazo.yingke.bean.HouseDetailInfo.HouseDetail;
import cn.belvazo.yingke.bean.HouseDetailInfo.ProjectManager;
import cn.belvazo.yingke.bean.HouseisexpiredInfo;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.HtmlUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.CustomListView;
import cn.belvazo.yingke.view.MyListView;
import cn.belvazo.yingke.view.MyNestedScrollView;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.ProjectIntroView;
import cn.belvazo.yingke.view.activity_detail_item3;
import cn.belvazo.yingke.view.stretch.OnStretchListener;
import cn.belvazo.yingke.view.stretch.StretchPager;
import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 项目详情
 */
public class HouseDetailActivity extends AppActivity implements OnStretchListener {

    /**
     * Message codes read by handler: Time_update carries the day, hour, min and s strings from the
     * countdown thread, and IsExpired switches the page into its ended state.
     */
    public final int Time_update = 7;
    public final int IsExpired = 11;
    private Context context;
    /**
     * Threshold in pixels for the right-side pull: 50dp times the system density, with +0.5 so the
     * int cast rounds to nearest. At density 3.0 this gives 150.5, stored as 150.
     */
    static final int Distance = (int) (50 * Resources.getSystem().getDisplayMetrics().density + 0.5);

    /**
     * 项目名称
     */
    @ViewInject(R.id.tv_houseName)
    private TextView tv_houseName;

    /**
     * 开盘时间
     */
    @ViewInject(R.id.tv_saleDate)
    private TextView tv_saleDate;

    /**
     * 各期均价
     */
    @ViewInject(R.id.tv_averagePrice)
    private TextView tv_averagePrice;

    /**
     * 项目动态
     */
    @ViewInject(R.id.ll_dynamic)
    private View ll_dynamic;

    /**
     * 项目地址
     */
    @ViewInject(R.id.tv_houseAddress)
    private TextView tv_houseAddress;

    /**
     * 合作经纪人
     */
    @ViewInject(R.id.tv_partnerSalesCount)
    private TextView tv_partnerSalesCount;

    /**
     * 意向客户
     */
    @ViewInject(R.id.tv_intentCustomerCount)
    private TextView tv_intentCustomerCount;

    /**
     * 已成交
     */
    @ViewInject(R.id.tv_dealCustomerCount)
    private TextView tv_dealCustomerCount;

    /**
     * 倒计时
     */
    @ViewInject(R.id.ll_countdown)
    private View ll_countdown;

    /**
     * 天
     */
    @ViewInject(R.id.tv_day)
    private TextView tv_day;

    /**
     * 时
     */
    @ViewInject(R.id.tv_hour)
    private TextView tv_hour;

    /**
     * 分
     */
    @ViewInject(R.id.tv_minute)
    private TextView tv_minute;

    /**
     * 秒
     */
    @ViewInject(R.id.tv_second)
    private TextView tv_second;

    /**
     * 本期优惠已结束
     */
    @ViewInject(R.id.tv_count_down_end)
    private TextView tv_count_down_end;

    /**
     * 有效时间
     */
    @ViewInject(R.id.tv_valid_time)
    private TextView tv_valid_time;

    /**
     * 项目动态图片
     */
    @ViewInject(R.id.information_recyclerView)
    private RecyclerView information_recyclerView;

    /**
     * 分享结果消息
     */
    public final int share_Complete = 4;
    /**
     * With share_Complete these are what codes that handleMessage answers with a toast; the same
     * handler is given to ShareUtils.
     */
    public final int share_Error = 5;
    public final int share_Cancel = 6;

    /**
     * 分享
     */
    String share_text = "";
    /**
     * Filled by setShare from the loaded detail and empty until then; share_url is what the copy
     * action puts on the clipboard, and share_longurl is the link passed to share().
     */
    String share_url = "";
    String share_longurl = "";
    String share_title = "";
    String share_imageUrl = "";
    /**
     * Anonymous subclass built in initView that overrides per-platform text and the copy action.
     */
    private ShareUtils shareUtils;

    /**
     * 房屋基本信息
     */
    @ViewInject(R.id.lv_base)
    private CustomListView lv_base;

    /**
     * 项目亮点
     */
    @ViewInject(R.id.projectIntroView)
    private ProjectIntroView projectIntroView;

    /**
     * 户型配比
     */
    @ViewInject(R.id.MyListView)
    private MyListView hotListView;

    /**
     * 返佣方案
     */
    @ViewInject(R.id.ll_bonus)
    private View ll_bonus;

    /**
     * 优惠信息
     */
    @ViewInject(R.id.tv_bonus_title)
    private TextView tv_bonus_title;

    /**
     * 优惠内容
     */
    @ViewInject(R.id.tv_bonus_content)
    private TextView tv_bonus_content;

    /**
     * 更多方案
     */
    @ViewInject(R.id.tv_bonus_more)
    private View tv_bonus_more;

    /**
     * 登录可见
     */
    @ViewInject(R.id.ll_bonus_login)
    private View ll_bonus_login;

    /**
     * 请登录查看
     */
    @ViewInject(R.id.tv_bonus_unlogin)
    private TextView tv_bonus_unlogin;

    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so a
     * single instance can span the expiry check and the staff check that follows it.
     */
    private Dialog loadingDialog;

    /**
     * 查看周边
     */
    @ViewInject(R.id.ll_ambitus)
    private View ll_ambitus;

    /**
     * 地址
     */
    @ViewInject(R.id.ll_address)
    private View ll_address;

    /**
     * Map view that is handed the activity in initView and the detail data by setMap; the activity
     * forwards resume, pause, destroy and permission results to it.
     */
    @ViewInject(R.id.nearby_map)
    private activity_detail_item3 nearby_map;

    /**
     * 项目动态信息
     */
    @ViewInject(R.id.ll_project_information)
    private View ll_project_information;

    /**
     * 动态内容
     */
    @ViewInject(R.id.tv_project_information)
    private TextView tv_project_information;

    /**
     * 图片
     */
    @ViewInject(R.id.img_no_pictrue)
    private ImageView img_no_pictrue;

    /**
     * 信息时间
     */
    @ViewInject(R.id.tv_information_time)
    private TextView tv_information_time;

    /**
     * 查看更多动态
     */
    @ViewInject(R.id.tv_information_gomore)
    private TextView tv_information_gomore;

    /**
     * 项目介绍
     */
    @ViewInject(R.id.ll_project_introduce)
    private View ll_project_introduce;

    /**
     * 顶部轮播图片
     */
    @ViewInject(R.id.vp_top)
    private StretchPager vp_top;

    /**
     * 广播
     */
    private MessageReceiver mMessageReceiver;

    /**
     * 查看全部
     */
    @ViewInject(R.id.tv_house_type_more)
    private TextView tv_house_type_more;

    /**
     * 规则页面跳转
     */
    @ViewInject(R.id.tv_house_detail)
    private TextView tv_house_detail;

    /**
     * 图片上标
     */
    @ViewInject(R.id.ll_pic_count)
    private View ll_pic_count;

    /**
     * 推荐有奖
     */
    @ViewInject(R.id.ll_recommend)
    private View ll_recommend;

    /**
     * 热门户型
     */
    @ViewInject(R.id.ll_hot)
    private View ll_hot;

    /**
     * 标题
     */
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;

    /**
     * 图片数量
     */
    @ViewInject(R.id.tv_top_count)
    private TextView tv_top_count;

    /**
     * TitleBar
     */
    @ViewInject(R.id.rl_title_bar)
    private View rl_title_bar;

    /**
     * 转发
     */
    @ViewInject(R.id.ll_title_bar_share)
    private View ll_title_bar_share;

    /**
     * 选择电话
     */
    @ViewInject(R.id.ll_call)
    private View ll_call;

    /**
     * 底部操作栏
     */
    @ViewInject(R.id.ll_bottom)
    private View ll_bottom;

    @ViewInject(R.id.ll_switch_detail)
    private View ll_switch_detail;

    /**
     * TopBar
     */
    @ViewInject(R.id.rel_top)
    private View rel_top;

    /**
     * Its scroll position drives the title bar fade set up in initView.
     */
    @ViewInject(R.id.scrollView)
    private MyNestedScrollView scrollView;

    /**
     * Overlay shown when the expiry check fails; a touch on it or the back key hides it.
     */
    @ViewInject(R.id.rel_expired)
    private View rel_expired;

    /**
     * 项目负责人列表
     */
    @ViewInject(R.id.lv_manager)
    private ListView lv_manager;

    /**
     * Backs lv_manager; its list is replaced by setShare once data arrives.
     */
    private ManagerAdapter managerAdapter;

    /**
     * Overlay holding the manager list, shown by the ll_call tap and hidden by touch, img_close or
     * back.
     */
    @ViewInject(R.id.rel_manager)
    private View rel_manager;

    /**
     * 倒计时线程
     */
    private volatile Thread timethread;

    /**
     * Used by the ll_call tap to cap the manager list at half the screen.
     */
    private int screenHeight;
    private BonusSchemes bonusSchemes;
    private BaseInfoAdapter baseInfoAdapter;
    /**
     * Volatile because the countdown thread reads it while the UI thread writes it in setTime and
     * onDestroy.
     */
    private volatile boolean time_flag;
    /**
     * The sixth picture (index 5) when more than five exist; it is what the right-side pull opens.
     * Stays null with five or fewer, so onRefresh then does nothing.
     */
    private Allpic mPic;
    /**
     * Taken from the intent or defaulted in getBundle; shown in the title bar once the page
     * scrolls past the banner and passed to the picture, unit and recommend screens.
     */
    private String title;

    /**
     * Bound to temppics, so filling that list and calling notifyDataSetChanged changes the banner
     * without a new adapter.
     */
    private MyPagerAdapter picAdapter;
    /**
     * Pull-tip view placed at the pager's right end only when there are more than five pictures;
     * onScrolled and onRelease update its text and arrow.
     */
    private View rightView;
    /**
     * Picture type name to its pictures, built in loadNet and sent whole to PictureShowActivity; a
     * reload overwrites entries by key.
     */
    private HashMap<String, List<Allpic>> map_Allpic = new HashMap<String, List<Allpic>>();

    /**
     * 所有图片集合
     */
    private List<Allpic> allpics = new ArrayList<Allpic>();
    /**
     * The banner's pages: the first five pictures, or all of them when five or fewer. picAdapter
     * holds this same list object.
     */
    private List<Allpic> temppics = new ArrayList<Allpic>();

    /**
     * 所有类型
     */
    private ArrayList<String> typename = new ArrayList<String>();

    /**
     * Starts empty and is handed to ManagerAdapter; setShare later gives the adapter the server's
     * list instead.
     */
    public List<ProjectManager> projectManagers = new ArrayList<ProjectManager>();
    /**
     * Stays -1 when the intent has no linkProjectInfoId; it goes into every request URL and into
     * the extras for dynamics, bonus and recommend.
     */
    private int projectId = -1;

    /**
     * 固定信息
     */
    private List<HouseDetail> houseDetails = new ArrayList<HouseDetail>();

    /**
     * 详情数据
     */
    private HouseDetailInfo houseDetailInfo;
    /**
     * Reused by JsonUtils for both the expiry response and the staff response.
     */
    private HouseisexpiredInfo houseisexpiredInfo;
    /**
     * At most the first three unit types from the server; the "more" tap opens the first of them.
     */
    private List<HouseDetailInfo.HouseUnitInfo> houseUnitInfos = new ArrayList<HouseDetailInfo.HouseUnitInfo>();

    /**
     * 项目动态
     */
    private List<ImgListBean> imgLists = new ArrayList<ImgListBean>();
    /**
     * Both adapters are created once in initView and refreshed with replaceAll when data arrives.
     */
    private SuperAdapter<HouseDetailInfo.HouseUnitInfo> hotAdapter;
    private SuperAdapter<ImgListBean> infoAdapter;
    /**
     * Set from detailed.houseInfoId in setDetail and empty before data loads; passed to
     * TypeDetailActivity.
     */
    private String houseId = "";

    /**
     * 是否从房源列表进入
     */
    private String from;
    /**
     * 0 while the right pull is within Distance and 1 beyond it; onRelease resets it to 0.
     */
    int lastStatus = 0;

    /**
     * pullType 16 is the right-side stretch mode that loadNet enables. The tip text and arrow
     * change only when the pull crosses Distance, not on every move event. With Distance 150, a
     * distance of -160 gives status 1, the tip switches to the release text and the arrow turns
     * from 0 to 180 degrees.
     */
    @Override
    public void onScrolled(int pullType, int distance) {
        // 右侧拉伸
        if (16 == pullType) {
            int status = Math.abs(distance) > Distance ? 1 : 0;
            if (status != lastStatus) {
                TextView textView = (TextView) rightView.findViewById(R.id.tv_tips);
                ImageView imageView = (ImageView) rightView.findViewById(R.id.iv_pull);
                textView.setText(getResources().getString(status == 0 ? R.string.pull_normal : R.string.pull_release));
                //获取到顶部标志发生变化时，进行图标旋转
                if (status == 0 && 1 == lastStatus) {
                    // The arrow turns back only when status drops from 1 to 0, so a pull that
                    // never crossed the threshold starts no animation.
                    imageView.startAnimation(animRightEnd);
                } else if (1 == status) {
                    imageView.startAnimation(animRightStart);
                }
            }
            lastStatus = status;
        }
    }

    /**
     * Called when the right pull ends at or past Distance. It opens the picture viewer on mPic's
     * type, with the page index found by matching mPic's url in that type's list.
     */
    @Override
    public void onRefresh(int pullType, int distance) {
        if (16 == pullType && distance >= Distance) {
            if (mPic == null) {
                return;
            }
            Intent intent = new Intent(context, PictureShowActivity.class);
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("currentTitle", mPic.typename);
            b.putStringArrayList("pageTitles", typename);

            List<Allpic> orderinfos = map_Allpic.get(mPic.typename);
            // currentIndex stays 0 when no url matches; the loop does not stop at a match, so a
            // repeated url resolves to its last position.
            int currentIndex = 0;
            /**
             * 找到这个集合对应在当前类型中的索引值
             */
            for (int a = 0; a < orderinfos.size(); a++) {
                if (orderinfos.get(a).picUrl.equals(mPic.picUrl)) {
                    currentIndex = a;
                }
            }
            // The whole map goes in the bundle, so the viewer can page through every type, not
            // just the current one.
            b.putInt("pageTitlePosition", currentIndex);
            b.putSerializable("orderinfo", map_Allpic);
            intent.putExtras(b);
            // The intent is only started when at least one picture type was parsed.
            if (map_Allpic.size() > 0) {
                startActivity(intent);
            }
        }
    }

    /**
     * Clears the arrow animation and restores the normal tip, so the next pull starts from status
     * 0. notifyDataSetChanged lets the pager rebind its pages after the stretch.
     */
    @Override
    public void onRelease(int pullType) {
        lastStatus = 0;
        if (16 == pullType) {
            TextView textView = (TextView) rightView.findViewById(R.id.tv_tips);
            ImageView imageView = (ImageView) rightView.findViewById(R.id.iv_pull);
            imageView.clearAnimation();
            textView.setText(getResources().getString(R.string.pull_normal));
            // Rebinds the pager pages now that the pull has ended.
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both rotate the arrow about its own center for 300 ms. Only animRightStart has fillAfter, so
     * the arrow stays flipped while the pull is past the threshold; animRightEnd leaves it at
     * rest.
     */
    RotateAnimation animRightStart = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    RotateAnimation animRightEnd = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Views must be injected before initView, which uses them, and initView must build the
     * adapters before initDetail starts the request whose callback fills them.
     */
    @Override
    public View onCreateContent(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        context = this;
        View view = layoutInflater.inflate(R.layout.activity_house_detail, container);
        ViewUtils.inject(this, view);
        initView();
        initDetail();
        return view;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // The banner keeps a 750:482 ratio of the screen width: at 1080 px wide, 1080 * 482 / 750
        // = 694.08, so height is 694. The same height is the scroll range of the title bar fade.
        int w = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        final int height = (int) ((w * 482) / 750f);
        /*******
         * 设置顶部轮播区域宽高
         */
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        rel_top.setLayoutParams(param);
        // temppics is still empty here; loadNet fills it before setBanner refreshes the adapter.
        picAdapter = new MyPagerAdapter(context, temppics);

        // Keeps the arrow at 180 degrees after the start animation ends, until the end animation
        // or clearAnimation resets it.
        animRightStart.setFillAfter(true);
        animRightStart.setDuration(300);
        animRightEnd.setDuration(300);
        // Inflated without a parent; it is only attached to the pager in loadNet, via
        // setRefreshView.
        rightView = LayoutInflater.from(this).inflate(R.layout.item_pager_right, null);

        // Stretch mode starts at 0; loadNet switches it to 16 only when there are more than five
        // pictures.
        vp_top.setStretchModel(0);
        vp_top.setAdapter(picAdapter);
        vp_top.setOnStretchListener(this);

        information_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        // Horizontal strip of the latest dynamic's images; setDynamic fills it with replaceAll.
        information_recyclerView.setAdapter(infoAdapter = new SuperAdapter<HouseDetailInfo.DynamicBean.ImgListBean>(this, imgLists, R.layout.layout_image_item) {

            @Override
            public void onBind(SuperViewHolder superViewHolder, int i, int i1, HouseDetailInfo.DynamicBean.ImgListBean imgListBean) {
                ImageView view = superViewHolder.findViewById(R.id.image_item);
                Glide.with(context).load(imgListBean.imgUrl).placeholder(R.drawable.pictures_no_big).dontAnimate()
                        .into(view);
            }
        });

        // Each unit row falls back to fixed text when rhtNum or area is null or empty, and to an
        // empty price; a tap opens TypeDetailActivity on that unit.
        hotListView.setAdapter(
                hotAdapter = new SuperAdapter<HouseDetailInfo.HouseUnitInfo>(this, houseUnitInfos, R.layout.item_vp_hot) {
                    @Override
                    public void onBind(SuperViewHolder superViewHolder, int i, int i1, final HouseDetailInfo.HouseUnitInfo houseUnitInfo) {
                        ImageView view = superViewHolder.findViewById(R.id.img_hot);
                        Glide.with(context).load(houseUnitInfo.picUrl).placeholder(R.drawable.pictures_no_big).dontAnimate()
                                .into(view);
                        superViewHolder.setText(R.id.tv_hot_top, houseUnitInfo.picTitle);
                        // The category label is shown only when propertycategory is non-empty, and
                        // its text is never set to null.
                        superViewHolder.setVisibility(R.id.tv_hot_label, (houseUnitInfo.propertycategory != null && !houseUnitInfo.propertycategory.isEmpty()) ? View.VISIBLE : View.GONE);
                        superViewHolder.setText(R.id.tv_hot_label, houseUnitInfo.propertycategory == null ? "" : houseUnitInfo.propertycategory);
                        superViewHolder.setText(R.id.tv_hot_bottom, (houseUnitInfo.rhtNum == null || houseUnitInfo.rhtNum.isEmpty()) ? "户型待定" :
                                houseUnitInfo.rhtNum);
                        superViewHolder.setText(R.id.tv_hot_square, (houseUnitInfo.area == null || houseUnitInfo.area.isEmpty()) ? "面积待定" : houseUnitInfo.area);
                        superViewHolder.setText(R.id.tv_hot_price, (houseUnitInfo.totalPrice == null || houseUnitInfo.totalPrice.isEmpty()) ? "" : houseUnitInfo.totalPrice);
                        superViewHolder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TypeDetailActivity.class);
                                intent.putExtra("houseId", houseId);
                                intent.putExtra("unitId", houseUnitInfo.id);
                                intent.putExtra("title", title);
                                // The whole detail object is passed for sharing on the next
                                // screen; rows only exist after setHot ran, so houseDetailInfo is
                                // loaded by then.
                                intent.putExtra("share", houseDetailInfo.data.detailed);
                                startActivity(intent);
                            }
                        });
                    }
                }
        );

        nearby_map.setActivity(this);

        // Fades the title bar from transparent to opaque white over the banner height and shows
        // the title only past it. With height 694 and y 347 the alpha is 255 * 0.5 = 127.5, cast
        // to 127.
        scrollView.setScrollViewListener(new MyNestedScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(View view, int x, int y, int oldx, int oldy) {
                if (y <= 0) {
                    rl_title_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    title_bar_centre.setText("");
                } else if (y > 0 && y <= height) {
                    // Scale runs from just above 0 to 1 inside the banner range.
                    float scale = (float) y / height;
                    float alpha = (255 * scale);
                    rl_title_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    title_bar_centre.setText("");
                } else {
                    rl_title_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    title_bar_centre.setText(title);
                }
            }
        });

        // Consumes every touch on the overlay and hides it, so the touch does not reach the views
        // beneath.
        rel_expired.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rel_expired.setVisibility(View.GONE);
                return true;
            }
        });

        // houseDetails is still empty here; setInformation gives the adapter the server list
        // later.
        baseInfoAdapter = new BaseInfoAdapter(context, houseDetails);
        lv_base.setAdapter(baseInfoAdapter);

        rel_manager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rel_manager.setVisibility(View.GONE);
                return true;
            }
        });

        managerAdapter = new ManagerAdapter(context, projectManagers);
        lv_manager.setAdapter(managerAdapter);
        // The handler is passed so share results can come back to handleMessage.
        shareUtils = new ShareUtils(this, handler) {
            @Override
            public void lastChance(Platform plater, cn.sharesdk.framework.Platform.ShareParams params) {
                // Platform id 1 gets title, text and short link joined with no separator; id 13
                // gets the long link after a fixed label; any other id keeps the params as they
                // were.
                int id = plater.getId();
                switch (id) {
                    case 1:
                        params.setText(share_title + share_text + share_url);
                        break;
                    case 13:
                        params.setText(share_title + share_text + ";打开地址查看:" + share_longurl);
                        break;
                }
            }

            @Override
            public void FZ_onClick(ClipboardManager myClipboard) {
                // Only a link beginning with "http:/" or "https:/" is copied as is; any other is
                // taken as relative and prefixed with IP.BASE_URL.
                if (share_url.indexOf("http:/") == 0 || share_url.indexOf("https:/") == 0) {
                    myClipboard.setText(share_url);
                } else {
                    myClipboard.setText(IP.BASE_URL + share_url);
                }
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void EWM_onClick() {

            }
        };
    }

    /**
     * 初始化数据
     */
    private void initDetail() {
        // The receiver is registered before the first request, and getBundle must run before
        // getData because projectId is part of the URL.
        registerReceiver();
        getBundle();
        getData();
    }

    /**
     * A missing or empty title falls back to "楼盘详情"; from is only compared later when the expired
     * button is tapped.
     */
    private void getBundle() {
        title = getIntent().getStringExtra("title");
        from = getIntent().getStringExtra("from");
        projectId = getIntent().getIntExtra("linkProjectInfoId", -1);
        if (title == null || title.equals("")) {
            title = "楼盘详情";
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Built from the project id and the saved encrypt value with isPreheating fixed to 1;
        // loadNet appends further parameters through WebViewActivity.urlparam.
        String url = IP.GETHOUSEDETAILED + MD5Utils.md5("yk") + "&projectId=" + projectId + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt")
                + "&isPreheating=1";
        loadNet(url);
    }

    /**
     * With no pictures the pager and count badge are hidden and one large image from bigPicUrl is
     * shown instead. Otherwise the count shows the total of allpics, not just the pages shown:
     * with 8 pictures the badge reads "共8张" while the pager holds five.
     */
    private void setBanner(Detailed detailed) {
        if (allpics == null || allpics.size() <= 0) {
            vp_top.setVisibility(View.GONE);
            ll_pic_count.setVisibility(View.GONE);
            img_no_pictrue.setVisibility(View.VISIBLE);
            if (houseDetailInfo.data.detailed.bigPicUrl != null) {
                Glide.with(context).load(houseDetailInfo.data.detailed.bigPicUrl)
                        .placeholder(R.drawable.pictures_no_big)
                        .dontAnimate().into(img_no_pictrue);
            }
        } else {
            picAdapter.notifyDataSetChanged();
            tv_top_count.setText("共" + allpics.size() + "张");
            ll_pic_count.setVisibility(View.VISIBLE);
            vp_top.setVisibility(View.VISIBLE);
            img_no_pictrue.setVisibility(View.GONE);
        }
        // Every successful load reaches this call, so each load starts a fresh countdown.
        setTime(detailed);
    }

    /**
     * 动态 *
     */
    private void setDynamic() {
        // loadNet rewrites an empty-string dynamic to null before Gson runs, so that case hides
        // the section here.
        HouseDetailInfo.DynamicBean dynamic = houseDetailInfo.dynamic;
        ll_project_information.setVisibility(dynamic == null ? View.GONE : View.VISIBLE);
        if (dynamic != null) {
            // imgLists now points at the server list, and infoAdapter gets it through replaceAll.
            imgLists = dynamic.imgList;
            if (imgLists != null) {
                infoAdapter.replaceAll(imgLists);
            }
            tv_project_information.setText(Html.fromHtml(dynamic.content));
            tv_information_time.setText(dynamic.createDate);
        }
    }

    /**
     * 内容
     */
    private void setDetail() {
        // houseId is set first because the unit rows and the "more" tap read it. setBanner also
        // starts the countdown, and the share fields are filled last.
        Detailed detailed = houseDetailInfo.data.detailed;
        houseId = detailed.houseInfoId;
        setBanner(detailed);
        setHouse(detailed);
        setNum(detailed);
        setDynamic();
        setCommission(detailed);
        setHot();
        setIntroduce(detailed);
        setMap(detailed);
        setInformation();
        setShare(detailed);
    }

    /**
     * 分享
     * *
     */
    private void setShare(Detailed detailed) {
        // The call button is shown only when the server sent at least one manager; the adapter is
        // then given that list.
        if (houseDetailInfo.data.projectManagers != null && houseDetailInfo.data.projectManagers.size() > 0) {
            ll_call.setVisibility(View.VISIBLE);
            String title = "项目负责人";
            if (detailed != null && detailed.houseName != null) {
                title = detailed.houseName + "项目负责人";
            }
            managerAdapter.setData(houseDetailInfo.data.projectManagers);
        } else {
            ll_call.setVisibility(View.GONE);
        }
        // Copied into the fields that the share and copy actions read later.
        share_title = detailed.shareTile;
        share_text = detailed.shareDesc;
        share_longurl = detailed.shareLongLink;
        share_url = detailed.shareLink;
        share_imageUrl = detailed.shareImgUrl;
    }

    /**
     * The counts come as strings from the server and go straight into the views.
     */
    private void setNum(Detailed detailed) {
        tv_partnerSalesCount.setText(detailed.partnerSalesCount);
        tv_intentCustomerCount.setText(detailed.intentCustomerCount);
        tv_dealCustomerCount.setText(detailed.dealCustomerCount);
    }

    /**
     * A comma-separated price is split into lines; each part with a full-width colon becomes a
     * colored label and its value. The input "一期：A,二期：B" gives a label and value line for each
     * phase joined by <br/>.
     */
    private void setHouse(Detailed detailed) {
        tv_houseName.setText(detailed.houseName);
        tv_saleDate.setText("开盘时间：" + ((detailed.saleDate == null || detailed.saleDate.isEmpty()) ? "待定" : detailed.saleDate));
        // An empty price shows "待定".
        if (detailed.price.isEmpty()) {
            tv_averagePrice.setText("待定");
        } else if (detailed.price.indexOf(",") > 0) {
            String str = "";
            for (int a = 0; a < detailed.price.split(",").length; a++) {
                String itemPrice = detailed.price.split(",")[a];
                // Only the text before and after the first full-width colon is kept.
                if (itemPrice.indexOf("：") > 0) {
                    str += "<font color=#200000>" + itemPrice.split("：")[0] + "  </font>" + itemPrice.split("：")[1] + "<br/>";
                } else {
                    str += itemPrice + "<br/>";
                }
            }
            // Strips the trailing "<br/>", which is five characters, so no blank line ends the
            // text.
            tv_averagePrice.setText(Html.fromHtml(str.substring(0, str.length() - 5)));
        } else {
            String finalStr = detailed.price;
            tv_averagePrice.setText(finalStr);
        }
        tv_houseAddress.setText(detailed.address);
    }

    /**
     * Shows at most three unit types; "more" appears only when the server sent more than three.
     * With five units, rows 0 to 2 are shown and the more link is visible.
     */
    private void setHot() {
        if (houseDetailInfo.data.houseUnitInfos != null) {

            // subList is a view of the server list for the first three entries.
            if (houseDetailInfo.data.houseUnitInfos.size() > 3) {
                houseUnitInfos = houseDetailInfo.data.houseUnitInfos.subList(0, 3);
            } else {
                houseUnitInfos = houseDetailInfo.data.houseUnitInfos;
            }
            hotAdapter.replaceAll(houseUnitInfos);
        }
        // The section is hidden when no unit is shown.
        ll_hot.setVisibility(this.houseUnitInfos == null || this.houseUnitInfos.size() == 0 ? View.GONE : View.VISIBLE);
        // Checks the server's full list, not the trimmed one.
        tv_house_type_more.setVisibility(houseDetailInfo.data.houseUnitInfos == null || houseDetailInfo.data
                .houseUnitInfos.size() <= 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Dates with '-' are shown with '.', so yyyy-MM-dd reads yyyy.MM.dd. The first commission
     * entry whose title contains "盈客奖金" fills the content and heading.
     */
    private void setCommission(Detailed detailed) {
        // The same endTime also sets the countdown target in setTime.
        tv_valid_time.setText(detailed.startTime.replaceAll("-", ".") + " - " + detailed.endTime.replaceAll("-", "."));
        tv_bonus_content.setVisibility(View.VISIBLE);
        bonusSchemes = houseDetailInfo.data.bonusSchemes;
        if (bonusSchemes != null) {
            // The "more schemes" link appears only when isHaveMoreButton equals "yes".
            tv_bonus_more.setVisibility(bonusSchemes.isHaveMoreButton.equals("yes") ? View.VISIBLE : View.GONE);
            ll_bonus_login.setVisibility(bonusSchemes.commissionList != null && bonusSchemes.commissionList.size() > 0 ? View.VISIBLE : View.GONE);

            if (bonusSchemes.commissionList != null && bonusSchemes.commissionList.size() > 0) {
                for (CommissionDetail detail : bonusSchemes.commissionList) {
                    // The loop stops at the first matching entry.
                    if (detail.title.contains("盈客奖金")) {
                        tv_bonus_content.setText(detail.commissionContent == null ? "暂无信息" : Html.fromHtml(HtmlUtils.filtHtml(detail.commissionContent)));

                        if (detail.commissionDesc != null) {
                            // When AppUtils.checkStringComma returns a non-empty array, the
                            // heading is its second and third parts joined; otherwise the raw
                            // description is used.
                            String[] strs = AppUtils.checkStringComma(detail.commissionDesc);
                            if (strs != null && strs.length > 0) {
                                tv_bonus_title.setText(strs[1] + strs[2]);
                            } else {
                                tv_bonus_title.setText(detail.commissionDesc);
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            ll_bonus.setVisibility(View.GONE);
        }
        // This login check runs last, so it decides ll_bonus_login's visibility and replaces the
        // value set from commissionList.
        String loginName = SharedPreferencesUtil.getString(context, "loginName");
        ll_bonus_login.setVisibility((loginName != null && !loginName.isEmpty()) ? View.VISIBLE : View.GONE);
        tv_bonus_unlogin.setVisibility((loginName != null && !loginName.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置项目亮点
     */
    private void setIntroduce(Detailed detailed) {
        // The highlights section is shown and filled only when projectIntro is non-empty.
        ll_project_introduce.setVisibility((detailed.projectIntro == null
                || detailed.projectIntro.isEmpty()) ? View.GONE : View.VISIBLE);
        if (detailed.projectIntro != null && !detailed.projectIntro.isEmpty()) {
            projectIntroView.setData(detailed.projectIntro);
        }
    }

    /**
     * 设置查看周边
     */
    private void setMap(Detailed detailed) {
        // Overseas projects, and projects whose ip is not exactly two comma-separated parts, hide
        // the surroundings section and disable the address row. An expired project is put in the
        // same state that handler's IsExpired case sets.
        String isExpired = detailed.isExpired;
        String isPreheating = detailed.isPreheating;
        String isOverseas = detailed.isOverseas;
        boolean canAdd = houseDetailInfo.canAdd;
        // isOverseas "1" skips the map entirely.
        if (isOverseas != null && isOverseas.equals("1")) {
            ll_ambitus.setVisibility(View.GONE);
            ll_address.setEnabled(false);
        } else {
            // ip holds longitude and latitude separated by a comma; only then is the map view
            // given the data.
            if (houseDetailInfo.data.detailed.ip != null && houseDetailInfo.data.detailed.ip.split(",").length == 2) {
                nearby_map.setDate(houseDetailInfo.data.detailed);
            } else {
                ll_ambitus.setVisibility(View.GONE);
                ll_address.setEnabled(false);
            }
        }

        // isExpired "1" hides dynamic, bonus and countdown, disables recommend and shows the ended
        // text.
        if (isExpired != null && isExpired.equals("1")) {
            ll_dynamic.setVisibility(View.GONE);
            ll_recommend.setEnabled(false);
            ll_bonus.setVisibility(View.GONE);
            ll_countdown.setVisibility(View.GONE);
            tv_count_down_end.setVisibility(View.VISIBLE);
        } else {
            // A preheating project hides bonus and the bottom action bar; any other live project
            // shows the bar.
            if (isPreheating != null && isPreheating.equals("1")) {
                ll_bonus.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
            }
            ll_recommend.setEnabled(true);
            tv_count_down_end.setVisibility(View.GONE);
        }
    }

    /**
     * 固定信息
     */
    private void setInformation() {
        // Left unchanged when the server sends no houseDetail list.
        if (houseDetailInfo.data.houseDetail != null) {
            houseDetails = houseDetailInfo.data.houseDetail;
            baseInfoAdapter.setData(houseDetails);
        }
    }

    /**
     * 点击
     */
    @OnClick({
            2131297189, 2131297746, 2131297959, 2131297947, 2131297826, 2131296735, 2131297083, 2131298076,
            2131297189, 2131297824, 2131297172, 2131297925, 2131297072, 2131297946, 2131297105
    })
    private void onClick(View v) {
        // One blank Intent is made first; most branches target it with setClass, while ll_dynamic
        // replaces it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_dynamic:
                //跳转项目动态
                intent = new Intent(context, AddHouseDynamicActivity.class);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
            case R.id.ll_address:
                // split drops trailing empty strings, so "12.3," gives one part and nothing
                // happens, while ",12.3" gives two parts with an empty longitude and shows the
                // error toast.
                if (houseDetailInfo.data.detailed.ip != null && houseDetailInfo.data.detailed.ip.split(",").length == 2) {
                    String[] strs = houseDetailInfo.data.detailed.ip.split(",");
                    String lng = strs[0];
                    String lat = strs[1];
                    intent.setClass(context, BaiduNearbyInfoActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("address", houseDetailInfo.data.detailed.address);
                    intent.putExtra("showBottomItem", true);
                    // Both coordinates must be non-empty before the nearby screen opens.
                    if (!lat.isEmpty() && !lng.isEmpty()) {
                        intent.putExtra("lng", lng);// 经度
                        intent.putExtra("lat", lat);// 纬度
                        startActivity(intent);
                    } else {
                        AppUtils.showShortToast("位置信息异常");
                    }
                }
                break;
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.tv_expired:
                // Coming from PropertyListActivity the page just closes; otherwise a logged-in
                // user is sent to the full project list and this page closes, and a user without a
                // login name goes to login.
                if (from != null && from.equals("PropertyListActivity")) {
                    finish();
                } else {
                    String loginName = SharedPreferencesUtil.getString(context, "loginName");
                    if (loginName != null && !loginName.equals("")) {
                        // 跳转到项目列表
                        intent.setClass(context, PropertyListActivity.class);
                        intent.putExtra("title", "所有项目");
                        intent.putExtra("ComeFrom", "FristFragment");
                        startActivity(intent);
                        finish();
                    } else {
                        LoginActivity.toLoginActivity(this, LoginActivity.class, "");
                    }
                }
                break;

            case R.id.img_close:
                rel_manager.setVisibility(View.GONE);
                break;

            case R.id.ll_call:
                // Measuring with UNSPECIFIED specs gives the list's height without the parent's
                // limit, which the branches below compare and scale.
                lv_manager.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // Taller than half the screen caps the list at one pixel under half: with
                // screenHeight 1920 the height becomes 959.
                if (lv_manager.getMeasuredHeight() > screenHeight / 2) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_manager.getLayoutParams();
                    params.height = (screenHeight / 2 - 1);
                    lv_manager.setLayoutParams(params);
                } else if (houseDetailInfo != null && houseDetailInfo.data.projectManagers != null &&
                        houseDetailInfo.data.projectManagers.size() > 3) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_manager.getLayoutParams();
                    // With more than three managers and a shorter list, the measured height is
                    // multiplied by three.
                    params.height = lv_manager.getMeasuredHeight() * 3;
                    lv_manager.setLayoutParams(params);
                }

                rel_manager.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_bonus_unlogin:
                // Opens login only when the saved login name is empty.
                if (SharedPreferencesUtil.getString(context, "loginName").equals("")) {
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("where", "");
                    startActivity(intent);
                }
                break;
            case R.id.ll_recommend:
                // Recommending needs loaded detail data because the recommend screen reads
                // phoneHideWay from it.
                if (houseDetailInfo == null || houseDetailInfo.data == null || houseDetailInfo.data.detailed == null) {
                    AppUtils.showToastShort("数据异常");
                    return;
                }
                // Set while a check is running, so repeated taps only show a toast until a
                // callback clears it.
                if (getRecommendPermission) {
                    ToastUtils.showShort("请稍后再试");
                    return;
                }
                // The flag is only raised once the login check passes, so a login redirect leaves
                // it clear.
                if (checkLogin("toRecommend")) {
                    getRecommendPermission = true;
                    // 判断过期
                    checkExpried("toRecommend");
                }
                break;
            case R.id.tv_bonus_more:
                // 返佣方案
                if (checkLogin("toBonus")) {
                    // 判断过期
                    checkExpried("toBonus");
                }
                break;
            case R.id.ll_title_bar_share:
                if (checkLogin("toShare")) {
                    checkExpried("toShare");
                }
                break;
            // Opens the rule page only when ruleUrl is non-empty.
            case R.id.tv_house_detail:
                if (houseDetailInfo.data.detailed.ruleUrl != null && !houseDetailInfo.data.detailed.ruleUrl.isEmpty
                        ()) {
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("url", houseDetailInfo.data.detailed.ruleUrl);
                    startActivity(intent);
                }
                break;
            case R.id.tv_house_type_more:
                // 跳转户型详情
                if (houseUnitInfos != null && houseUnitInfos.size() > 0) {
                    // Opens the unit detail screen on the first shown unit.
                    intent.setClass(context, TypeDetailActivity.class);
                    intent.putExtra("houseId", houseId);
                    intent.putExtra("unitId", houseUnitInfos.get(0).id);
                    intent.putExtra("title", title);
                    // 给分享传参
                    intent.putExtra("share", houseDetailInfo.data.detailed);
                    startActivity(intent);
                }
                break;
            case R.id.tv_information_gomore: {
                // 跳转更多项目动态
                intent.setClass(context, HouseDynamicActivity.class);
                intent.putExtra("projectId", projectId);
                // Request code 100 lets onActivityResult reload the page when that screen returns
                // result 100.
                startActivityForResult(intent, 100);
            }
            break;
        }
    }

    /**
     * 访问网络TOP
     */
    private void loadNet(String url) {
        // Extra parameters are added by WebViewActivity.urlparam. On failure only a toast is
        // shown, so the page keeps what it had.
        url = WebViewActivity.urlparam(context, url);
        LogUtils.i("url:: " + url);
        // httpGet comes from AppActivity; both callbacks below update views directly.
        httpGet(url, new RequestCallBack<String>() {

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
                ToastUtils.showToast(context, "加载失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    // resultjson is parsed from the raw text before the rewrites below, so result,
                    // msg and allpic are read as sent, while Gson gets the rewritten text.
                    JSONObject resultjson = (JSONObject) new JSONTokener(json).nextValue();
                    // Empty strings are rewritten to 0, {} or null so Gson gets a number or object
                    // value for these keys. indexOf > 0 works because a JSON object starts with
                    // '{', so a key is never at index 0.
                    if (json.indexOf("\"commissionAmount\":\"\"") > 0) {
                        json = json.replaceAll("\"commissionAmount\":\"\"", "\"commissionAmount\":0");
                    }
                    if (json.indexOf("\"houseDynamic\":\"\"") > 0) {
                        json = json.replaceAll("\"houseDynamic\":\"\"", "\"houseDynamic\":{}");
                    }
                    if (json.indexOf("\"dynamic\":\"\"") > 0) {
                        json = json.replaceAll("\"dynamic\":\"\"", "\"dynamic\":null");
                    }
                    // 10000 fills the page; 10020 shows the message and passes it to
                    // MainActivity.Kicked; any other code only shows the message.
                    if (resultjson.getInt("result") == 10000) {
                        showContent();
                        Gson gson = new Gson();
                        houseDetailInfo = gson.fromJson(json, HouseDetailInfo.class);

                        // allpic is an object keyed by the names in typename; each name's array
                        // becomes one list in map_Allpic and is appended to allpics in typename
                        // order.
                        JSONObject allpicjson = resultjson.getJSONObject("data").getJSONObject("allpic");
                        typename = houseDetailInfo.data.typename;
                        allpics.clear();
                        temppics.clear();
                        // A name missing from allpic makes getJSONArray throw, which ends
                        // processing in the catch below.
                        for (int a = 0; a < houseDetailInfo.data.typename.size(); a++) {
                            String title = houseDetailInfo.data.typename.get(a);
                            JSONArray tempArray = allpicjson.getJSONArray(title);
                            List<Allpic> orderinfos = new ArrayList<Allpic>();
                            for (int b = 0; b < tempArray.length(); b++) {
                                String obj = tempArray.get(b).toString();
                                // Elements whose text is empty are skipped; each kept picture is
                                // tagged with its type name so the banner can open the right
                                // group.
                                if (obj.length() > 0) {
                                    Allpic orderinfo = gson.fromJson(obj, Allpic.class);
                                    orderinfo.typename = title;
                                    orderinfos.add(orderinfo);
                                }
                            }

                            // allpics and temppics were cleared above, so a reload does not
                            // duplicate pictures.
                            allpics.addAll(orderinfos);
                            map_Allpic.put(title, orderinfos);
                        }

                        // With seven pictures the banner shows indices 0 to 4, mPic is index 5,
                        // and the pull view plus stretch mode 16 lead to the viewer.
                        if (allpics.size() > 5) {
                            mPic = allpics.get(5);
                            temppics.addAll(allpics.subList(0, 5));
                            // rightView is attached only in this branch, so the right pull exists
                            // only with more than five pictures.
                            vp_top.setRefreshView(null, rightView);
                            vp_top.setStretchModel(16);
                        } else {
                            temppics.addAll(allpics);
                        }
                        // 开启定时器
                        setDetail();
                    } else if (resultjson.getInt("result") == 10020) {
                        Toast.makeText(context, resultjson.getString("msg"), Toast.LENGTH_SHORT).show();
                        // A new MainActivity is created just to call Kicked with this activity and
                        // the server message.
                        new MainActivity().Kicked(HouseDetailActivity.this, resultjson.getString("msg"));
                    } else {
                        Toast.makeText(context, resultjson.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse or lookup error is only printed, so the page keeps its earlier
                    // state and no section is filled.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Banner tap handler: opens the picture viewer at the tapped picture's type and position, with
     * the same bundle that onRefresh builds.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private String type = "";
        private String picUrl = "";

        public MyOnClickListener(String type, String picUrl) {
            this.type = type;
            this.picUrl = picUrl;
        }

        @Override
        public void onClick(View v) {
            // The type and url are captured when the page is created, so each page keeps its own
            // target.
            Intent intent = new Intent(context, PictureShowActivity.class);
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("currentTitle", type);
            b.putStringArrayList("pageTitles", typename);
            // The index is the last position in this type whose url equals the tapped one, or 0 if
            // none does.
            List<Allpic> orderinfos = map_Allpic.get(type);
            int currentIndex = 0;

            for (int a = 0; a < orderinfos.size(); a++) {
                if (orderinfos.get(a).picUrl.equals(picUrl)) {
                    currentIndex = a;
                }
            }
            b.putInt("pageTitlePosition", currentIndex);
            b.putSerializable("orderinfo", map_Allpic);
            intent.putExtras(b);
            if (map_Allpic.size() > 0) {
                startActivity(intent);
            }
        }
    }

    private void setTime(final Detailed detailed) {
        // The countdown ticks once a second on its own thread. Views are touched only through
        // handler, which runs on the thread that built the activity. The loop runs until time_flag
        // is cleared, either here on expiry or in onDestroy, or until a newer countdown replaces it.
        time_flag = true;
        timethread = new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtils.i("time_flag===" + time_flag);
                // Checking timethread makes an older thread stop once setTime has started a newer
                // one.
                while (time_flag && Thread.currentThread() == timethread) {
                    try {
                        // The current time comes from MD5Utils.getCurrentTime in the same
                        // yyyy-MM-dd HH:mm:ss format that parse expects.
                        String temp = MD5Utils.getCurrentTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date d1 = sdf.parse(temp);
                        // endTime is a yyyy-MM-dd date; the offer runs to the last second of that
                        // day.
                        Date d2 = sdf.parse(detailed.endTime + " 23:59:59"); // 活动结束时间
                        long diff = d2.getTime() - d1.getTime();
                        long day = 0;
                        long hour = 0;
                        long min = 0;
                        long s = 0;
                        // Splits the millisecond gap into parts: diff 90061000 gives day 1, hour
                        // 25-24 = 1, min 1501-1440-60 = 1, s 90061-86400-3600-60 = 1.
                        if (diff >= 0) {
                            day = diff / (1000 * 60 * 60 * 24);
                            hour = (diff / (60 * 60 * 1000) - day * 24);
                            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
                            s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                        } else {
                            // Past the end, the loop is told to stop and the ended state is
                            // posted; the tick below still posts zeros, so the countdown shows 0
                            // 00 00 00.
                            time_flag = false;
                            handler.sendEmptyMessage(IsExpired);
                        }

                        // Values go as strings; handler pads all but the day to two digits.
                        Bundle b = new Bundle();
                        b.putString("day", "" + day);
                        b.putString("hour", "" + hour);
                        b.putString("min", "" + min);
                        b.putString("s", "" + s);
                        Message msg = new Message();
                        msg.what = Time_update;
                        msg.setData(b);
                        handler.sendMessage(msg);
                        // One tick per second; the next check of time_flag comes after the sleep.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        System.out.println("出错");
                    }
                }
            }
        });
        timethread.start();
    }

    /**
     * Returns true when a login name is saved; otherwise it opens LoginActivity with an empty
     * "where" extra and returns false.
     */
    private boolean checkLogin(String action) {

        String loginName = SharedPreferencesUtil.getString(context, "loginName");
        // Only an empty saved name counts as logged out here.
        if (loginName.equals(null) || loginName.equals("")) {
            if (SharedPreferencesUtil.getString(context, "loginName").equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("where", "");
                startActivity(intent);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Set while a recommend check is in flight, so repeated taps only show a toast. It is cleared
     * on request failure, on a non-success result and on the success path before checkZyStaff.
     */
    private boolean getRecommendPermission = false;
    /**
     * Created as a field, so it is bound to the thread that builds the activity; the countdown
     * thread and ShareUtils reach the views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Time_update:
                    Bundle b = msg.getData();
                    tv_day.setText(b.getString("day"));
                    // Hour, minute and second get a leading zero when one digit long, so "5" shows
                    // "05"; the day is shown as it is.
                    tv_hour.setText(b.getString("hour").length() == 1 ? ("0" + b.getString("hour")) : b.getString
                            ("hour"));
                    tv_minute.setText(b.getString("min").length() == 1 ? ("0" + b.getString("min")) : b.getString
                            ("min"));
                    tv_second.setText(b.getString("s").length() == 1 ? ("0" + b.getString("s")) : b.getString("s"));
                    break;
                case share_Complete:
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case share_Error:
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case share_Cancel:
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                // Same view changes as setMap's expired branch, applied when the countdown passes
                // the end time.
                case IsExpired:
                    ll_dynamic.setVisibility(View.GONE);
                    ll_recommend.setEnabled(false);
                    ll_bonus.setVisibility(View.GONE);
                    ll_countdown.setVisibility(View.GONE);
                    tv_count_down_end.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    /**
     * The dialog is created only while this activity is not finishing and is reused while it
     * exists; it is shown only if its owner activity is still running.
     */
    private void showLoadingDialog() {
        if (!HouseDetailActivity.this.isFinishing()) {
            // 如果当前页面没有被销毁，且当前显示的Dialog为null，则建立新的Dialog实例
            if (loadingDialog == null) {
                // Not cancelable, so the user cannot dismiss it by back or touch while a request
                // runs.
                loadingDialog = new ProgressDialog().reateLoadingDialog(context);
                loadingDialog.setCancelable(false); // 点击屏幕或按物理返回键，dialog不消失
                //设置Dialog所依附的activity
                loadingDialog.setOwnerActivity(HouseDetailActivity.this);
            }
        }

        // 判断正在显示的loadingDialog所在的activity是否已经被销毁
        if (loadingDialog != null) {
            // The owner set above is checked, so nothing is shown for a finishing activity.
            Activity currentActivity = loadingDialog.getOwnerActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Dismisses only while the owner is not finishing, then sets loadingDialog to null so the next
     * show creates a new dialog.
     */
    private void dismissLoadingDialog() {
        // 判断正在显示的loadingDialog所在的activity是否已经被销毁
        if (loadingDialog != null) {
            Activity currentActivity = loadingDialog.getOwnerActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                loadingDialog.dismiss();
                // Setting it to null means onDestroy's own block only runs when this branch was
                // skipped.
                loadingDialog = null;
            }
        }
    }

    /**
     * 是否过期
     * *
     */
    private void checkExpried(final String action) {
        // Asks the server whether the project is still valid, then acts on action: "toBonus" opens
        // the bonus screen, "toShare" opens sharing, and "toRecommend" goes on to checkZyStaff.
        // For recommend, the dialog stays up on success until the staff check ends.
        final String url = IP.HOUSEISEXPIRED + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(context)
                + "&userEncrypt=" + SharedPreferencesUtil.getString(context, "encrypt") + "&linkProjectInfoIds=" +
                projectId;
        LogUtils.i("判断楼盘是否过期:" + url);

        HttpUtils http = new HttpUtils();
        // The dialog opens before the request and is closed in each callback branch, except
        // recommend success, which leaves it to checkZyStaff.
        showLoadingDialog();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();

                if (action.equals("toRecommend")) {
                    getRecommendPermission = false;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                LogUtils.i("楼盘是否过期 ::  " + result);

                // An empty-string data field is rewritten to an empty array before JsonUtils
                // parses it.
                if (result.indexOf("\"data\":\"\"") > 0) {
                    result = result.replace("\"data\":\"\"", "\"data\":[]");
                }

                // For recommend the dialog stays open on success, and checkZyStaff's
                // showLoadingDialog reuses the same instance.
                if (!action.equals("toRecommend")) {
                    dismissLoadingDialog();
                }

                // The parsed object replaces houseisexpiredInfo; result 10000 means the project
                // may be acted on.
                houseisexpiredInfo = JsonUtils.gethouseisexpiredJSON(context, houseisexpiredInfo, result);
                if (houseisexpiredInfo.result == 10000) {
                    // Only "toBonus" and "toShare" are named here; any other action, in practice
                    // "toRecommend", goes to the staff check.
                    if (action.equals("toBonus")) {
                        Intent intent = new Intent(context, BonusSchemeActivity.class);
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                    } else if (action.equals("toShare")) {
                        if (shareUtils != null) {
                            shareUtils.share(share_text, share_longurl, share_title, share_imageUrl);
                        }
                    } else {
                        // The flag is cleared before the staff request, so a further tap during
                        // that request passes the flag check.
                        getRecommendPermission = false;
                        checkZyStaff();
                    }
                } else {
                    // A failed recommend check clears the flag and closes the dialog that the
                    // success path kept open.
                    if (action.equals("toRecommend")) {
                        getRecommendPermission = false;
                        dismissLoadingDialog();
                    }
                    // The overlay is shown for any non-10000 result, whatever the action.
                    rel_expired.setVisibility(View.VISIBLE);
                    AppUtils.showShortToast(houseisexpiredInfo.msg);
                }
            }
        });
    }


    /**
     * 判断是否为在职业员工
     *
     */
    private void checkZyStaff() {
        // Checks whether the user may recommend for this project; on result 10000 it opens
        // MyRecommend with a one-item list holding projectId, title and phoneHideWay.
        final String url = IP.isZyStaff + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(context)
                + "&userEncrypt=" + SharedPreferencesUtil.getString(context, "encrypt") + "&linkProjectInfoIds=" +
                projectId;
        LogUtils.i("是否是在职置业员工:" + url);

        HttpUtils http = new HttpUtils();
        showLoadingDialog();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                LogUtils.i("是否是在职置业员工 ::  " + result);

                // houseisexpiredInfo is overwritten with this response too; the decision below
                // reads the JSON directly.
                houseisexpiredInfo = JsonUtils.gethouseisexpiredJSON(context, houseisexpiredInfo, result);
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when result is missing, so such a response shows the
                    // message toast.
                    if (json.optInt("result") == 10000) {
                        Intent intent = new Intent(context, MyRecommend.class);
                        ArrayList<RecommendHouseItem> recommendHouseItems = new ArrayList<>();
                        recommendHouseItems.add(new RecommendHouseItem(projectId + "", title, houseDetailInfo == null
                                ? "" : houseDetailInfo.data.detailed.phoneHideWay));
                        intent.putParcelableArrayListExtra("select_house", recommendHouseItems);
                        intent.putExtra("phoneHideWay", houseDetailInfo == null ? "" : houseDetailInfo.data.detailed
                                .phoneHideWay);
                        context.startActivity(intent);
                    } else {
                        AppUtils.showShortToast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both the success branch and a JSONException, so the dialog closes
                // either way.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Back first closes the expired overlay, then the manager overlay, and only then leaves the
     * page.
     */
    @Override
    public void onBackPressed() {
        if (rel_expired != null && rel_expired.getVisibility() == View.VISIBLE) {
            rel_expired.setVisibility(View.GONE);
        } else if (rel_manager != null && rel_manager.getVisibility() == View.VISIBLE) {
            rel_manager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // 停止倒计时线程
        time_flag = false;
        if (projectIntroView != null) {
            projectIntroView.onActivityDestroy();
        }
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        // Forwards destroy to the map view after the countdown and receiver are stopped.
        nearby_map.onDestroy();
        // dismissLoadingDialog does nothing while the activity is finishing, so the block below
        // dismisses and clears the dialog directly.
        dismissLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 注册广播-登录之后获取房源详情信息
     */
    public void registerReceiver() {
        // Unregistered in onDestroy; a "login" broadcast with action "loginSucces" reloads the
        // detail.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordering for ordered broadcasts.
        filter.setPriority(1000);
        filter.addAction("login");
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 100; HouseDynamicActivity is started
        // with request code 100.
        if (requestCode == 100 && resultCode == 100) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录接受广播
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "action" extra is read without a null check; only "loginSucces" triggers
            // getData.
            if (intent.getAction().equals("login")) {
                if (intent.getStringExtra("action").equals("loginSucces")) {
                    getData();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        nearby_map.onResume();
        super.onResume();
        // Checked on each resume, so the rule link shows once the user returns logged in.
        String userId = SharedPreferencesUtil.getString(context, "loginName");
        if (tv_house_detail != null) {
            tv_house_detail.setVisibility((userId != null && !userId.isEmpty()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        nearby_map.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (nearby_map != null) {
            nearby_map.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Pager adapter over temppics; every page is inflated anew with a click listener that opens
     * the viewer, and destroyItem removes it.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private Context context;

        private List<Allpic> allpics;

        public MyPagerAdapter(Context context, List<Allpic> allpics) {
            // The empty list is replaced at once by the passed list, so the adapter shares
            // temppics with the activity.
            this.allpics = new ArrayList<>();
            this.context = context;
            this.allpics = allpics;
        }

        @Override
        public int getCount() {
            return allpics.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Failed loads and the wait before loading both show pictures_no_big.
            View view = View.inflate(context, R.layout.item_housepreheat_vp, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.img_content);
            imageView.setOnClickListener(new MyOnClickListener(allpics.get(position).typename, allpics.get(position)
                    .picUrl));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(allpics.get(position).picUrl).placeholder(R.drawable.pictures_no_big)
                    .error(R.drawable.pictures_no_big).dontAnimate().into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view is the key object from instantiateItem, so isViewFromObject compares
            // identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    // 基本信息
    private class BaseInfoAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by setData; getCount treats null as empty.
         */
        private List<HouseDetail> houseDetails;
        /**
         * view and holder only carry state within one getView call; they are fields only for reuse
         * between calls.
         */
        private View view;
        private ViewHolder holder;
        private Context context;

        public void setData(List<HouseDetail> houseDetails) {
            this.houseDetails = houseDetails;
            notifyDataSetChanged();
        }

        public BaseInfoAdapter(Context context, List<HouseDetail> houseDetails) {
            this.context = context;
            this.houseDetails = houseDetails;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so setData(null) empties the list.
            return houseDetails == null ? 0 : houseDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return houseDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_listview_buildinginfo5, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.value = (TextView) view.findViewById(R.id.value);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(houseDetails.get(position).name);
            // The value is set only when the name is non-empty and the value non-null.
            if (houseDetails.get(position).name != null && !houseDetails.get(position).name.isEmpty() && houseDetails.get(position).value != null) {
                //1.如果是价格的话截取用<br/>连接
                if (houseDetails.get(position).name.replaceAll(" ", "").equals("价格") && houseDetails.get(position).value.indexOf(",") > 0) {
                    // A "价格" row (spaces ignored) with a comma after position 0 becomes one line
                    // per part, with the final five-character "<br/>" removed.
                    String str = "";
                    for (int a = 0; a < houseDetails.get(position).value.split(",").length; a++) {
                        str += houseDetails.get(position).value.split(",")[a] + "<br/>";
                    }
                    // "A,B" becomes "A<br/>B" and renders as two lines.
                    holder.value.setText(Html.fromHtml(str.substring(0, str.length() - 5)));
                } else {
                    holder.value.setText(houseDetails.get(position).value);
                }
            }
            return view;
        }

        private class ViewHolder {
            TextView name;
            TextView value;
        }
    }

    private class ManagerAdapter extends BaseAdapter {

        /**
         * The constructor's context argument is unused; getView and the click listener use the
         * activity's context field.
         */
        private List<ProjectManager> projectManagers;

        public ManagerAdapter(Context context, List<ProjectManager> projectManagers) {
            this.projectManagers = projectManagers;
        }

        public void setData(List<ProjectManager> projectManagers) {
            this.projectManagers = projectManagers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return projectManagers == null ? 0 : projectManagers.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are built straight from
            // projectManagers.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ViewHolder is made only with a new view; a recycled view brings its own.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_housedetail_manager, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.img_call = (ImageView) convertView.findViewById(R.id.img_call);
                holder.img_msg = (ImageView) convertView.findViewById(R.id.img_msg);
                holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row gets new call and message listeners bound to that manager's phone.
            ProjectManager temp = projectManagers.get(position);

            holder.tv_name.setText(temp.realName);
            holder.img_call.setOnClickListener(new MyClickListener(temp.phone, "call"));
            holder.img_msg.setOnClickListener(new MyClickListener(temp.phone, "msg"));

            // A null photo becomes "" before loading, and housedetail_default is the placeholder.
            if (temp.photo == null) {
                temp.photo = "";
            }
            Glide.with(context).load(temp.photo).placeholder(R.drawable.housedetail_default).dontAnimate().into(holder.img_photo);
            return convertView;
        }

        private class ViewHolder {
            public ImageView img_msg;
            public ImageView img_call;
            public TextView tv_name;
            public ImageView img_photo;
        }

        private class MyClickListener implements View.OnClickListener {

            /**
             * action "call" opens the dialer with the number; "msg" goes to AppUtils.sendSMS.
             */
            private String phone = "";
            private String action = "";

            public MyClickListener(String phone, String action) {
                this.phone = phone;
                this.action = action;
            }

            @Override
            public void onClick(View v) {
                // An empty number shows a toast instead of opening anything.
                if (phone.equals("")) {
                    Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        if (action.equals("call")) {
                            // ACTION_DIAL only opens the dialer with the number filled in; any
                            // exception from starting it shows "电话号码错误".
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        } else if (action.equals("msg")) {
                            AppUtils.sendSMS(context, phone);
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "电话号码错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }
}
