/*
 * Extends the PhotoView library attacher so that a tap on the image view is forwarded to a Handler
 * as an empty message.
 */
package cn.belvazo.yingke.view.photo;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * 在 uk.co.senab.photoview 的缩放手势上加 setHandler：点击图片时给 Handler 发消息
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView, boolean zoomable) {
        super(imageView, zoomable);
    }

    /** 点击图片（含图片外的空白）时向 handler 发送 what */
    public void setHandler(final Handler handler, final int what) {
        // The tap listener is installed on each call, so the most recent handler and what pair is
        // the one that receives taps.
        setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A null handler makes taps do nothing instead of failing.
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
            }
        });
    }
}
