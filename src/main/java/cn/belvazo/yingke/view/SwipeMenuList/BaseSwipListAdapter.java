/*
 * Adapter base that lets each row opt out of the swipe menu; by default every row can swipe.
 */
package cn.belvazo.yingke.view.SwipeMenuList;

import android.widget.BaseAdapter;

/**
 * 侧滑列表的适配器：getSwipEnableByPosition 决定某一行能否侧滑出菜单
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
