/*
 * Shows a paged news list under an image carousel header, loaded from a JSON endpoint. Pull-down
 * refreshes the list and scrolling to the end loads more. onCreate builds the views in initView
 * and calls onRefresh. onRefresh and onLoad go through getData, which builds the URL, and
 * RequestNetwork, which sends it and on success fills the shared datas (carousel) and pagerDatas
 * (list) lists before updateData redraws the header, dots and list. The isLoading flag allows one
 * request at a time, page and timestamp carry state from each response to the next request, and a
 * Handler advances the carousel every 3 seconds.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.NewestInformationAdapter;
import cn.belvazo.yingke.bean.NewestInformationInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.RefreshLayout2;
import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the refresh and load-more listener for RefreshLayout2 and as the click listener for
 * the title bar's back and share entries.
 */
public class NewestInformationActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout2.OnLoadListener, View.OnClickListener {

    /**
     * Carousel header holding viewPager and ll_dot; inflated once in initView and passed to the
     * list again on every updateData.
     */
    private View headerVeiw;

    private RefreshLayout2 refreshLayout;
    private ViewPager viewPager;
    private LinearLayout ll_dot;

    private Context context;
    private AbsListView.LayoutParams headerViewParams;
    private LinearLayout.LayoutParams dotParams;
    private NewestInformationAdapter adapter;

    /**
     * Replaced by the share text, links, title and image of the last successful response; the
     * share button in the title bar stays hidden until one arrives.
     */
    private String share_text = "";
    private String share_url = "";
    private String share_longurl = "";
    private String share_title = "";
    private String share_imageUrl = "";
    private View title_bar_myshare;
    private View title_bar_myshare_text;

