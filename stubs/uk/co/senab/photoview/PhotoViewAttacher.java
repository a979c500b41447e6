// Stand-in for the PhotoView 1.x fork's PhotoViewAttacher (uk.co.senab.photoview), which adds
// setRotatable, setToRightAngle and OnPhotoTapListener.onOutsidePhotoTap to the served 1.2.4.
// Attached to an ImageView, it zooms (double tap, pinch) and pans (drag) the picture through the
// view's image matrix, turns it with two fingers when rotatable (snapping to a right angle when
// asked) and reports taps. Not zoomable, it only reports taps and leaves the matrix alone.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zooms, pans and, when rotatable, turns an ImageView's picture by keeping a fitted base matrix
 * and the user's matrix, whose product it sets as the image matrix after each gesture. When
 * zoomable, taps reach the listeners only once a double tap is ruled out; when not zoomable, it
 * only reports taps.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /** A tap on the picture (x, y relative to its shown size, 0..1), or beside it. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /** Any tap on the view, in the view's coordinates. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private final boolean mZoomable;
    private boolean mRotatable;
    private boolean mToRightAngle;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;

    /** Fits the picture into the view; the user's zoom, pan and turn are in mSuppMatrix. */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private Drawable mLastDrawable;

    private float mLastFocusX, mLastFocusY;
    private boolean mDragging;
    private boolean mTurning;
    private float mLastAngle;

    public PhotoViewAttacher(ImageView imageView) {
        this(imageView, true);
    }

    public PhotoViewAttacher(ImageView imageView, boolean zoomable) {
        mImageView = imageView;
        mZoomable = zoomable;
        mTouchSlop = ViewConfiguration.get(imageView.getContext()).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without zooming there is no double tap to wait for.
                if (!mZoomable) {
                    dispatchTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mZoomable) {
                    dispatchTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoomable) {
                    float scale = getScale();
                    float target = scale < MID_SCALE - 0.01f ? MID_SCALE
                            : scale < MAX_SCALE - 0.01f ? MAX_SCALE : MIN_SCALE;
                    mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                    // The double-tap zoom jumps straight to the new scale in this stub, whereas
                    // the library's attacher animates the change.
                    applyMatrix();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        if (zoomable) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        update();
    }

    public void setRotatable(boolean rotatable) {
        mRotatable = rotatable;
    }

    /** When set, a two-finger turn ends on the nearest multiple of 90 degrees. */
    public void setToRightAngle(boolean toRightAngle) {
        mToRightAngle = toRightAngle;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** Fits the current picture anew, dropping zoom, pan and turn; call after changing it. */
    public void update() {
        mSuppMatrix.reset();
        applyMatrix();
    }

    /** Detaches from the view; the attacher does nothing afterwards. */
    public void cleanup() {
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
            mImageView.removeOnLayoutChangeListener(this);
        }
        mPhotoTapListener = null;
        mViewTapListener = null;
        mImageView = null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null) {
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        if (!mZoomable || !hasPicture()) {
            return true;
        }
        int action = event.getActionMasked();
        ViewParent parent = v.getParent();
        if (action == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);

        // Focus of the fingers that stay down; a change of fingers starts the drag afresh.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float sumX = 0, sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = count > 0 ? sumX / count : 0;
        float focusY = count > 0 ? sumY / count : 0;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                if (event.getPointerCount() == 2 && mRotatable) {
                    mTurning = true;
                    mLastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                if (event.getPointerCount() == 2) {
                    endTurn();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = focusX - mLastFocusX;
                float dy = focusY - mLastFocusY;
                if (!mDragging) {
                    mDragging = Math.hypot(dx, dy) >= mTouchSlop || event.getPointerCount() > 1;
                }
                if (mDragging) {
                    if (mTurning && event.getPointerCount() >= 2) {
                        float angle = angle(event);
                        float delta = angle - mLastAngle;
                        if (delta > 180) {
                            delta -= 360;
                        } else if (delta < -180) {
                            delta += 360;
                        }
                        mSuppMatrix.postRotate(delta, focusX, focusY);
                        mLastAngle = angle;
                    }
                    float before = getDisplayRect().left;
                    mSuppMatrix.postTranslate(dx, dy);
                    applyMatrix();
                    // One finger against a side that can't move further: let a pager take it.
                    boolean stuck = Math.abs(getDisplayRect().left - before) < Math.abs(dx) / 2;
                    if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && stuck
                            && Math.abs(dx) > Math.abs(dy) && parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the last finger only ends the drag and turn in this stub; the library's
                // attacher also starts a fling that keeps scrolling the picture at the release
                // speed.
                endTurn();
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void endTurn() {
        if (!mTurning) {
            return;
        }
        mTurning = false;
        if (mToRightAngle && mImageView != null) {
            float current = (float) Math.toDegrees(Math.atan2(value(Matrix.MSKEW_Y), value(Matrix.MSCALE_X)));
            float target = Math.round(current / 90f) * 90f;
            mSuppMatrix.postRotate(target - current, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
            applyMatrix();
        }
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private float value(int index) {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[index];
    }

    /** The user's zoom, whatever the turn. */
    private float getScale() {
        return (float) Math.hypot(value(Matrix.MSCALE_X), value(Matrix.MSKEW_Y));
    }

    private boolean hasPicture() {
        Drawable d = mImageView.getDrawable();
        return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
    }

    private void dispatchTap(float x, float y) {
        if (mImageView == null) {
            return;
        }
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(mImageView, x, y);
        }
        if (mPhotoTapListener != null) {
            RectF rect = getDisplayRect();
            if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
                mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            } else {
                mPhotoTapListener.onOutsidePhotoTap();
            }
        }
    }

    /** Where the picture is drawn, in the view's coordinates (null without a picture). */
    private RectF getDisplayRect() {
        Drawable d = mImageView == null ? null : mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect;
        Matrix matrix;
        if (mZoomable && hasPicture()) {
            rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix = mDrawMatrix;
        } else {
            rect = new RectF(d.getBounds());
            matrix = mImageView.getImageMatrix();
        }
        matrix.mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }

    /** Fits the picture, applies the user's matrix, keeps the picture on screen and shows it. */
    private void applyMatrix() {
        if (!mZoomable || mImageView == null || !hasPicture()) {
            return;
        }
        Drawable d = mImageView.getDrawable();
        if (d != mLastDrawable) {
            mLastDrawable = d;
            mSuppMatrix.reset();
        }
        float viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // The picture is always fitted to the middle of the view in this stub, whatever scale type
        // was asked for; the library's attacher builds its base matrix from that scale type (for
        // example, centre, centre crop or one of the fit types).
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, Math.max(viewW, 0), Math.max(viewH, 0)), Matrix.ScaleToFit.CENTER);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);

        // Smaller than the view: centred; larger: no gap at either side.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        float dx = rect.width() <= viewW ? (viewW - rect.width()) / 2 - rect.left
                : rect.left > 0 ? -rect.left : rect.right < viewW ? viewW - rect.right : 0;
        float dy = rect.height() <= viewH ? (viewH - rect.height()) / 2 - rect.top
                : rect.top > 0 ? -rect.top : rect.bottom < viewH ? viewH - rect.bottom : 0;
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
