package cn.belvazo.yingke.view.photo;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * 在 uk.co.senab.photoview 的缩放手势上加：setHandler（点击图片时给 Handler 发消息）、
 * setRotatable（是否允许旋转）、setToRightAngle（旋转角取最近的直角）
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    private boolean rotatable = true;
    private boolean toRightAngle;

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    public PhotoViewAttacher(ImageView imageView, boolean zoomable) {
        super(imageView, zoomable);
    }

    /** 点击图片（含图片外的空白）时向 handler 发送 what */
    public void setHandler(final Handler handler, final int what) {
        setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (handler != null) {
                    handler.sendEmptyMessage(what);
                }
            }
        });
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public void setToRightAngle(boolean toRightAngle) {
        this.toRightAngle = toRightAngle;
    }

    @Override
    public void setRotationTo(float degrees) {
        if (rotatable) {
            super.setRotationTo(toRightAngle ? Math.round(degrees / 90f) * 90f : degrees);
        }
    }

    @Override
    public void setRotationBy(float degrees) {
        if (rotatable) {
            super.setRotationBy(toRightAngle ? Math.round(degrees / 90f) * 90f : degrees);
        }
    }
}
