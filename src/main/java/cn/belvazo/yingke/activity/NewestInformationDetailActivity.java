/*
 * Shows the detail page of one news item: it fetches the item by the "infoId" extra, splits its
 * content into text segments and images, and builds the views in a scroll view. onCreate calls
 * initView, which wires the title bar, share helper and scroll listener and then calls getData.
 * RequestNetwork sends the GET and, on a "10000" result, hands off to checkImg. checkImg starts
 * one background thread per image to read its pixel size. Each thread reports through imgHandle,
 * and updateUI runs once every image has reported or after a 10-second timeout, whichever comes
 * first.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.NewestInformationDetailInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.HtmlUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MyScrollView;
import cn.belvazo.yingke.view.MyScrollView.ScrollViewListener;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最新资讯详情
 */
public class NewestInformationDetailActivity extends Activity  implements OnClickListener{

	private Context context;
	private InternetUtils internetUtils;
	private BitmapUtils bitmapUtils;
	private Dialog loadingDialog;
	private String infoId;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_source;
	private LinearLayout ll_content;
	private TextView tv_read_conunt;
	private ShareUtils shareUtils ;
	private ImageView img_totop;
	private View titlebar;
	private MyScrollView scrollView;
	/**
	 * The share fields start empty and are filled by updateUI from the response; the share
	 * callbacks and onClick read them when the user shares.
	 */
	private  String share_text = "";//分享文本内容
	private  String share_url = "";//分享链接
	private  String share_longurl = "";
	private  String share_title = "";
	private  String share_imageUrl = "";//分享图片地址
	private NewestInformationDetailInfo newestInformationDetailInfo;
	private View title_bar_myshare;
	private View title_bar_myshare_text;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_newest_information_detail);
		infoId = getIntent().getStringExtra("infoId");
		initView();
	}
	/**
	 * Passed to ShareUtils; its handleMessage does nothing here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		};
	};
	
	private void initView() {
		context = this;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pictures_no_big);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pictures_no_big);
		internetUtils = new InternetUtils(context);
		
		shareUtils = new ShareUtils(this,handler){

			@Override
			public void lastChance(Platform platform,ShareParams sp) {
				// Only platform ids 1 and 13 get their text rewritten; id 1 appends share_url, id
				// 13 appends share_longurl, and every other platform keeps the text ShareUtils
				// set.
				switch (platform.getId()) {
				case 1:
					sp.setText(share_title + share_text + share_url);
					break;
				case 13:
					sp.setText(share_title + share_text + ";打开地址查看:" + share_longurl);
					break;
				default:
					break;
				}
			}

			@Override
			public void EWM_onClick() {//二维码点击事件 
				
			}

			@Override
			public void FZ_onClick(ClipboardManager cmb) {//复制点击事件

				// Any link that does not start with "http:/" or "https:/" is treated as relative
				// and prefixed with IP.BASE_URL.
				if (share_url.indexOf("http:/") == 0 || share_url.indexOf("https:/") == 0) {
					cmb.setText(share_url);
				}else{
					cmb.setText(IP.BASE_URL + share_url);
				}
				Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
				
			} 
			
		};
		((TextView)findViewById(R.id.title_bar_centre)).setText("最新资讯");
		title_bar_myshare = findViewById(R.id.title_bar_myshare);
		title_bar_myshare_text = findViewById(R.id.title_bar_myshare_text);
		title_bar_myshare_text.setOnClickListener(this);
		View title_bar_leftl = findViewById(R.id.title_bar_left);
		title_bar_leftl.setVisibility(View.VISIBLE);
		title_bar_leftl.setOnClickListener(this);
		titlebar = findViewById(R.id.titlebar);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		// The back-to-top button appears once the scroll offset reaches the visible content
		// height, e.g. a 1920 px screen, 72 px status bar and 144 px title bar give a threshold of
		// 1704 px.
		scrollView.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx,
					int oldy) {
				//滑动超过一屏时显示返回顶部按钮
				if (scrollView.getScrollY() < (ScreenUtils.getScreenHeight(context)-ScreenUtils.getStatusBarHeight(context)-titlebar.getHeight())) {
					img_totop.setVisibility(View.GONE);
					
				}else {
					img_totop.setVisibility(View.VISIBLE);
				}
			}
		});
		// Assigned after the listener is registered; the listener only reads it when a scroll
		// happens, by which time this line has run.
		img_totop = (ImageView) findViewById(R.id.img_totop);
		img_totop.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_source = (TextView) findViewById(R.id.tv_source);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_read_conunt = (TextView) findViewById(R.id.tv_read_conunt);
	
		
		getData();
	}
	
	/**
	 * Text segments that alternate with images: segment i is followed by image i, so there is one
	 * more segment than image markers.
	 */
	private String[] result;//文字图片分割
	private void updateUI() {
		// updateUI is the point where loading ends, both on completion and on timeout, so the
		// dialog is dismissed here.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		scrollView.setVisibility(View.VISIBLE);
		if (newestInformationDetailInfo != null) {
			tv_title.setText(newestInformationDetailInfo.data.info.infoTitle);
			tv_time.setText(newestInformationDetailInfo.data.info.createDateStr);
			tv_source.setText(newestInformationDetailInfo.data.info.infoSource);
			// Clearing first means a second call rebuilds the content rather than appending to it.
			// That second call happens when the timeout fires and the image checks finish later.
			ll_content.removeAllViews();
			if (result != null) {
				for (int i = 0; i < result.length; i++) {
					// Each segment can hold several paragraphs separated by "_p_text_align"; each
					// piece becomes its own TextView.
					String[] t = result[i].split("_p_text_align");
					for (int j = 0; j < t.length; j++) {
						LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						String r = t[j].replace("_left_", "").replace("_right_", "").replace("_center_", "").trim();
						// A piece's own leading marker wins. An unmarked piece takes the previous
						// piece's marker, or LEFT if that has none.
						if (t[j].indexOf("_center_") == 0) {
							layoutParams.gravity = Gravity.CENTER;
						}else if (t[j].indexOf("_right_") == 0) {
							layoutParams.gravity = Gravity.RIGHT;
						}else if (t[j].indexOf("_left_") == 0) {
							layoutParams.gravity = Gravity.LEFT;
						}else {
							// An unmarked first piece keeps the default gravity of the layout
							// params.
							if (j != 0) {
								String align = t[j-1];
								if (align.indexOf("_center_") == 0) {
									layoutParams.gravity = Gravity.CENTER;
								}else if (align.indexOf("_right_") == 0) {
									layoutParams.gravity = Gravity.RIGHT;
								}else if (align.indexOf("_left_") == 0) {
									layoutParams.gravity = Gravity.LEFT;
								}else {
									layoutParams.gravity = Gravity.LEFT;
								}
							}
						}
						TextView textView = new TextView(NewestInformationDetailActivity.this);
						textView.setTextColor(Color.parseColor("#222222"));
				        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//设置文字大小
				        textView.setLineSpacing(DensityUtil.dip2px(context, 4), 1);//设置行间距
				        // Markers are removed but, unlike r above, the text is not trimmed.
				        textView.setText(t[j].replace("_left_", "").replace("_right_", "").replace("_center_",""));
				        ll_content.addView(textView,layoutParams);
					}
					// E.g. a 1080 px screen at density 2 gives 1080 − 2×20 = 1040 px.
					int imgWidth = ScreenUtils.getScreenWidth(context)-(2*DensityUtil.dip2px(this, 10));//屏幕宽度减去两侧边距
					// An image is placed only when a dimension check exists for this index and its
					// URL was not "noData".
					if (imageInfoList != null && i < imageInfoList.size() && imageInfoList.get(i).isData) {
						ImageInfo imageInfo = imageInfoList.get(i);
						LayoutParams layoutParams = null;
						// Sizes stay 0 when the check failed or had not finished before the
						// timeout, so the view wraps whatever bitmap loads.
						if (imageInfo.width == 0 || imageInfo.height == 0) {
							layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);//获取图片真实宽高失败
						}else {
							if (imageInfo.width > imgWidth) {//根据屏幕宽度重新计算图片高度
								// Wide images are scaled to fit, keeping the aspect ratio:
								// 1600×900 with imgWidth 1040 gives 900/1600×1040 = 585, so
								// 1040×585. Narrower images keep their natural pixel size. The
								// stored values are overwritten, so a later call sees the
								// already-fitted size.
								imageInfo.height = (int) (1.0f*imageInfo.height/imageInfo.width*imgWidth);
								imageInfo.width = imgWidth;
							}
							layoutParams = new LayoutParams(imageInfo.width,imageInfo.height);
						}
						layoutParams.gravity = Gravity.CENTER;
						ImageView imageView = new ImageView(context);
						// FIT_XY stretches the bitmap to exactly the computed bounds.
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setLayoutParams(layoutParams);
						ll_content.addView(imageView);
						bitmapUtils.display(imageView,imageInfo.url);
					}
					
				}
			}
			tv_read_conunt.setText("阅读：" + newestInformationDetailInfo.data.info.infoReadNum);
			
			share_title = newestInformationDetailInfo.data.shareTitle;
			share_text = newestInformationDetailInfo.data.shareContent;
			share_longurl = newestInformationDetailInfo.data.shareLongLink;
			share_url = newestInformationDetailInfo.data.shareLink;
			share_imageUrl = newestInformationDetailInfo.data.shareImage;

			// The share button is shown only after a successful load, so the share fields are set
			// before it can be tapped.
			title_bar_myshare.setVisibility(View.VISIBLE);
			
		}
	}
	
	private void getData() {
		// The query carries the MD5 of "yk", the item id, the stored "encrypt" preference and the
		// push id.
		String url = IP.getNewestInformationDetail + MD5Utils.md5("yk")+"&infoId="+infoId+"&userEncrypt="
				+ SharedPreferencesUtil.getString(this, "encrypt") + "&userPushToken=" + AppUtils.getJpushID(this);	
		RequestNetwork(url);
	}

	private void RequestNetwork(String url){
		url = WebViewActivity.urlparam(context,url);
		LogUtils.i("url:: "+url);
		// Without a connection only a toast is shown; no dialog or request is made.
		if (internetUtils.getNetConnect()) {
			// The dialog is created once and reused on later requests.
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(NewestInformationDetailActivity.this);
			}
			loadingDialog.show();
			HttpUtils httpUtils = new HttpUtils();
			
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					loadingDialog.dismiss();
					Toast.makeText(NewestInformationDetailActivity.this.context, "加载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> str) {
					LogUtils.d(str.result);
					String json = str.result;
					// The body is parsed only when "result" occurs after position 0; otherwise it
					// is treated as malformed.
					if (json.indexOf("result") > 0) {
						Gson gson = new Gson();
						newestInformationDetailInfo = gson.fromJson(json, NewestInformationDetailInfo.class);
						// On success the dialog stays up, and updateUI dismisses it once the image
						// sizes are known.
						if (newestInformationDetailInfo.result.equals("10000")) {
							//获取数据成功
							checkImg();
						}else {
							Toast.makeText(context,newestInformationDetailInfo.msg,
							Toast.LENGTH_SHORT).show();	
							loadingDialog.dismiss();
						}
						
					}else {
						Toast.makeText(context, "数据异常",Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
					}
				
				}
			});
		}else {
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	
	}
	
	/**
	 * Holds one image URL with its pixel size. The size is 0×0 until loadImageFromNetwork measures
	 * it; isData is false for the "noData" placeholder.
	 */
	private class ImageInfo{
		public int width;
		public int height;
		public boolean isData;
		public String url;
		
		public ImageInfo(boolean isData, String url) {
			super();
			this.isData = isData;
			this.url = url;
		}
		
	}
	/**
	 * Number of image threads that have reported; compared with imageInfoList.size() to detect
	 * completion.
	 */
	private int checkCount = 0;
	private List<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
	/**
	 * Message codes for imgHandle: one image measured, or the overall timeout expired.
	 */
	private static final int checkImg = 1;
	private static final int checkImg_timeout = 2;
	/**
	 * 截取出图片信息
	 */
	private void checkImg() {
		// Resets the counter and re-arms a single 10-second timeout, so updateUI runs even if some
		// threads never report.
		checkCount = 0;
		imgHandle.removeMessages(checkImg_timeout);
		imgHandle.sendEmptyMessageDelayed(checkImg_timeout, 10000);
		if (newestInformationDetailInfo != null) {
			HashMap<String,Object> map = HtmlUtils.filtration_img(newestInformationDetailInfo.data.info.infoContent);
			// The appended "_" keeps a trailing empty segment, which split would otherwise drop.
			// E.g. "a_mytag_img_" becomes "a_mytag_img__", splits to ["a","_"], and the last entry
			// is trimmed to "", giving one segment per image plus one.
			String result =  (String) map.get("result")+"_";
			
			this.result = result.split("_mytag_img_");
			// Removes the "_" appended above from the last segment.
			this.result[this.result.length-1] = this.result[this.result.length-1].substring(0, this.result[this.result.length-1].lastIndexOf("_"));
			
			List<String> list = (List<String>) map.get("imgList");
			if(imageInfoList == null){
				imageInfoList = new ArrayList<ImageInfo>();
			}
			imageInfoList.clear();
			for (String imgUrl : list) {
				// URLs equal to "noData" are kept so indexes stay aligned with the segments, but
				// are marked as having no image.
				imageInfoList.add(new ImageInfo(!imgUrl.equals("noData"), imgUrl));
			}
			// With no images there is nothing to wait for, so the UI is built at once.
			if(imageInfoList.size() == 0){
				updateUI();
			}else{
				// A thread is started even for "noData" entries; its URL fails to parse, and it
				// still reports back, so the count can reach the list size.
				for (int i = 0; i < imageInfoList.size(); i++) {
					loadImageFromNetwork(imageInfoList.get(i).url);
				}
			}
		}
		
	}
	private Handler imgHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case checkImg:
				ImageInfo imageInfo = (ImageInfo) msg.obj;
				// Matching is by URL, so a URL that appears twice gets its size set on every
				// matching entry each time it reports.
				for (int i = 0; i < imageInfoList.size(); i++) {
					if (imageInfoList.get(i).url.equals(imageInfo.url)) {
						imageInfoList.get(i).width = imageInfo.width;
						imageInfoList.get(i).height = imageInfo.height;
					}
				}
				checkCount++;
				// Reaching the list size cancels the timeout so updateUI is not called a second
				// time by it.
				if (checkCount == imageInfoList.size()) {
					removeMessages(checkImg_timeout);
					updateUI();
				}
				break;
			// Builds the UI with whatever sizes are known; unmeasured images fall back to
			// wrap-content.
			case checkImg_timeout:
				updateUI();
				break;

			default:
				break;
			}
		};
	};
	
	
	
	/**
	 * Runs on a new thread per call and always posts exactly one checkImg message to imgHandle
	 * with the measured or zero size.
	 */
	private void loadImageFromNetwork(final String imgUrl) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final ImageInfo imageInfo = new ImageInfo(true, imgUrl);
				try {
					URL url = new URL(imgUrl);
					/*
					 * 获得网络连接，URLConnection和HttpURLConnection都可以，只不过HttpURLConnection是它的子类，
					 * 所以得需要类型转换
					 */
					HttpURLConnection connect = (HttpURLConnection) url.openConnection();
					InputStream stream = null;
					try {
					stream = connect.getInputStream();
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Only the header is decoded, so outWidth and outHeight are filled without
					// allocating the bitmap.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(stream, null, options);
					
					imageInfo.width = options.outWidth;
					imageInfo.height = options.outHeight;
					} finally {
						try {
							if (stream != null) {
								stream.close();
							}
						} finally {
							// The nested finally disconnects even if closing the stream throws.
							connect.disconnect();
						}
					}
				} catch (Exception e) {
					// On any exception the sizes stay 0 and execution falls through to report
					// anyway.
					e.printStackTrace();
				} 
				// Always sent, so a failed image still counts toward completion.
				Message message = new Message();
				message.obj = imageInfo;
				message.what = checkImg;
				imgHandle.sendMessage(message);
			}
		}).start();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.title_bar_myshare_text:
			if (shareUtils != null) {
				// Shares the long link rather than share_url; lastChance may still rewrite the
				// text per platform.
				shareUtils.share(share_text,share_longurl,share_title,share_imageUrl);
			}
			break;
		case R.id.img_totop://返回顶部
			
			// Scrolling to the top makes the scroll listener hide this button again.
			scrollView.smoothScrollTo(0, 0);
			break;
		default:
			break;
		}
	}
	
}
