/*
 * Draws the scan overlay around CameraManager's framing rectangle: a dark mask outside it, red
 * corner marks and a line moving down inside it. Each onDraw schedules a redraw of just the
 * rectangle 20 ms later, so the line keeps moving while the view is drawn. Nothing is drawn until
 * setCameraManager supplies the rectangle.
 */
package cn.belvazo.yingke.view.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.belvazo.yingke.view.zxing.CaptureActivity;
import cn.belvazo.yingke.view.zxing.camera.CameraManager;

/**
 * 取景框：框外半透明遮罩，四角标记，框内上下移动的扫描线；提示文字放到框下方（CaptureActivity.WH）
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor = Color.argb(0x60, 0, 0, 0);
    private final int cornerColor = Color.rgb(0xE6, 0x3A, 0x3A);
    private CameraManager cameraManager;
    private int scanLineTop = -1;
    private int hintBottom = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // Four bands cover top, left, right and bottom; the +1 leaves the rectangle's right and
        // bottom pixel lines uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        float dp = getResources().getDisplayMetrics().density;
        int len = (int) (16 * dp);
        int thick = (int) (3 * dp);
        paint.setColor(cornerColor);
        // Each corner is two bars, 16dp long and 3dp thick, one along each edge.
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // scanLineTop starts at -1, outside the frame, so the line begins at the top; it moves 2dp
        // per frame and jumps back once it would reach the bottom corner bars. It keeps the corner
        // colour, as the paint is not changed.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - thick) {
            scanLineTop = frame.top;
        } else {
            scanLineTop += (int) (2 * dp);
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + (int) dp, paint);

        // Runs only when the frame's bottom differs from the last one reported, and is posted so
        // the call happens after this draw; CaptureActivity.WH gets the bottom as both int and
        // float.
        if (hintBottom != frame.bottom && getContext() instanceof CaptureActivity) {
            hintBottom = frame.bottom;
            post(new Runnable() {
                @Override
                public void run() {
                    CaptureActivity.WH(hintBottom, (float) hintBottom);
                }
            });
        }
        // About 50 redraws a second, limited to the rectangle, since the mask outside does not
        // change.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
