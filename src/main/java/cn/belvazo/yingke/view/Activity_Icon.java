/*
 * Provides a draggable floating icon whose ImageView follows the finger, kept within the screen
 * width and this view's height. A touch that moves less than 10 px in both directions counts as a
 * tap and reports the selected state to the callback. A longer drag ends by snapping the image to
 * the nearer side edge with a 300 ms slide. The image comes either from a URL loaded with Glide or
 * from a drawable resource, and is applied on the main thread.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Icon;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.UIUtils;

import com.bumptech.glide.Glide;

public class Activity_Icon extends RelativeLayout implements View.OnTouchListener {
	private int iconRes = -1;
	private String iconUrl = "";
	private ImageView iv;
	private Context context;
	private Icon icon;
	private boolean isSelected = false;
	private int startX;
	private int startY;
	private int downX;
	private int downY;
	private IconCallBack iconCallBack;
	/**
	 * Set after the first layout pass; later passes are skipped so a parent relayout does not
	 * reset the position the image was dragged to.
	 */
	private boolean onlayout = false;

	public Activity_Icon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		InitUI();
	}

	private void InitUI() {
		View view = View.inflate(getContext(), R.layout.myview_activity_icon, this);
		iv = (ImageView) view.findViewById(R.id.activity_icon);
		iv.setOnTouchListener(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(onlayout == false){
			onlayout = true;
			super.onLayout(true, l, t, r, b);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int ea = event.getAction();
		int rawx;
		int rawy;
		switch (ea) {
		case MotionEvent.ACTION_DOWN:// 按下
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();

			// The down point is kept apart from startX and startY, which move with each MOVE
			// event, so ACTION_UP can measure the total travel for the tap test.
			downX = startX;
			downY = startY;

			break;

		case MotionEvent.ACTION_MOVE:// 移动
			rawx = (int) event.getRawX();
			rawy = (int) event.getRawY();

			int dX = rawx - startX;
			int dY = rawy - startY;

			int l = iv.getLeft() + dX;
			int t = iv.getTop() + dY;
			int r = iv.getRight() + dX;
			int b = iv.getBottom() + dY;

			// Each edge clamp keeps the image's size: for example, a left of -20 with a width of
			// 100 becomes 0 to 100.
			if (l < 0) {
				l = 0;
				r = iv.getWidth();
			}// 设置四周边界值
			if (t < 0) {
				t = 0;
				b = iv.getHeight();
			}

			if (r > ScreenUtils.getScreenWidth(getContext())) {
				r = ScreenUtils.getScreenWidth(getContext());
				l = ScreenUtils.getScreenWidth(getContext()) - iv.getWidth();
			}

			if (b > getHeight()) {
				b = getHeight();
				t = getHeight() - iv.getHeight();
			}

			// 指定控件摆放的位置

			iv.layout(l, t, r, b);
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			break;

		case MotionEvent.ACTION_UP:// 抬起
			rawx = (int) event.getRawX();
			rawy = (int) event.getRawY();
			
			if (Math.abs(rawx - downX) < 10 && Math.abs(rawy - downY) < 10) {
				if(iconCallBack != null){
					iconCallBack.onCallBack(isSelected);
				}
				
			} else {
				
				int left = (int) iv.getX();
				int top = (int) iv.getY();

				int ScreenWidth = ScreenUtils.getScreenWidth(getContext());
				int middleX = ScreenWidth / 2;
				// f is the distance from the screen centre to the image centre. For example, with
				// a screen width of 1080, an image width of 100 and a left of 300, f = 540 - 350 =
				// 190, so the image snaps to the left edge.
				int f = middleX - (left + iv.getWidth() / 2);

				if (f > 0) {
					// 向左移动
					iv.layout(0, iv.getTop(), iv.getWidth(), iv.getBottom());

				} else {
					// 向右
					iv.layout(ScreenWidth - iv.getWidth(), iv.getTop(), ScreenWidth, iv.getBottom());
					// Turns left into an offset from the new right-edge position. With a left of
					// 800, left becomes -(1080 - 800 - 100) = -180, so the slide starts where the
					// finger released the image.
					left = -(ScreenWidth - left - iv.getWidth());
				}
				// 滑动动画
				TranslateAnimation ta = new TranslateAnimation(left, 0, 0, 0);
				ta.setDuration(300);
				// 也可用ValueAnimation
				ta.setRepeatMode(Animation.REVERSE);
				iv.startAnimation(ta);
			}
			break;
		}

		return true;
	}

	public class RunnableTask implements Runnable {

		@Override
		public void run() {
			// The image stays hidden while it changes and is shown again only if a URL or a
			// resource is set.
			iv.setVisibility(View.GONE);
			if (iconUrl.isEmpty() == false) {
				Glide.with(context).load(iconUrl).dontAnimate().into(iv);
			} else if (iconRes != -1) {
				iv.setImageResource(iconRes);
			}
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (iconUrl.isEmpty() == false || iconRes != -1) {
				iv.setVisibility(View.VISIBLE);
			}
		}

	}

	public void setIcon(int res) {
		iconRes = res;
		if (iconRes != -1) {
			UIUtils.runInMainThread(new RunnableTask());
		}
	}

	public void setIcon(String url) {
		iconUrl = url;
		if (iconUrl != null) {
			UIUtils.runInMainThread(new RunnableTask());
		}
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		iv.setSelected(this.isSelected);
	}

	public void setOnCallBack(IconCallBack iconCallBack) {
		this.iconCallBack = iconCallBack;
	}
	
	public interface IconCallBack{
		void onCallBack(boolean clickState);
	}

}
