/*
 * Glide-based image loader for the Boxing picker. displayThumbnail center-crops a file into the
 * given size. displayRaw loads the file at its own size unless both dimensions are positive. It
 * then reports success or failure to the callback, if one is given.
 */
package cn.belvazo.yingke.view.album.impl;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 相册选图用 Glide 显示图片：缩略图按给定大小裁剪，原图加载完成后通知回调
 */
public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        // override makes Glide decode at width by height, so grid cells don't hold full-size
        // bitmaps.
        Glide.with(img.getContext()).load(new File(absPath)).centerCrop().override(width, height)
                .crossFade().into(img);
    }

    @Override
    public void displayRaw(ImageView img, String absPath, int width, int height, final IBoxingCallback callback) {
        com.bumptech.glide.DrawableRequestBuilder<File> request = Glide.with(img.getContext())
                .load(new File(absPath));
        // A zero or negative size leaves the request at the image's own size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.listener(new RequestListener<File, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFail(e);
                }
                // Returning false lets Glide go on with its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess();
                }
                // Returning false lets Glide still set the drawable on the ImageView.
                return false;
            }
        }).into(img);
    }
}
