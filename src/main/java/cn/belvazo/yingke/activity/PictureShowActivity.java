/*
 * Shows a set of grouped pictures in two modes that swap in place: a three-column grid of all
 * pictures, and a preview held by a HouseTypeFragment with a row of title tabs. onCreate reads the
 * picture map, titles and starting position from the intent extras into one ShowPictureDataHandle.
 * That handle goes to each new fragment and is read back before the fragment is removed. Grid taps
 * (toDetail), tab clicks and the top-bar buttons all go through setPicfragment or changePage,
 * which toggle the two layouts and restyle the title bar through checkTitleBar.
 */
package cn.belvazo.yingke.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.GroupedAdapter;
import cn.belvazo.yingke.bean.ShowPictureDataHandle;
import cn.belvazo.yingke.fragment.HouseTypeFragment;
import cn.belvazo.yingke.fragment.PictureShowTitleFragment;
import cn.belvazo.yingke.utils.AlbumBitmapUtils;
import cn.belvazo.yingke.utils.DensityUtil;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;

import java.util.HashMap;

@SuppressLint("NewApi")
public class PictureShowActivity extends FragmentActivity implements View.OnClickListener {

    private Fragment currentFragment;
    private RecyclerView recycler_picture_all;                                                                                                                                      //显示图片的布局
    private CheckBox cb;
    private TextView tv;

    private GroupedAdapter mAdapter;
    private RelativeLayout rel_picture_preview;                                                                                                                         //图片详情布局
    private ImageButton ib;
    private String title;
    private TextView[] tvs;
    private LinearLayout pictureshow_select_tv_layout;                                                                                                                      //中间的几个按钮


    /**
     * handleMessage reacts only to this code, flipping showOtherLayout on each such message.
     */
    public static final int WHAT_BIG_PICTURE_CLICK = 2;                                                                                                     //type 用来判断显示隐藏标题和按钮
    public static final int WHAT_MAGNIFY_PICTURE = 10;
    private View title_bar_layout;
    public PictureShowTitleFragment pictureShowTitleFragment;                                                                                               //图片详情的fragment
    private HouseTypeFragment houseTypeFragment;                                                                                                            //户型页
    private View pictureshow_select;
    private TextView title_bar_centre;
    private AlbumBitmapUtils bitmapUtils;

    /**
     * Built as a field, so it is bound to the main thread's looper and handleMessage runs on the
     * UI thread. It is handed to every HouseTypeFragment, which is how messages from the fragment
     * reach this activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_BIG_PICTURE_CLICK) {
                showOtherLayout = !showOtherLayout;
                changeStatus(showOtherLayout);
            }
        }

    };
    private RelativeLayout showpicture;

    /**
     * Does nothing while the grid is visible; the flag is still stored, and changePage(true)
     * replays it when the preview opens. The current fragment is told the same flag.
     */
    private void changeStatus(boolean showOtherLayout) {
        if (recycler_picture_all.getVisibility() != View.VISIBLE) {
            if (showOtherLayout) {
                title_bar_layout.setVisibility(View.VISIBLE);
                pictureshow_select.setVisibility(View.VISIBLE);
            } else {
                title_bar_layout.setVisibility(View.GONE);
                pictureshow_select.setVisibility(View.GONE);
            }
            if (houseTypeFragment != null) {
                houseTypeFragment.showOtherLayout(showOtherLayout);
            }
        }
    }

    /**
     * Single holder of the browsing state. removeFragment replaces this reference with the
     * fragment's showPictureDataHandle, so always read it through this field rather than keeping
     * an earlier reference.
     */
    private ShowPictureDataHandle showPictureDataHandle = new ShowPictureDataHandle();                                                                      //需要的数据
    /**
     * Starts true, so the title bar and tab row are visible when the preview first opens.
     */
    private boolean showOtherLayout = true;                                                                                                                 //标识 是否显示标题和按钮

