/*
 * A HorizontalScrollView holding one row of equal-weight TextView tabs, rebuilt from the pager's
 * adapter by notifyDataSetChanged. It registers itself as the pager's page listener: a selection
 * calls setCurrentItem to recolor the tabs, then every pager callback is forwarded to the listener
 * given to setOnPageChangeListener. A tab tap moves the pager and calls OnTabSelectedListener. A
 * pager must be bound first: setCurrentItem throws until then, and binding needs an adapter.
 */
package cn.belvazo.yingke.view.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（标题取 getPageTitle，图标取 IconPagerAdapter），
 * 点标签翻到该页并通知 OnTabSelectedListener，翻页时高亮当前标签并转告 OnPageChangeListener
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabSelectedListener tabSelectedListener;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The row is stretched to the view's width and the zero-width weight-1 tabs split it
        // evenly, e.g. 4 tabs on 360px get 90px each.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so tabs are not rebuilt and the listener is not
        // added twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the old pager so its page changes no longer move these tabs.
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        // 10dp in pixels; at density 3.0 this gives 30px padding and a 15px icon gap.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            // An icon id of 0 means no icon; otherwise the icon sits left of the title.
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
                tab.setCompoundDrawablePadding(pad / 2);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab listener is called on every tap, even on the tab already selected.
                    viewPager.setCurrentItem(index);
                    if (tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected(index);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the index when the tab count shrank, e.g. 5 tabs down to 3 gives 2, and no tabs
        // gives 0.
        if (selectedIndex >= adapter.getCount()) {
            selectedIndex = Math.max(0, adapter.getCount() - 1);
        }
        // Re-highlights from the pager's actual page, which also overwrites selectedIndex.
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Tabs are matched against item as passed, so an item with no tab leaves every tab
        // unselected.
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            // The selected tab turns red and the others dark gray.
            tab.setTextColor(selected ? Color.rgb(0xE6, 0x3A, 0x3A) : Color.DKGRAY);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are recolored before the forwarded listener runs, so it sees the new highlight.
        setCurrentItem(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
