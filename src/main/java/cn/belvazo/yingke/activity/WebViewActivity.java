/*
 * Hosts a web page in a custom web view and acts on JSON messages the page sends back. It also
 * offers a share bar, a contact picker and file-chooser results. onCreate builds the start address
 * through urlparam, which makes relative paths absolute against IP.BASE_URL, appends app, user,
 * location, city and version parameters, and then percent-encodes everything except the URL
 * delimiters. Page messages are moved to the main thread and dispatched by their type field to
 * sharing, closing, picking a contact or opening other screens. The share fields are shared
 * mutable state: setShareInfo, onPageAction and handler write them, and the ShareUtils callbacks
 * read them. A login broadcast reloads the first address with fresh parameters.
 */
package cn.belvazo.yingke.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.WebInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ShareUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.CustomTextView;
import cn.belvazo.yingke.view.MyWebView_liqin;
import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends Activity implements
		MyWebView_liqin.OnWebViewClickedListener {

	/**
	 * Only Init_ShareSDK assigns this. The title-bar share click uses it without a null check, so
	 * that button must only become visible through setShareInfo or the "fx" message, both of which
	 * build it.
	 */
	private ShareUtils shareUtils;
	private Gson gson;
	@ViewInject(R.id.myweb)
	private MyWebView_liqin myweb;
	@ViewInject(R.id.title_bar_text)
	private CustomTextView title_bar_centre;
	@ViewInject(R.id.title_bar_share_text)
	private TextView title_bar_share_text;
	@ViewInject(R.id.title_bar_myshare2)
	private RelativeLayout title_bar_share;
	@ViewInject(R.id.title_line)
	private View title_line;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	private WebInfo webInfo;
	/**
	 * These are the what codes used with handler. Code 3 is posted by onPageAction for "fx", and
	 * handleMessage turns 4, 5 and 6 into success, failure and cancel toasts. Init_ShareSDK passes
	 * handler to ShareUtils.
	 */
	public final int showToast_share = 3;
	public final int share_Complete = 4;
	public final int share_Error = 5;
	public final int share_Cancel = 6;
	/**
	 * The share fields start as empty strings, so the length checks in setShareInfo and
	 * handleMessage work until real values arrive.
	 */
	String share_text = "";
	String share_url = "";
	String share_newurl = "";
	String share_title = "";
	String shareImageUrl = "";
	/**
	 * Request code for the contact picker. onActivityResult also handles 100, the file-chooser
	 * request.
	 */
	private static final int PhoneNumber = 0;
	private InternetUtils internetUtils;
	private HttpUtils httpUtils;
	private String URL;

	public void setShareInfo(String m_Content, String m_ImageUrl,
			String m_NewsUrl, String m_ShareUrl, String m_Title) {
		share_newurl = m_NewsUrl;
		share_url = m_ShareUrl;
		share_title = m_Title;
		shareImageUrl = m_ImageUrl;
		share_text = m_Content;
		title_bar_share.setVisibility(View.VISIBLE);
		title_bar_share_text.setText("分享");
		// Only image paths longer than 4 characters that do not start with "http" are rewritten.
		// For example, "img/a.png" and "/img/a.png" both become BASE_URL + "/img/a.png". Unlike
		// the handler path, share_url is left as given here.
		if (shareImageUrl.length() > 4
				&& (!shareImageUrl.substring(0, 4).equals("http"))) {
			if (shareImageUrl.substring(0, 1).equals("/")) {
				shareImageUrl = IP.BASE_URL + shareImageUrl;
			} else {
				shareImageUrl = IP.BASE_URL + "/" + shareImageUrl;
			}
		}
		LogUtils.d("share_url="+share_url);
		// ShareUtils is rebuilt after the fields are set, so the share panel reads the new values.
		Init_ShareSDK();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		httpUtils = new HttpUtils();
		internetUtils = new InternetUtils(this);
		Intent intent = getIntent();
		gson = new Gson();
		title_bar_left.setVisibility(View.VISIBLE);
		// The raw, unprocessed address is kept so LoginReceiver can run urlparam on it again with
		// updated credentials. The "url" extra is a precondition for opening this screen.
		FirstUrl = intent.getStringExtra("url").toString().trim();
		String url = urlparam(WebViewActivity.this, FirstUrl);
		myweb.SetUrl(url);
		myweb.SetTitle(title_bar_centre);

		String justTitle = intent.getStringExtra("justThisTitle");
		if (justTitle != null) {
			myweb.SetTitleText(justTitle.toString().trim());
		}
		myweb.SetOnWebViewClickedListener(this);
		registerMessageReceiver();
		// A "zixun" launch fills the share bar from the extras right away. The back key and the
		// left button then close the screen directly.
		if (intent.hasExtra("zixun")) {
			setShareInfo(intent.getStringExtra("shareContent"),
					intent.getStringExtra("shareImage"),
					intent.getStringExtra("shareLink"),
					intent.getStringExtra("shareLongLink"),
					intent.getStringExtra("shareTitle"));
		}
	}

	// 页面的JS调用在JavaBridge线程上，回到主线程再处理
	@Override
	public void showToast(final String value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onPageAction(value);
			}
		});
	}

	/**
	 * Parses the page JSON into webInfo and checks type in order. Any other type whose url starts
	 * with "http" (which includes "https") opens that url in a new WebViewActivity. Any other
	 * message does nothing.
	 */
	private void onPageAction(String value) {
		LogUtils.i("网页回调:::" + value);
		webInfo = gson.fromJson(value, WebInfo.class);
		if (webInfo.type.equals("fx")) {
			// "fx" only stores the share data and shows the share button, through handler. "webfx"
			// below opens the share panel at once.
			handler.sendEmptyMessage(showToast_share);
		} else if (webInfo.type.equals("webfx")) {
			share_newurl = webInfo.url;
			share_url = webInfo.longUrl;
			share_title = webInfo.title;
			shareImageUrl = webInfo.pic;
			share_text = webInfo.content;
			// ShareUtils is built lazily, so a page can share even if the share bar was never set
			// up.
			if (shareUtils == null) {
				Init_ShareSDK();
			}
			shareUtils.share(share_text, share_url, share_title, shareImageUrl);
		} else if (webInfo.type.equals("close")) {
			finish();
		} else if (webInfo.type.equals("txl")) {
			// 打开通讯录选择联系人
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// The picked contact comes back in onActivityResult under the PhoneNumber request
			// code.
			startActivityForResult(intent, PhoneNumber);
		} else if (webInfo.type.equals("rz")) {
			Intent intent = new Intent(WebViewActivity.this,
					RealNameVerifyActivity.class);
			startActivity(intent);
		} else if (webInfo.type.equals("sqjm")) {
			Intent intent = new Intent(WebViewActivity.this,
					WebViewActivity.class);
			intent.putExtra("url", webInfo.url);
			startActivity(intent);
		} else if (webInfo.type.equals("loginView")) {
			Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
			intent.putExtra("where", "SettingFragment");
			startActivity(intent);
		} else if (webInfo.type.equals("regisView")) {
			Intent intent = new Intent(WebViewActivity.this,
					RegisterActivity.class);
			startActivity(intent);
		} else if (webInfo.url != null && webInfo.url.indexOf("http") == 0) {
			Intent intent = new Intent(WebViewActivity.this,
					WebViewActivity.class);
			intent.putExtra("url", webInfo.url);
			startActivity(intent);
		}

	}

	/**
	 * The left button follows the same rule as onBackPressed.
	 */
	@OnClick({ R.id.title_bar_myshare2, R.id.title_bar_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			if (getIntent().hasExtra("zixun")) {
				finish();
			} else if (myweb.backForward()) {
				finish();
			}
			break;
		case R.id.title_bar_myshare2:
			shareUtils.share(share_text, share_url, share_title, shareImageUrl);
			break;

		}
	}

	/**
	 * Each call replaces shareUtils with a new anonymous ShareUtils. Its overrides read the
	 * activity's share fields when a callback runs, not when the object is built.
	 */
	public void Init_ShareSDK() {
		// 初始化ShareSDK
		shareUtils = new ShareUtils(this, handler) {

			@Override
			public void lastChance(Platform platform,
					cn.sharesdk.framework.Platform.ShareParams sp) {
				// Platform ids 1 and 13 get text with share_newurl appended. Every other platform
				// keeps the parameters ShareUtils set.
				switch (platform.getId()) {
				case 1:
					sp.setText(share_title + share_text + share_newurl);
					break;
				case 13:
					sp.setText(share_title + share_text + ";打开地址查看:"
							+ share_newurl);
					break;
				}
			}

			// 复制链接
			@Override
			public void FZ_onClick(ClipboardManager cmb) {
				// A relative link is prefixed with BASE_URL and no slash is added, so "/news/1"
				// becomes BASE_URL + "/news/1".
				if (share_newurl != null && share_newurl.indexOf("http") == 0) {
					cmb.setText(share_newurl); // 将文本内容放到系统剪贴板里。
				} else {
					cmb.setText(IP.BASE_URL + share_newurl);
				}
				Toast.makeText(WebViewActivity.this, "已复制", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void EWM_onClick() {
			}
		};
	}

	// 获取联系人的电话
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the name and id from the picked contact row, then the first phone row with that
		// contact id. The results go to the page's returnTel function as two single-quoted
		// arguments.
		if (data != null && requestCode == PhoneNumber) {
			String name = "";
			String phoneNumber = "";
			String contactId = "";
			ContentResolver resolver = getContentResolver();

			if (resolver != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// managedQuery ties this cursor to the activity lifecycle, which is why only
					// phones is closed here.
					Cursor cursor = managedQuery(uri, null, null, null, null);
					if (cursor.moveToNext()) {
						name = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						contactId = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts._ID));
					}
					Cursor phones = resolver.query(Phone.CONTENT_URI, null,
							Phone.CONTACT_ID + " = " + contactId, null, null);
					if (phones.moveToNext()) {
						phoneNumber = phones
								.getString(phones
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					phones.close();

					// escapeJs keeps a quote in a name, such as O'Brien, from ending the
					// JavaScript string literal early.
					myweb.SetUrl("javascript:returnTel('" + escapeJs(name) + "','"
							+ escapeJs(phoneNumber) + "')");
				}

			}

		}

		// Request code 100 is the file chooser. A cancelled or empty pick delivers null, so a
		// pending chooser is still answered.
		if (requestCode == 100) {
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null
					: data.getData();
			if (myweb.mFilePathCallback != null) {
				myweb.mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
				// Each callback is cleared after it is answered, so it is invoked at most once.
				// Either the array form, the single-Uri form or both may be pending.
				myweb.mFilePathCallback = null;
			}
			if (myweb.mUploadMessage == null) {
				return;
			}
			myweb.mUploadMessage.onReceiveValue(result);
			myweb.mUploadMessage = null;
		}
	}

	// 转义后用于单引号包围的JavaScript字符串
	private static String escapeJs(String value) {
		// A null value passes through unchanged, and the concatenation then writes null into the
		// script. Backslashes are escaped first, so the backslashes added for quotes are not
		// doubled: a'b becomes a\'b.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 处理url
	 */
	public static String urlparam(String Url) {
		// Uses the application context for callers without an Activity at hand.
		return urlparam(MyApplication.getContext(), Url);
	}

	/**
	 * Off-site absolute addresses are returned untouched. Relative ones get BASE_URL prepended
	 * with no slash added, so they should start with "/". For example, "/news?id=5" becomes
	 * BASE_URL/news?id=5&appType=ANDROID&userEncrypt=… and so on through loginName, then is
	 * encoded.
	 */
	public static String urlparam(Context context, String Url) {
		String url = Url;
		if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0)
			url = IP.BASE_URL + url;
		// 站外地址原样返回，不附带用户参数
		else if (url.indexOf(IP.BASE_URL + "/") != 0)
			return url;
		if (url.indexOf("?") < 0)
			url = url + "?";
		if (url.indexOf("appType=") < 0) {
			// If "?" was just appended, the first parameter gets no leading "&".
			if (url.lastIndexOf("?") == url.length() - 1)
				url = url + "appType=" + "ANDROID";
			else
				url = url + "&appType=" + "ANDROID";

		}
		// Empty placeholders are filled only when they sit between two "&". A trailing "&cityId="
		// is not matched here, and because the key is then present, the append checks below skip
		// it, so it stays empty.
		if (url.indexOf("&cityId=&") >= 0) {
			url = url.replace("&cityId=&", "&cityId=" + MyApplication.CurrentCityId + "&");
		}
		if (url.indexOf("&userEncrypt=&") >= 0) {
			url = url.replace("&userEncrypt=&", "&userEncrypt="
					+ SharedPreferencesUtil.getString(context, "encrypt") + "&");
		}
		if (url.indexOf("&userPushToken=&") >= 0) {
			url = url.replace("&userPushToken=&", "&userPushToken="
					+ AppUtils.getJpushID(context) + "&");
		}

		if (url.indexOf("&usersLng=&") >= 0) {
			url = url.replace("&usersLng=&", "&usersLng="
					+ MyApplication.CurrentLng + "&");
		}
		if (url.indexOf("&usersLat=&") >= 0) {
			url = url.replace("&usersLat=&","&usersLat=" + MyApplication.CurrentLat + "&");
		}

		// Each key is appended only when it appears after neither "&" nor "?", so values already
		// in the address win.
		if (url.indexOf("&userEncrypt=") < 0 && url.indexOf("?userEncrypt=") < 0)
			url = url + "&userEncrypt="
					+ SharedPreferencesUtil.getString(context, "encrypt");
		if (url.indexOf("&userPushToken=") < 0
				&& url.indexOf("?userPushToken=") < 0)
			url = url + "&userPushToken=" + AppUtils.getJpushID(context);
		if (url.indexOf("&usersLng=") < 0 && url.indexOf("?usersLng=") < 0)
			url = url + "&usersLng=" + MyApplication.CurrentLng;
		if (url.indexOf("&usersLat=") < 0 && url.indexOf("?usersLat=") < 0)
			url = url + "&usersLat=" + MyApplication.CurrentLat;
		if (url.indexOf("&cityId=") < 0 && url.indexOf("?cityId=") < 0)
			url = url + "&cityId=" + MyApplication.CurrentCityId;
		if (url.indexOf("&cityName=") < 0 && url.indexOf("?cityName=") < 0)
			url = url + "&cityName="
					+ SharedPreferencesUtil.getString(context, "city");
		// ukey is the MD5 of a fixed string, so it is the same on every call.
		if (url.indexOf("&ukey=") < 0 && url.indexOf("?ukey=") < 0)
			url = url + "&ukey=" + MD5Utils.md5("yk");
		// If the package lookup fails, appVersion is simply left out.
		if (url.indexOf("&appVersion=") < 0 && url.indexOf("?appVersion=") < 0) {
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				String version = info.versionName;
				url = url + "&appVersion=" + version;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// A missing loginName is sent as an empty value.
		if (url.indexOf("&loginName=") < 0 && url.indexOf("?loginName=") < 0)
			url = url
					+ "&loginName="
					+ (SharedPreferencesUtil.getString(context, "loginName") == null ? ""
							: SharedPreferencesUtil.getString(context,
									"loginName"));
		// Removes the literal "不限" wherever it appears, including inside a parameter value such as
		// cityName.
		url = url.replace("不限", "");
		try {
			// Encodes the whole address, then restores &, :, /, ? and = so its structure survives.
			// Other characters stay encoded: "北京" becomes UTF-8 percent escapes, a space becomes
			// "+", and "%" becomes "%25".
			url = URLEncoder.encode(url, "utf-8");
			url = url.replace("%26", "&");
			url = url.replace("%3A", ":");
			url = url.replace("%2F", "/");
			url = url.replace("%3F", "?");
			url = url.replace("%3D", "=");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		}
		return url;
	}

	private LoginReceiver mReceiver;
	private String FirstUrl = "";

	/** 注册接收 **/
	public void registerMessageReceiver() {
		mReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects delivery order for ordered broadcasts.
		filter.setPriority(1000);
		filter.addAction("cn.belvazo.yingke.Login");
		registerReceiver(mReceiver, filter);
	}

	public class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.belvazo.yingke.Login")) {
				// Running urlparam again picks up the current encrypt and loginName preferences.
				// History is cleared so the reloaded page becomes the starting point.
				myweb.SetUrl(urlparam(WebViewActivity.this, FirstUrl));
				myweb.clearHistory();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mReceiver);
		myweb.destroy();
	}

	/**
	 * The handler is created together with the activity on the main thread, so its messages run
	 * there. Case 3 takes its data from the most recently parsed webInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case showToast_share:
				share_newurl = webInfo.url;
				share_url = webInfo.longUrl;
				share_title = webInfo.title;
				shareImageUrl = webInfo.pic;
				share_text = webInfo.content;
				title_bar_share.setVisibility(View.VISIBLE);
				title_bar_share_text.setText("分享");
				if (shareImageUrl.length() > 4
						&& (!shareImageUrl.substring(0, 4).equals("http"))) {
					if (shareImageUrl.substring(0, 1).equals("/")) {
						shareImageUrl = IP.BASE_URL + shareImageUrl;
					} else {
						shareImageUrl = IP.BASE_URL + "/" + shareImageUrl;
					}
				}
				LogUtils.d("share_url=" + share_url);

				// Unlike setShareInfo, this path also makes a relative share_url absolute. For
				// example, "s/9" becomes BASE_URL + "/s/9".
				if (share_url.length() > 4
						&& (!share_url.substring(0, 4).equals("http"))) {
					if (share_url.substring(0, 1).equals("/")) {
						share_url = IP.BASE_URL + share_url;
					} else {
						share_url = IP.BASE_URL + "/" + share_url;
					}
				}
				Init_ShareSDK();
				break;
			case share_Complete:
				Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case share_Error:
				Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case share_Cancel:
				Toast.makeText(WebViewActivity.this, "分享取消", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;

			}

		}
	};

	@Override
	public void onBackPressed() {
		// A "zixun" launch closes immediately. Otherwise the screen closes only when backForward
		// returns true.
		if (getIntent().hasExtra("zixun")) {
			finish();
		} else if (myweb.backForward()) {
			finish();
		}
	}
}
