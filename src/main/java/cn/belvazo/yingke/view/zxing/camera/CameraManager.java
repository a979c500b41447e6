/*
 * Owns the one Camera used for scanning and the screen rectangle where codes are read. openDriver
 * opens the camera once, picks a preview size and attaches the surface; startPreview comes after
 * it. Frame and focus requests act only while previewing, and each delivers one result as a
 * Handler message. getFramingRect depends only on the screen size and is cached for the object's
 * life. getFramingRectInPreview also depends on the preview size and is cleared by closeDriver so
 * the next open recomputes it. Public methods other than getContext lock on this object, so calls
 * from different threads don't interleave.
 */
package cn.belvazo.yingke.view.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开/关闭、预览、取一帧预览数据、对焦、闪光灯和缩放，并给出屏幕上的取景框
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point screenResolution;
    private Point cameraResolution;

    public CameraManager(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenResolution = new Point(dm.widthPixels, dm.heightPixels);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Only the first call opens and configures the camera; later calls just attach the new
        // surface.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("Camera.open() failed");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                // Areas are computed in long and the supported size whose area is closest to the
                // screen's wins: on a 1080x1920 screen, 1920x1080 (difference 0) beats 1280x720;
                // on a tie the earlier size stays.
                long screenArea = (long) screenResolution.x * screenResolution.y;
                for (Camera.Size size : sizes) {
                    if (best == null || Math.abs((long) size.width * size.height - screenArea)
                            < Math.abs((long) best.width * best.height - screenArea)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            Camera.Size preview = camera.getParameters().getPreviewSize();
            // Read back from the camera, which may not have taken the chosen size; with no size
            // the screen's sides are swapped, as preview frames are landscape while the screen is
            // portrait.
            cameraResolution = preview != null ? new Point(preview.width, preview.height)
                    : new Point(screenResolution.y, screenResolution.x);
            // Turns only what is shown; frame data still arrives landscape, which is why decoding
            // rotates it.
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // The preview rectangle depends on this camera's resolution, so it is dropped and
            // recomputed after the next open.
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback so no frame is delivered once the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized boolean isPreviewing() {
        return previewing;
    }

    /** 取一帧预览数据，发给 handler 的 message（obj 为数据，arg1/arg2 为宽高） */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // One-shot: each call yields at most one frame, so the consumer must ask again for the
            // next.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (handler != null && cameraResolution != null) {
                        handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** 对焦，完成后给 handler 发 message */
    public synchronized void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        if (handler != null) {
                            // Posted 1.5 s late with success as a Boolean in obj; the receiver
                            // asks again, so focusing repeats while scanning.
                            handler.sendMessageDelayed(handler.obtainMessage(message, success), 1500L);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // 有的设备不支持对焦
            }
        }
    }

    /** 屏幕上居中的正方形取景框 */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            // The side is 5/8 of the shorter screen side, centred horizontally with a third of the
            // spare height above: on 1080x1920, side 675, left 202, top 415.
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** 取景框在（转成竖屏后的）预览数据中的位置 */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            // A copy, so scaling never changes the cached screen rectangle; without a camera
            // resolution it stays in screen coordinates.
            Rect rect = new Rect(getFramingRect());
            if (cameraResolution != null) {
                // After the quarter turn the preview is cameraResolution.y wide and .x tall: a
                // 1280x720 camera on a 1080x1920 screen maps left 202 to 134 and top 415 to 276.
                int previewW = cameraResolution.y;
                int previewH = cameraResolution.x;
                rect.left = rect.left * previewW / screenResolution.x;
                rect.right = rect.right * previewW / screenResolution.x;
                rect.top = rect.top * previewH / screenResolution.y;
                rect.bottom = rect.bottom * previewH / screenResolution.y;
            }
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public synchronized void openFlashLight() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void offFlashLight() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // The mode is set when the device lists it or lists no flash modes at all.
            if (modes == null || modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    /** 放大（true）或缩小一级 */
    public synchronized void handleZoom(boolean isZoomIn) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int zoom = parameters.getZoom() + (isZoomIn ? 1 : -1);
        // Moves one zoom step; a step below 0 or past getMaxZoom is ignored.
        if (zoom >= 0 && zoom <= parameters.getMaxZoom()) {
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }

    public Context getContext() {
        return context;
    }
}
