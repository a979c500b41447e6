/*
 * Holds the Context it was constructed with.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;

/**
 * 类描述：图片加载器，持有所在界面的 context
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
