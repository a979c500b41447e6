/*
 * Base for grid adapters whose cells all use one layout. getView asks ViewHolder.get for a holder
 * of mItemLayoutId, lets the subclass bind the item in convert, and returns the holder's root
 * view.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.utils.ViewHolder;

/**
 * 类描述：图片网格的通用适配器：每格用同一个布局，子类在 convert 里绑定
 */
public abstract class CommonAdapter<T> extends MyBaseAdapter<T, Object> {

    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        super(datas, context);
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * getItem is narrowed to T so that convert receives the item without a cast.
     */
    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, mItemLayoutId);
        // convert runs on every bind, including reused cells, so it must set every view it uses.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);
}
