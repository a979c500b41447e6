/*
 * Wraps any adapter in MenuAdapter so each row becomes a horizontal MenuRow: the adapter's view on
 * the left and, where allowed, a SwipeMenuView built for that row on the right. At most one row is
 * open at a time, held in openPosition. onTouchEvent changes it on a horizontal swipe, and
 * invalidateViews then rebuilds the rows so only that row's menu shows. Tapping a menu item closes
 * the menu and reports the row position, the menu and the item index.
 */
package cn.belvazo.yingke.view.SwipeMenuList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 侧滑菜单列表：每行右边挂一条 SwipeMenuView（由 SwipeMenuCreator 按行建菜单），向左滑出、向右收起；
 * BaseSwipListAdapter.getSwipEnableByPosition 为 false 的行没有菜单；菜单项点击交给 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * INVALID_POSITION means no row has its menu open.
     */
    private int openPosition = INVALID_POSITION;
    /**
     * Row under the finger at ACTION_DOWN, or INVALID_POSITION if it landed outside every row.
     */
    private int downPosition = INVALID_POSITION;
    private float downX, downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through; any other adapter is wrapped so getView can add the menus.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // A swipe counts only when horizontal travel is beyond touch slop and larger than
            // vertical travel. With slop 16, dx -60 and dy 10, the menu of downPosition opens.
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                // 左滑打开这一行的菜单，右滑收起；滑动不算点击
                openPosition = dx < 0 ? downPosition : INVALID_POSITION;
                // Rebuilds the visible rows so each one shows or hides its menu for the new
                // openPosition.
                invalidateViews();
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        // Every event, including a cancelled one, still goes to ListView for scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /** 一行：左边是原适配器的视图，右边是这一行的菜单 */
    private static class MenuRow extends LinearLayout {
        /**
         * The wrapped adapter's view for this row, offered back to it as convertView on reuse.
         */
        View content;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }
    }

    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so its notifyDataSetChanged
            // refreshes this list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only MenuRow views are reused; row.content is then the wrapped adapter's old view,
            // or null for a new row.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = adapter.getView(position, row.content, parent);
            // Cleared every time because the menu, and whether there is one, can differ per
            // position.
            row.removeAllViews();
            row.content = content;
            // Width 0 with weight 1 gives the content all the width the menu does not use.
            row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Adapters that are not BaseSwipListAdapter allow a menu on every row.
            boolean swipeEnable = !(adapter instanceof BaseSwipListAdapter) || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
            if (menuCreator != null && swipeEnable) {
                // A new menu and menu view are built on each bind, so create runs for every row
                // shown.
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu, position);
                SwipeMenuView menuView = new SwipeMenuView(menu);
                menuView.setOnSwipeItemClickListener(new SwipeMenuView.OnSwipeItemClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                        // Closing first means the menu is hidden by the time the listener runs.
                        openPosition = INVALID_POSITION;
                        invalidateViews();
                        if (onMenuItemClickListener != null) {
                            // position is the row index captured from this getView call.
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // Only the open row shows its menu; the others keep it GONE and take no width.
                menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
                row.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            return row;
        }
    }
}
