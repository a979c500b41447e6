/*
 * List adapter where every row uses mLayoutId. getView gets a holder from ViewHolder.get, passing
 * the position, then calls convert with the holder, item and position, and returns the holder's
 * root view.
 */
package cn.belvazo.yingke.base.abs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.belvazo.yingke.base.MyBaseAdapter;

/**
 * 类描述：通用列表适配器：每行用同一个布局，子类在 convert 里绑定数据
 */
public abstract class CommonAdapter<T> extends MyBaseAdapter<T, Object> {

    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(datas, context);
        this.mLayoutId = layoutId;
    }

    /**
     * Returns the live list, not a copy; changes made through it appear after
     * notifyDataSetChanged.
     */
    public List<T> getList() {
        return lists;
    }

    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position is passed so that the holder's getPosition matches the row being bound,
        // including when the holder is reused.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