    /**
     * Last page applied from a response: refresh resets it to 1 and a successful load sets it to
     * the page requested, so a failed load asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Copied from each successful response and appended to every later request; while it is 0 the
     * parameter is left out.
     */
    private long timestamp = 0;// 时间戳
    /**
     * Set when a request starts and cleared on each outcome; onRefresh and onLoad refuse to start
     * another request while it is true.
     */
    private boolean isLoading = false;
    /**
     * Carousel items, replaced by every successful response; the MyPagerAdapter built in
     * updateData reads this same list.
     */
    private List<NewestInformationInfo.ListData> datas = new ArrayList<>();
    /**
     * Rows of the news list: refresh replaces them and load-more appends. NewestInformationAdapter
     * holds this list, so changes show after notifyDataSetChanged.
     */
    private List<NewestInformationInfo.PagerData> pagerDatas = new ArrayList<>();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newest_information);
        initView();
        // Fetches the first page directly; initView has already switched the refreshing indicator
        // on.
        onRefresh();
    }

    private InternetUtils internetUtils;
    private NewestInformationInfo newestInformationInfo;
    private SimpleDateFormat simpleDateFormat;
    private ShareUtils shareUtils;

    private void initView() {
        this.context = this;
        newestInformationInfo = new NewestInformationInfo();
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        internetUtils = new InternetUtils(context);

        // The handler field passed here is already set, because field initializers run before
        // onCreate.
        shareUtils = new ShareUtils(NewestInformationActivity.this, handler) {
            @Override
            public void lastChance(Platform platform, Platform.ShareParams shareParams) {
                // Only platform ids 1 and 13 get their text rewritten. Id 1 gets title, content
                // and short link joined; id 13 gets title and content, a label and the long link.
                // Other platforms keep their parameters.
                switch (platform.getId()) {
                    case 1:
                        shareParams.setText(share_title + share_text + share_url);
                        break;
                    case 13:
                        shareParams.setText(share_title + share_text + ";打开地址查看:" + share_longurl);
                        break;
                }
            }

            @Override
            public void FZ_onClick(ClipboardManager cmb2) {
                // A share link starting with "http:/" or "https:/" is copied as is. Any other value
                // is treated as a path and prefixed with IP.BASE_URL.
                if (share_url.indexOf("http:/") == 0 || share_url.indexOf("https:/") == 0) {
                    cmb2.setText(share_url);
                } else {
                    cmb2.setText(IP.BASE_URL + share_url);
                }
                Toast.makeText(NewestInformationActivity.this.context, "已复制", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void EWM_onClick() {

            }
        };

        TextView tv = (TextView) findViewById(R.id.title_bar_centre);
        title_bar_myshare = findViewById(R.id.title_bar_myshare);
        title_bar_myshare_text = findViewById(R.id.title_bar_myshare_text);
        title_bar_myshare_text.setOnClickListener(this);
        tv.setText("最新资讯");
        findViewById(R.id.title_bar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.title_bar_left).setOnClickListener(this);

        refreshLayout = (RefreshLayout2) findViewById(R.id.refreshLayout);

        // Each indicator dot is a 6 dp square with 2 dp on either side, converted to pixels for
        // the screen density.
        dotParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 6),
                DensityUtil.dip2px(context, 6));
        dotParams.leftMargin = DensityUtil.dip2px(context, 2);
        dotParams.rightMargin = DensityUtil.dip2px(context, 2);

        // Header height keeps a 574:320 width-to-height ratio against the screen width; a 1080 px
        // wide screen gives 1080 * 320 / 574 = 602.09, truncated to 602 px.
        headerViewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenWidth(context) * 320.0f / 574.0f));

        headerVeiw = LayoutInflater.from(context).inflate(R.layout.header_newest_information, null, false);
        viewPager = (ViewPager) headerVeiw.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                // ll_dot is assigned only after this listener is set, so callbacks arriving before
                // then return here.
                if (ll_dot == null) {
                    return;
                }

                // With a single carousel item no dots are created, the child count is 0 and the
                // callback returns here.
                if (i >= ll_dot.getChildCount()) {
                    return;
                }

                // i is the page at the left edge of the visible area, so during a swipe the
                // highlight follows it.
                for (int j = 0; j < ll_dot.getChildCount(); j++) {
                    if (j == i) {
                        ll_dot.getChildAt(j).setEnabled(true);
                    } else {
                        ll_dot.getChildAt(j).setEnabled(false);
                    }
                }

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        ll_dot = (LinearLayout) headerVeiw.findViewById(R.id.ll_dot);
        headerVeiw.setLayoutParams(headerViewParams);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new NewestInformationAdapter(context, pagerDatas);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i maps to pagerDatas element i - 1 because position 0 is treated as the
                // header; tapping the first row (i = 1) opens pagerDatas[0]. A row with a null or
                // empty infoUrl opens its shareLink instead, with the same share extras.
                if (pagerDatas.get(i - 1).infoUrl != null && !pagerDatas.get(i - 1).infoUrl.equals("")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", pagerDatas.get(i - 1).infoUrl);
                    intent.putExtra("shareContent", pagerDatas.get(i - 1).shareContent);
                    intent.putExtra("shareImage", pagerDatas.get(i - 1).shareImage);
                    intent.putExtra("shareLink", pagerDatas.get(i - 1).shareLink);
                    intent.putExtra("shareLongLink", pagerDatas.get(i - 1).shareLongLink);
                    intent.putExtra("shareTitle", pagerDatas.get(i - 1).shareTitle);
                    intent.putExtra("justThisTitle", pagerDatas.get(i - 1).infoTitle);
                    intent.putExtra("zixun", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", pagerDatas.get(i - 1).shareLink);
                    intent.putExtra("shareContent", pagerDatas.get(i - 1).shareContent);
                    intent.putExtra("shareImage", pagerDatas.get(i - 1).shareImage);
                    intent.putExtra("shareLink", pagerDatas.get(i - 1).shareLink);
                    intent.putExtra("shareLongLink", pagerDatas.get(i - 1).shareLongLink);
                    intent.putExtra("shareTitle", pagerDatas.get(i - 1).shareTitle);
                    intent.putExtra("justThisTitle", pagerDatas.get(i - 1).infoTitle);
                    intent.putExtra("zixun", true);
                    startActivity(intent);
                }
            }
        });

        // The refresh indicator is shown before the first request is sent. A response or a failed
        // request turns it off.
        refreshLayout.setRefreshing(true);
    }

    /**
     * 获取数据
     */
    private void getData(String part, int page) {

        // RequestNetwork clears this flag on success, on failure and when there is no connection.
        isLoading = true;
        // A city id of 0 or below falls back to 1, so the request carries a positive cityId.
        int cityId = MyApplication.CurrentCityId;
        if (cityId <= 0) {
            cityId = 1;
        }
        // The query carries the city, the stored encrypt value, the push id, the page and a
        // pageSize of 10.
        String url = IP.getNewestInformationList + MD5Utils.md5("yk") + "&cityId=" + cityId + "&userEncrypt=" + SharedPreferencesUtil.getString(this, "encrypt") + "&userPushToken=" + AppUtils.getJpushID(this) + "&page=" + page + "&pageSize=" + pageSize;
        if (timestamp != 0) {
            url = url + "&timestamp=" + timestamp;
        }
        RequestNetwork(part, url, page);


    }

    /**
     * 网络请求
     *
     * @param url
     */
    private void RequestNetwork(final String part, String url, final int page) {

        // The URL passes through WebViewActivity.urlparam before logging and sending, so the log
        // shows the URL actually requested.
        url = WebViewActivity.urlparam(context, url);

        LogUtils.i("url:: " + url);

        // Without a connection nothing is sent; the flag is cleared and a toast asks the user to
        // check the network.
        if (internetUtils.getNetConnect()) {
            new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d(responseInfo.result);
                    String str = responseInfo.result;
                    // The body is parsed only if "result" appears after its first character, as
                    // after an opening brace; otherwise a data error toast is shown.
                    if (str.indexOf("result") > 0) {

                        String string = responseInfo.result;
                        NewestInformationInfo newestInformationInfo = new Gson().fromJson(string, NewestInformationInfo.class);
                        // Only result "10000" applies the data; any other code shows the server's
                        // msg and leaves lists, page and timestamp unchanged.
                        if (newestInformationInfo.result.equals("10000")) {

                            timestamp = Long.valueOf(newestInformationInfo.data.timestamp);
                            share_title = newestInformationInfo.data.shareTitle;
                            share_text = newestInformationInfo.data.shareContent;
                            share_longurl = newestInformationInfo.data.shareLongLink;
                            share_url = newestInformationInfo.data.shareLink;
                            share_imageUrl = newestInformationInfo.data.shareImage;
                            title_bar_myshare.setVisibility(View.VISIBLE);

                            // Refresh resets page to 1 and replaces both lists; load-more appends
                            // the new rows, records the requested page and replaces the carousel
                            // items with those just returned.
                            if (part.equals("onRefresh")) {
                                refreshLayout.setRefreshing(false);
                                NewestInformationActivity.this.page = 1;
                                NewestInformationActivity.this.datas.clear();
                                NewestInformationActivity.this.pagerDatas.clear();
                                NewestInformationActivity.this.pagerDatas.addAll(newestInformationInfo.data.pageInfos.rows);
                                NewestInformationActivity.this.datas.addAll(newestInformationInfo.data.carouselInfos);
                            } else {
                                NewestInformationActivity.this.pagerDatas.addAll(newestInformationInfo.data.pageInfos.rows);
                                NewestInformationActivity.this.page = page;
                                refreshLayout.setLoading(false);
                                NewestInformationActivity.this.datas.clear();
                                NewestInformationActivity.this.datas.addAll(newestInformationInfo.data.carouselInfos);
                            }
                            // Reports rows held against the server's total; after two pages of 10
                            // with a total of 35, that is 20 and 35.
                            refreshLayout.setResultSize(NewestInformationActivity.this.pagerDatas.size(),
                                    newestInformationInfo.data.pageInfos.total);
                            updateData(part);

                        } else {
                            Toast.makeText(context, newestInformationInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                    // These run after both success and error bodies, so the flag and both
                    // indicators are reset whatever the response contained.
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        } else {
            isLoading = false;
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 设置数据
     */
    private void updateData(String part) {
        // On load-more the dots are rebuilt only when the carousel size changed, keeping the
        // current highlight; on refresh they are always rebuilt with the first dot enabled.
        if (part == null || !part.equals("onRefresh")) {
            if (datas.size() != ll_dot.getChildCount()) {
                ll_dot.removeAllViews();
                // Dots exist only for two or more carousel items, one per item with the first
                // enabled: 3 items give 3 dots, 1 item leaves ll_dot empty.
                if (datas.size() > 1) {
                    for (int i = 0; i < datas.size(); i++) {
                        View dot = new View(context);
                        dot.setBackgroundResource(R.drawable.select_newestinformation_dot);
                        if (i == 0) {
                            dot.setEnabled(true);
                        } else {
                            dot.setEnabled(false);
                        }
                        ll_dot.addView(dot, dotParams);
                    }
                }
            }
        } else {
            ll_dot.removeAllViews();
            if (datas.size() > 1) {
                for (int i = 0; i < datas.size(); i++) {
                    View dot = new View(context);
                    dot.setBackgroundResource(R.drawable.select_newestinformation_dot);
                    if (i == 0) {
                        dot.setEnabled(true);
                    } else {
                        dot.setEnabled(false);
                    }
                    ll_dot.addView(dot, dotParams);
                }
            }
        }


        // The header is passed again on each update, and a new MyPagerAdapter is bound over the
        // shared datas list.
        refreshLayout.setHeader(headerVeiw, true);

        viewPager.setAdapter(new MyPagerAdapter(context, datas));

        adapter.notifyDataSetChanged();

        // Removing pending message 0 first keeps a single auto-advance timer, so repeated updates
        // restart the 3-second delay instead of stacking.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onLoad() {
        // Asks for page + 1, so after page 2 has loaded this requests page 3; while a request runs
        // only the busy toast is shown.
        if (isLoading) {
            busyness();
        } else {
            getData("onLoad", page + 1);
        }
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            // The pull gesture has already shown the indicator, so it is hidden again when a
            // request is still running.
            refreshLayout.setRefreshing(false);
            busyness();
        } else {
            getData("onRefresh", 1);
        }
    }

    /**
     * 轮播图图片点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {

        private Context context;
        private NewestInformationInfo.ListData info;

        public MyOnClickListener(Context context, NewestInformationInfo.ListData info) {
            this.info = info;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            // Items with an infoUrl open it in the web view with their share extras; items without
            // one open NewestInformationDetailActivity by id, unlike list rows, which fall back to
            // shareLink.
            if (info.infoUrl != null && !info.infoUrl.equals("")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", info.infoUrl);
                intent.putExtra("shareContent", info.shareContent);
                intent.putExtra("shareImage", info.shareImage);
                intent.putExtra("shareLink", info.shareLink);
                intent.putExtra("shareLongLink", info.shareLongLink);
                intent.putExtra("shareTitle", info.shareTitle);
                intent.putExtra("justThisTitle", info.infoTitle);
                intent.putExtra("zixun", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, NewestInformationDetailActivity.class);
                intent.putExtra("infoId", info.id);
                startActivity(intent);
            }
        }
    }

    /**
     * 轮播图适配器
     */

    private class MyPagerAdapter extends PagerAdapter {

        /**
         * The activity's datas list itself, so getCount follows its current size.
         */
        private List<NewestInformationInfo.ListData> datas;
        private Context context;

        public MyPagerAdapter(Context context, List<NewestInformationInfo.ListData> datas) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each page is inflated fresh; the view added to the container is also returned as the
            // key that isViewFromObject compares by identity and destroyItem removes.
            View view = View.inflate(context, R.layout.item_newestinformation_viewpager, null);

            ImageView iv = (ImageView) view.findViewById(R.id.img_content);

            TextView tv = (TextView) view.findViewById(R.id.tv_des);
            final NewestInformationInfo.ListData info = datas.get(position);
            // Glide shows the placeholder until the image arrives, without a fade.
            Glide.with(NewestInformationActivity.this).load(info.infoImg).placeholder(R.drawable.pictures_no).dontAnimate().into(iv);
            tv.setText(info.infoTitle);

            container.addView(view);

            view.setOnClickListener(new MyOnClickListener(context, info));

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    private void busyness() {
        Toast.makeText(context, "正在加载数据，请稍后", Toast.LENGTH_SHORT).show();
    }

    // 轮播图每 3 秒自动翻到下一页，到末尾回到第一页
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {
                if (viewPager != null) {
                    int position = viewPager.getCurrentItem();
                    // Moves one page ahead and wraps: with 3 pages, position 2 becomes 3, not
                    // below the count, so it goes to 0; with no adapter the count is 0 and the
                    // position is reset to 0.
                    position = position + 1;
                    int count = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
                    if (position >= count) {
                        position = 0;
                    }
                    viewPager.setCurrentItem(position, true);
                    // The handler re-posts itself, so once started the carousel keeps cycling
                    // every 3 seconds while viewPager is non-null, until the activity is destroyed.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending message 0 breaks the handler's re-posting chain.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            // Hands ShareUtils the long link rather than the short one, with the text, title and
            // image of the last response.
            case R.id.title_bar_myshare_text:
                if (shareUtils != null) {
                    shareUtils.share(share_text, share_longurl, share_title, share_imageUrl);
                }
                break;
        }
    }
}
