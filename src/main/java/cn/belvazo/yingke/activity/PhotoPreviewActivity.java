/*
 * Shows album images full screen in a swipeable ViewPager, in one of two modes set by the
 * "isDirect" extra: direct browsing with an optional delete dialog, or selection mode with a check
 * toggle, a selected-count indicator and a confirm button. The list comes from AlbumInfoUtils by
 * parent position or from an "imageItems" extra, and is merged with the items AppUtils returns for
 * an "id" extra. Selection changes are written to the AlbumInfoUtils singleton through select and
 * changeStatus. The screen closes on a handler message sent through PhotoViewAttacher, on a
 * RECEIVE_ALBUM_CANCEL broadcast, or on back, where direct mode first returns the remaining list
 * with result code 1.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.utils.AlbumInfoUtils;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.view.IndicatorCircleView;
import cn.belvazo.yingke.view.photo.PhotoViewAttacher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：相册图片预览
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Backing list for the pager; in direct mode the delete dialog removes items from it, and
     * checkForRefresh returns it to the caller.
     */
    private List<AlbumInfo.ImageItem> imageItems;
    private PagerAdapter adapter;
    private IndicatorCircleView indicator;//显示已选择图片的数目

    /**
     * Message what given to each PhotoViewAttacher; the handler finishes the activity when it
     * receives a message with this value.
     */
    private static final int what_click_action = 2;

    private View tv_affirm;
    private View tv_select_state;
    private View title_bar_right_delete;

    private boolean isDirect;//是否为直接浏览，不需要比对

    private View rel_dialog;//对话框
    private View tv_dialog_cancel;
    private View tv_dialog_confirm;

    private AlbumReceiver mAlbumReceiver;

    /**
     * Index of the page on screen, set from the currentPath or position extra and then by
     * onPageSelected; check and the delete confirm both act on this index.
     */
    private int currentPos = 0;

    private boolean canDelete = true;//标记该图片能否被删除

    private String type;

    private int antherCount = 0;//另一种类型已选择的数量
    /**
     * check only enforces the limit when this is above 0, so the default of 0 means no limit.
     */
    private int maxCount = 0;//最大图片数
    private boolean directBack = true;//是否直接返回

    /**
     * The receiver is unregistered in onDestroy; priority 1000 only affects delivery order of
     * ordered broadcasts.
     */
    public void registerMessageReceiver() {
        mAlbumReceiver = new AlbumReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("RECEIVE_ALBUM_CANCEL");
        registerReceiver(mAlbumReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // Without the extra, canDelete keeps its default of true.
        if (getIntent().hasExtra("canDelete")) {//是否能删除
            canDelete = getIntent().getBooleanExtra("canDelete", true);
        }

        // Registered before any early finish, so onDestroy always has a receiver to unregister.
        registerMessageReceiver();
        type = getIntent().getStringExtra("type");
        isDirect = getIntent().getBooleanExtra("isDirect", false);
        antherCount = getIntent().getIntExtra("antherCount", 0);
        maxCount = getIntent().getIntExtra("maxCount", 0);
        directBack = getIntent().getBooleanExtra("directBack", true);

        TextView tv = (TextView) findViewById(R.id.title_bar_centre);
        tv.setText("相册");
        View back = findViewById(R.id.title_bar_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        rel_dialog = findViewById(R.id.rel_dialog);
        tv_dialog_cancel = findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = findViewById(R.id.tv_dialog_confirm);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);

        tv_select_state = findViewById(R.id.title_bar_right_select);
        indicator = (IndicatorCircleView) findViewById(R.id.indicator);
        tv_affirm = findViewById(R.id.tv_affirm);
        View ll_bottom = findViewById(R.id.ll_bottom);
        title_bar_right_delete = findViewById(R.id.title_bar_right_delete);
        // Direct mode shows only the delete button, and only when canDelete; selection mode shows
        // the check toggle, indicator, bottom bar and confirm button instead.
        if (isDirect) {
            if (canDelete) {
                title_bar_right_delete.setVisibility(View.VISIBLE);
            } else {
                title_bar_right_delete.setVisibility(View.GONE);
            }
            title_bar_right_delete.setOnClickListener(this);
            tv_select_state.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            tv_affirm.setVisibility(View.GONE);
        } else {
            title_bar_right_delete.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_affirm.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            tv_select_state.setVisibility(View.VISIBLE);
            tv_select_state.setOnClickListener(this);
            tv_affirm.setOnClickListener(this);
        }

        //从哪个页面,哪一个类型进来
        if (getIntent().hasExtra("parentPosition")) {
            int pareen_position = getIntent().getIntExtra("parentPosition", 0);
            // A parentPosition extra takes priority over an "imageItems" extra; the list comes
            // from AlbumInfoUtils for that album position.
            imageItems = AlbumInfoUtils.getInstance().getPreviewImgList(pareen_position);
        } else {
            imageItems = (List<AlbumInfo.ImageItem>)
                    getIntent().getExtras().get("imageItems");
        }
        //如果没有传入集合
        if (imageItems == null || imageItems.size() == 0) {
            String id = "";//期望根据Id获取,获取该id选中的所有图片
            if (getIntent().hasExtra("id")) {
                id = getIntent().getStringExtra("id");
            }
            if (id == null || id.equals("")) {
                finish();
                return;
            }
        }
        String id = "";//期望根据Id获取,获取该id选中的所有图片
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        List<AlbumInfo.ImageItem> tem_imageItems = null;
        // When an id is given, its items are merged into imageItems; a null or empty result from
        // AppUtils finishes the screen.
        if (id != null && !id.equals("")) {
            if (imageItems == null) {
                imageItems = new ArrayList<>();
            }
            tem_imageItems = AppUtils.getImageItems(this, id);
            if (tem_imageItems != null) {
                if (tem_imageItems.size() == 0) {//如果选中图片为空，则生成的图片也不会相子继续浏览
                    finish();
                    return;
                } else {
                    //如果两个都有，取并集，放在imageItems集合中
                    if (imageItems == null || imageItems.size() == 0) {
                        imageItems = tem_imageItems;
                    } else {
                        //去除imageItems中与tem_imageItems重复的元素
                        for (int i = imageItems.size() - 1; i >= 0; i--) {
                            AlbumInfo.ImageItem imageItem = imageItems.get(i);
                            for (int j = 0; j < tem_imageItems.size(); j++) {
                                AlbumInfo.ImageItem tem_imageItem = tem_imageItems.get(j);
                                if (tem_imageItem.path.equals(imageItem.path)) {
                                    imageItems.remove(imageItem);
                                    tem_imageItem.isSelected = true;
                                }
                            }
                        }
                        for (int i = 0; i < tem_imageItems.size(); i++) {
                            AlbumInfo.ImageItem tem_imageItem = tem_imageItems.get(i);
                            imageItems.add(tem_imageItem);
                        }
                    }
                }
            } else {
                finish();//未获取到该id的图片
                return;
            }
        }

        //根据path判断需要显示那一网格图片
        String currentPath = getIntent().getStringExtra("currentPath");
        // The loop does not break, so if several items share the path the last one wins; with no
        // match currentPos stays 0.
        if (currentPath != null) {
            for (int i = 0; i < imageItems.size(); i++) {
                AlbumInfo.ImageItem imageItem = imageItems.get(i);
                if (imageItem.path.equals(currentPath)) {
                    currentPos = i;
                }
            }
        } else {
            currentPos = getIntent().getIntExtra("position", 0);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Each page is an inflated item view whose ImageView is filled by Glide from the item's
        // path.
        adapter = new MyPagerAdapter() {
            @Override
            public int getCount() {
                return imageItems == null ? 0 : imageItems.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = View.inflate(getApplicationContext(),
                        R.layout.item_photo_preview, null);
                final ImageView imageView = (ImageView) view.findViewById(R.id.img);

                Glide.with(PhotoPreviewActivity.this)
                        .load(imageItems.get(position).path)
                        .centerCrop()
                        .placeholder(R.drawable.pictures_no_normal)
                        .into(new GlideDrawableImageViewTarget(imageView) {

                            @Override
                            public void onResourceReady(GlideDrawable resource, final GlideAnimation<? super GlideDrawable> animation) {
                                // The attacher is created once the image is ready and gets the
                                // handler that closes the screen; update runs after
                                // super.onResourceReady has put the drawable in the view.
                                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView, false);
                                photoViewAttacher.setHandler(handler, what_click_action);
                                super.onResourceReady(resource, animation);
                                photoViewAttacher.update();
                            }
                        });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                // Selection mode only: check(false) changes no state, it just redraws the toggle
                // and count for the new page.
                if (!isDirect) {
                    check(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(currentPos);
        // Needs a non-empty list and a valid currentPos, since changeCheckState reads the item at
        // that index.
        changeCheckState();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_click_action:
                    //点击图片，关闭
                    finish();
                    break;
            }
        }
    };

    /**
     * Makes every page rebuild after notifyDataSetChanged, which a plain PagerAdapter does not do
     * because its getItemPosition reports positions unchanged.
     */
    private abstract class MyPagerAdapter extends PagerAdapter {
        /**
         * 该值来模拟notifyDataSetChanged后getCount返回的数据
         * 使用notifyDataSetChanged后getItemPosition会被调用getCount值的次数
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // 把数据保存到mChildCount中
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // mChildCount不小于0时都返回POSITION_NONE，强制重建Item
            if (mChildCount >= 0) {
                // The check is >= 0, so count + 1 calls return POSITION_NONE. Example: 3 items set
                // mChildCount to 3, calls see 3, 2, 1 and 0 and return POSITION_NONE, then at -1
                // the default is used.
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    private void updateSelectedCount() {
        // The count is the singleton's total selection, not just the items in this pager.
        indicator.setCount(AlbumInfoUtils.getInstance().getSelectCount());
    }

    private void changeCheckState() {
        // Redraws the toggle from the current item's isSelected flag and refreshes the indicator.
        if (imageItems.get(currentPos).isSelected) { //如果已经选中
            tv_select_state.setBackgroundResource(R.drawable.sale_pic_selected);
        } else {
            tv_select_state.setBackgroundResource(R.drawable.sale_pic_unselected);
        }
        updateSelectedCount();
    }

    /**
     * 勾选当前图
     *
     * @param changeState 切换状态，true改变选中状态
     */
    private void check(boolean changeState) {
        // A true argument flips the current item. Selecting is refused with a toast once the
        // singleton's count plus antherCount reaches maxCount. Example: maxCount 9, antherCount 2
        // and 7 selected gives 9 >= 9, so state stays false. Deselecting is never refused. select
        // and changeStatus run in both cases with the final state.
        if (changeState) {
            AlbumInfo.ImageItem imageItem = imageItems.get(currentPos);
            boolean state = imageItems.get(currentPos).isSelected;
            if (!imageItem.isSelected) {//如果之前没选中，
                //判断是否大于可选数量
                if (maxCount > 0 && AlbumInfoUtils.getInstance().getSelectCount() + antherCount >= maxCount) {
                    Toast.makeText(this, "最多可选" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    state = true;//如果没有大于最大限制，则修改选中状体
                    tv_select_state.setBackgroundResource(R.drawable.sale_pic_selected);
                }
            } else {
                state = false;
                tv_select_state.setBackgroundResource(R.drawable.sale_pic_unselected);
            }
            AlbumInfoUtils.getInstance().select(imageItem.path, state);
            AlbumInfoUtils.getInstance().changeStatus(imageItem.path, state);
        }
        changeCheckState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                checkForRefresh();
                break;
            case R.id.title_bar_right_select://切换选择状态
                check(true);
                break;
            case R.id.tv_affirm:
                // Result 11 is the confirm code; PictureGridActivity passes it on to its own
                // caller and finishes.
                if (directBack) {
                    setResult(11);
                    finish();
                } else {
                    AlbumInfoUtils.getInstance().toVisitConfirmationActivity(type);
                }
                break;
            case R.id.title_bar_right_delete:
                // The delete dialog opens only while there is something to delete.
                if (imageItems == null || imageItems.size() == 0) {
                    return;
                }
                rel_dialog.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_dialog_cancel://取消
                rel_dialog.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_confirm:
                // Removes the page on screen, then notifyDataSetChanged makes MyPagerAdapter
                // rebuild every page.
                imageItems.remove(currentPos);
                adapter.notifyDataSetChanged();
                rel_dialog.setVisibility(View.GONE);
                // Once the list is empty, checkForRefresh returns the empty list and closes.
                if (imageItems.size() == 0) {//如果删除完了，则直接返回
                    checkForRefresh();
                    return;
                }
                break;
        }
    }

    /**
     * 刷新,返回
     */
    private void checkForRefresh() {
        // Only direct mode returns the list, under "items" with result code 1; selection mode
        // finishes without setting a result.
        if (isDirect) {//直接浏览时返回该集合
            Intent intent = new Intent();
            intent.putExtra("items", (Serializable) this.imageItems);
            setResult(1, intent);
        }
        finish();
    }

    public class AlbumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //要处理的逻辑
            if (intent.getAction().equals("RECEIVE_ALBUM_CANCEL")) {
                //结束当前Activity
                PhotoPreviewActivity.this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through checkForRefresh so a direct-mode caller still gets the edited list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkForRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mAlbumReceiver != null) {
            unregisterReceiver(mAlbumReceiver);
        }
        super.onDestroy();
    }
}
