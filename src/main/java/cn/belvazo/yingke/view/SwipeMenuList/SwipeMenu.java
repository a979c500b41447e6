/*
 * Holds one row's menu items in order, together with the Context used to build their views.
 * getMenuItems returns the live list, so changes made through it change the menu.
 */
package cn.belvazo.yingke.view.SwipeMenuList;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按顺序保存菜单项
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item) {
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        // Throws for an index outside 0 to size - 1.
        return items.get(index);
    }
}
