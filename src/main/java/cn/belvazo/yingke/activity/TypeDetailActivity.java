/*
 * Shows one house unit's detail screen. Intent extras build a request URL, and the JSON answer
 * fills a looping top picture pager, the unit's text fields and a list of other units. The pager
 * adapter reports Integer.MAX_VALUE pages and maps each position onto imageViews, one shared
 * ImageView per picture, which initImageViews rebuilds after each load. picHandler advances the
 * pager every LOOP_DELAYED ms from initView until onDestroy. Tapping a picture, or pulling the
 * stretch pager far enough, opens PhotoViewActivity with the top unit as JSON; tapping another
 * unit restarts this activity for that unit.
 */
package cn.belvazo.yingke.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.AppActivity;
import cn.belvazo.yingke.bean.Allpic;
import cn.belvazo.yingke.bean.HouseDetailInfo;
import cn.belvazo.yingke.bean.TypeDetailBean;
import cn.belvazo.yingke.utils.HtmlUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.stretch.OnStretchListener;
import cn.belvazo.yingke.view.stretch.StretchPager;
import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TypeDetailActivity extends AppActivity implements View.OnClickListener, OnStretchListener {

    /**
     * Pull threshold in pixels for the stretch pager, set once in the static block from 50 dp; for
     * example, density 2.0 gives (int) 100.5 = 100 and density 1.5 gives (int) 75.5 = 75.
     */
    static final int Distance;
    /**
     * 户型详情数据
     */
    private TypeDetailBean bean;
    /**
     * Binds other-unit rows to item_vp_hot; fetch adds the answer's bottom units to it after a
     * successful load.
     */
    private SuperAdapter<TypeDetailBean.DataBean.BottomUnitsBean> mAdapter;
    private List<TypeDetailBean.DataBean.BottomUnitsBean> mList = new ArrayList<>();
    /**
     * fetch puts each Allpic under the top unit's picture title, so all pictures of one load share
     * a single key, and every value is the same mAllpicList object.
     */
    private HashMap<String, List<Allpic>> map_Allpic = new HashMap<>();
    private List<Allpic> mAllpicList = new ArrayList<>();

    @ViewInject(R.id.img_no_pictrue)
    private ImageView img_no_pictrue;
    @ViewInject(R.id.tv_type_name)
    private TextView tv_type_name;
    @ViewInject(R.id.tv_type_label)
    private TextView tv_type_label;
    @ViewInject(R.id.tv_type_type)
    private TextView tv_type_type;
    @ViewInject(R.id.tv_type_desc)
    // 显示 html内容
    private TextView tv_type_desc;
    @ViewInject(R.id.tv_type_price)
    private TextView tv_type_price;
    @ViewInject(R.id.vp_top)
    private StretchPager vp_top;
    /**
     * 显示 页面总数和当前是 第几页的 控件
     */
    @ViewInject(R.id.tv_top_count)
    private TextView tv_top_count;
    /**
     * 头部 ViewPager内容
     */
    List<TypeDetailBean.DataBean.TopUnitsBean.PicUrlsBean> top_listPics = new ArrayList<>();
    /**
     * Built over the same list object as top_listPics, so fetch can clear and refill top_listPics
     * and then notify, without creating a new adapter.
     */
    MyPagerAdapter picAdapter;
    /**
     * Field initializers run while the activity is constructed, so this holds the activity itself;
     * inner classes use it for Glide, toasts and intents.
     */
    private Context context = this;
    /**
     * 由于view控件可以 来源于xml文件 所有可以使用这个 代替findViewById()
     */
    @ViewInject(R.id.tv_title_bar_title)
    private TextView tv_title_bar_title;

    /**
     * Kept so the photo tap listener can show the title bar again after the full-screen photo
     * closes.
     */
    private View title_bar;

    /**
     * Created in initView with handler; the share button in the title bar calls share on it.
     */
    private ShareUtils shareUtils;
    // 分享 的内容 保存时使用
    private final int share_Complete = 4;
    private final int share_Error = 5;
    private final int share_Cancel = 6;
    /**
     * The share fields stay empty strings unless onCreateTitleBar finds a non-null shareDetail to
     * copy from.
     */
    private String share_text = "";
    private String share_url = "";
    private String share_longurl = "";// 长链接
    private String share_title = "";
    private String share_imageUrl = "";

    /**
     * Read from the "title" extra, shown in the title bar and passed on unchanged when another
     * unit is opened.
     */
    private String title = "";

    /**
     * Serializable "share" extra; it fills the share fields and is forwarded as is to the next
     * unit's screen.
     */
    private HouseDetailInfo.Detailed shareDetail;


    /**
     * 上一楼盘进来的 楼盘id
     */
    private String houseId = "";


    private String picUrl = "";

    /**
     * Adds zoom handling to mPhotoView; onDestroy calls cleanup on it and drops both references.
     */
    private PhotoViewAttacher mAttacher;
    @ViewInject(R.id.loading)
    private ProgressBar mProgress;
    @ViewInject(R.id.photo_view)
    private PhotoView mPhotoView;

    /**
     * Full-screen photo layer; a tap on the photo hides it and brings back the title bar.
     */
    @ViewInject(R.id.fl_photo)
    private View fl_photo;

    /**
     * Section header for the other-units list, visible only when the answer has at least one
     * bottom unit.
     */
    @ViewInject(R.id.ll_other_house_type)
    private View ll_other_house_type;

    @ViewInject(R.id.recycler_type)
    private RecyclerView mRecycler;

    @ViewInject(R.id.ll_title_bar_share)
    private View ll_title_bar_share;

    @ViewInject(R.id.linearLayout_type_desc)
    private LinearLayout linearLayout_type_desc;

    static {
        // Resources.getSystem() gives the device display metrics without a Context, so the
        // threshold can be computed when the class loads; adding 0.5 before the int cast rounds to
        // the nearest pixel.
        final float mDensity = Resources.getSystem().getDisplayMetrics().density;
        Distance = (int) (50 * mDensity + 0.5);
    }

    /**
     * Set to 1 by onScrolled when the latest pull on helper 16 exceeds Distance, and to 0
     * otherwise; onRelease always resets it to 0.
     */
    int lastStatus = 0;// 上一次的拉伸状态

    /**
     * The title text and share data come from title and shareDetail, which handleData reads from
     * the intent; if handleData has not run yet, they still hold their defaults of "" and null.
     */
    @Override
    public View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceBundle) {
        title_bar = inflater.inflate(R.layout.title_bar_detail, container);
        // ViewUtils.inject 作用代替 findViewById()
        ViewUtils.inject(this, title_bar);
        tv_title_bar_title.setText(title);
        if (shareDetail != null) {
            // The share button is shown only when the caller passed share data, and the share
            // fields are copied from it.
            ll_title_bar_share.setVisibility(View.VISIBLE);
            share_title = shareDetail.shareTile;
            share_text = shareDetail.shareDesc;
            share_longurl = shareDetail.shareLongLink;
            share_url = shareDetail.shareLink;
            share_imageUrl = shareDetail.shareImgUrl;
        }


        return title_bar;
    }

    /**
     * Injection must come first, because handleData and initView both work with the injected
     * views.
     */
    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceBundle) {
        View view = inflater.inflate(R.layout.activity_type_detail, container);
        ViewUtils.inject(this, view); //注入view和事件

        handleData();

        initView();
        return view;
    }


    /**
     * Puts an empty TypeDetailBean in place until fetch replaces it, then wires the pager, share
     * helper, unit list and photo viewer, and starts the picture loop.
     */
    private void initView() {

        // 实例化数据对象
        bean = new TypeDetailBean();
        //  vp的适配器
        picAdapter = new MyPagerAdapter(context, top_listPics);

        // The opening rotation keeps its 180° end state because of setFillAfter; both rotations
        // run for 300 ms.
        animRightStart.setFillAfter(true);
        animRightStart.setDuration(300);
        animRightEnd.setDuration(300);


        vp_top.setStretchModel(0);
        vp_top.setAdapter(picAdapter);
        // Maps the virtual page index onto a picture index; for example, with 3 pictures, page 7
        // gives 7 % 3 = 1, and the counter reads "2/3".
        vp_top.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // imageViews stays null until the first successful load, so the counter is not
                // touched before then.
                if (imageViews != null && imageViews.size() > 0) {
                    int newPositon = i % imageViews.size();
                    if (newPositon < 0) {
                        newPositon = newPositon + imageViews.size();
                    }
                    currentPosition = newPositon;
                    tv_top_count.setText(currentPosition + 1 + "/" + top_listPics.size());
                }
            }
        });
        vp_top.setOnStretchListener(this);


        // lastChance rewrites the share text for platform id 1 (title, text and short link) and id
        // 13 (title, text, a label and the long link); any other platform keeps the parameters
        // ShareUtils built.
        shareUtils = new ShareUtils(this, handler) {

            @Override
            public void lastChance(Platform platform, Platform.ShareParams shareParams) {
                int toSnsPlat = platform.getId();
                switch (toSnsPlat) {
                    case 1:
                        shareParams.setText(share_title + share_text + share_url);
                        break;
                    case 13:
                        shareParams.setText(share_title + share_text + ";打开地址查看:" + share_longurl);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void FZ_onClick(ClipboardManager clipboardManager) {
                // A share_url that starts with "http:/" or "https:/" is copied unchanged. Any other
                // value is prefixed with IP.BASE_URL.
                if (share_url.indexOf("http:/") == 0 || share_url.indexOf("https:/") == 0) {
                    clipboardManager.setText(share_url);
                } else {
                    clipboardManager.setText(IP.BASE_URL + share_url);
                }
                // Confirms the copy with a short toast after the clipboard is set in either
                // branch.
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void EWM_onClick() {
            }
        };

        //根据屏幕宽度，计算图片高度
        int ivHeight = (int) (ScreenUtils.getScreenWidth(this) * 482 / 750f);
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ivHeight);


        // A vertical list with a divider between rows; the adapter's rows come from mList.
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecycler.setAdapter(mAdapter = new SuperAdapter<TypeDetailBean.DataBean.BottomUnitsBean>(this, mList, R.layout.item_vp_hot) {

            @Override
            public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final TypeDetailBean.DataBean.BottomUnitsBean item) {

                ImageView imageView = holder.findViewById(R.id.img_hot);

                Glide.with(context).load(item.getPicUrl())
                        .placeholder(R.drawable.pictures_no_big)
                        .dontAnimate()
                        .into(imageView);

                holder.setText(R.id.tv_hot_top, item.getPicTitle());
                holder.setVisibility(R.id.tv_hot_label, item.getPropertycategory() != null && !item.getPropertycategory().isEmpty() ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tv_hot_label, item.getPropertycategory() != null ? item.getPropertycategory() : "");
                holder.setText(R.id.tv_hot_bottom, item.getRhtNum() == null || item.getRhtNum().isEmpty() ? "户型待定" : item.getRhtNum());
                holder.setText(R.id.tv_hot_square, item.getArea() != null && !item.getArea().isEmpty() ? item.getArea() : "面积待定");
                // Opens this screen again for the tapped unit, keeping houseId, title and
                // shareDetail, then finishes this one so Back does not return to the previous
                // unit.
                holder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("户型面积：：" + item.getArea());
                        LogUtils.i("户型id：：" + item.getId());

                        Intent intent = new Intent(TypeDetailActivity.this.context, TypeDetailActivity.class);
                        intent.putExtra("houseId", houseId);
                        // Appending "" turns the id into a String, because handleData reads
                        // "unitId" with getStringExtra.
                        intent.putExtra("unitId", item.getId() + "");
                        intent.putExtra("title", title);
                        intent.putExtra("share", shareDetail);
                        TypeDetailActivity.this.startActivity(intent);
                        finish();
                    }
                });
            }

        });

        // setRotatable(false) turns off rotation gestures on the photo view.
        mAttacher = new PhotoViewAttacher(mPhotoView);

        mAttacher.setRotatable(false);

        mAttacher.setToRightAngle(true);

        // A tap on the photo closes the full-screen layer and restores the title bar; taps outside
        // the photo only log.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                LogUtils.i("onPhotoTap..");
                fl_photo.setVisibility(View.GONE);
                title_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOutsidePhotoTap() {
                LogUtils.i("onOutsidePhotoTap..");
            }
        });

        // Removing every pending message first keeps a single loop chain running; the first
        // advance comes after LOOP_DELAYED, which is already 3000 because field initializers run
        // at construction.
        picHandler.removeCallbacksAndMessages(null);
        picHandler.sendEmptyMessageDelayed(WHAT_PIC_LOOP, LOOP_DELAYED);
    }


    @Override
    public void onRetry() {
        // Defers entirely to the base class; no request is restarted here.
        super.onRetry();
    }

    //  获取上一编进入时 的 意图
    private void handleData() {
        // Reads the caller's extras; houseId, title and shareDetail are kept for the title bar and
        // for opening other units.
        houseId = getIntent().getStringExtra("houseId");
        String unitId = getIntent().getStringExtra("unitId");
        title = getIntent().getStringExtra("title");

        shareDetail = (HouseDetailInfo.Detailed) getIntent().getSerializableExtra("share");
        // String concatenation writes a missing houseId or unitId extra as the text "null" in the
        // URL.
        String url = IP.goHotUnitList + MD5Utils.md5("yk") + "&houseInfoId=" + houseId + "&unitId=" + unitId;
        LogUtils.i("户型详情url：" + url);
        fetch(url);
    }


    @Override
    public void onClick(View v) {
        // Only title_bar_left is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }


    // 网络请求 户型详情
    private void fetch(String url) {
        // urlparam 这个方法能拼接 参数
        String urlENcode = WebViewActivity.urlparam(this, url);
        LogUtils.i(urlENcode);
        // Parses the answer with gson into bean. Any exception thrown while it is read, such as a
        // null field along the chain, is only printed, and the screen stays as it was.
        httpGet(urlENcode, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result;
                    bean = gson.fromJson(result, TypeDetailBean.class);

                    LogUtils.i("户型详情：" + result);

                    if (bean != null) {
                        // The screen is filled only when result equals "10000"; any other result
                        // shows the server's msg in a toast.
                        if (bean.getResult().equals("10000")) {
                            if (bean.getData() != null) {
                                showContent();

                                top_listPics.clear();
                                if (bean.getData().getTopUnits().getPicUrls().size() > 0) {
                                    top_listPics.addAll(bean.getData().getTopUnits().getPicUrls());
                                }
                                // With no pictures, the placeholder image is shown instead of the
                                // empty pager.
                                if (top_listPics.size() > 0) {
                                    img_no_pictrue.setVisibility(View.GONE);
                                    picAdapter.notifyDataSetChanged();
                                } else {
                                    img_no_pictrue.setVisibility(View.VISIBLE);
                                }

                                // 根据图片 集合 初始化 对应的 imageViews集合
                                initImageViews();
                                // Pages laid out before the answer hold no view; they are made again.
                                picAdapter.notifyDataSetChanged();

                                // Fills the name, label, type line and description from the top
                                // unit.
                                setDetail(bean.getData().getTopUnits());
                                // mList now refers to the answer's list; addAll hands those rows
                                // to the adapter, and the size check below reads the same list.
                                mList = bean.getData().getBottomUnits();
                                mAdapter.addAll(mList);

                                // The counter starts at "1/N" for N pictures; onPageSelected
                                // updates it as pages change.
                                if (bean.getData().getTopUnits().getPicUrls().size() > 0) {
                                    tv_top_count.setVisibility(View.VISIBLE);
                                    tv_top_count.setText("1/" + bean.getData().getTopUnits().getPicUrls().size());

                                    // Adds one Allpic per picture, each carrying the unit's title;
                                    // for 3 pictures, mAllpicList grows by 3 while map_Allpic
                                    // keeps one key, overwritten on each pass.
                                    for (int j = 0; j < bean.getData().getTopUnits().getPicUrls().size(); j++) {
                                        Allpic ap = new Allpic();
                                        ap.typename = bean.getData().getTopUnits().getPicTitle();
                                        ap.picUrl = bean.getData().getTopUnits().getPicUrls().get(j).getPicUrl();
                                        mAllpicList.add(ap);
                                        map_Allpic.put(ap.typename, mAllpicList);
                                    }

                                } else {
                                    tv_top_count.setVisibility(View.GONE);
                                }

                                ll_other_house_type.setVisibility(mList.size() > 0 ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(context, bean.getMsg());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only a toast is shown, and the views keep whatever they showed before.
                ToastUtils.showToast(context, "加载失败");
            }
        });
    }

    /**
     * Does nothing for a null unit. The label is made visible only when it has text, and it is
     * never hidden here.
     */
    private void setDetail(TypeDetailBean.DataBean.TopUnitsBean detailed) {
        if (detailed != null) {
            if (detailed.getPicTitle() != null) {
                tv_type_name.setText(detailed.getPicTitle());
            }

            if (detailed.getPropertycategory() != null && !detailed.getPropertycategory().isEmpty()) {
                tv_type_label.setText(detailed.getPropertycategory());
                tv_type_label.setVisibility(View.VISIBLE);
            }

            // Missing values fall back to placeholders; for example, an empty room count with area
            // "90" gives "户型待定 | 90".
            String type = detailed.getRhtNum() == null || detailed.getRhtNum().isEmpty() ? "户型待定" : detailed.getRhtNum();
            String area = detailed.getArea() == null || detailed.getArea().isEmpty() ? "面积待定" : detailed.getArea();

            tv_type_type.setText(type + " | " + area);


            // The description is filtered by HtmlUtils and rendered as HTML; the whole description
            // block is hidden when the text is null or empty.
            tv_type_desc.setText(detailed.getUnitDesc() != null && !detailed.getUnitDesc().isEmpty() ? Html.fromHtml(HtmlUtils.filtration(detailed.getUnitDesc())) : "暂无相关信息");
            linearLayout_type_desc.setVisibility(detailed.getUnitDesc() != null && !detailed.getUnitDesc().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({
            R.id.iv_title_bar_back
            , R.id.ll_title_bar_share
    })
    private void onclick(View v) {
        // Back finishes the activity; share passes text, long link, title and image URL as filled
        // in onCreateTitleBar.
        switch (v.getId()) {
            case R.id.iv_title_bar_back:
                finish();
                break;
            case R.id.ll_title_bar_share:
                shareUtils.share(share_text, share_longurl, share_title, share_imageUrl);
                break;
        }
    }


    @Override
    public void onScrolled(int helperId, int dy) {
        // Only stretch helper 16 is tracked; for example, with Distance 100, dy -120 gives |dy| =
        // 120 > 100, so the status becomes 1.
        if (16 == helperId) {

            boolean isNearLimit = Math.abs(dy) > Distance;
            int currentStatu = isNearLimit ? 1 : 0;
            lastStatus = currentStatu;
        }

    }


    @Override
    public void onRefresh(int helperId, int distance) {
        if (16 == helperId) {
            // A pull of at least Distance opens the viewer on the last picture, e.g. 4 pictures
            // give currentPosition 3. This applies only to stretch helper 16, and only once the
            // unit's pictures have loaded.
            if (distance >= Distance && top_listPics.size() > 0) {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                // The whole top unit is sent as JSON so the viewer can page through all of its
                // pictures.
                intent.putExtra("dataBean", gson.toJson(bean.getData().getTopUnits()));// toJson() 转成json
                intent.putExtra("currentPosition", bean.getData().getTopUnits().getPicUrls().size() - 1);//当前显示的是第几张图片
                startActivity(intent);
            }
        }
    }


    @Override
    public void onRelease(int helperId) {
        // When the pull on helper 16 is released, notifyDataSetChanged rebuilds every live page,
        // because getItemPosition returns POSITION_NONE.
        lastStatus = 0;
        if (16 == helperId) {
            picAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 定时滚动图片 控制时间
     */
    private int LOOP_DELAYED = 3000;
    /**
     * 循环播放图片的 常量
     */
    private final int WHAT_PIC_LOOP = 1;
    /**
     * 清除定时 任务
     */
    private final int WHAT_CLEAR_PIC_LOOP = 2;


    /**
     * Holds the 0-based picture index after onPageSelected maps a page onto imageViews.
     */
    int currentPosition = 1;
    private ArrayList<String> typename = new ArrayList<>();


    /**
     * 接收线程发送来的 msg 消息 分别 作相应处理
     */
    private Handler handler = new Handler() {
        // Any what value other than the three share codes is ignored.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case share_Complete:
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case share_Error:
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case share_Cancel:
                    Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }


        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears picHandler's queue so the self-reposting loop message stops when the activity is
        // destroyed.
        picHandler.removeCallbacksAndMessages(null);
        if (mAttacher != null) {
            mAttacher.cleanup();
            mAttacher = null;
            mPhotoView = null;
        }
    }

    /**
     * Pager over an endless page range; each position maps onto a picture through position modulo
     * the number of pictures.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private Context context;
        private List<TypeDetailBean.DataBean.TopUnitsBean.PicUrlsBean> allpics = new ArrayList<TypeDetailBean.DataBean.TopUnitsBean.PicUrlsBean>();

        public MyPagerAdapter(Context context, List<TypeDetailBean.DataBean.TopUnitsBean.PicUrlsBean> picUrls) {
            super();
            this.context = context;
            this.allpics = picUrls;
        }

        @Override
        public int getCount() {
            // Any non-null list, even an empty one, reports Integer.MAX_VALUE pages, so the pager
            // can scroll without reaching an end.
            return allpics != null ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and re-create all live pages;
            // fetch relies on this after it rebuilds imageViews.
            return POSITION_NONE;
        }

        /**
         * The page's view is removed, so a shared ImageView is free for the next page of its picture.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        /**
         * The position is reduced to a picture index; for example, with 4 pictures, position 10
         * gives 2. It returns null while imageViews is null or empty.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(context,
                    R.layout.item_housepreheat_vp, null);

            ImageView img_content = (ImageView) v
                    .findViewById(R.id.img_content);
            if (imageViews != null && imageViews.size() > 0) {
                int newPositon = position % imageViews.size();
                if (newPositon < 0) {
                    newPositon = newPositon + imageViews.size();
                }

                // The tap listener goes on the shared view whichever branch below is taken.
                imageViews.get(newPositon).setOnClickListener(new MyOnClickListener(allpics.get(newPositon).getPicUrl(), newPositon));

                //此处添加该判断  不然会崩溃
                ImageView imageView = imageViews.get(newPositon);
                // Each picture has one shared ImageView. With one or two pictures a neighbouring
                // live page may already show it; this page then shows the picture in its own view.
                ViewParent vp = imageView.getParent();
                if (vp != null) {
                    showPicture(img_content, allpics.get(newPositon).getPicUrl());
                    img_content.setOnClickListener(new MyOnClickListener(allpics.get(newPositon).getPicUrl(), newPositon));
                    container.addView(v);
                    return v;
                }

                // The shared view goes into the container directly and also serves as the page's
                // key object.
                container.addView(imageView);


                return imageViews.get(newPositon);
            } else {
                return null;
            }
        }


        /**
         * Opens PhotoViewActivity at the stored picture index; the top unit is read from bean at
         * the time of the click.
         */
        private class MyOnClickListener implements View.OnClickListener {
            private String picUrl = "";
            int pageTitlePosition = 0;

            public MyOnClickListener(String picUrl, int pageTitlePosition) {
                this.picUrl = picUrl;
                this.pageTitlePosition = pageTitlePosition;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                intent.putExtra("dataBean", gson.toJson(bean.getData().getTopUnits()));// toJson() 转成json
                intent.putExtra("currentPosition", pageTitlePosition);//当前显示的是第几张图片
                startActivity(intent);


            }
        }
    }

    /**
     * ViewPager滚动
     */
    private Handler picHandler = new Handler() {

        // WHAT_PIC_LOOP moves the pager one page forward and then posts itself again, so the loop
        // runs until its messages are removed.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_PIC_LOOP:
                    // getCount() is Integer.MAX_VALUE once allpics is set, so the count check
                    // holds whether pictures exist or not.
                    if (vp_top != null && picAdapter != null && picAdapter.getCount() > 1) {
                        int curPager = vp_top.getCurrentItem() + 1;
                        // The remainder is 0 only when curPager equals Integer.MAX_VALUE, because
                        // getCurrentItem is at most MAX_VALUE - 1; the pager then jumps back to
                        // page 0 without animation.
                        if (curPager % picAdapter.getCount() == 0) {
                            vp_top.setCurrentItem(curPager % picAdapter.getCount(), false);
                        } else {
                            vp_top.setCurrentItem(curPager % picAdapter.getCount());
                        }
                    }
                    // The next step is scheduled even when nothing moved, so paging starts on its
                    // own once data arrives.
                    sendEmptyMessageDelayed(WHAT_PIC_LOOP, LOOP_DELAYED);
                    break;
                case WHAT_CLEAR_PIC_LOOP:
                    // Removes every pending message in this handler, which stops the loop.
                    removeCallbacksAndMessages(null);
                    break;
            }
        }
    };

    /**
     * One ImageView per top picture, rebuilt on every successful load; a page index maps onto it
     * modulo its size.
     */
    private List<ImageView> imageViews;

    /**
     * 按钮动画
     */
    RotateAnimation animRightStart = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Rotates 180° back to 0° around the view's centre; initView sets it to 300 ms.
     */
    RotateAnimation animRightEnd = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * 初始化图片集合
     */
    private void initImageViews() {
        // The old list is replaced, not reused; the notifyDataSetChanged in fetch removes the old
        // views from the pager.
        if (imageViews != null) {
            imageViews = null;
        }
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < top_listPics.size(); i++) {
            ImageView imaView = new ImageView(TypeDetailActivity.this);
            // Each view starts loading its picture as soon as it is created, before any page shows
            // it.
            showPicture(imaView, top_listPics.get(i).getPicUrl());
            imageViews.add(imaView);
        }
    }

    /**
     * Shows a picture stretched over the view, with the same placeholder while loading and on error.
     */
    private void showPicture(ImageView view, String picUrl) {
        // 设置图片拉伸填满控件
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        // Loads with Glide using the activity context, showing pictures_no_big both while loading
        // and when loading fails.
        Glide.with(context).load(picUrl)
                .placeholder(R.drawable.pictures_no_big)
                .error(R.drawable.pictures_no_big).dontAnimate()
                .into(view);
    }


}
