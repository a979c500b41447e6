/*
 * Shows a vertical strip of visibleItems rows built from the adapter and centred on currentItem,
 * and changes currentItem by drag or tap. Every change goes through rebuild: a new adapter, a data
 * change, a new row count, new item params or a new current item. rebuild throws away all child
 * views and asks the adapter again. onLayout then splits the height evenly into itemHeight, which
 * the touch handling and the centre lines rely on; until the first layout it is 0, so touches move
 * nothing and no lines are drawn.
 */
package cn.belvazo.yingke.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直显示 visibleItems 项（WheelViewAdapter 提供每项的 View），中间一项为当前项，
 * 上下拖动换项；当前项改变时通知 OnWheelChangedListener
 */
public class WheelView extends LinearLayout {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;
    private float dragStartY;
    private int dragStartItem;
    private LayoutParams itemLayoutParams;
    private final Paint centerLinePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Both callbacks rebuild, so any adapter data change refreshes all rows at once, and a shrunk
     * count pulls currentItem back in range.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        centerLinePaint.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
        centerLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering from the old adapter keeps its later data changes from rebuilding this
        // wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCenterLineColor(int color) {
        centerLinePaint.setColor(color);
        invalidate();
    }

    /** 每项 View 的布局参数 */
    public void setItemLayoutParams(LayoutParams params) {
        itemLayoutParams = params;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or an empty one the call does nothing: no rebuild, no listener call.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps the request: with 10 items, -3 becomes 0 and 12 becomes 9.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Listeners run after the rows are rebuilt, over a copy of the list so a listener may
            // add or remove listeners during the call.
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
                l.onChanged(this, old, currentItem);
            }
        } else {
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // If data shrank under the current item, it moves to the last item (0 when empty) without
        // telling listeners.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        int half = visibleItems / 2;
        // With 5 rows and currentItem 0 this runs over indices -2..2, so the top two rows are
        // empty fillers and item 0 sits in the middle.
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            if (item == null) {
                item = new View(getContext());
            }
            // addView throws for a view that still has a parent, so it is detached first.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            // Each row gets its own copy of the shared params, or full width and content height
            // when none were set.
            LayoutParams lp = itemLayoutParams != null ? new LayoutParams(itemLayoutParams)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(item, lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            // Rows are taken as equally tall: 250 px over 5 rows gives itemHeight 50.
            itemHeight = getHeight() / getChildCount();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every gesture, so the row views never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = currentItem;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (itemHeight > 0) {
                    // Steps count from where the drag began: dragging up 120 px with itemHeight 50
                    // rounds 2.4 to 2, so the item becomes dragStartItem + 2, clamped by
                    // setCurrentItem.
                    int steps = Math.round((dragStartY - event.getY()) / itemHeight);
                    if (dragStartItem + steps != currentItem) {
                        setCurrentItem(dragStartItem + steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release within a third of a row of the press is a tap: y 180 with itemHeight
                // 50 is row 3, minus half (2) gives +1; the middle row gives 0 and changes
                // nothing.
                if (itemHeight > 0 && Math.abs(dragStartY - event.getY()) < itemHeight / 3f) {
                    int tapped = (int) (event.getY() / itemHeight) - visibleItems / 2;
                    if (tapped != 0) {
                        setCurrentItem(currentItem + tapped);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the lines sit on top; with 5 rows of 50 px they fall at y
        // 100 and 150, bracketing the middle row.
        if (itemHeight > 0) {
            float top = (visibleItems / 2) * itemHeight;
            canvas.drawLine(0, top, getWidth(), top, centerLinePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, centerLinePaint);
        }
    }
}
