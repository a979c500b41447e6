/*
 * Abstract frame layout that shows one video slot and shares a single media player and texture
 * surface, held in VideoPicController static fields, with every other instance. setResources
 * stores the URL and cover and can start prepareVideo, which finishes whatever view was playing,
 * attaches a new surface and registers this view as the small view. The public callbacks
 * onPrepared, onBuffering, onError, onAutoCompelte and onVideoSizeChanged update the view, mainly
 * through switchState, which sends broadcasts and starts or stops a progress timer. Full screen is
 * a copy of the runtime subclass added to the activity content and registered as the large view;
 * back() moves the surface back. Playback positions are saved per URL in shared preferences.
 */
package cn.belvazo.yingke.view.advertVedioPicView;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import java.lang.reflect.Constructor;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义播放器
 */
public abstract class VideoPicView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * switchState sends PREPARE, PLAY and AUTO_FINISH; the other actions are not sent by this
     * class.
     */
    public static final String BROADCAST_VIDEO_PLAY = "IHK_VIDEO_PLAY";
    public static final String BROADCAST_VIDEO_PREPARE = "IHK_VIDEO_PREPARE";
    public static final String BROADCAST_VIDEO_AUTO_FINISH = "IHK_VIDEO_FINISH";
    public static final String BROADCAST_VIDEO_ERROR = "IHK_VIDEO_ERROR";
    public static final String BROADCAST_VIDEO_TOUNCHUI = "IHK_VIDEO_TOUNCHUI";
    public static final String BROADCAST_VIDEO_UNTOUNCHUI = "IHK_VIDEO_UNTOUNCHUI";
    public static final String BROADCAST_WIFI_NOTICE = "IHK_WIFI_NOTICE";

    /**
     * State codes for currentSate; switchState attaches side effects only to PREPARE, PLAYING,
     * PAUSE, ERROR and AUTO_COMPLETE.
     */
    public static final int VIDEO_STATE_NORMAL = 11;//正常
    public static final int VIDEO_STATE_PREPARE = 10;//准备播放
    public static final int VIDEO_STATE_PLAYING = 9;//播放中
    public static final int VIDEO_STATE_PAUSE = 12;//暂停
    public static final int VIDEO_STATE_STOP = 13;//停止
    public static final int VIDEO_STATE_ERROR = 14;//播放错误
    public static final int VIDEO_STATE_AUTO_COMPLETE = 15;//自动播放结束

    public static final int SCREEM_STATE_FULL_SCREEN = 16;//全屏
    public static final int SCREEM_STATE_SMALL_SCREEN = 17;//小屏

    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;  //全屏时的屏幕方向
    public static int PORTARAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //竖屏
    public static int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横屏

    /**
     * Minimum gap in milliseconds between opening full screen and going back.
     */
    private static long SCREEN_SWITCH_DELAY = 300;   //全屏切换防抖动
    public static final int FULLSCREEN_VIEW_ID = 66666;   //全屏显示控件的ID
    /**
     * Static, so the debounce spans both the small view and its full-screen copy; set when full
     * screen opens and when back() acts.
     */
    public static long OPEN_FULLSCREEN_TIME;  //上次切换全屏的时间，用于防抖
    /**
     * Last value applied by setMusicMute, shared by all instances.
     */
    private static boolean musicMuted;

    /**
     * On permanent focus loss every registered view is finished and the shared player released;
     * other focus changes are ignored.
     */
    public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    releaseAllVideo();
                    break;
            }
        }
    };

    ViewGroup videoContainer;
    SeekBar seekbarVideo;
    private TextView tv_current_time, tv_total_time;
    private ImageView iv_play, fullscreen, ivFullBack;
    private ProgressBar progress_bar;

    /**
     * Static, so one timer field serves every instance; starting or cancelling in any view cancels
     * whatever timer is stored here.
     */
    protected static Timer progressTimer;
    protected ProgressTimerTask progressTimerTask;

    private String videoUrl = "";//视频url
    protected String picUrl = "";//视频封面
    protected String viewPageIndexMsg = "";
    /**
     * Both are -1 until setResources sets the state to NORMAL and stores the screen state.
     */
    public int currentSate = -1, currentScreenSate = -1;
    /**
     * While false, pressing play on a network that is not Wi-Fi calls wifiNotice instead of
     * preparing; protected so a subclass can set it.
     */
    protected boolean hasNoticeWifi = false;
    protected int currentVideoIndex = -1;
    private boolean isNeedToAutoPlay = false;  // 是自动播放视频，还是非自动播放视频

    /**
     * Aspect ratio used by onMeasure in small screen; a zero in either falls back to default
     * measuring.
     */
    public int textureWidth = VideoPicAdvertView.serverPicWith, textureHeight = VideoPicAdvertView.serverPicHeight;

    /**
     * Created on the UI thread that constructs the view, so updates posted from the timer thread
     * run there.
     */
    private Handler mHandler;

    /**
     * Layout to inflate; it must contain video_container, seekbar_video, fullscreen and iv_play,
     * whose views get listeners without null checks.
     */
    abstract int providerUI();

    public VideoPicView(Context context) {
        super(context);
        initView(context);
    }

    public VideoPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化子控件
     *
     * @param context
     */
    private void initView(Context context) {
        // Called from the constructor, so providerUI runs before subclass fields are initialised
        // and must not rely on them.
        View.inflate(context, providerUI(), this);
        mHandler = new Handler();
        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        seekbarVideo = (SeekBar) findViewById(R.id.seekbar_video);
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        fullscreen = (ImageView) findViewById(R.id.fullscreen);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        ivFullBack = (ImageView) findViewById(R.id.iv_full_back);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        fullscreen.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        videoContainer.setOnTouchListener(this);
        videoContainer.setOnClickListener(this);
        seekbarVideo.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen:
                // The full-screen toggle is ignored once playback has completed.
                if (currentSate == VIDEO_STATE_AUTO_COMPLETE)
                    return;
                if (currentScreenSate == SCREEM_STATE_FULL_SCREEN) {
                    back();
                } else {
                    openFullScreen();
                }
                break;
            case R.id.iv_full_back:
                back();
                break;
            case R.id.iv_play:
                if (TextUtils.isEmpty(videoUrl)) {
                    AppUtils.showShortToast("视屏地址异常");
                    return;
                }
                // NORMAL or ERROR start a fresh prepare after the network and Wi-Fi checks,
                // PLAYING pauses, PAUSE resumes, AUTO_COMPLETE replays; PREPARE does nothing.
                if (currentSate == VIDEO_STATE_NORMAL || currentSate == VIDEO_STATE_ERROR) {
                    if (InternetUtils.isNetworkAvailables(getContext())) {
                        if (!InternetUtils.isWifiAvailable(getContext()) && !hasNoticeWifi) {
                            wifiNotice();
                            return;
                        }
                        prepareVideo();
                    } else {
                        AppUtils.showShortToast("网络异常，请稍后重试");
                    }
                } else if (currentSate == VIDEO_STATE_PLAYING) {
                    // Pause and resume act on the shared player directly; switchState then stops
                    // or restarts the progress timer.
                    VideoPicController.getController().mediaPlayer.pause();
                    switchState(VIDEO_STATE_PAUSE);
                } else if (currentSate == VIDEO_STATE_PAUSE) {
                    VideoPicController.getController().mediaPlayer.start();
                    switchState(VIDEO_STATE_PLAYING);
                } else if (currentSate == VIDEO_STATE_AUTO_COMPLETE) {
                    prepareVideo();
                }
                break;
        }
    }

    public boolean isHasNoticeWifi() {
        return hasNoticeWifi;
    }

    abstract protected void wifiNotice();

    /**
     * 从全屏返回小屏
     */
    private void back() {
        //防抖
        if (System.currentTimeMillis() - OPEN_FULLSCREEN_TIME < SCREEN_SWITCH_DELAY)
            return;
        // Acts only while a full-screen view exists; a press 200 ms after opening full screen is
        // inside the 300 ms window, so back returns with nothing changed.
        if (VideoPlayerContainer.getLagerVideoView() != null) {
            OPEN_FULLSCREEN_TIME = System.currentTimeMillis();
            VideoPlayerContainer.getSamllVideoView().playOnThisView();
        }
    }

    /**
     * 在当前控件上播放
     */
    private void playOnThisView() {
        // The state must be read before clearFullScreen sets the large view to null; switchState
        // then re-runs its side effects here, such as restarting the timer when PLAYING.
        currentSate = VideoPlayerContainer.getLagerVideoView().currentSate;
        switchState(currentSate);
        // clearFullScreen detaches the shared surface from the full-screen container, and a view
        // that has a parent cannot be added elsewhere, so the surface is added back only after it.
        clearFullScreen();
        addIHKTextureview();
    }

    /**
     * 还原控件
     */
    public void clearFullScreen() {
        // Returns to a windowed portrait screen and mutes again, as for small-screen playback.
        AppUtils.getCurrentActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppUtils.getCurrentActivity(getContext()).setRequestedOrientation(PORTARAIT);
        setMusicMute(getContext(), true);
        // Takes the full-screen view while it is still registered, removes the surface from it,
        // removes it from the content view, then unregisters it.
        VideoPicView tempview = VideoPlayerContainer.getCurrentVideoView();
        tempview.videoContainer.removeView(VideoPicController.videoSurface);
        ViewGroup vp = (ViewGroup) (AppUtils.getCurrentActivity(getContext())).findViewById(android.R.id.content);
        vp.removeView(tempview);
        VideoPlayerContainer.setLagerVideoView(null);
    }

    /**
     * 打开全屏
     */
    private void openFullScreen() {
        // Flags, landscape and unmute are set before the copy is built; if building it throws, the
        // exception is printed and these settings stay.
        AppUtils.getCurrentActivity(getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppUtils.getCurrentActivity(getContext()).setRequestedOrientation(LANDSCAPE);
        setMusicMute(getContext(), false);
        ViewGroup vp = (ViewGroup) (AppUtils.getCurrentActivity(getContext())).findViewById(android.R.id.content);
        // A full-screen view left from before is found by its fixed id and removed, so one copy at
        // most sits in the content view.
        final View old = vp.findViewById(FULLSCREEN_VIEW_ID);
        if (old != null) {
            vp.removeView(old);
        }
        // The shared surface must leave this container before the copy can add it.
        videoContainer.removeView(VideoPicController.videoSurface);
        try {
            // Builds a new instance of the runtime subclass through a public constructor taking a
            // Context; a subclass without one throws here and no full-screen view appears.
            Constructor<VideoPicView> constructor = (Constructor<VideoPicView>) getClass().getConstructor(Context.class);
            VideoPicView jcVideoPlayer = constructor.newInstance(getContext());
            jcVideoPlayer.setId(FULLSCREEN_VIEW_ID);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            vp.addView(jcVideoPlayer, lp);
            // autoPlay is false so setResources does not re-prepare; switchState(currentSate) then
            // replaces the NORMAL it set with this view's state.
            jcVideoPlayer.setResources(videoUrl, picUrl, SCREEM_STATE_FULL_SCREEN, false, currentVideoIndex, viewPageIndexMsg);
            jcVideoPlayer.addIHKTextureview();
            jcVideoPlayer.switchState(currentSate);
            VideoPlayerContainer.setLagerVideoView(jcVideoPlayer);
            // Starts the debounce window that back() checks.
            OPEN_FULLSCREEN_TIME = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置相关资源
     *
     * @param videoUrl
     * @param picUrl
     * @param screenState
     * @param autoPlay
     * @param currentVideoIndex 当前视频的下标
     * @param viewPageIndexMsg  当前视频的下标信息
     */
    public void setResources(String videoUrl, String picUrl, int screenState, boolean autoPlay, int currentVideoIndex, String viewPageIndexMsg) {
        // An empty URL leaves every field, including the state, unchanged.
        if (TextUtils.isEmpty(videoUrl))
            return;
        this.videoUrl = videoUrl;
        this.picUrl = picUrl;
        this.currentScreenSate = screenState;
        this.currentVideoIndex = currentVideoIndex;
        this.viewPageIndexMsg = viewPageIndexMsg;
        // The state is reset before autoPlay is stored; prepareVideo runs only when autoPlay is
        // true.
        switchState(VIDEO_STATE_NORMAL);
        isNeedToAutoPlay = autoPlay;
        if (isNeedToAutoPlay) {
            prepareVideo();
        }
    }

    /**
     * 加载视频。
     */
    public void prepareVideo() {
        if (TextUtils.isEmpty(getVideoUrl()))
            return;
        // Finishing every registered view first saves a playing or paused position and detaches
        // the shared surface, so this view replaces whichever one was playing.
        VideoPlayerContainer.finishAllVideo();
        switchState(VIDEO_STATE_PREPARE);
        // A new surface is made for each prepare, with the controller as its texture listener.
        initTextureView();
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        //申请音频焦点
        am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Small-screen playback is muted. openFullScreen unmutes, clearFullScreen mutes again,
        // and finishing or completing playback unmutes.
        setMusicMute(getContext(), true);
        AppUtils.getCurrentActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hands the URL to the controller through a static field and registers this view as the
        // small view used by finishAllVideo and back().
        VideoPicController.VIDEO_URL = videoUrl;
        VideoPlayerContainer.setSamllVideoView(this);
    }

    /**
     * 初始化Textureview，准备播放视频
     */
    private void initTextureView() {
        VideoPicController.videoSurface = new IHKTextureView(getContext());
        VideoPicController.videoSurface.setSurfaceTextureListener(VideoPicController.getController());
        addIHKTextureview();
    }

    /**
     * 向视频容器内添加Textureview
     */
    private void addIHKTextureview() {
        // The surface fills the container and is centred.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        videoContainer.addView(VideoPicController.videoSurface, layoutParams);
    }

    /**
     * 获取视频的播放地址
     *
     * @return
     */
    private String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 准备完成，从保存的进度开始播放
     */
    public void onPrepared() {
        // Resumes from the position onVideoFinish saved under this URL; a saved 0, as after
        // completion, starts from the beginning.
        int position = SharedPreferencesUtil.getInt(getContext(), videoUrl);
        if (position > 0) {
            VideoPicController.getController().mediaPlayer.seekTo(position);
        }
        switchState(VIDEO_STATE_PLAYING);
    }

    /***
     * 播放错误。
     * @param what
     * @param extra
     */
    public void onError(int what, int extra) {
        // Codes 38 and -38 change nothing; any other moves to ERROR and, when this view is the
        // current player, finishes all views and releases the shared player.
        if (what != 38 && what != -38) {//忽略38/-38错误
            switchState(VIDEO_STATE_ERROR);
            if (isCurrentPlayer()) {
                VideoPlayerContainer.getCurrentVideoView();
                releaseAllVideo();
            }
        }
    }

    /**
     * 自动播放完成。
     */
    public void onAutoCompelte() {
        // Saving 0 makes the next play start from the beginning.
        currentSate = VIDEO_STATE_AUTO_COMPLETE;
        SharedPreferencesUtil.saveInt(getContext(), videoUrl, 0);
        // In full screen, back() hands AUTO_COMPLETE to the small view, whose switchState sends
        // the finish broadcast and resets its controls; inside the 300 ms debounce back() does
        // nothing.
        if (currentScreenSate == SCREEM_STATE_FULL_SCREEN) {//如果是大屏
            back();
        } else {
            switchState(currentSate);
        }
        setMusicMute(getContext(), false);
    }

    /**
     * 停止播放并保存播放进度。
     */
    public void onVideoFinish() {
        // Detaching first lets the next container add the surface.
        videoContainer.removeView(VideoPicController.videoSurface);
        // A position is saved only while a session exists; pausing at 45000 ms stores 45000 under
        // the URL, and onPrepared seeks there next time.
        if (currentSate == VIDEO_STATE_PLAYING || currentSate == VIDEO_STATE_PAUSE) {
            int pos = getVideoPlayingPos();
            SharedPreferencesUtil.saveInt(getContext(), videoUrl, pos);
        }
        switchState(VIDEO_STATE_NORMAL);
        cancelProgressTask();
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(onAudioFocusChangeListener);
        setMusicMute(getContext(), false);
        AppUtils.getCurrentActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.getCurrentActivity(getContext()).setRequestedOrientation(PORTARAIT);
        // Clears the static references so initTextureView builds fresh ones.
        VideoPicController.videoSurface = null;
        VideoPicController.savedSurfaceTexture = null;
    }

    /**
     * 是否是当前播放的VideoPLayer
     *
     * @return
     */
    private boolean isCurrentPlayer() {
        return VideoPlayerContainer.getCurrentVideoView() != null && VideoPlayerContainer.getCurrentVideoView() == this;
    }

    /**
     * 设置播放状态。
     *
     * @param state
     */
    protected void switchState(int state) {
        // The field is set first so the broadcast and the timer task see the new state; NORMAL and
        // STOP carry no side effects.
        currentSate = state;
        switch (currentSate) {
            case VIDEO_STATE_PREPARE:
                sendBroadcast(BROADCAST_VIDEO_PREPARE);
                break;
            case VIDEO_STATE_PLAYING:
                startProgressTask();
                sendBroadcast(BROADCAST_VIDEO_PLAY);
                break;
            case VIDEO_STATE_PAUSE:
                cancelProgressTask();
                break;
            case VIDEO_STATE_ERROR:
                cancelProgressTask();
                break;
            case VIDEO_STATE_AUTO_COMPLETE:
                sendBroadcast(BROADCAST_VIDEO_AUTO_FINISH);
                videoComplete();
                break;
        }
    }

    /**
     * 视频播放完成
     */
    protected void videoComplete() {
        cancelProgressTask();
        // Shows the total as current time, empties both seek bar tracks and resets the saved
        // position to 0.
        tv_current_time.setText(tv_total_time.getText());
        seekbarVideo.setProgress(0);
        seekbarVideo.setSecondaryProgress(0);
        SharedPreferencesUtil.saveInt(getContext(), videoUrl, 0);
    }

    /**
     * 加载过程。
     *
     * @param percent
     */
    public void onBuffering(final int percent) {
        int bufferingProgress = seekbarVideo.getMax() * percent / 100;
        // percent is applied directly as secondary progress, matching the 0 to 100 scale
        // setProgressAndText uses; 0 leaves the bar unchanged.
        if (percent != 0) {
            seekbarVideo.setSecondaryProgress(percent);
        }
    }

    /**
     * 开启进度条任务。
     */
    private void startProgressTask() {
        // A cancelled Timer cannot be reused, so each start builds a new one after cancelling the
        // old; the task fires at once and then every 300 ms.
        cancelProgressTask();
        progressTimer = new Timer();
        progressTimerTask = new ProgressTimerTask();
        progressTimer.schedule(progressTimerTask, 0, 300);
    }

    /**
     * 取消进度条任务
     */
    private void cancelProgressTask() {
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * 进度条任务。
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread; it only reads the state and posts the view update to
            // mHandler so views are touched on the UI thread.
            if (currentSate == VIDEO_STATE_PLAYING) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setProgressAndText();
                    }
                });
            }
        }
    }

    /**
     * 设置进度及秒钟文本
     */
    private void setProgressAndText() {
        int position = getVideoPlayingPos();
        int duration = getVideoDuration();
        // Percent of the duration: 30000 ms of 120000 ms gives 25; a 0 duration divides by 1, and
        // a 0 percent or 0 position leaves the previous bars or text.
        int currentProgress = position * 100 / (duration == 0 ? 1 : duration);
        if (currentProgress != 0) {
            seekbarVideo.setProgress(currentProgress);
            progress_bar.setProgress(currentProgress);
        }
        if (position != 0) {
            tv_current_time.setText(AppUtils.stringForTime(position));
        }
        tv_total_time.setText(AppUtils.stringForTime(duration));
    }

    /**
     * 获取当前视频播放的毫秒值。
     *
     * @return
     */
    private int getVideoPlayingPos() {
        // Any exception from the shared player yields 0.
        int position = 0;
        try {
            position = VideoPicController.getController().mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    protected int getVideoDuration() {
        int duration = 0;
        try {
            duration = VideoPicController.getController().mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 改变视频窗口的大小
     */
    public void onVideoSizeChanged() {
        // Skipped when no surface exists, as after onVideoFinish cleared it.
        if (VideoPicController.videoSurface != null) {
            VideoPicController.videoSurface.setVideoSize(VideoPicController.getController().getVideoSize());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Full screen uses the parent's specs; small screen derives the height from the width and
        // the texture ratio.
        if (currentScreenSate == SCREEM_STATE_FULL_SCREEN) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (textureWidth != 0 && textureHeight != 0) {
                int textureViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                // Width 1080 with a 750 by 420 ratio gives 1080 * 420 / 750 = 604.8, truncated to
                // 604.
                int textureViewHeight = (int) (((float) textureViewWidth) * textureHeight / textureWidth);
                this.setMeasuredDimension(textureViewWidth, textureViewHeight);
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(textureViewWidth, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(textureViewHeight, MeasureSpec.EXACTLY);
                // Only the first child is measured, to exactly that size.
                getChildAt(0).measure(childWidthMeasureSpec, childHeightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false on every path, so touches go on to the container's click handling.
        if (v.getId() == R.id.video_container) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the timer so it does not move the thumb during the drag, and asks every ancestor
        // not to intercept, so a scrolling parent cannot take the drag.
        cancelProgressTask();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The timer restarts in any state, but the task updates only while PLAYING.
        startProgressTask();
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        if (currentSate != VIDEO_STATE_PLAYING &&
                currentSate != VIDEO_STATE_PAUSE)
            return;
        // Progress is 0 to 100: 40 on a 120000 ms video seeks to 48000 ms; no seek happens unless
        // playing or paused.
        int time = seekBar.getProgress() * getVideoDuration() / 100;
        VideoPicController.getController().mediaPlayer.seekTo(time);
    }

    /**
     * 传感器监听（空实现）
     */
    public static class AutoFullscreenListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    public boolean isNeedToAutoPlay() {
        return isNeedToAutoPlay;
    }

    /**
     * From NORMAL or PAUSE this re-prepares; from PAUSE, finishAllVideo saves the position and
     * onPrepared seeks back to it.
     */
    public void setNeedToAutoPlay(boolean needToAutoPlay) {
        isNeedToAutoPlay = needToAutoPlay;
        if (currentSate == VIDEO_STATE_NORMAL ||
                currentSate == VIDEO_STATE_PAUSE) {
            prepareVideo();
        }
    }

    /**
     * Receivers tell views apart by the videoUrl and videoIndex extras.
     */
    protected void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoIndex", currentVideoIndex);
        getContext().sendBroadcast(intent);
    }

    public static void releaseAllVideo() {
        // Views are finished before the player is released, so onVideoFinish can still read the
        // position to save it.
        VideoPlayerContainer.finishAllVideo();
        VideoPicController.getController().releaseMedia();
    }

    private static void setMusicMute(Context context, boolean mute) {
        // Repeat calls with the same value return early, so setStreamMute runs only when the
        // wanted state changes.
        if (musicMuted == mute)
            return;
        musicMuted = mute;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    public void pauseMedia() {
        // Only a playing view is paused; other states are left as they are.
        if (currentSate == VIDEO_STATE_PLAYING) {
            VideoPicController.getController().pauseMedia();
            switchState(VIDEO_STATE_PAUSE);
        }
    }

    public void clearFullscreenLayout() {
        // Removes only the full-screen view found by id; window flags, orientation and the
        // registered large view are left unchanged.
        ViewGroup vp = (ViewGroup) (AppUtils.getCurrentActivity(getContext())).findViewById(android.R.id.content);
        final View old = vp.findViewById(FULLSCREEN_VIEW_ID);
        if (old != null) {
            vp.removeView(old);
        }
    }
}
