/*
 * Reports when one tagged nested view has scrolled up to the top edge of this ScrollView, and
 * whether the scroll has reached the bottom of its content. When the layout changes,
 * findViewByStickyTag searches the grandchildren of the single content child for the first
 * ViewGroup whose tag text contains "sticky". It keeps that view in mStickyViews and its parent's
 * top in parentHeight. showStickyView runs after every layout and every scroll change, adds those
 * two tops and compares the sum with getScrollY() to call the stick-status listener.
 * onScrollChanged also compares the visible bottom with the content height to call the bottom
 * listener.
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
import cn.belvazo.yingke.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 委托、成交佣金处理方式抛开屏幕外的父容器的距离，单独处理的viewGroup黏性效果
 */

public class DealCommmisionStickyScrollView extends ScrollView {

    /**
     * Filled only by findViewByStickyTag, which stops at the first match, so it holds zero or one
     * view.
     */
    private List<View> mStickyViews;
    private View mCurrentStickyView;
    private int mStickyViewTopOffset;
    private OnScrollListener onScrollListener;
    private boolean redirectTouchToStickyView;
    private final String TAG = "Stickydeal";
    private float density;
    /**
     * Top of the matched view's parent inside the content child; showStickyView adds it to the
     * view's own top, which is measured from that parent.
     */
    private int parentHeight;
    private static final String STICKY = "sticky";
    private Drawable mShadowDrawable;
    private int defaultShadowHeight = 10;
    private boolean hasNotDoneActionDown = true;
    private Context mContext;
    OnScrollToBottomListener mOnScrollToBottomListener;
    /**
     * Called from showStickyView on every layout and scroll, not only when the stick state flips.
     */
    private OnScrollStickStatusListner mScrollStickStatusListner;

    public void setScrollStickStatusListner(OnScrollStickStatusListner scrollStickStatusListner) {
        this.mScrollStickStatusListner = scrollStickStatusListner;
    }

    public DealCommmisionStickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mShadowDrawable = context.getResources().getDrawable(R.drawable.sticky_shadow_default);
        mStickyViews = new LinkedList<View>();
        density = context.getResources().getDisplayMetrics().density;
    }

    public DealCommmisionStickyScrollView(Context context,
                                          AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Looks exactly two levels down: the children of viewGroup, then their children. Deeper tagged
     * views are not found, and the search returns on the first hit, so later tagged views are
     * skipped.
     */
    private void findViewByStickyTag(final ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                for(int m=0;m<((ViewGroup) childAt).getChildCount();m++)
                {
                    // String.valueOf turns a null tag into the text "null", which never contains
                    // the sticky marker, so untagged views are passed over.
                    if(((ViewGroup) childAt).getChildAt(m) instanceof ViewGroup && getStringTagForView(((ViewGroup) childAt).getChildAt(m)).contains(STICKY))
                    {
                        LogUtils.w(TAG,"findtag");
                        mStickyViews.add(((ViewGroup) childAt).getChildAt(m));
                        // The sticky view's top is counted from this parent, which lies lower.
                        parentHeight = childAt.getTop();
                        return ;
                    }
                }
            }

        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Rescans only when the bounds changed; clearing first keeps a repeated scan from adding
        // the same view twice.
        if (changed)
        {
            mStickyViews.clear();
            // The first child must be a ViewGroup, otherwise the cast throws.
            findViewByStickyTag((ViewGroup)getChildAt(0));
        }

        // Runs after every layout, so the listener gets a state before any scrolling happens.
        showStickyView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        showStickyView();
        // Example: content 2000 px tall, view 800 px, t 1200 gives 2000 >= 2000, so
        // onScrollToBottom fires; t 1199 fires onNotScrollToBottom instead. Either callback
        // repeats on every scroll step.
        if((t + getHeight()) >= getChildAt(0).getMeasuredHeight()) {
            if(mOnScrollToBottomListener != null){
                mOnScrollToBottomListener.onScrollToBottom();
            }
        }else{
            if(mOnScrollToBottomListener != null){
                mOnScrollToBottomListener.onNotScrollToBottom();
            }
        }
    }

    private void showStickyView() {
        for(View view:mStickyViews)
        {
            // The content-space top minus the scroll offset is the view's distance below this
            // view's top edge. Example: parent top 300, view top 50 and scrollY 350 give 0, which
            // counts as stuck; scrollY 349 gives 1, which reports unstuck.
            if(view.getTop()+parentHeight - getScrollY()<=0)     //getScrollY() 返回当前目标的Y坐标值
            {
                if(mScrollStickStatusListner != null)
                {
                    mScrollStickStatusListner.onScrollToStick();
                }
            }else
            {
                if(mScrollStickStatusListner != null)
                {
                    mScrollStickStatusListner.onScrollFromStick();
                }

            }
        }
    }

    private String getStringTagForView(View v) {
        Object tagObject = String.valueOf(v.getTag());
        return String.valueOf(tagObject);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * Scroll listener for the ScrollView
     */
    public interface OnScrollListener {

        void onScroll(boolean clampedY);

    }

    public void setOnScrollListner(OnScrollListener l) {
        onScrollListener = l;
    }

    /**
     * onScrollToStick is called while the tagged view's top is at or above this view's top edge,
     * and onScrollFromStick otherwise; if no tagged view was found, neither is called.
     */
    public interface OnScrollStickStatusListner
    {
        void onScrollToStick();

        void onScrollFromStick();

    }

    /**
     * 获取ScrollView滚动的高度
     *
     * @return
     */
    public int getScrollHeight() {

        // Same value as getScrollY(), the current vertical scroll offset in pixels.
        return this.getScrollY();
    }


    public void setScrollToBottomListener(OnScrollToBottomListener onScrollToBottomListener){
        this.mOnScrollToBottomListener = onScrollToBottomListener;
    }

    public interface OnScrollToBottomListener{
        void onScrollToBottom();
        void onNotScrollToBottom();
    }
}
