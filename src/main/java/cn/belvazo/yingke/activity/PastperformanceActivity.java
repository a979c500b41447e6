/*
 * Shows a monthly performance page in a WebView. The "type" intent extra chooses the mode:
 * "CurMonth" loads the current month, and any other value loads a past month with a month picker.
 * initView builds the views, fills list_date, and loads the first URL. After that, a tap on the
 * month label opens a popup list. Picking an entry rebuilds the URL with that month and reloads
 * the same WebView. The URL always carries an MD5 of a fixed string, the stored "encrypt"
 * preference and the push ID.
 */
package cn.belvazo.yingke.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LvHeightUtil;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 往期业绩
 */
public class PastperformanceActivity extends Activity implements View.OnClickListener {

	private ProgressBar progressBar;

	private RelativeLayout RL_title;
	private LvHeightUtil heihtUtil;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private ListView list_view;
	private TextView title_bar_centre, title_bar_left, tv_title;
	private PopupWindow popupWindow;
	private TextView select_month;
	/** 装载日期的集合 */
	private List<String> list_date;
	/**
	 * Holds the URL of the most recent load request. initView sets it, and it is replaced on each
	 * month pick.
	 */
	private String url;
	private String type;
	private InternetUtils internetUtils;
	private RelativeLayout relativeLayout_month;
	private WebView wv;
	private View title_line;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_record);
		Calendar calendar = Calendar.getInstance();
		type = getIntent().getStringExtra("type");
		internetUtils = new InternetUtils(this);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(getResources().getColor(R.color.white));
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		relativeLayout_month = (RelativeLayout) findViewById(R.id.relativeLayout_month);
		title_bar_left.setVisibility(View.VISIBLE);
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setJavaScriptEnabled(true);
		initdate_list();
		select_month = (TextView) findViewById(R.id.select_month);
		// list_date is filled in newest-first order, so entry 0 is the month just before the
		// current one. That entry is the default selection.
		select_month.setText("" + list_date.get(0));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Turns a label such as "2024年02月" into "202402" for the first past-performance request,
		// the form a picked month is sent in.
		String yearMonth = list_date.get(0).replace("年", "").replace("月", "");
		select_month.setOnClickListener(this);
		// The type extra is read with equals on it, so the launching Intent must supply it.
		if (type.equals("CurMonth")) {
			title_bar_centre.setText("本月业绩");
		} else {
			title_bar_centre.setText("往期业绩");
			relativeLayout_month.setVisibility(View.VISIBLE);
		}
		title_bar_left.setOnClickListener(this);
		title_line = (View) findViewById(R.id.title_line);
		title_line.setVisibility(View.VISIBLE);

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Progress is reset to 0 at each page start so the bar never shows the previous
				// page's value. onProgressChanged then raises it until onPageFinished hides it.
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// the WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();

			}
		});

		/** 本月/往期业绩url */
		if (type.equals("CurMonth")) {
			// In current-month mode no yearMonth parameter is sent; otherwise this matches the
			// past-month URL.
			url = IP.Achievements_CurMonth + MD5Utils.md5("yk") + "&userEncrypt="
					+ SharedPreferencesUtil.getString(PastperformanceActivity.this, "encrypt")+"&userPushToken="+AppUtils.getJpushID(PastperformanceActivity.this);
		} else {
			url = IP.Achievements_CurMonth + MD5Utils.md5("yk") + "&yearMonth=" + yearMonth + "&userEncrypt="
					+ SharedPreferencesUtil.getString(PastperformanceActivity.this, "encrypt")+"&userPushToken="+AppUtils.getJpushID(PastperformanceActivity.this);
		}
		
		// The first load happens only when InternetUtils reports a connection. Otherwise the
		// WebView stays empty until a month is picked.
		if (internetUtils.getNetConnect()) {
			wv.loadUrl(url);
		}

		initData();
	}

	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_month:
			// A new popup view and adapter are built on every tap, and initDate first dismisses
			// any popup still showing.
			View view = initDate(list_date);
			initPopupWindow(view, v);
			break;
		case R.id.title_bar_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Appends to list_date without clearing it, so it relies on being called once. The loop walks
	 * the array from its end, turning oldest-first into newest-first.
	 */
	private void initdate_list() {
		if (list_date == null) {
			list_date = new ArrayList<>();
		}
		String[] array = getLast12Months();
		for (int i = array.length; i > 0; i--) {
			list_date.add(array[i - 1]);
		}
	}

	/**
	 * Returns the 12 months before the current one, oldest at index 0, each formatted as a
	 * four-digit year, 年, a two-digit month and 月.
	 */
	public static String[] getLast12Months() {

		String[] last12Months = new String[12];

		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		// Pinning the day to 1 before stepping back keeps a late day such as the 31st from rolling
		// into the following month when the earlier month is shorter.
		cal.set(Calendar.DAY_OF_MONTH, 1);

		for (int i = 0; i < 12; i++) {
			// The month is decremented before formatting, so the current month is never included.
			// From month 3 of year Y, the first pass stores month 2 of Y at index 11, and the
			// twelfth stores month 3 of Y-1 at index 0. January steps back to December of the
			// previous year because Calendar is lenient.
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
			// Calendar months are 0-based, hence +1. A single digit is then left-padded, so 2
			// becomes "02".
			String month = (cal.get(Calendar.MONTH) + 1) + "";
			last12Months[11 - i] = cal.get(Calendar.YEAR) + "年" + (month.length() == 1 ? "0" + month : month) + "月";
		}

		return last12Months;
	}

	public View initDate(final List<String> list) {
		dismissPopupWindow();
		View view = View.inflate(this, R.layout.popupwindow_initdate, null);
		ListView listView = (ListView) view.findViewById(R.id.leixing_lv);
		MypopuAdapter myBaseAdapter = new MypopuAdapter(list, PastperformanceActivity.this);
		listView.setAdapter(myBaseAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissPopupWindow();
				select_month.setText(list_date.get(position));
				// The label is sent as digits only, so "2024年02月" becomes "202402". This load
				// skips the connectivity check.
				url = IP.Achievements_CurMonth + MD5Utils.md5("yk")
						+ "&yearMonth=" + list_date.get(position).replace("年", "").replace("月", "") + "&userEncrypt="
						+ SharedPreferencesUtil.getString(PastperformanceActivity.this, "encrypt")+"&userPushToken="+AppUtils.getJpushID(PastperformanceActivity.this);
				wv.loadUrl(url);
			}
		});
		return view;
	}

	private class MypopuAdapter extends MyBaseAdapter<String, ListView> {

		public MypopuAdapter(List<String> lists, Context ctx) {
			super(lists, ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// 生成列表项
			// A fresh item view is inflated for every position, and convertView is not reused.
			View view = View.inflate(PastperformanceActivity.this, R.layout.item_list_popupwindow, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setTextColor(Color.BLACK);
			// The entry whose text matches the current label is drawn red and the rest black,
			// marking the selected month.
			if (lists.get(position).equals(select_month.getText())) {
				tv.setTextColor(Color.RED);
			}
			tv.setText(lists.get(position));
			return view;
		}
	}

	public void initPopupWindow(View view, View anchor) {
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// The transparent background together with outside-touchable and focusable lets a touch
		// outside the popup or the back key close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// Offsets are given in dp and converted to pixels: 100 dp to the left of the anchor and 10
		// dp up, so the list overlaps the month label.
		int xoffInPixels = DensityUtil.dip2px(this, -100);
		int yoffInPixels = DensityUtil.dip2px(this, -10);
		popupWindow.showAsDropDown(anchor, xoffInPixels, yoffInPixels);
		// X scale stays at 1 while Y grows from 0 to 1 around the top-left corner over 300 ms, so
		// the list appears to unfold downward.
		ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, 0F, 0F);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	private void dismissPopupWindow() {
		// The field is cleared only after a dismiss. A popup that is already hidden keeps its
		// reference until initPopupWindow replaces it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
