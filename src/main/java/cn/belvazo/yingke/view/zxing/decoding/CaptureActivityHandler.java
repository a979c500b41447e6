/*
 * Runs the scan loop between the camera, a background decode thread and CaptureActivity. Camera
 * frames go to decodeHandler on the "decode" thread, which rotates and crops them, tries the
 * reader and posts DECODE_SUCCEEDED or DECODE_FAILED back here. A failure asks for another frame;
 * a success stops the loop until RESTART_PREVIEW. The state field gates the loop: PREVIEW while
 * frames are decoded, SUCCESS after a result, DONE after quitSynchronously. Autofocus runs beside
 * it as a self-repeating AUTO_FOCUS message.
 */
package cn.belvazo.yingke.view.zxing.decoding;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.belvazo.yingke.view.zxing.CaptureActivity;
import cn.belvazo.yingke.view.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页的消息处理：开始预览，把预览帧交给解码线程，解出结果交给 CaptureActivity.handleDecode，
 * 没解出就再取一帧。消息 RESTART_PREVIEW（8）重新开始预览和解码。
 */
public final class CaptureActivityHandler extends Handler {

    public static final int DECODE = 1;
    public static final int QUIT = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;
    public static final int AUTO_FOCUS = 5;
    public static final int RESTART_PREVIEW = 8;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        this.cameraManager = activity.getCameraManager();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == QUIT) {
                    getLooper().quit();
                }
            }
        };
        // restartPreviewAndDecode acts only from SUCCESS, so the state is set to it first to let
        // the first loop start.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus is asked for again only while decoding, so a result or a quit ends the
                // focus loop.
                if (state == State.PREVIEW) {
                    cameraManager.requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops the focus loop, and no new frame is asked for until
                // RESTART_PREVIEW.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    /** 竖屏预览帧：先转 90 度，再只解取景框内的部分 */
    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turns the landscape frame a quarter turn clockwise into a height-wide image:
                // with width 4 and height 3, pixel (0, 0) goes to index 0*3+3-0-1 = 2, the end of
                // the first row. Only the first width*height bytes, the luminance plane, are read.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Rect rect = cameraManager.getFramingRectInPreview();
        Result result = null;
        try {
            // The rotated data is height wide and width tall, and only the framing rectangle goes
            // to the reader; a rectangle that doesn't fit makes the source throw, which counts as
            // a failed frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // 这一帧没有二维码
        } finally {
            // The reader keeps state across decodeWithState calls, so it is reset after every
            // frame.
            reader.reset();
        }
        if (result != null) {
            // Sent through this handler, so results are handled on its looper's thread, not the
            // decode thread.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    public void quitSynchronously() {
        // DONE first, so pending AUTO_FOCUS and RESTART_PREVIEW messages find nothing to do.
        state = State.DONE;
        cameraManager.stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // Waits at most half a second for the decode thread to end, then drops queued results
            // so none reach the activity.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // Only from SUCCESS, so a second restart while a frame is in flight doesn't start a second
        // chain of frames.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            cameraManager.requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
