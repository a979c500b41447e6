/*
 * Implements the view-holder pattern for an adapter. get either inflates a new item layout and
 * stores the holder in the view's tag, or returns the holder already tagged on a recycled view.
 * getView caches each child lookup by id, and the setters return the holder so calls can be
 * chained.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 类描述：图片网格（adapter.CommonAdapter）一格的 ViewHolder，按 id 缓存子控件
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mContext = context;
        // attachToRoot false applies the parent's layout params without adding the view; the
        // adapter returns the view instead.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // The recycled view must have been created here, or the cast fails. layoutId is ignored on
        // this path.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null lookup result is cached too, but SparseArray.get returns null for it, so the
            // lookup repeats on the next call.
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * 设置图片资源；centerCrop 为 true 时裁剪填满
     */
    public ViewHolder setImageResource(int viewId, int drawableId, boolean centerCrop) {
        // The id must belong to an ImageView.
        ImageView view = (ImageView) getView(viewId);
        view.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 显示本地图片文件
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        // path is a local file path. Glide loads it asynchronously and center-crops it into the
        // view.
        Glide.with(mContext).load(new File(path)).centerCrop().into((ImageView) getView(viewId));
        return this;
    }
}
