/*
 * Wraps a WebView and progress bar, inflated from a layout, into a reusable page view that routes
 * links, shows an asset error page when loading fails and passes page titles to an outside
 * TextView. The WebView's clients update the progress bar, record failing URLs and send every
 * navigation back through shouldOverrideUrlLoading, while the instance itself is exposed to page
 * scripts under the name "APP". URL and errorUrl are set during loading. The error-page script
 * call later reads URL, and backForward reads errorUrl as it walks history past error-page entries
 * to decide whether to go back or tell the caller to close.
 */
package cn.belvazo.yingke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;

@SuppressLint({ "JavascriptInterface" })
public class MyWebView_liqin extends RelativeLayout implements
		View.OnClickListener {
	private WebView webview;
	private String toast;
	private OnWebViewFinishedListener myWebViewFinishedListener;
	private OnWebViewClickedListener myWebViewClickedListener;
	private OnChangeUrlListener myChangeUrlListener;
	private View inflate;
	private InternetUtils internetUtils;
	private TextView title_tv;
	/** 加载失败的真实url(非error.html)，用于backForward回退 */
	private String errorUrl;
	/** 本页url */
	private String URL = "";
	// 加载进度条
	private ProgressBar progressBar;
	/** 固定标题，不为null时替代html标题 */
	private String justThisTitle = null;
	private Context context;
	private RelativeLayout My_webView;
	// Pending file-chooser callbacks. While either one is non-null, a new chooser request of that
	// kind is refused, so it has to be cleared once a result is delivered.
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mFilePathCallback;
	public final static int FILECHOOSER_RESULTCODE = 100;

	public MyWebView_liqin(Context context) {
		super(context);
		initUI(context);
	}

	public MyWebView_liqin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public MyWebView_liqin(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI(context);
	}

	public void SetOnWebViewLoadFinished(
			OnWebViewFinishedListener onWebViewFinishedListener) {
		myWebViewFinishedListener = onWebViewFinishedListener;
	}

	public void SetOnWebViewClickedListener(
			OnWebViewClickedListener onWebViewClickedListener) {
		myWebViewClickedListener = onWebViewClickedListener;
	}

	@Override
	public void onClick(View v) {
		if (myWebViewClickedListener != null) {
			myWebViewClickedListener.showToast(toast);
		}
	}

	/** 供js调用 */
	@JavascriptInterface
	public void showToast(String context) {
		// Nothing happens without a listener. Pages send double quotes as &quot; entities, and
		// these are turned back into quotes before the text reaches the listener.
		if (myWebViewClickedListener != null) {
			context = context.replace("&quot;", "\"");
			myWebViewClickedListener.showToast(context);
		}
	}

	public interface OnChangeUrlListener {
		public String WebChangeUrl(String url);
	}

	/**
	 * 页面加载完成之后的监听
	 */
	public interface OnWebViewFinishedListener {
		public void WebViewLoadFinished(WebView view, String url);

	}

	public interface OnWebViewClickedListener {
		public void showToast(String name);
	}

	// Init_WevView has to run after the findViewById calls because it configures the webview found
	// there.
	private void initUI(Context context) {
		this.context = context;
		internetUtils = new InternetUtils(context);
		inflate = View.inflate(context, R.layout.my_webview, this);
		My_webView = (RelativeLayout) findViewById(R.id.My_webView);
		webview = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Init_WevView();
	}

	// When offline the error page loads instead, but URL still records the requested address so
	// onPageFinished can pass it to the error page.
	public void SetUrl(String url) {
		if (internetUtils.getNetConnect()) {
			webview.loadUrl(url);
		} else {
			webview.loadUrl("file:///android_asset/error.html");
		}
		URL = url;
	}

	public void SetTitle(TextView title_tv) {
		this.title_tv = title_tv;
	}

	public void SetTitleText(String title) {
		justThisTitle = title;
		if (title_tv != null) {
			title_tv.setText(justThisTitle);
		}
	}

	// The net effect is a single-column layout with overview mode on.
	public void setScaling() {

		webview.getSettings().setLoadWithOverviewMode(false);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
	}

	public void setonChangeUrlListener(OnChangeUrlListener listener) {
		myChangeUrlListener = listener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void Init_WevView() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(this, "APP");
		webview.getSettings().setAllowFileAccess(true);
		// Downloads are not handled inside the WebView; the URL goes to whatever app handles
		// ACTION_VIEW.
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 自定跳转，false为webview自己加载，true为外部加载
				LogUtils.d("url========================" + url);
				// A case-insensitive substring match: any link containing opentype= opens in a new
				// WebViewActivity instead of this view.
				if (url.toLowerCase().indexOf("opentype=") >= 0) {// opentype为行标记，需在url中添加
					Intent intent = new Intent();
					intent.setClass(getContext(), WebViewActivity.class);
					intent.putExtra("url", url);
					getContext().startActivity(intent);
				} else {
					// The listener may rewrite the address, but its result is used only for
					// ordinary links; the tel: and sms: checks use the original url.
					String wwwurl = (myChangeUrlListener != null) ? myChangeUrlListener
							.WebChangeUrl(url) : url;// 自定义跳转
					LogUtils.d("wwww=" + wwwurl);
					if (url.indexOf("tel:") == 0) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						getContext().startActivity(intent);
					} else if (url.indexOf("sms:") == 0) {
						// sms:123 becomes smsto:123 with an empty message body.
						Uri uri = Uri.parse("smsto:" + url.replace("sms:", ""));
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", "");
						getContext().startActivity(it);
					} else {
						view.loadUrl(wwwurl);
					}
				}

				// Every branch returns true, so the WebView never loads a link by itself; ordinary
				// links are reloaded through view.loadUrl with the possibly rewritten address.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(0);
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Skipping the error page keeps errorUrl pointing at the last real address if the
				// error page itself fails.
				if (!failingUrl.equals("file:///android_asset/error.html")) {
					errorUrl = failingUrl;
				}
				webview.loadUrl("file:///android_asset/error.html");
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				if (url.equals("file:///android_asset/error.html")) {
					if (internetUtils.getNetConnect()) {// 联网
						// 把本页url传给错误页，转义后放入js字符串
						String safeUrl = URL.replace("\\", "\\\\").replace("'", "\\'");
						webview.loadUrl("javascript:sethref('" + safeUrl + "')");
					}
				}
				if (myWebViewFinishedListener != null) {
					myWebViewFinishedListener.WebViewLoadFinished(view, url);// 页面加载完成之后的事件
				}
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
		// 选择图片
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				// The system image picker opens only when the host is a WebViewActivity, whose
				// activity result with request code FILECHOOSER_RESULTCODE is meant to deliver the
				// chosen file.
				if (mUploadMessage != null)
					return;
				mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				if (context instanceof WebViewActivity) {
					((WebViewActivity) context).startActivityForResult(
							Intent.createChooser(intent, "File Chooser"),
							FILECHOOSER_RESULTCODE);
				}

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {

				openFileChooser(uploadMsg, "");

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);

			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// The call below passes a null legacy callback to the two-argument chooser, so
				// only mFilePathCallback carries the result. Returning false tells the WebView
				// that no chooser was shown.
				if (mFilePathCallback != null)
					return false;
				mFilePathCallback = filePathCallback;
				openFileChooser(null, "");
				return true;
			}

			public void onReceivedTitle(WebView view, String title) {// 设置页面标题
				super.onReceivedTitle(view, title);
				// A fixed title set through SetTitleText takes precedence over the page's own
				// title.
				if (justThisTitle == null) {
					if (title_tv != null) {
						title_tv.setText(title);
					}
				} else {
					if (title_tv != null) {
						title_tv.setText(justThisTitle);
					}
				}

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Visibility 0 is View.VISIBLE, so progress only updates between onPageStarted and
				// onPageFinished.
				if (progressBar != null && progressBar.getVisibility() == 0) {
					progressBar.setProgress(newProgress);
					progressBar.postInvalidate();
				}
			}
		});
	}

	public void test() {
		mUploadMessage = null;
	}

	public void clearHistory() {
		// Clearing is put off by 1000 ms through the WebView's message queue instead of running at
		// once.
		webview.postDelayed(new Runnable() {

			@Override
			public void run() {
				webview.clearHistory();
			}
		}, 1000);
	}

	// Clears the cache and history and detaches child views before destroy; the WebView must not
	// be used after this.
	public void destroy() {
		webview.clearCache(true);
		webview.clearHistory();
		webview.removeAllViews();
		webview.destroy();
	}

	// Returns true when the caller should leave the screen. Returns false when it went back within
	// the WebView, or when an exception stopped the walk.
	public boolean backForward() {
		WebBackForwardList webList = webview.copyBackForwardList();
		if (webList == null || webList.getCurrentItem() == null) {
			return true;
		}
		// 如果主页url为errorurl且只有一个历史记录,则退出页面
		if (webList.getSize() == 1) {
			if (webList.getItemAtIndex(0).getUrl()
					.equals("file:///android_asset/error.html")) {
				return true;
			}
		}
		int plc = webList.getCurrentIndex();
		if (plc <= 0) {
			return true;
		}
		try {
			String backurl = webList.getCurrentItem().getUrl();// 当前页面url
			// On the error page, the real failed address stands in for the current one, so the
			// walk also skips history entries of the page that failed.
			if (webList.getCurrentItem().getUrl()
					.equals("file:///android_asset/error.html")) {// 若errorurl不为首页，则返回到errorurl,否则退出该页面
				if (errorUrl == null || errorUrl.equals("")) {// 首页为errorurl
					return true;
				}
				backurl = errorUrl;
			}
			// Walks back from the entry before the current one. Example: with history A, error, B
			// and B current, index 1 is skipped as the error page, and A differs from B, so
			// goBackOrForward(-2) lands on A. With history X, error and errorUrl X, index 0
			// matches backurl and is the first entry, so the method returns true.
			for (int i = plc - 1; i >= 0; i--) {
				if (webList.getItemAtIndex(i)
						.getUrl()
						.equals("file:///android_asset/error.html")) {// 遇到errorurl跳过该历史记录
					continue;
				}
				if (webList.getItemAtIndex(i).getUrl().equals(backurl)) {// 遇到跟backurl相同的url，跳过该记录，否则跳转到该历史记录
					if (i == 0) {// 如果i为首页，则退出页面
						return true;
					} else {
						continue;
					}
				}
				int canback = i - plc;
				if (webview.canGoBackOrForward(canback)) {// 有可以回退的url，跳转
					webview.goBackOrForward(canback);
					return false;
				} else if (i == 0) {
					// 没有可以返回的url，退出
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}
}
