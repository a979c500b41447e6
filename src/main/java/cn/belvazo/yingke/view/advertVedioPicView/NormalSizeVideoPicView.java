/*
 * Video ad view that lays out its overlay (center play icon, bottom bar, thin progress bar,
 * loading spinner, full-screen back button) from the state passed to switchState. A tap on the
 * video container toggles the controls. A two-second Timer then hides them again while playing or
 * paused, posting back through mhandler. A Wi-Fi dialog asks before playback: confirm either
 * restarts the paused shared player or calls prepareVideo. Overlay changes are also announced as
 * sendBroadcast action strings.
 */
package cn.belvazo.yingke.view.advertVedioPicView;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.InternetUtils;

import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class NormalSizeVideoPicView extends VideoPicView implements View.OnClickListener {
	private static final String TAG = "NormalSizeVideoPicView";
	private ImageView ivPlay;
	private ImageView ivVideoPic;
	private ImageView fullscreen;
	private ImageView ivFullBack;
	private LinearLayout layouBottom;
	private TextView tvPagerMsg;
	private ProgressBar progressBar;
	private ProgressBar progressLoading;
	private Timer timer;
	private DissmissUITask dissmissUITask;
	private Handler mhandler;
	private boolean isWifiNoticeShowing = false;// 标记wifi切换对话框是否在显示
	/**
	 * Field initializers run after the super constructor returns, so getContext() is already set
	 * here.
	 */
	final ViewConfiguration configuration = ViewConfiguration.get(getContext());

	int doubleTapSlop = configuration.getScaledDoubleTapSlop();
	/**
	 * Kept squared so a check can compare dx*dx+dy*dy with it without a square root; e.g. slop 100
	 * px gives 10000.
	 */
	int mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	private MotionEvent firstDown;
	private MotionEvent firstUP;

	public NormalSizeVideoPicView(Context context) {
		super(context);
		initView(context);
	}

	public NormalSizeVideoPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Children are looked up by id, so they must already exist once the VideoPicView constructor
	 * returns; a missing id yields null and the listener call below throws.
	 */
	private void initView(Context context) {
		ivPlay = (ImageView) findViewById(R.id.iv_play);
		ivFullBack = (ImageView) findViewById(R.id.iv_full_back);
		ivVideoPic = (ImageView) findViewById(R.id.iv_video_pic);
		fullscreen = (ImageView) findViewById(R.id.fullscreen);
		layouBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		tvPagerMsg = (TextView) findViewById(R.id.tv_pager_msg);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
		ivFullBack.setOnClickListener(this);
		// Bound to the thread that builds the view, which lets DissmissUITask post UI changes back
		// from the Timer thread.
		mhandler = new Handler();
	}

	/**
	 * The parent handles the state first, then it is mapped to an overlay layout; a state with no
	 * case here leaves the overlay unchanged.
	 */
	@Override
	protected void switchState(int state) {
		super.switchState(state);
		switch (state) {
		case 14: // error
			normalUI();
			sendBroadcast("IHK_VIDEO_ERROR");
			break;
		case 11: // normal
			normalUI();
			break;
		case 12: // paused
			pauseUI();
			startDissmissTass();
			break;
		case 9: // playing
			playingUI();
			startDissmissTass();
			break;
		case 10: // preparing
			prepareUI();
			break;
		case 15: // released
			// Both bars are zeroed on release so a replay does not start with stale played or
			// buffered marks.
			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);
			normalUI();
			break;
		}

	}

	/**
	 * Held as a field so a new notice can dismiss the previous dialog and the dismiss listener can
	 * tell whether it belongs to the current one.
	 */
	AlertDialog dlg = null;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	@Override
	public void wifiNotice() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
			dlg = null;
		}
		dlg = new android.app.AlertDialog.Builder(getContext()).create();
		dlg.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			public void onDismiss(android.content.DialogInterface d) {
				// Only the current dialog clears the flag; an older dialog dismissed after being
				// replaced leaves it as it is.
				if (d == dlg) {
					isWifiNoticeShowing = false;
				}
			}
		});
		dlg.show();
		sendBroadcast("IHK_WIFI_NOTICE");
		isWifiNoticeShowing = true;
		// 为确认框设置内容,创建Dialog对象，引用外部把这个xml导进来
		View inflate = View.inflate(getContext(), R.layout.dialog_video, null);
		Window window = dlg.getWindow();
		// 设置对话框大小  像素
		window.setLayout(DensityUtil.dip2px(getContext(), 250), DensityUtil.dip2px(getContext(), 180));
		window.setContentView(inflate);
		// 确定按钮
		TextView textview_confirm = (TextView) window.findViewById(R.id.textview_confirm);
		textview_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isWifiNoticeShowing = false;
				dlg.dismiss();
				// Paused (12) resumes the existing shared player and marks it playing; any other
				// state prepares the video from scratch.
				if (currentSate == 12) {
					VideoPicController.getController().mediaPlayer.start();
					switchState(9);
				} else {
					prepareVideo();
				}
				hasNoticeWifi = true;
			}
		});
		// 取消按钮
		TextView textview_cancel = (TextView) window.findViewById(R.id.textview_cancel);
		textview_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isWifiNoticeShowing = false;
				// Cancel still ends in a dismiss, but the flag is cleared here first regardless.
				dlg.cancel();
			}
		});
	}

	public int getCurrentVideoStatus() {
		return currentSate;
	}

	public void resume() {
		// resume only a paused video, when no wifi dialog is showing and wifi is available
		if (currentSate == 12 && !isWifiNoticeShowing
				&& InternetUtils.isWifiAvailable(getContext())) {
			// Calls start on the shared player instead of preparing again, so playback continues
			// from where it paused.
			VideoPicController.getController().mediaPlayer.start();
			switchState(9);
		}
	}

	public void setResources(String location, String videoUrl, int videoDuration, boolean ifScroll, int screenState,
			String text) {
		super.setResources(location, videoUrl, videoDuration, ifScroll, screenState, text);
		// The cover image is loaded from the video URL itself, with the same placeholder used
		// while loading and on error.
		Glide.with(getContext()).load(videoUrl).placeholder(R.drawable.pictures_no_big)
				.error(R.drawable.pictures_no_big).dontAnimate().into(ivVideoPic);
		// Full screen (16) cancels the auto-hide so the bottom bar and back button stay visible,
		// and hides the cover image and page text.
		if (currentScreenSate == 16) { // fullscreen
			cancelDissmissTask();
			ivFullBack.setVisibility(View.VISIBLE);
			updateBottomView(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			fullscreen.setImageResource(R.drawable.icon_video_to_small);
			tvPagerMsg.setVisibility(View.GONE);
			ivVideoPic.setVisibility(View.GONE);
		} else if (currentScreenSate == 17) { // small window
			fullscreen.setImageResource(R.drawable.iv_starfullscreen);
			ivFullBack.setVisibility(View.GONE);
			tvPagerMsg.setVisibility(View.VISIBLE);
		}

		tvPagerMsg.setText(text);
	}

	@Override
	protected void videoComplete() {
		super.videoComplete();
		updateCenterStartIcon();
		// The thin bar is filled to its max at the end; the center icon is refreshed from
		// currentSate.
		progressBar.setProgress(progressBar.getMax());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only ACTION_UP on the video container toggles the controls; down and move do nothing
		// here, and the return value always comes from the parent.
		switch (v.getId()) {
		case R.id.video_container:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				onTouchUI();
				startDissmissTass();
				break;
			}
		}
		return super.onTouch(v, event);
	}

	private void onTouchUI() {
		// playing, paused or released
		if (currentSate == 9 || currentSate == 12
				|| currentSate == 15) {
			if (layouBottom.getVisibility() == View.VISIBLE) {
				updateBottomView(View.GONE);
				// A paused video keeps its center play icon so it can be resumed.
				if (currentSate != 12) {
					ivPlay.setVisibility(View.GONE);
				}
				if (currentSate != 15) {
					sendBroadcast("IHK_VIDEO_UNTOUNCHUI");
				}

				// The thin bar returns 100 ms later, after the bottom bar has started hiding.
				mhandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.VISIBLE);
					}
				}, 100);

			} else {
				if (currentSate != 15) {
					sendBroadcast("IHK_VIDEO_TOUNCHUI");
				}

				Animation animHead;
				animHead = AnimationUtils.loadAnimation(getContext(), R.anim.head_in);
				layouBottom.setAnimation(animHead);
				layouBottom.animate();
				updateBottomView(View.VISIBLE);
				ivPlay.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}

		}

		if (currentScreenSate == 16) {
			ivFullBack.setVisibility(View.VISIBLE);
		}
		updateCenterStartIcon();
		// onTouch calls startDissmissTass again after this; each call cancels the previous timer,
		// so only one hide is pending.
		startDissmissTass();
	}

	/**
	 * Used for idle, error and released: cover and play icon shown, bars hidden, and no auto-hide,
	 * which would otherwise clear the play icon.
	 */
	private void normalUI() {
		cancelDissmissTask();
		ivPlay.setVisibility(View.VISIBLE);
		updateBottomView(View.GONE);
		ivVideoPic.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		progressLoading.setVisibility(View.GONE);
		updateCenterStartIcon();
	}

	private void prepareUI() {
		cancelDissmissTask();
		// setUIVisiable(GONE) shows the thin bar as its inverse, so it is hidden again on the next
		// line while the spinner shows.
		setUIVisiable(View.GONE);
		progressBar.setVisibility(View.GONE);
		progressLoading.setVisibility(View.VISIBLE);
	}

	private void pauseUI() {
		updateCenterStartIcon();
	}

	private void playingUI() {
		updateCenterStartIcon();
		ivVideoPic.setVisibility(View.GONE);
		ivPlay.setVisibility(View.GONE);
		// In full screen, the bottom bar stays in place of the thin bar.
		if (currentScreenSate == 16) {
			progressBar.setVisibility(View.GONE);
			updateBottomView(View.VISIBLE);
		}
		progressLoading.setVisibility(View.GONE);

	}

	private void updateCenterStartIcon() {
		// Only playing (9) shows the pause icon; every other state shows play.
		boolean ifPlay = currentSate == 9 ? true : false;

		if (ifPlay) {
			ivPlay.setImageResource(R.drawable.pause_video);
		} else {
			ivPlay.setImageResource(R.drawable.play_video);
		}
	}

	/**
	 * The head_in or head_out animation is chosen by the target visibility and attached before the
	 * visibility changes.
	 */
	private void updateBottomView(int visiable) {

		Animation animHead;
		if (visiable == View.VISIBLE) {
			animHead = AnimationUtils.loadAnimation(getContext(), R.anim.head_in);
		} else {
			animHead = AnimationUtils.loadAnimation(getContext(), R.anim.head_out);
		}
		layouBottom.setAnimation(animHead);
		layouBottom.animate();
		layouBottom.setVisibility(visiable);

	}

	public void onPrepared() {
		super.onPrepared();
		setUIVisiable(View.GONE);
		startDissmissTass();
	}

	@Override
	public void onBuffering(int percent) {
		super.onBuffering(percent);
		// Buffering percent is scaled to the bar; e.g. max 1000 and 45% give 450. A percent of 0
		// leaves the previous mark in place.
		int secProgress = progressBar.getMax() * percent / 100;
		if (percent != 0) {
			progressBar.setSecondaryProgress(secProgress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		super.onStartTrackingTouch(seekBar);
		cancelDissmissTask();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		super.onStopTrackingTouch(seekBar);
		int curPosition = seekBar.getProgress() * getVideoDuration() / 100;
		// The seek bar runs 0 to 100 and is mapped onto the thin bar; e.g. seek 30 with max 1000
		// sets 300.
		progressBar.setProgress(seekBar.getProgress() * progressBar.getMax() / 100);
		startDissmissTass();
	}

	private void setUIVisiable(int visiable) {
		ivPlay.setVisibility(visiable);
		updateBottomView(visiable);
		// The thin bar is the inverse of the controls: shown when they are hidden and hidden when
		// they are shown.
		progressBar.setVisibility(visiable == View.VISIBLE ? View.GONE : View.VISIBLE);
		if (currentScreenSate == 16) {
			ivFullBack.setVisibility(visiable);
		}
	}

	private void startDissmissTass() {
		cancelDissmissTask();
		// A new Timer is built each time, because a cancelled java.util.Timer cannot schedule
		// again.
		timer = new Timer();
		dissmissUITask = new DissmissUITask();
		timer.schedule(dissmissUITask, 2000);
	}

	private void cancelDissmissTask() {
		if (null != timer)
			timer.cancel();
		if (null != dissmissUITask)
			dissmissUITask.cancel();
	}

	/**
	 * Runs on the Timer thread. It checks the state there, then posts the UI work to mhandler,
	 * where the state is checked again since it may have changed in between.
	 */
	private class DissmissUITask extends TimerTask {

		@Override
		public void run() {
			if (currentSate == 9 || currentSate == 12) {
				mhandler.post(new Runnable() {

					@Override
					public void run() {
						// Paused keeps the play icon visible; normal (11) can only be seen here if
						// the state changed after the outer check.
						if (currentSate == 12 || currentSate == 11) {
							ivPlay.setVisibility(View.VISIBLE);
						} else {
							ivPlay.setVisibility(View.GONE);
						}
						updateBottomView(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						if (currentScreenSate == 16) {
							ivFullBack.setVisibility(View.GONE);
						}
						sendBroadcast("IHK_VIDEO_UNTOUNCHUI");
					}
				});

			}
		}
	}

	@Override
	int providerUI() {
		return R.layout.layout_advertvideopic;
	}
}
