/*
 * A ViewPager that, on the first page dragged right or the last page dragged left, takes over the
 * drag and scrolls past the edge by half the finger distance, revealing leftView or rightView laid
 * out outside the page range. The allowed edges come from the bitmask in stretchModel.
 * onInterceptTouchEvent claims a gesture once it passes the touch slop toward an allowed edge.
 * onTouchEvent then sets direction, records baseScrollX, scrolls and reports onScrolled; on up or
 * cancel it reports onRefresh with the last distance, snaps back to baseScrollX and reports
 * onRelease.
 */
package cn.belvazo.yingke.view.stretch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 可在首页向右、末页向左继续拉伸的 ViewPager。setStretchModel 选可拉的边（STRETCH_LEFT、
 * STRETCH_RIGHT，可相加；0 不拉伸），setRefreshView 给出拉伸时露出的左右视图；拉伸、松手时通知 OnStretchListener。
 */
public class StretchPager extends ViewPager {

    public static final int STRETCH_NONE = 0x00;
    public static final int STRETCH_LEFT = 0x01;
    public static final int STRETCH_RIGHT = 0x10;
    /**
     * Bit flags that can be combined: STRETCH_LEFT | STRETCH_RIGHT = 0x01 | 0x10 = 0x11.
     */
    public static final int STRETCH_BOTH = 0x11;

    private int stretchModel = STRETCH_NONE;
    private OnStretchListener listener;
    private View leftView;
    private View rightView;
    /**
     * The device's scaled touch slop in pixels; movement below it never starts a stretch.
     */
    private final int touchSlop;
    private float downX;
    /**
     * 0 means no stretch is in progress; otherwise this holds the edge being stretched for the
     * current gesture.
     */
    private int direction;
    private int distance;
    /**
     * Scroll offset of the current page when the stretch began, which is restored on release.
     */
    private int baseScrollX;

    public StretchPager(Context context) {
        this(context, null);
    }

    public StretchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setStretchModel(int model) {
        stretchModel = model;
    }

    public void setOnStretchListener(OnStretchListener listener) {
        this.listener = listener;
    }

    /** 拉伸时在左侧、右侧露出的视图，可为 null */
    public void setRefreshView(View left, View right) {
        // An old view is removed only when it is being replaced; only views without a parent are
        // added, so passing the same views again does not add them twice.
        if (leftView != null && leftView != left) {
            removeView(leftView);
        }
        if (rightView != null && rightView != right) {
            removeView(rightView);
        }
        if (left != null && left.getParent() == null) {
            addView(left);
        }
        if (right != null && right.getParent() == null) {
            addView(right);
        }
        leftView = left;
        rightView = right;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After ViewPager places its pages, the edge views are positioned outside the page strip,
        // where they become visible only when the pager scrolls past an end.
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (leftView != null) {
            // Each edge view may be up to one page wide and is exactly the page height.
            leftView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int w = leftView.getMeasuredWidth();
            // The left view ends at x = 0, just left of the first page.
            leftView.layout(-w, 0, 0, height);
        }
        if (rightView != null) {
            rightView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Each page takes its width plus the margin, minus one trailing margin, e.g. 3 pages
            // of 1000 px with a 20 px margin give 3 × 1020 − 20 = 3040 as the start of the right
            // view.
            int start = count * (width + getPageMargin()) - getPageMargin();
            rightView.layout(start, 0, start + rightView.getMeasuredWidth(), height);
        }
    }

    /**
     * A finger moving left (dx < 0) on the last page gives STRETCH_RIGHT, and moving right on the
     * first page gives STRETCH_LEFT, each only if its bit is set; an empty adapter never
     * stretches.
     */
    private int edgeDirection(float dx) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count == 0) {
            return 0;
        }
        if (dx < 0 && (stretchModel & STRETCH_RIGHT) != 0 && getCurrentItem() == count - 1) {
            return STRETCH_RIGHT;
        }
        if (dx > 0 && (stretchModel & STRETCH_LEFT) != 0 && getCurrentItem() == 0) {
            return STRETCH_LEFT;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            direction = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && direction == 0) {
            float dx = ev.getX() - downX;
            // Only a drag past the slop toward an allowed edge is intercepted; other swipes stay
            // with ViewPager's own paging.
            if (Math.abs(dx) > touchSlop && edgeDirection(dx) != 0) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                direction = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                // While direction is 0 this check repeats on each move, so a drag that first goes
                // inward can still start a stretch later.
                if (direction == 0 && Math.abs(dx) > touchSlop) {
                    direction = edgeDirection(dx);
                    if (direction != 0) {
                        // The offset of the current page, e.g. page 2 with a 1000 px width and a
                        // 20 px margin gives 2 × 1020 = 2040.
                        baseScrollX = getCurrentItem() * (getWidth() + getPageMargin());
                    }
                }
                if (direction != 0) {
                    // The stretch is half the drag, clamped at 0 when the finger comes back, e.g.
                    // a STRETCH_RIGHT drag of −300 px gives 150 and scrolls to 2040 + 150.
                    distance = (int) Math.max(0, (direction == STRETCH_RIGHT ? -dx : dx) / 2);
                    scrollTo(baseScrollX + (direction == STRETCH_RIGHT ? distance : -distance), 0);
                    if (listener != null) {
                        listener.onScrolled(direction, distance);
                    }
                    // The event is consumed so ViewPager does not also page or scroll with it.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction != 0) {
                    int released = direction;
                    // direction is cleared before the callbacks, so the next gesture starts fresh
                    // even if a listener triggers more touch handling.
                    direction = 0;
                    if (listener != null) {
                        // onRefresh gets the last stretched distance before the jump back; the
                        // reset has no animation and happens before onRelease.
                        listener.onRefresh(released, distance);
                    }
                    scrollTo(baseScrollX, 0);
                    distance = 0;
                    if (listener != null) {
                        listener.onRelease(released);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
