/*
 * A horizontal strip with one TextView per SwipeMenuItem, in item order, styled from the item's
 * title, size, color and background. notifyDataSetChanged clears and rebuilds every button, so it
 * has to be called after the items change; the constructor calls it once. A click passes the
 * strip, its menu and the item's index to the listener, if one is set.
 */
package cn.belvazo.yingke.view.SwipeMenuList;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑菜单的按钮条：每个菜单项一个按钮，宽度为 0 的项不显示；notifyDataSetChanged 按菜单项重画
 */
public class SwipeMenuView extends LinearLayout {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu menu;
    private OnSwipeItemClickListener onItemClickListener;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        setOrientation(HORIZONTAL);
        notifyDataSetChanged();
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            // Copied into a final local so each click handler reports its own index.
            final int index = i;
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            // Without a background drawable the button keeps the default TextView background.
            if (item.getBackground() != null) {
                button.setBackgroundDrawable(item.getBackground());
            }
            // A width of 0 or less makes the button GONE, so it takes no space.
            button.setVisibility(item.getWidth() > 0 ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(SwipeMenuView.this, menu, index);
                    }
                }
            });
            // Item width in pixels; the height fills the strip.
            addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }
}
