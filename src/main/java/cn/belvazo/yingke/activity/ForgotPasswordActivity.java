/*
 * Lets a user reset a password in two steps: request an SMS code for a phone number, then submit
 * phone, code and new password. Each click first copies the trimmed field values through initdata
 * and validates them, with a toast on the first failure. It then builds a URL and calls
 * RequestNetwork with a tag. The tag chooses the loading dialog text, the HTTP method, the failure
 * message and how the response is parsed. Tag "1" starts a 60-second countdown on the code button
 * after a successful send, and tag "2" returns to the login screen on success.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 忘记密码页面，使用xUtils框架请求网络，得到json数据结果集
 */
public class ForgotPasswordActivity extends Activity implements
		View.OnClickListener {
	private TextView title_bar_centre, title_bar_left;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;// 加载对象dialog
	private Button button_forget_password, button_code;
	private EditText edittext_phone, edittext_code, edittext_newpassword;
	private Gson gson;
	private RestResult rest;// json解析的基础类
	/**
	 * Snapshots of the input fields, overwritten by initdata on every click; url holds the last
	 * request address built in onClick.
	 */
	private String url, phone, code, newpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password);

		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		internetUtils = new InternetUtils(this);
		rest = new RestResult();
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		title_bar_centre.setText("忘记密码");
		title_bar_left.setVisibility(View.VISIBLE);

		button_forget_password = (Button) findViewById(R.id.button_forget_password);
		button_code = (Button) findViewById(R.id.button_code);
		edittext_phone = (EditText) findViewById(R.id.edittext_phone);
		edittext_code = (EditText) findViewById(R.id.edittext_code);
		edittext_newpassword = (EditText) findViewById(R.id.edittext_newpassword);

		// 设置监听事件
		button_forget_password.setOnClickListener(this);
		title_bar_left.setOnClickListener(this);
		button_code.setOnClickListener(this);
	}

	private void initdata() {
		// 获取EditText标签的值
		phone = edittext_phone.getText().toString().trim();
		code = edittext_code.getText().toString().trim(); // 获取EditText标签的值
		newpassword = edittext_newpassword.getText().toString().trim(); // 获取EditText标签的值
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 处理控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// Read the fields before branching so every check below sees the current, trimmed input.
		initdata();
		switch (v.getId()) {
		// 点击找回密码按钮
		case R.id.button_forget_password:
			// Checks run in order and each failure returns after one toast, so only the first
			// problem is reported.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AppUtils.isMobileNum(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The code must be exactly 6 characters: "12345" is rejected here and "123456" passes.
			if (code.length() != 6) {
				Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(newpassword)) {
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Accepted lengths are 6 to 16 inclusive, so a 5-character password is rejected and a
			// 16-character one is sent.
			if (newpassword.length() < 6 || newpassword.length() > 16) {
				Toast.makeText(this, "请输入6到16位数的新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(phone) && AppUtils.isMobileNum(phone)
					&& !TextUtils.isEmpty(code) && code.length() == 6
					&& !TextUtils.isEmpty(newpassword)
					&& newpassword.length() >= 6
					&& newpassword.length() <= 16) {
				// The reset URL carries the hashed "yk" value, push ID, phone and captcha. The new
				// password is not part of it; RequestNetwork adds it as a POST body parameter.
				url = IP.SELECT_FORGETPASSWORD
						+ MD5Utils.md5("yk") + "&userPushToken="
						+ AppUtils.getJpushID(this) + "&loginName=" + phone
						+ "&captcha=" + code;
				RequestNetwork("2", url); // 请求网络
			}
			break;
		// 点击返回按钮
		case R.id.title_bar_left:
			finish();
			break;
		// 点击验证码按钮
		case R.id.button_code: // 请求验证码
			// getCurrentFocus can be null when no view has focus, so the keyboard is hidden only
			// when there is one.
			if (getCurrentFocus() != null)
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!AppUtils.isMobileNum(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(phone) && AppUtils.isMobileNum(phone)) {
				url = IP.SELECT_SMS
						+ MD5Utils.md5("yk") + "&mobile="
						+ phone + "&type=FORGET_PASSWORD";
				RequestNetwork("1", url);
			}
			break;
		}
	}

	/**
	 * Shows a small custom alert whose button broadcasts the action "cn.belvazo.yingke.Login",
	 * with the same string as its "action" extra, and then cancels the alert.
	 */
	public void Dialog(final Activity activity) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// show() comes before the window's setContentView because an AlertDialog installs its own
		// content when first shown, which would replace a view set earlier.
		dlg.show();
		View view = View.inflate(activity, R.layout.dialog_forgetspw, null);
		Window window = dlg.getWindow();
		// Converts 250 by 120 density-independent pixels to device pixels, so the alert keeps the
		// same physical size across screens.
		int width = DensityUtil.dip2px(activity, 250);
		int height = DensityUtil.dip2px(activity, 120);
		// 重设尺寸大小
		window.setLayout(width, height);
		window.setContentView(view);
		final Button button_true = (Button) window
				.findViewById(R.id.button_true);
		button_true.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("cn.belvazo.yingke.Login");
				intent.putExtra("action", "cn.belvazo.yingke.Login");
				activity.sendBroadcast(intent);
				dlg.cancel();
			}
		});
	}

	/**
	 * Tag "1" sends the SMS code request, "2" the password reset and "3" a login request; url must
	 * already contain every query parameter.
	 */
	private void RequestNetwork(final String tag, String url) {
		if (internetUtils.getNetConnect()) {
			if (tag.equals("2")) {
				ProgressDialog dialog = new ProgressDialog();
				loadingDialog = dialog.reateLoadingDialog(this);
				loadingDialog.show();
			} else if (tag.equals("1")) {
				ProgressDialog dialog = new ProgressDialog();
				loadingDialog = dialog.reateLoadingDialogs(this, "正在发送中…");
				loadingDialog.show();
			} else if (tag.equals("3")) {
				ProgressDialog dialog = new ProgressDialog();
				loadingDialog = dialog.reateLoadingDialogs(this, "正在登录中…");
				loadingDialog.show();
			}
			// The user cannot dismiss the loading dialog. Both callbacks dismiss it, so it stays
			// up for the whole request.
			loadingDialog.setCancelable(false);
			// 使用封装好的xUtils框架请求网络，得到json数据结果集
			HttpUtils utils = new HttpUtils(10 * 1000);
			// 新密码放在请求体里，不拼进地址
			RequestParams params = new RequestParams();
			// Only the reset request carries a body, the new password, and only it goes out as
			// POST. Other tags are sent as GET with empty params.
			if (tag.equals("2"))
				params.addBodyParameter("passWord", newpassword);
			utils.send(tag.equals("2") ? HttpRequest.HttpMethod.POST : HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					if (tag.equals("2")) {
						Toast.makeText(ForgotPasswordActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					} else if (tag.equals("1")) {
						Toast.makeText(ForgotPasswordActivity.this,
								"短信发送失败", Toast.LENGTH_SHORT).show();
					} else if (tag.equals("3")) {
						Toast.makeText(ForgotPasswordActivity.this, "登录失败",
								Toast.LENGTH_SHORT).show();
					}
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.i("tag", "忘记密码的结果集：" + result);
					// Dismissed before any parsing, so the dialog closes even if handling the
					// result throws.
					loadingDialog.dismiss();
					if (tag.equals("2")) {
						// 现将json数据结果集用org.json.JSONObject进行构造
						try {
							JSONObject objectResult = new JSONObject(result);
							// Result code 10000 counts as success: this page closes and the login
							// page opens with an empty "where" extra. Any other code shows the
							// server's "msg" text.
							if (objectResult.optInt("result") == 10000) {
								finish();
								Intent intent = new Intent(
										ForgotPasswordActivity.this, LoginActivity.class);
								intent.putExtra("where", "");
								startActivity(intent);
							} else {
								ToastUtils.showToast(
										ForgotPasswordActivity.this,
										objectResult.optString("msg"));
							}
						} catch (Exception e) {
							// A body that is not valid JSON is only logged; the dialog is already
							// gone and the user stays on this page.
							e.printStackTrace();
						}
					} else if (tag.equals("1")) {
						rest = JsonUtils.getMsgJSON(ForgotPasswordActivity.this,
								rest, result);
						if (rest.getResult() == 10000) {
							// 60000 ms in total with 1000 ms ticks, so the button counts down from
							// about 60 seconds and stays blocked until onFinish.
							time = new TimeCount(60000, 1000);
							time.start();
							Toast.makeText(ForgotPasswordActivity.this, "验证码发送成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ForgotPasswordActivity.this,
									rest.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} else if (tag.equals("3")) {
						JsonUtils.getLoginJSON(ForgotPasswordActivity.this, rest,
								result, "SettingFragment");
					}
				}
			});

		} else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Countdown that keeps the code button unclickable while showing the seconds left; onFinish
	 * restores the text and makes the button clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			button_code.setText("重新获取");
			button_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45300 ms left shows as 45s.
			button_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
			button_code.setClickable(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancel the countdown so no later tick updates the button after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Null until the first successful code request; each success creates and starts a new timer.
	 */
	private TimeCount time;// 发送验证码倒计时
}
