/*
 * Shows a paged advert strip that scrolls without end and mixes picture and video items, with two
 * buttons that jump to the start of the picture block or the video block. setAdvertList merges
 * both input lists into one VideoInfoBean list, pictures first, which the adapter reads by
 * position modulo its size. A Timer posts messages to looperHandler so that updateViewPager
 * advances the pager on the main thread. Each page change runs setNotice, which updates the
 * counter, highlights the matching button and starts or stops the timer by item type and Wi-Fi. A
 * broadcast receiver reacts to video playback and connectivity events, and onPause, onResume and
 * onDestroy handle the current video and the timer for the host's lifecycle.
 */
package cn.belvazo.yingke.view.advertVedioPicView;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.bean.HomeInfo;
import cn.belvazo.yingke.bean.VideoInfoBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MyCallBack;
import cn.belvazo.yingke.utils.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPicAdvertView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Message codes for looperHandler. Both codes lead to the same updateViewPager step.
	 */
	private final int UPDATE_PIC_INDEX = 0;
	private final int UPDATE_VIDEO_INDEX = 10;
	/**
	 * Pager position set by setAdvertList, onPageSelected and updateViewPager. It is -1 until a
	 * list has been set.
	 */
	private int currentIndex = -1;
	/**
	 * Values of currentAdvertTpye. They choose which switch button updateAdvertType highlights.
	 */
	public static int ADVERT_PIC = 12;
	public static int ADVERT_VIDEO = 13;
	private LooperVideoTimeTask videoTimeTask;
	private LooperPicTimeTask picTimeTask;
	private Timer videoTimer;
	private Timer picTimer;
	private ViewPager viewPager;
	private Button btnVideo, btnPic;
	private TextView tvPageNumber;
	/**
	 * picDelay and picPeriod are in milliseconds and feed starPicLooperTimer: the first advance
	 * comes 3000 ms after scheduling, then one every 3000 ms.
	 */
	private int picDelay = 3000;
	private int videoDelay = 3000;
	private int picPeriod = 3000;
	private int videoPeriod = 3000;
	private RelativeLayout bottomController;
	private View viewPosition;
	private LinearLayout linearSwitch;
	/**
	 * Kept for counters and start indexes. Video items begin at flat index picList.size() in
	 * videoInfoBeanList.
	 */
	List<HomeInfo.DataBean.AdvertListBean.ImageBean> picList = new ArrayList<>();
	List<HomeInfo.DataBean.AdvertListBean.VideoBeanX> videoList = new ArrayList<>();
	/**
	 * Merged list the pager shows. After setAdvertList the adapter holds this same list object.
	 */
	List<VideoInfoBean> videoInfoBeanList = new ArrayList<>();
	/**
	 * Video page views keyed by pager position, not by flat index. instantiateItem fills the map
	 * and destroyItem removes entries, so a lookup by getCurrentItem() returns null for a page
	 * that is not built.
	 */
	HashMap<Integer, NormalSizeVideoPicView> picViewHashMap = new HashMap<>();
	private ViewPagerAdater viewPagerAdater;
	private View root;
	private int currentAdvertTpye = ADVERT_PIC;
	/**
	 * width is the screen width and height keeps the 750:496 server ratio. For example, 1080 * 496
	 * / 750 gives 714 after integer division.
	 */
	int width, height;
	/**
	 * toType value that marks a video item. Any other value is shown as a picture.
	 */
	private String TOTYPE_VIDEO = "VIDEO_LINK";
	public static int serverPicWith = 750;
	public static int serverPicHeight = 496;
	/**
	 * Pager positions of the first picture and the first video, computed in setAdvertList and used
	 * by the switch buttons.
	 */
	private int videoStartIndex = 0;
	private int picStartIndex = 0;

	public VideoPicAdvertView(Context context) {
		super(context);
		width = ScreenUtils.getScreenWidth(getContext());
		// Height is computed before initView, so picture pages built by the adapter get the scaled
		// size.
		height = width * serverPicHeight / serverPicWith;
		initView(context);
	}

	public VideoPicAdvertView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		width = ScreenUtils.getScreenWidth(getContext());
		height = width * serverPicHeight / serverPicWith;
		initView(context);
	}

	public VideoPicAdvertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		width = ScreenUtils.getScreenWidth(getContext());
		height = width * serverPicHeight / serverPicWith;
		initView(context);
	}

	/**
	 * Stops playback and the timer before rebuilding. Pictures are copied before videos, and only
	 * video beans get setVideo, so a flat index below picList.size() is always a picture.
	 */
	public void setAdvertList(List<HomeInfo.DataBean.AdvertListBean.ImageBean> picList, List<HomeInfo.DataBean.AdvertListBean.VideoBeanX> videoList, int type) {
		videoInfoBeanList.clear();
		VideoPicView.releaseAllVideo();
		cancelPicLopperTimer();
		for (HomeInfo.DataBean.AdvertListBean.ImageBean p : picList) {
			VideoInfoBean videoInfoBean = new VideoInfoBean();
			videoInfoBean.setId(p.getId());
			videoInfoBean.setProjectId(p.getProjectId());
			videoInfoBean.setDescription(p.getDescription());
			videoInfoBean.setHouseId(p.getHouseId());
			videoInfoBean.setIsValid(p.getIsValid());
			videoInfoBean.setRegDate(p.getRegDate());
			videoInfoBean.setPic(p.getPic());
			videoInfoBean.setSeqNo(p.getSeqNo());
			videoInfoBean.setUrl(p.getUrl());
			videoInfoBean.setToType(p.getToType());
			videoInfoBeanList.add(videoInfoBean);
		}
		for (HomeInfo.DataBean.AdvertListBean.VideoBeanX v : videoList) {
			VideoInfoBean videoInfoBean = new VideoInfoBean();
			videoInfoBean.setId(v.getId());
			videoInfoBean.setProjectId(v.getProjectId());
			videoInfoBean.setDescription(v.getDescription());
			videoInfoBean.setHouseId(v.getHouseId());
			videoInfoBean.setIsValid(v.getIsValid());
			videoInfoBean.setRegDate(v.getRegDate());
			videoInfoBean.setPic(v.getPic());
			videoInfoBean.setSeqNo(v.getSeqNo());
			videoInfoBean.setUrl(v.getUrl());
			videoInfoBean.setVideo(v.getVideo());
			videoInfoBean.setToType(v.getToType());
			videoInfoBeanList.add(videoInfoBean);
		}
		this.picList = picList;
		this.videoList = videoList;
		// Inflates a new layout, which replaces the pager, adapter and buttons, and drops old
		// pages and their map entries' views from the tree.
		this.removeAllViews();
		initView(getContext());
		setSwitch();
		setCurrentAdvertTpye(type);
		viewPagerAdater.setAdvertList(videoInfoBeanList);
		// start far from zero so the endless pager can also scroll backwards
		picStartIndex = videoInfoBeanList.size() * 100;
		// Example: 3 pictures and 2 videos give size 5, so picStartIndex is 500 (500 % 5 = 0, the
		// first picture) and videoStartIndex is 503 (503 % 5 = 3, the first video).
		videoStartIndex = picStartIndex + picList.size();
		currentIndex = picStartIndex;
		// The jump runs 100 ms later on the pager's queue, so the first onPageSelected and
		// setNotice come from this call rather than from the synchronous code above.
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(picStartIndex);
			}
		}, 100);
		starPicLooperTimer();
	}

	/**
	 * Both buttons appear only when both lists are non-null and non-empty. INVISIBLE keeps their
	 * layout space.
	 */
	private void setSwitch() {
		if (picList == null || videoList == null || picList.size() == 0 || videoList.size() == 0) {
			btnVideo.setVisibility(INVISIBLE);
			btnPic.setVisibility(INVISIBLE);
		} else {
			btnVideo.setVisibility(VISIBLE);
			btnPic.setVisibility(VISIBLE);
		}
	}


	/**
	 * Inflates without a parent and then adds the root to this view. Every call overwrites the
	 * view fields and creates a new adapter, so callers re-apply the switch state and list
	 * afterwards.
	 */
	private void initView(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.layout_videopic, null);
		viewPager = (ViewPager) root.findViewById(R.id.viewpager_contanier);
		btnVideo = (Button) root.findViewById(R.id.btn_video);
		btnPic = (Button) root.findViewById(R.id.btn_pic);
		linearSwitch = (LinearLayout) root.findViewById(R.id.linear_switch);
		tvPageNumber = (TextView) root.findViewById(R.id.tv_page_number);
		bottomController = (RelativeLayout) root.findViewById(R.id.rela_bottom_controller);
		viewPosition = root.findViewById(R.id.view_position);
		viewPagerAdater = new ViewPagerAdater();
		viewPager.setAdapter(viewPagerAdater);
		btnVideo.setOnClickListener(this);
		btnPic.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		this.addView(root);
	}

	/**
	 * Listens for the custom playback actions and for connectivity changes. Pair it with
	 * unRegister, because Android's unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	public void registerBroast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("IHK_VIDEO_PLAY");
		filter.addAction("IHK_VIDEO_FINISH");
		filter.addAction("IHK_VIDEO_PREPARE");
		filter.addAction("IHK_VIDEO_TOUNCHUI");
		filter.addAction("IHK_VIDEO_UNTOUNCHUI");
		filter.addAction("IHK_VIDEO_ERROR");
		filter.addAction("IHK_WIFI_NOTICE");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getContext().registerReceiver(VideoActionReceiver, filter);
	}

	public void unRegister() {
		getContext().unregisterReceiver(VideoActionReceiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_pic:
				clickPic();
				break;
			case R.id.btn_video:
				clickVideo();
				break;
		}
	}

	/**
	 * Does nothing when video mode is already active. Otherwise it rebuilds the view and jumps to
	 * videoStartIndex. The resulting setNotice then stops the timer when a video page is shown on
	 * Wi-Fi.
	 */
	private void clickVideo() {
		if (getCurrentAdvertTpye() == ADVERT_VIDEO)
			return;
		this.removeAllViews();
		initView(getContext());
		setSwitch();
		setCurrentAdvertTpye(ADVERT_VIDEO);
		viewPagerAdater = new ViewPagerAdater();
		viewPager.setAdapter(viewPagerAdater);
		viewPagerAdater.setAdvertList(videoInfoBeanList);
		viewPager.setCurrentItem(videoStartIndex);
		starPicLooperTimer();
	}

	/**
	 * Releases video players before rebuilding, so a playing video does not survive the switch to
	 * the picture block at picStartIndex.
	 */
	private void clickPic() {
		if (getCurrentAdvertTpye() == ADVERT_PIC)
			return;
		NormalSizeVideoPicView.releaseAllVideo();
		this.removeAllViews();
		initView(getContext());
		setSwitch();
		setCurrentAdvertTpye(ADVERT_PIC);
		viewPosition.setVisibility(GONE);
		viewPagerAdater = new ViewPagerAdater();
		viewPager.setAdapter(viewPagerAdater);
		viewPagerAdater.setAdvertList(videoInfoBeanList);
		viewPager.setCurrentItem(picStartIndex);
		starPicLooperTimer();
	}

	public int getCurrentAdvertTpye() {
		return currentAdvertTpye;
	}

	/**
	 * The setter also repaints the buttons, so mode and highlight stay in step.
	 */
	public void setCurrentAdvertTpye(int currentAdvertTpye) {
		this.currentAdvertTpye = currentAdvertTpye;
		updateAdvertType();
	}

	/**
	 * The active mode gets the red background with white text, and the other button gets the white
	 * background with black text.
	 */
	private void updateAdvertType() {
		if (getCurrentAdvertTpye() == ADVERT_PIC) {
			btnPic.setBackgroundResource(R.drawable.bg_btn_videopic_red);
			btnPic.setTextColor(getResources().getColor(R.color.white));
			btnVideo.setBackgroundResource(R.drawable.bg_btn_videopic_withe);
			btnVideo.setTextColor(getResources().getColor(R.color.black));
		} else if (getCurrentAdvertTpye() == ADVERT_VIDEO) {
			btnVideo.setBackgroundResource(R.drawable.bg_btn_videopic_red);
			btnVideo.setTextColor(getResources().getColor(R.color.white));
			btnPic.setBackgroundResource(R.drawable.bg_btn_videopic_withe);
			btnPic.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * With 0 or 1 items the adapter count is not endless, so no timer starts. The existing timer
	 * is cancelled first, so only one timer runs at a time.
	 */
	private void starPicLooperTimer() {
		if (videoInfoBeanList.size() <= 1)
			return;
		this.cancelPicLopperTimer();
		picTimeTask = new LooperPicTimeTask();
		picTimer = new Timer();
		picTimer.schedule(picTimeTask, picDelay, picPeriod);
	}

	/**
	 * Both references are set to null, so repeated calls and calls before any start have no
	 * effect.
	 */
	private void cancelPicLopperTimer() {
		if (picTimer != null) {
			picTimer.cancel();
			picTimer = null;
		}
		if (picTimeTask != null) {
			picTimeTask.cancel();
			picTimeTask = null;
		}
	}

	/**
	 * Runs on the Timer's background thread, so it only posts a message and does not touch views.
	 */
	private class LooperPicTimeTask extends TimerTask {
		@Override
		public void run() {
			looperHandler.obtainMessage(UPDATE_PIC_INDEX).sendToTarget();
		}
	}

	private class LooperVideoTimeTask extends TimerTask {
		@Override
		public void run() {
			looperHandler.obtainMessage(UPDATE_VIDEO_INDEX).sendToTarget();
		}
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, the UI thread
	 * for a view, so pager updates run there.
	 */
	Handler looperHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case UPDATE_PIC_INDEX:
					updateViewPager();
					break;
				case UPDATE_VIDEO_INDEX:
					updateViewPager();
					break;
			}
		}
	};

	/**
	 * Advances from the pager's actual item rather than from currentIndex, so a manual swipe is
	 * respected on the next tick.
	 */
	private void updateViewPager() {
		currentIndex = viewPager.getCurrentItem();
		currentIndex++;
		if (currentIndex >= Integer.MAX_VALUE) {
			currentIndex = videoStartIndex;
		}
		viewPager.setCurrentItem(currentIndex);
		setNotice();
	}

	/**
	 * Maps the pager position to a flat index by modulo. A video item keeps the timer running only
	 * when Wi-Fi is unavailable. A picture item always restarts it.
	 */
	private void setNotice() {
		if (videoInfoBeanList == null)
			return;
		if (videoInfoBeanList.size() <= 0)
			return;
		tvPageNumber.setVisibility(videoInfoBeanList.size() <= 1 ? GONE : VISIBLE);
		int current = viewPager.getCurrentItem();
		int cPosition = current % videoInfoBeanList.size();
		VideoInfoBean currentInfoBean = videoInfoBeanList.get(cPosition);
		if (currentInfoBean.getToType().equals(TOTYPE_VIDEO)) {
			if (!InternetUtils.isWifiAvailable(getContext()))
				starPicLooperTimer();
			else
				cancelPicLopperTimer();
			setCurrentAdvertTpye(VideoPicAdvertView.ADVERT_VIDEO);
			// Position within the video block. With 3 pictures, flat index 4 gives 4 - 3 + 1 = 2,
			// so the counter reads "time | 2/2".
			int vncCurrent = cPosition - picList.size() + 1;
			String videoTime = AppUtils.stringForTime(currentInfoBean.getVideo().getTime());
			tvPageNumber.setText(videoTime + " | " + vncCurrent + "/" + videoList.size());
			// Autoplay is requested only if the page view exists and either Wi-Fi is available or
			// the view reports isHasNoticeWifi.
			if (picViewHashMap.get(current) != null) {
				boolean needAutoplay = picViewHashMap.get(current).isHasNoticeWifi();
				if ((InternetUtils.isWifiAvailable(getContext()) || needAutoplay)) {
					picViewHashMap.get(current).setNeedToAutoPlay(true);
				}
			}
		} else {
			starPicLooperTimer();
			setCurrentAdvertTpye(VideoPicAdvertView.ADVERT_PIC);
			// Picture counter. For example, flat index 1 with 3 pictures reads "2/3".
			tvPageNumber.setText((cPosition + 1) + "/" + picList.size());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * If either neighbouring flat item is a video, all video players are released, so a video
	 * leaving the screen stops. Java's % gives -1 for position 0, and the range check skips that
	 * case.
	 */
	@Override
	public void onPageSelected(int position) {
		if (videoInfoBeanList.size() > 0) {
			int positionPre = (position - 1) % videoInfoBeanList.size();
			int positionNext = (position + 1) % videoInfoBeanList.size();
			if (positionPre >= 0 && positionPre < videoInfoBeanList.size()) {
				VideoInfoBean prepareBeanVideo = videoInfoBeanList.get(positionPre);
				viewPosition.setVisibility(GONE);
				if (prepareBeanVideo.getToType().equals(TOTYPE_VIDEO)) {
					NormalSizeVideoPicView preview = picViewHashMap.get(position - 1);
					NormalSizeVideoPicView.releaseAllVideo();
				}
			}
			if (positionNext < videoInfoBeanList.size()) {
				VideoInfoBean prepareBeanVideo = videoInfoBeanList.get(positionNext);
				viewPosition.setVisibility(GONE);
				if (prepareBeanVideo.getToType().equals(TOTYPE_VIDEO)) {
					NormalSizeVideoPicView preview = picViewHashMap.get(position + 1);
					NormalSizeVideoPicView.releaseAllVideo();
				}
			}
		}
		// Records the selected position before setNotice refreshes the counter, mode and timer.
		currentIndex = position;
		setNotice();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Builds pages on demand from the shared flat list and registers video page views in
	 * picViewHashMap.
	 */
	private class ViewPagerAdater extends PagerAdapter {
		List<VideoInfoBean> videoInfoBeanList = new ArrayList<>();

		public ViewPagerAdater() {
		}

		public void setAdvertList(List<VideoInfoBean> list) {
			videoInfoBeanList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// With more than one item the count is Integer.MAX_VALUE and positions wrap by modulo.
			// With 0 or 1 items the real size is used, so there is no looping.
			return videoInfoBeanList.size() <= 1 ? videoInfoBeanList.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removing the key makes later lookups for this position return null instead of a detached
		 * view.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			picViewHashMap.remove(position);
			container.removeView((View) object);
		}

		@NonNull
		@SuppressLint("ResourceType")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout linear = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			linear.setLayoutParams(params);
			linear.setGravity(Gravity.CENTER);
			if (videoInfoBeanList.size() == 0) {
			} else {
				int itemIndex = position % videoInfoBeanList.size();
				final VideoInfoBean info = videoInfoBeanList.get(itemIndex);
				if (!info.getToType().equals(TOTYPE_VIDEO)) {
					/**图片**/
					ImageView imageView = new ImageView(getContext());
					LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(width, height);
					imageView.setLayoutParams(lpIv);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Glide.with(getContext())
							.load(info.getPic())
							.placeholder(R.drawable.pictures_no_big)
							.error(R.drawable.pictures_no_big)
							.dontAnimate()
							.into(imageView);
					linear.addView(imageView);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The detail screen needs a non-empty project id; otherwise a toast is
							// shown and nothing opens. Other toType values go to MyCallBack with
							// the item's URL.
							if (info.getToType().equals("APP_HOUSES_DETAIL")) {
								Intent detail = new Intent(getContext(), HouseDetailActivity.class);
								detail.putExtra("title", "项目详情");
								if (info.getProjectId() == null || info.getProjectId().equals("")) {
									AppUtils.showShortToast("参数异常");
									return;
								}
								detail.putExtra("from", "FristFragment");
								detail.putExtra("linkProjectInfoId", Integer.parseInt(info.getProjectId()));
								getContext().startActivity(detail);
							} else {
								MyCallBack.set(getContext(), info.getToType(), info.getUrl());
							}
						}
					});
					// ACTION_DOWN stops the timer so the page does not advance under the finger,
					// and ACTION_UP or ACTION_CANCEL restarts it. Returning false lets the click
					// listener and the pager still receive the event.
					imageView.setOnTouchListener(new OnTouchListener() {
						long startTime;
						int startX, endX;

						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							switch (motionEvent.getAction()) {
								case MotionEvent.ACTION_DOWN:
									cancelPicLopperTimer();
									startX = (int) motionEvent.getX();
									startTime = System.currentTimeMillis();
									break;
								case MotionEvent.ACTION_UP:
									endX = (int) motionEvent.getX();
									long endTime = System.currentTimeMillis();
									starPicLooperTimer();
									break;
								case MotionEvent.ACTION_MOVE:
									break;
								case MotionEvent.ACTION_CANCEL:
									starPicLooperTimer();
									break;
							}
							return false;
						}
					});
				} else {
					NormalSizeVideoPicView videoPicView = new NormalSizeVideoPicView(getContext());
					picViewHashMap.put(position, videoPicView);
					// Autoplay starts only for the page currently shown and only on Wi-Fi. Pages
					// built off-screen wait for setNotice or moveToNext.
					boolean needAutoPlay = position == viewPager.getCurrentItem() && InternetUtils.isWifiAvailable(getContext());
					// Same video counter formula as setNotice, computed from the flat index.
					String pageNumber = (itemIndex - picList.size() + 1) + "/" + videoList.size();
					videoPicView.setResources(info.getVideo().getUrl(), info.getPic(), Gravity.CENTER, needAutoPlay, position, pageNumber);
					linear.addView(videoPicView);
				}
			}
			container.addView(linear);
			return linear;
		}
	}

	/**
	 * Pauses only the current page's video view, if it exists. Picture pages need nothing.
	 */
	public void onPause() {
		if (viewPager == null)
			return;
		if (videoInfoBeanList.size() == 0)
			return;
		int position = viewPager.getCurrentItem() % videoInfoBeanList.size();
		if (videoInfoBeanList.get(position).getToType().equals(TOTYPE_VIDEO)) {
			NormalSizeVideoPicView currentVideo = picViewHashMap.get(viewPager.getCurrentItem());
			if (currentVideo != null)
				currentVideo.pauseMedia();
		}

	}

	/**
	 * Clearing pending handler messages keeps a queued tick from moving the pager after teardown.
	 * The receiver is removed separately through unRegister.
	 */
	public void onDestroy() {
		NormalSizeVideoPicView.releaseAllVideo();
		cancelPicLopperTimer();
		looperHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Resumes the current video view when the current item is a video and its view is built.
	 */
	public void onResume() {
		if (viewPager == null)
			return;
		if (videoInfoBeanList.size() == 0)
			return;
		int position = viewPager.getCurrentItem() % videoInfoBeanList.size();
		if (videoInfoBeanList.get(position).getToType().equals(TOTYPE_VIDEO)) {
			NormalSizeVideoPicView currentVideo = picViewHashMap.get(viewPager.getCurrentItem());
			if (currentVideo != null)
				currentVideo.resume();
		}
	}

	/**
	 * current is a pager position. The move happens only when the next flat index is inside the
	 * list. For example, with size 5, current 504 gives 4 + 1 = 5, so the pager stays after the
	 * last item.
	 */
	private void moveToNext(int current) {
		int cPosition = current % videoInfoBeanList.size();
		int position = cPosition + 1;
		if (position < videoInfoBeanList.size()) {
			VideoInfoBean infoBean = videoInfoBeanList.get(position);
			viewPager.setCurrentItem(current + 1);
			if (infoBean.getToType().equals(TOTYPE_VIDEO)) {
				NormalSizeVideoPicView nextVideo = picViewHashMap.get(current + 1);
				nextVideo.setNeedToAutoPlay(true);
			} else {
				starPicLooperTimer();
			}
		}
	}

	/**
	 * Playback start, prepare and the Wi-Fi notice stop auto-advance. An error restarts it. A
	 * finish moves on to the next item.
	 */
	private BroadcastReceiver VideoActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("IHK_VIDEO_PLAY") || action.equals("IHK_VIDEO_PREPARE")) {
				cancelPicLopperTimer();
			} else if (action.equals("IHK_VIDEO_FINISH")) {
				int videoIndex = intent.getIntExtra("videoIndex", -1);
				// The extra defaults to -1, so a missing index is ignored. Position 0 is ignored
				// as well.
				if (videoIndex > 0) {
					moveToNext(videoIndex);
				}
				viewPosition.setVisibility(GONE);
			} else if (action.equals("IHK_VIDEO_TOUNCHUI")) {
				viewPosition.setVisibility(VISIBLE);
				tvPageNumber.setVisibility(GONE);
			} else if (action.equals("IHK_VIDEO_UNTOUNCHUI")) {
				viewPosition.setVisibility(GONE);
				tvPageNumber.setVisibility(VISIBLE);
			} else if (action.equals("IHK_VIDEO_ERROR")) {
				starPicLooperTimer();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				netWorkChange();
			} else if (action.equals("IHK_WIFI_NOTICE")) {
				cancelPicLopperTimer();
			}
		}
	};

	/**
	 * On a mobile network without Wi-Fi, the current video is paused and its Wi-Fi notice is
	 * shown. With no network at all, only a long toast is shown.
	 */
	private void netWorkChange() {
		if (viewPager == null)
			return;
		if (videoInfoBeanList.size() == 0)
			return;
		if (InternetUtils.isNetworkAvailables(getContext())) {
			if (!InternetUtils.isWifiAvailable(getContext())) {
				int position = viewPager.getCurrentItem() % videoInfoBeanList.size();
				if (videoInfoBeanList.get(position).getToType().equals(TOTYPE_VIDEO)) {
					NormalSizeVideoPicView currentVideo = picViewHashMap.get(viewPager.getCurrentItem());
					if (currentVideo != null) {
						currentVideo.pauseMedia();
						currentVideo.wifiNotice();
					}
				}
			}
		} else {
			AppUtils.showLongToast("网络异常");
		}
	}
}
