// Stand-in for MZBanner (com.zhouwei.mzbanner.MZBannerView): a ViewPager of pages made by the
// given holders, with a row of dots, turning to the next page every few seconds once started.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends RelativeLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /** Pages in a looping banner: many copies of the list, so it turns on in both directions. */
    private static final int LOOP_COPIES = 500;
    private static final long TURN_DELAY_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                int next = pager.getCurrentItem() + 1;
                pager.setCurrentItem(next < count ? next : 0, next < count);
                postDelayed(this, TURN_DELAY_MS);
            }
        }
    };
    private List<?> datas = new ArrayList<>();
    private boolean canLoop = true;
    private boolean running;
    private BannerPageClickListener clickListener;

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        // Each page fills the whole width, with no neighbouring pages peeking in at the sides and
        // no scaling as pages turn, unlike MZBanner, whose default mode shows that effect.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A finger on the pages holds the turning until it lets go.
                removeCallbacks(turn);
                if (state == ViewPager.SCROLL_STATE_IDLE && running) {
                    postDelayed(turn, TURN_DELAY_MS);
                }
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        clickListener = listener;
    }

    /** Whether the last page is followed by the first; call before setPages. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public <T> void setPages(final List<T> pages, final MZHolderCreator<? extends MZViewHolder<T>> creator) {
        datas = pages == null ? new ArrayList<T>() : pages;
        final int size = datas.size();
        final boolean loop = canLoop && size > 1;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return loop ? size * LOOP_COPIES : size;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final int real = position % size;
                MZViewHolder<T> holder = creator.createViewHolder();
                View page = holder.createView(container.getContext());
                holder.onBind(container.getContext(), real, pages.get(real));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPageClick(v, real);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.removeAllViews();
        for (int i = 0; i < size; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        int first = loop ? size * (LOOP_COPIES / 2) : 0;
        pager.setCurrentItem(first, false);
        markDot(first);
    }

    /** Starts turning the pages; the page shown stays for a few seconds first. */
    public void start() {
        running = true;
        removeCallbacks(turn);
        postDelayed(turn, TURN_DELAY_MS);
    }

    public void pause() {
        running = false;
        removeCallbacks(turn);
    }

    private void markDot(int position) {
        int count = indicator.getChildCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position % count ? Color.WHITE : Color.parseColor("#80888888"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
