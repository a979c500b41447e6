/*
 * A ScrollView that finds views tagged "sticky" inside a view tagged "stickyContent" and tells a
 * listener whether scrolling has passed their tops. It also reports, on every scroll change,
 * whether the content's bottom is visible. After a layout change, onLayout rescans the first
 * child's tree; showStickyView then runs on each layout and scroll. Each sticky view's position is
 * taken as parentHeight plus its own top.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.belvazo.yingke.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 类描述 :带有悬浮视图的scrollview
 */

public class StickyScrollView extends ScrollView {

    private final String TAG = "StickyScrollView";


    private Context mContext;
    /**
     * Tags are matched with contains on String.valueOf(tag), so an untagged view yields "null" and
     * never matches. A "stickyContent" tag also contains "sticky".
     */
    private static final String STICKY = "sticky";
    private static final String STICKYCONTENT = "stickyContent";
    private List<View> mStickyViews;
    private View mCurrentStickyView;
    private int mStickyViewTopOffset;
    private boolean redirectTouchToStickyView;
    private float density;
    private Drawable mShadowDrawable;
    private int defaultShadowHeight = 10;


    private OnScrollListener onScrollListener;

    private boolean hasNotDoneActionDown = true;


    /**
     * Only this constructor sets up the shadow, the list and the density. The two-argument
     * constructor delegates here and is the only one that sets mContext.
     */
    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mShadowDrawable = context.getResources().getDrawable(R.drawable.sticky_shadow_default);

        mStickyViews = new LinkedList<View>();

        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The top of the last "stickyContent" view found, measured within its own parent.
     */
    private int parentHeight;

    private OnScrollStickStatusListner mScrollStickStatusListner;

    public void setScrollStickStatusListner(OnScrollStickStatusListner mScrollStickStatusListner) {
        this.mScrollStickStatusListner = mScrollStickStatusListner;
    }


    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Only direct children of a "stickyContent" view are collected. Recursion still continues into
     * every ViewGroup, including the content view itself.
     */
    private void findViewByStickyTag(ViewGroup viewGroup) {

        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewGroup.getChildAt(i);
            final String stringTagForView = getStringTagForView(child);


            if (stringTagForView.contains(STICKYCONTENT)) {
                parentHeight = child.getTop();

                if (child instanceof ViewGroup) {
                    for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                        View childforStick = ((ViewGroup) child).getChildAt(j);
                        if (getStringTagForView(childforStick).contains(STICKY)) {
                            mStickyViews.add(childforStick);
                        }
                    }

                }

            }
            if (child instanceof ViewGroup) {
                findViewByStickyTag((ViewGroup) child);
            }
        }


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The list is cleared before rescanning so that repeated layout changes do not add
        // duplicates.
        if (changed) {
            mStickyViews.clear();
            findViewByStickyTag((ViewGroup) getChildAt(0));
        }

        showStickyView();
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        showStickyView();
        // At the bottom when the scroll plus the viewport reaches the content height. For example,
        // a scrollY of 1200 and a height of 800 against content of 2000 counts as the bottom.
        if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            if (mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onScrollToBottom();
            }
        } else {
            if (mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onNotScrollToBottom();
            }
        }
    }

    private void showStickyView() {
        for (View stickyView : mStickyViews) {
            // For example, a parentHeight of 400 and a view top of 50 give 450; the view counts as
            // stuck once scrollY reaches 450.
            int top = parentHeight + stickyView.getTop();
            int diff = top - getScrollY();
            // The callback fires on every layout and scroll, once per sticky view, not only when
            // the state changes.
            if (diff <= 0) {
                if (mScrollStickStatusListner != null)
                    mScrollStickStatusListner.onScrollToStick();
            } else {
                if (mScrollStickStatusListner != null)
                    mScrollStickStatusListner.onScrollFromStick();
            }
        }

    }


    private String getStringTagForView(View view) {
        return String.valueOf(view.getTag());
    }

    /**
     * Touches are passed straight to ScrollView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }



    public interface OnScrollListener {
        void onScroll(boolean needShow);

    }

    public void setOnScrollListner(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public int getScrollHeight() {
        return getScrollY();
    }


    OnScrollToBottomListener mOnScrollToBottomListener;

    public void setScrollToBottomListener(OnScrollToBottomListener onScrollToBottomListener) {
        this.mOnScrollToBottomListener = onScrollToBottomListener;
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom();

        void onNotScrollToBottom();
    }

    public interface OnScrollStickStatusListner {
        void onScrollToStick();

        void onScrollFromStick();

    }
}
