/*
 * Adapter base that owns its list. setLists puts in a new ArrayList filled from the argument, and
 * clearList empties the current one; both then refresh the view. Subclasses write getView.
 */
package cn.belvazo.yingke.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：列表适配器的基类，数据由 setLists 给出（复制一份），子类只写 getView
 *
 * @param <T> 列表项的类型
 */
public abstract class BaseAdapter<T> extends MyBaseAdapter<T, Object> {

    public BaseAdapter(Context context) {
        super(new ArrayList<T>(), context);
    }

    /**
     * 换成新的数据并刷新
     */
    public void setLists(List<? extends T> lists) {
        this.lists = new ArrayList<T>();
        // A null argument leaves the new list empty, so the adapter simply shows nothing.
        if (lists != null) {
            this.lists.addAll(lists);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新
     */
    public void clearList() {
        lists.clear();
        notifyDataSetChanged();
    }
}
