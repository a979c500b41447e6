/*
 * Holds the data list and context for list adapters. getCount, getItem and getItemId are all
 * answered from that list, and subclasses supply getView.
 */
package cn.belvazo.yingke.base;

import android.content.Context;

import java.util.List;

/**
 * 类描述：列表适配器的基类，持有数据 lists 和 context，子类只写 getView
 *
 * @param <T> 列表项的类型
 * @param <Q> 适配器所服务的列表控件的类型
 */
public abstract class MyBaseAdapter<T, Q> extends android.widget.BaseAdapter {

    protected List<T> lists;
    protected Context context;

    public MyBaseAdapter(List<T> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem does not guard against null, but with 0 rows it is
        // not asked.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when rows are inserted or removed.
        return position;
    }
}
