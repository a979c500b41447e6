/*
 * Row helper that lives as the tag of its inflated row. get returns a new holder for a null
 * convertView or takes the existing one from the tag. getView caches children by id in a
 * SparseArray, so each id is looked up once per row. Every setter returns this, so calls can be
 * chained.
 */
package cn.belvazo.yingke.base.abs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 类描述：通用列表项的 ViewHolder，按 id 缓存子控件，并提供常用的设置方法
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mContext = context;
        this.mPosition = position;
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() reads this tag back, so any convertView passed to get must have been inflated by
        // this class; otherwise the cast fails.
        this.mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 的 ViewHolder，没有时新建一行
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // On reuse, only the position changes; the cached child views stay valid because the
        // layout is the same.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // The id must exist in the row's layout. Otherwise findViewById gives null and the
            // setters throw NullPointerException.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setSelected(int viewId, boolean selected) {
        getView(viewId).setSelected(selected);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so hidden views give up their space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 用 Glide 加载网络图片，加载中和失败时显示 placeholderRes
     */
    public ViewHolder setImageUrl(int viewId, String url, int placeholderRes) {
        ImageView iv = getView(viewId);
        Glide.with(mContext).load(url).placeholder(placeholderRes).error(placeholderRes).into(iv);
        return this;
    }

    /**
     * 设置点击事件，并把 tag 以控件 id 为键放在控件上供监听里取用（getTag(viewId)）
     */
    public ViewHolder setOnClickListener(int viewId, Object tag, View.OnClickListener listener) {
        View view = getView(viewId);
        // The keyed tag leaves the view's plain tag alone. If viewId is the row root, the holder
        // stored there stays intact.
        view.setTag(viewId, tag);
        view.setOnClickListener(listener);
        return this;
    }
}
