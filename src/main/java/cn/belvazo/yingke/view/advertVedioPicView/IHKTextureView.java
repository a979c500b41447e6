package cn.belvazo.yingke.view.advertVedioPicView;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * TextureView that measures itself to the video's aspect ratio; until a size is set (0,0), default
 * sizing applies.
 */
public class IHKTextureView extends TextureView {
	protected Point mVideoSize;

	public IHKTextureView(Context context) {
		super(context);
		init();
	}

	public IHKTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mVideoSize = new Point(0, 0);
	}

	/**
	 * 设置视频大小并执行重新布局
	 * 
	 * @param videoSize
	 */
	public void setVideoSize(Point videoSize) {
		// Null or unchanged sizes are ignored so no needless relayout happens.
		if (videoSize != null && !mVideoSize.equals(videoSize)) {
			mVideoSize = videoSize;
			requestLayout();
		}
	}

	@Override
	public void setRotation(float rotation) {
		// Rotation changes which spec is width or height in onMeasure, so a new rotation needs a
		// new measure.
		if (rotation != getRotation()) {
			super.setRotation(rotation);
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The rotation is cut to an int and only exactly 90 or 270 swap the specs; -90 or 450 do
		// not.
		int rotation = (int) getRotation();
		int finalWidth = widthMeasureSpec;
		int finalHeight = heightMeasureSpec;

		// If the surface is rotated by 90 or 270 degrees, switch the meaning of
		// finalWidth and finalHeight
		if (rotation == 90 || rotation == 270) {
			finalHeight = widthMeasureSpec;
			finalWidth = heightMeasureSpec;
		}
		int w = mVideoSize.x;
		int h = mVideoSize.y;
		int width = getDefaultSize(w, finalWidth);
		int height = getDefaultSize(h, finalHeight);
		// Without a known video size, the default sizes from the specs are kept.
		if (w > 0 && h > 0) {

			int widthSpecMode = View.MeasureSpec.getMode(finalWidth);
			int widthSpecSize = View.MeasureSpec.getSize(finalWidth);
			int heightSpecMode = View.MeasureSpec.getMode(finalHeight);
			int heightSpecSize = View.MeasureSpec.getSize(finalHeight);

			if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
				// the size is fixed
				width = widthSpecSize;
				height = heightSpecSize;

				// adjust size based on aspect ratio
				if (w * height < width * h) {
					width = height * w / h;
				} else if (w * height > width * h) {
					height = width * h / w;
				}
			} else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
				// only the width is fixed, adjust the height to match aspect
				// ratio if possible
				width = widthSpecSize;
				height = width * h / w;
				if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
					// couldn't match aspect ratio within the constraints
					height = heightSpecSize;
					width = height * w / h;
				}
			} else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
				// only the height is fixed, adjust the width to match aspect
				// ratio if possible
				height = heightSpecSize;
				width = height * w / h;
				if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
					// couldn't match aspect ratio within the constraints
					width = widthSpecSize;
					height = width * h / w;
				}
			} else {
				// neither the width nor the height are fixed, try to use actual
				// video size
				width = w;
				height = h;
				if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
					// too tall, decrease both width and height
					height = heightSpecSize;
					width = height * w / h;
				}
				if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
					// too wide, decrease both width and height
					width = widthSpecSize;
					height = width * h / w;
				}
			}
		}
		setMeasuredDimension(width, height);
	}

}
