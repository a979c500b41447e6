/*
 * A banner carousel: a FrameLayout holding a ViewPager with a row of indicator dots laid over its
 * bottom edge. setData copies the items, installs a fresh adapter, rebuilds one dot per item and
 * highlights the first. A main-thread Runnable advances one page every 3000 ms and wraps at the
 * end; it is restarted on attach and by setData, and removed on detach. Pages load their image
 * with Glide, and a tap calls the subclass's onClick with that page's position and item.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvazo.yingke.bean.Roll_pic;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部轮播图：getRootView 是放进页面的控件，setData 换成新的图片，每 3 秒翻一页，点一张回调 onClick
 */
public abstract class roll_pic {

    /**
     * Auto-turn delay, in milliseconds.
     */
    private static final long INTERVAL = 3000;

    private final Context context;
    private final FrameLayout root;
    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Shared with the adapter, which reads this live list for its count and pages.
     */
    private final List<Roll_pic.Data> items = new ArrayList<>();
    /**
     * Bound to the main looper, so page turns run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Paging wraps around, e.g. with 3 items the page after 2 is (2 + 1) % 3 = 0; with 0
            // or 1 item no page turn happens.
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            // The runnable always reposts itself, so it keeps ticking until a removeCallbacks
            // call.
            handler.postDelayed(this, INTERVAL);
        }
    };

    /**
     * height is in pixels and applies to both the container and the pager.
     */
    public roll_pic(Context context, int height) {
        this.context = context;
        root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams dotsLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        dotsLp.bottomMargin = dp(8);
        root.addView(dots, dotsLp);
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing the callback before posting keeps only one tick chain pending, however
                // often the view is attached.
                handler.removeCallbacks(turn);
                handler.postDelayed(turn, INTERVAL);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(turn);
            }
        });
        pager.setAdapter(new PicAdapter());
        // Keeps the highlighted dot in step with the visible page, whether it was swiped or
        // auto-turned.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /** 点击第 i 张图 */
    public abstract void onClick(int i, Roll_pic.Data data);

    public View getRootView() {
        return root;
    }

    public void setData(Roll_pic data) {
        items.clear();
        // Null data or a null list leaves the carousel empty, with no pages and no dots.
        if (data != null && data.data != null) {
            items.addAll(data.data);
        }
        // A new adapter is installed instead of notifying the old one, so the pager rebuilds its
        // pages from the refreshed list.
        pager.setAdapter(new PicAdapter());
        dots.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        markDot(0);
        // The timer is restarted so the first auto-turn comes a full interval after new data,
        // whether or not the view is attached at that moment.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, INTERVAL);
    }

    /**
     * A new oval drawable is made for each dot on each call: the selected dot is solid white, the
     * others white at 0x80 alpha.
     */
    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dots.getChildAt(i).setBackgroundDrawable(d);
        }
    }

    /**
     * dp to pixels, truncated, e.g. 6 dp at density 2.75 gives 16.5, which becomes 16.
     */
    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }

    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The item is captured at creation, so a tap reports the item this page was built
            // from.
            final Roll_pic.Data data = items.get(position);
            Glide.with(context).load(data.pic).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roll_pic.this.onClick(position, data);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem, which is why
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }
    }
}
