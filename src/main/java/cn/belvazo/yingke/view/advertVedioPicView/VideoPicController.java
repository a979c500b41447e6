/*
 * Lazily created singleton that owns one MediaPlayer and runs prepare, release and pause as
 * messages on a background HandlerThread. Prepared, completion, error and size-change callbacks
 * are posted to the main thread for VideoPlayerContainer.getCurrentVideoView(), while buffering
 * updates are passed straight through. The static videoSurface and savedSurfaceTexture keep one
 * SurfaceTexture across views: the first available texture is saved and starts prepareVideo, and
 * later views reattach it. Each prepare replaces mediaPlayer with a new instance.
 */
package cn.belvazo.yingke.view.advertVedioPicView;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import cn.belvazo.yingke.utils.LogUtils;

import java.io.IOException;

public class VideoPicController implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
	private static final String TAG = "VideoPicController";
	/**
	 * prepareVideo does nothing while this is empty.
	 */
	public static String VIDEO_URL = "";
	public static IHKTextureView videoSurface;
	public static SurfaceTexture savedSurfaceTexture;
	/**
	 * 准备工作
	 */
	private static final int OPT_PREPARE = 99;
	/**
	 * 释放资源
	 */
	private static final int OPT_RELEASE = 100;
	/**
	 * 暂停
	 */
	private static final int OPT_PAUSE = 110;
	/**
	 * 上下文执行环境
	 */
	private HandlerThread handlerThread = new HandlerThread(TAG);
	/**
	 * media handler deal with
	 */
	private MediaHander mhandler;
	/**
	 * handler to ui
	 */
	Handler mainThreadHandler;
	/**
	 * only a single instance for controller
	 */
	private static VideoPicController controller;
	/**
	 * Replaced with a fresh player on every OPT_PREPARE, so other classes should read it again
	 * rather than keep the reference.
	 */
	public MediaPlayer mediaPlayer = new MediaPlayer();
	private int videoWidth = 0;
	private int videoHeight = 0;

	private VideoPicController() {
		// The thread is started before its looper is used; HandlerThread.getLooper waits until
		// that looper exists.
		handlerThread.start();
		mhandler = new MediaHander(handlerThread.getLooper());
		mainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static VideoPicController getController() {
		if (null == controller) {
			controller = new VideoPicController();
		}
		return controller;
	}

	/**
	 * 获取视频尺寸
	 * 
	 * @return
	 */
	public Point getVideoSize() {
		// Returns null until the player reports a size, and again after each prepare resets both
		// values to 0.
		if (videoWidth == 0 || videoHeight == 0) {
			return null;
		} else {
			return new Point(videoWidth, videoHeight);
		}
	}

	/**
	 * Not posted, so the view's onBuffering runs on the player's callback thread.
	 */
	public void onBufferingUpdate(MediaPlayer mp, final int percent) {
		if (null != VideoPlayerContainer.getCurrentVideoView())
			VideoPlayerContainer.getCurrentVideoView().onBuffering(percent);
	}

	public void onCompletion(MediaPlayer mp) {
		mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != VideoPlayerContainer.getCurrentVideoView())
					VideoPlayerContainer.getCurrentVideoView().onAutoCompelte();
			}
		});
	}

	public boolean onError(MediaPlayer mp, final int what, final int extra) {

		mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != VideoPlayerContainer.getCurrentVideoView())
					VideoPlayerContainer.getCurrentVideoView().onError(what, extra);
			}
		});
		// Returning false makes MediaPlayer also call onCompletion after the error.
		return false;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtils.i(TAG, "onInfo what - " + what + " extra - " + extra);
		return false;
	}

	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as the player is prepared, before the view is told.
		mediaPlayer.start();
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (null != VideoPlayerContainer.getCurrentVideoView())
					VideoPlayerContainer.getCurrentVideoView().onPrepared();
			}
		});
	}

	public void onSeekComplete(MediaPlayer mp) {
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != VideoPlayerContainer.getCurrentVideoView())
					VideoPlayerContainer.getCurrentVideoView().onVideoSizeChanged();
			}
		});
	}

	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		LogUtils.i(TAG, "onSurfaceTextureAvailable：" + String.valueOf(savedSurfaceTexture == null));
		// The first texture is saved and starts preparation; later views get the saved texture set
		// on videoSurface, which must already point at their TextureView.
		if (savedSurfaceTexture == null) {
			savedSurfaceTexture = surface;
			prepareVideo();
		} else {
			videoSurface.setSurfaceTexture(savedSurfaceTexture);
		}
	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false keeps the texture alive after its view goes away so it can be
		// reattached.
		return false;
	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	protected void releaseMedia() {
		mhandler.obtainMessage(OPT_RELEASE).sendToTarget();
	}

	protected void pauseMedia() {
		mhandler.obtainMessage(OPT_PAUSE).sendToTarget();
	}

	private void prepareVideo() {
		if (TextUtils.isEmpty(VIDEO_URL))
			return;
		// Release and prepare go to the same looper, so the release always runs before the new
		// prepare.
		releaseMedia();
		mhandler.obtainMessage(OPT_PREPARE, VIDEO_URL).sendToTarget();
	}

	private class MediaHander extends Handler {
		public MediaHander(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OPT_PREPARE:
				mediaPlayer.release();
				// Size is cleared so getVideoSize reports null until the new video's size arrives.
				videoWidth = 0;
				videoHeight = 0;
				try {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(String.valueOf(msg.obj));
					mediaPlayer.setOnPreparedListener(VideoPicController.this);
					mediaPlayer.setOnCompletionListener(VideoPicController.this);
					mediaPlayer.setOnBufferingUpdateListener(VideoPicController.this);
					mediaPlayer.setScreenOnWhilePlaying(true);
					mediaPlayer.setOnSeekCompleteListener(VideoPicController.this);
					mediaPlayer.setOnErrorListener(VideoPicController.this);
					mediaPlayer.setOnInfoListener(VideoPicController.this);
					mediaPlayer.setOnVideoSizeChangedListener(VideoPicController.this);
					mediaPlayer.prepareAsync();
					// With no texture yet, the player prepares without a surface;
					// onSurfaceTextureAvailable later saves a texture and calls prepareVideo
					// again.
					if (savedSurfaceTexture != null) {
						mediaPlayer.setSurface(new Surface(savedSurfaceTexture));
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An IO failure is reported like a player error, which posts onError to the
					// current view.
					onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
				}
				break;
			case OPT_RELEASE:
				try {
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case OPT_PAUSE:
				try {
					// Pause is sent only while playing, so a pause before prepare completes does
					// nothing.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