    //activity生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_show);
        Bundle bundle = getIntent().getExtras();
        bitmapUtils = new AlbumBitmapUtils(this);
        title = bundle.getString("title");
        if (title == null) {
            title = "图片详情";
        }
        showPictureDataHandle.allpic = (HashMap) bundle.getSerializable("orderinfo");                                            //所有图片的数据
        // pageTitlePosition is stored as the picture index, not as a title index; the title index
        // is worked out below from currentTitle.
        showPictureDataHandle.currentPicPos = bundle.getInt("pageTitlePosition");                                                                       //位置
        showPictureDataHandle.currentTitle = bundle.getString("currentTitle");
        showPictureDataHandle.pageTitles = bundle.getStringArrayList("pageTitles");                                                                     //标题
        // Looks for currentTitle in pageTitles. If it is absent or null, pos stays 0 and the first
        // title is selected. Example: titles [A, B, C] with currentTitle B gives pos 1.
        int   pos = 0;
        for (int i = 0; i < showPictureDataHandle.pageTitles.size(); i++) {
            String temp = showPictureDataHandle.pageTitles.get(i);
            if (temp.equals(showPictureDataHandle.currentTitle)) {
                pos = i;
                break;
            }
        }
        showPictureDataHandle.currentTitlePos = pos;
        initView();
        initData();
    }

    //获取view
    private void initView() {
        title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
        title_bar_layout = findViewById(R.id.title_bar_layout);
        pictureshow_select = findViewById(R.id.pictureshow_select);
        rel_picture_preview = (RelativeLayout) findViewById(R.id.rel_picture_preview);
        recycler_picture_all = (RecyclerView) findViewById(R.id.recycler_picture_all);
        pictureshow_select_tv_layout = (LinearLayout) findViewById(R.id.pictureshow_select_tv_layout);
        showpicture = (RelativeLayout) findViewById(R.id.showpicture);
        pictureshow_select_tv_layout.removeAllViews();
        // One tab per title. Each tab's view id is its own index, which onClick and initData use
        // to map a view back to a title position.
        for (int i = 0; i < showPictureDataHandle.pageTitles.size(); i++) {
            tvs = new TextView[showPictureDataHandle.pageTitles.size()];
            tvs[i] = new TextView(this);
            tvs[i].setId(i);
            tvs[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvs[i].setGravity(Gravity.CENTER);
            // Padding is in raw pixels, while the text size above is in dp.
            tvs[i].setPadding(20, 0, 10, 15);
            tvs[i].setText(showPictureDataHandle.pageTitles.get(i));
            pictureshow_select_tv_layout.addView(tvs[i]);
            tvs[i].setOnClickListener(this);
        }
        // All three uses of 3 (adapter, layout manager, MarginItemDecoration) must match, or the
        // margins land on the wrong columns.
        recycler_picture_all.setAdapter(mAdapter = new GroupedAdapter(this, showPictureDataHandle.allpic, showPictureDataHandle.pageTitles, 3));
        GroupedGridLayoutManager gridLayoutManager = new GroupedGridLayoutManager(this, 3, mAdapter);
        recycler_picture_all.setLayoutManager(gridLayoutManager);
        // 10 dp is converted to pixels once here and used as the gap between grid items.
        recycler_picture_all.addItemDecoration(new MarginItemDecoration(DensityUtil.dip2px(this, 10), 3));
        cb = (CheckBox) findViewById(R.id.pictureshow_title_bar_r_cb);
        ib = (ImageButton) findViewById(R.id.pictureshow_title_bar_l_ib);
        cb.setBackgroundResource(R.drawable.icon_album_top);
        cb.setOnClickListener(this);
        ib.setOnClickListener(this);
        // The pictures show first, so checkTitleBar applies the dark bar with the title.
        changeCb(false);
        checkTitleBar();
    }

    //改变布局
    //     * @param titlePos     第几个标题
    //     * @param picpostition 第几张图片
    public void toDetail(int titlePos, int picpostition) {
        // titlePos must be a valid index into pageTitles, or the get below throws.
        // changePage(true) then hides the grid and shows the preview.
        showPictureDataHandle.currentTitlePos = titlePos;
        showPictureDataHandle.currentPicPos = picpostition;
        showPictureDataHandle.currentTitle = showPictureDataHandle.pageTitles.get(showPictureDataHandle.currentTitlePos);
        setPicfragment();
        changePage(true);
    }

    //检查改变标题栏颜色
    private void checkTitleBar() {
        // The grid's visibility is the mode flag. Visible means overview mode: light bar, black
        // fixed text, no right button. Otherwise it is preview mode: black bar, white text showing
        // the current title, and the right button shown.
        if (recycler_picture_all.getVisibility() == View.VISIBLE) {                                                                                                  //判断是不是显示整个信息布局
            findViewById(R.id.RelativeLayout1).setBackgroundColor(Color.parseColor("#f9f9f9"));                                                                                                  //设置标题背景颜色
            title_bar_centre.setTextColor(Color.BLACK);                                                                                                              //设置标题字体颜色
            cb.setVisibility(View.GONE);                                                                                                                             //设置右上角按钮隐藏
            ib.setBackgroundResource(R.drawable.left_red);                                                                                                           //设置左上角按钮
            title_bar_centre.setText("全部图片");                                                                                                                     //设置标题
        } else {
            findViewById(R.id.RelativeLayout1).setBackgroundColor(Color.parseColor("#000000"));                                                                                                  //设置标题背景颜色
            title_bar_centre.setTextColor(Color.WHITE);                                                                                                              //设置标题字体颜色
            title_bar_centre.setText(title);                                                                                                                         //设置标题
            cb.setVisibility(View.VISIBLE);                                                                                                                          //设置右上角按钮显示
            ib.setBackgroundResource(R.drawable.left);                                                                                                               //设置左上角按钮
        }
    }

    private void initData() {
        title_bar_centre.setText(title);
        // Only tabs from index 4 onward get focus. findViewById with the index finds the tab
        // because initView set each tab's id to its index.
        if (showPictureDataHandle.currentTitlePos >= 4) {
            tv = (TextView) findViewById(showPictureDataHandle.currentTitlePos);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.requestFocus();
        }
        setPicfragment();
    }

    /**
     * Returns without effect if initView has not yet found the checkbox.
     */
    public void changeCb(boolean select) {
        if (cb == null) {
            return;
        }
        cb.setChecked(select);
    }

    //显示图片
    public void setPicfragment() {
        // Pulls the state back from the outgoing fragment first, so the new fragment starts from
        // the latest position.
        removeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("showPictureDataHandle", showPictureDataHandle);
        showpicture.setBackgroundColor(Color.BLACK);
            // A new fragment is built on every call, even when the title is unchanged. It receives
            // the handler, which lets its messages toggle the chrome.
            houseTypeFragment = new HouseTypeFragment(handler);
            houseTypeFragment.setIndexChangListener(new HouseTypeFragment.IndexChangListener() {
                @Override
                public void onChange(String str) {
                    // The reported string becomes title. checkTitleBar also shows title in preview
                    // mode, so it stays after a grid and preview round trip.
                    title =str;
                    if(title_bar_centre != null){
                        title_bar_centre.setText(title);
                    }
                }
            });
            houseTypeFragment.setArguments(bundle);
            currentFragment = houseTypeFragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Both the remove in removeFragment and this replace are queued transactions, committed in
        // that order.
        fragmentTransaction.replace(R.id.pictureshow_picture, currentFragment);
        fragmentTransaction.commit();
        // Refreshes the tab highlight from currentTitlePos once the new fragment is queued.
        changeTitle();
    }

    //移除fragment
    public void removeFragment() {
        if (currentFragment == null) {
            return;
        }
        // currentFragment is only ever assigned a HouseTypeFragment, in setPicfragment.
        if (currentFragment instanceof HouseTypeFragment) {
            showPictureDataHandle = houseTypeFragment.showPictureDataHandle;
        } else if (currentFragment instanceof PictureShowTitleFragment) {
            showPictureDataHandle = pictureShowTitleFragment.showPictureDataHandle;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(currentFragment);
        fragmentTransaction.commit();
    }

    //修改标题
    public void changeTitle() {
        // tvs is null only before initView builds the tabs.
        if (tvs == null) {
            return;
        }

        int count = pictureshow_select_tv_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = pictureshow_select_tv_layout.getChildAt(i);
            if (view instanceof TextView) {
                // The selected tab is underlined and white. setFlags replaces all paint flags, so
                // the other tabs lose the underline. They are shown in #70ffffff, white at alpha
                // 0x70, about 44% opacity.
                if (i == showPictureDataHandle.currentTitlePos) {
                    ((TextView) view).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    ((TextView) view).setTextColor(Color.WHITE);
                } else {
                    ((TextView) view).getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
                    ((TextView) view).setTextColor(Color.parseColor("#70ffffff"));
                }
            }
        }
    }


    //图片和户型切换
    private void changePage(boolean changePage) {
        // true shows the preview and reapplies the stored chrome flag. false returns to the grid
        // and forces the title bar visible, since the preview may have hidden it.
        if (changePage) {
            recycler_picture_all.setVisibility(View.GONE);
            rel_picture_preview.setVisibility(View.VISIBLE);
            changeStatus(showOtherLayout);
        } else {
            recycler_picture_all.setVisibility(View.VISIBLE);
            rel_picture_preview.setVisibility(View.GONE);
            title_bar_layout.setVisibility(View.VISIBLE);
        }
        checkTitleBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pictureshow_title_bar_r_cb:                                                                                                                                                         //右上角切换页面
                // Passing the grid's visibility flips the mode: from the grid it opens the
                // preview, and from the preview it goes back to the grid.
                changePage(recycler_picture_all.getVisibility() == View.VISIBLE);
                break;
            case R.id.pictureshow_title_bar_l_ib:                                                                                                                                                         //左上角关闭页面
                checkFinish();
                break;
            default:
                // Any other id is taken as a tab index. Ids outside 0..size-1, and views that are
                // not TextViews, are ignored. Switching tabs resets to the title's first picture.
                if (v.getId() >= showPictureDataHandle.pageTitles.size() || v.getId() < 0 || !(v instanceof TextView)) {                                                //中间一排按钮切换页面
                    break;
                }
                showPictureDataHandle.currentTitlePos = v.getId();
                showPictureDataHandle.currentPicPos = 0;
                showPictureDataHandle.currentTitle = showPictureDataHandle.pageTitles.get(v.getId());
                setPicfragment();
                break;
        }
    }

    private void checkFinish() {
        // Back from the grid reopens the preview; back from the preview closes the activity.
        if (recycler_picture_all.getVisibility() == View.VISIBLE) {
            changePage(recycler_picture_all.getVisibility() == View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        checkFinish();
    }

    /**
     * Spaces child items of the grouped grid. Only TYPE_CHILD positions get offsets, so group
     * headers stay flush.
     */
    private class MarginItemDecoration extends RecyclerView.ItemDecoration {
        private int itemNum;
        private int itemSpace;

        public MarginItemDecoration(int itemSpace, int itemNum) {
            super();
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Casts to the adapter set on this RecyclerView in initView.
            GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) parent.getAdapter();
            int position = parent.getChildLayoutPosition(view);
            if (adapter.judgeType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD) {
                int groupPosition = adapter.getGroupPositionForPosition(position);
                int childPosition = adapter.getChildPositionForPosition(groupPosition, position);
                // The column comes from childPosition within its group, so each group restarts at
                // column 0. Example with itemNum 3 and itemSpace 30 px: column 0 gets left 30,
                // right 15; column 1 gets 15 and 15; column 2 gets 0 and 0. Every child gets a
                // bottom of 30.
                if (childPosition % (itemNum) == (itemNum - 1)) {
                    outRect.left = 0;
                    outRect.right = 0;
                } else if (childPosition % (itemNum) == 0) {
                    outRect.left = itemSpace;
                    outRect.right = (int) (itemSpace * 1.0f / 2);
                } else {
                    outRect.left = (int) (itemSpace * 1.0f / 2);
                    outRect.right = (int) (itemSpace * 1.0f / 2);
                }
                outRect.bottom = itemSpace;
            }
        }
    }

}
