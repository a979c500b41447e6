/*
 * Registers an independent broker. When the view is created it fetches the agreement, the code
 * link sends an SMS code for the entered number, and the register button submits the number, code
 * and an optional referrer. On success it opens SetPasswordActivity and finishes the host. All
 * three server calls go through RequestNetwork, which sends a GET request and handles the reply
 * according to a string tag. The phone and code fields are re-read on every click and reused by
 * the register callback, and the loadingDialog field holds the dialog each callback dismisses. A
 * 60-second TimeCount blocks repeated code requests.
 */
package cn.belvazo.yingke.fragment;

import android.net.Uri;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.SetPasswordActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.RegAccordInfo;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个人独立经纪人注册
 *
 */

public class NdependentBrokerRegister extends Fragment implements
		View.OnClickListener {
	private EditText edittext_phone;//手机号
	private EditText edittext_note;//验证码
	private EditText editText_Recommended_num;//推荐人电话
	private Button button_login;//注册
	private TextView textview_code, textView_look, textView_accord;// 获取验证码、查看、协议
	/**
	 * Hidden until the agreement reply carries a non-empty link; its visibility decides whether
	 * registering demands the checkbox.
	 */
	private LinearLayout lin;//协议显示隐藏
	private String phone;//手机号
	private String code;//验证码
	private CheckBox check_reg;// 注册选框
	private RegAccordInfo regAccordInfo;//注册协议
	/**
	 * Reused across SMS and register replies; JsonUtils fills it from each response body.
	 */
	private RestResult rest;//判断传回结果，文本提示
	/**
	 * Holds the most recently built request URL; each request overwrites it.
	 */
	private String url;
	private InternetUtils internetUtils;//判断网络
	/**
	 * Created anew after each successful SMS send and cancelled in onDestroyView.
	 */
	private TimeCount time;//获取验证码
	/**
	 * Replaced by each request; the response callbacks dismiss whatever dialog this field holds at
	 * that moment.
	 */
	private Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so its ticks stop updating textview_code once the view is torn down.
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}

	private void initView(View view) {
		internetUtils = new InternetUtils(getActivity());
		regAccordInfo = new RegAccordInfo();
		rest = new RestResult();
		// 协议请求
		url = IP.REGACCORD + MD5Utils.md5("yk");
		// The request is sent before the views are looked up, but the views its callback uses are
		// bound below before this method returns.
		RequestNetwork("3", url);

		lin = (LinearLayout) view.findViewById(R.id.lin);
		edittext_phone = (EditText) view.findViewById(R.id.edittext_phone);
		edittext_note = (EditText) view.findViewById(R.id.edittext_note);
		editText_Recommended_num = (EditText) view
				.findViewById(R.id.editText_Recommended_num);
		textview_code = (TextView) view.findViewById(R.id.textview_code);
		button_login = (Button) view.findViewById(R.id.button_login);
		check_reg = (CheckBox) view.findViewById(R.id.check_reg);
		textView_accord = (TextView) view.findViewById(R.id.textView_accord);
		textView_look = (TextView) view.findViewById(R.id.textView_look);

		textview_code.setOnClickListener(this);
		button_login.setOnClickListener(this);
		textView_accord.setOnClickListener(this);
		// Captures the inputs at creation; onClick re-reads them before any use.
		initdata();
	}

	private void initdata() {
		phone = edittext_phone.getText().toString().trim();
		code = edittext_note.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Re-reads the inputs so validation and the URLs use what is typed now.
		initdata();
		switch (v.getId()) {
		case R.id.textview_code:
			// getCurrentFocus is null when no view holds focus, so the keyboard is hidden only
			// when one does.
			if (getActivity().getCurrentFocus() != null) {
				// 隐藏键盘
				((InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (!AppUtils.isMobileNum(phone)) {
				Toast.makeText(getActivity(), "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();

			} else if (AppUtils.isMobileNum(phone)) {
				// The reply to this type=REGISTER request is handled under tag "1".
				url = IP.SELECT_SMS + MD5Utils.md5("yk") + "&mobile=" + phone
						+ "&type=REGISTER";
				RequestNetwork("1", url);
			}
			break;
		case R.id.button_login:
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (!AppUtils.isMobileNum(phone)) {
				Toast.makeText(getActivity(), "请输入正确的电话号码",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if (code.length() != 6) {
				// Reached when the code is not exactly six characters, e.g. "12345".
				Toast.makeText(getActivity(), "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
			} else if (lin.getVisibility() == View.VISIBLE) {

				// The checkbox is enforced only when lin is shown, which happens only after a tag
				// "3" reply with a link; otherwise registration goes ahead without it.
				if (!check_reg.isChecked()) {
					Toast.makeText(getActivity(), "请先阅读并同意用户使用协议",
							Toast.LENGTH_SHORT).show();
				} else {
					// Uri.encode escapes the referrer, which may be empty, while phone and code
					// are appended as typed.
					url = IP.SELECT_REGISTER
							+ MD5Utils.md5("yk")
							+ "&loginName="
							+ phone
							+ "&captcha="
							+ code
							+ "&type=alonesales&step=one&pushToken="
							+ AppUtils.getJpushID(getActivity())
							+ "&recommendedPhone="
							+ Uri.encode(editText_Recommended_num.getText().toString()
									.trim());
					RequestNetwork("2", url);
				}

			} else {
				url = IP.SELECT_REGISTER
						+ MD5Utils.md5("yk")
						+ "&loginName="
						+ phone
						+ "&captcha="
						+ code
						+ "&type=alonesales&step=one&pushToken="
						+ AppUtils.getJpushID(getActivity())
						+ "&recommendedPhone="
						+ Uri.encode(editText_Recommended_num.getText().toString().trim());
				RequestNetwork("2", url);
			}
			break;
		case R.id.textView_accord:
			// regAccordInfo.data is filled only by a tag "3" reply; the link opens in
			// WebViewActivity under the "url" extra.
			LogUtils.i("点击协议：" + regAccordInfo.data.agreeUrl);
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", regAccordInfo.data.agreeUrl);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * tag selects the dialog and the reply handling: "1" sends an SMS code, "2" submits
	 * registration step one, "3" loads the agreement. With no connection only a long toast is
	 * shown and nothing is sent.
	 */
	private void RequestNetwork(final String tag, String url) {
		// 判断网络
		if (internetUtils.getNetConnect()) {
			// 验证码和注册加载dialog
			if (tag.equals("2") || tag.equals("3")) {
				// Tags "2" and "3" show a plain loading dialog; tag "1" shows one with a sending
				// message; neither can be cancelled by the user.
				loadingDialog = new ProgressDialog()
						.reateLoadingDialog(getActivity());
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			} else if (tag.equals("1")) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(
						getActivity(), "正在发送中…");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
			// The constructor argument is a 10000 ms timeout.
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed tag "3" request shows no toast and leaves lin hidden.
					if (tag.equals("2")) {
						Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT)
								.show();
					} else if (tag.equals("1")) {
						Toast.makeText(getActivity(), "短信发送失败",
								Toast.LENGTH_SHORT).show();
					}
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String schoolPartsData = arg0.result;
					loadingDialog.dismiss();
					if (tag.equals("2")) {
						rest = JsonUtils.getRegJSON(getActivity(), rest,
								schoolPartsData);
						LogUtils.i("tag" + rest);

						// Result 10000 passes the number, the code, the trimmed referrer and a
						// type naming this screen to SetPasswordActivity, then finishes the host
						// activity.
						if (rest.getResult() == 10000) {
							Intent intent = new Intent(getActivity(),
									SetPasswordActivity.class);
							intent.putExtra("loginName", phone);
							intent.putExtra("code", code);
							intent.putExtra("refereePhone",
									editText_Recommended_num.getText()
											.toString().trim());
							intent.putExtra("type",
									"NdependentBrokerRegister");
							startActivity(intent);
							getActivity().finish();

						} else {
							Toast.makeText(getActivity(), rest.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					} else if (tag.equals("1")) {
						rest = JsonUtils.getMsgJSON(getActivity(), rest,
								schoolPartsData);
						// Only 10000 starts the countdown; 10010 shows the server message, and any
						// other result shows nothing.
						if (rest.getResult() == 10000) {
							time = new TimeCount(60000, 1000);
							time.start();
							Toast.makeText(getActivity(), "验证码发送成功",
									Toast.LENGTH_SHORT).show();
						}
						if (rest.getResult() == 10010) {
							Toast.makeText(getActivity(), rest.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					} else if (tag.equals("3")) {
						regAccordInfo = JsonUtils.getRegAccordJson(
								getActivity(), regAccordInfo, schoolPartsData);
						// The agreement texts are set whenever the result is 10000 and data is
						// present, but lin appears only if agreeUrl is also non-empty.
						if (regAccordInfo.result == 10000
								&& regAccordInfo.data != null
								&& !regAccordInfo.data.equals("")) {
							textView_accord
									.setText(regAccordInfo.data.agreement);
							textView_look
									.setText(regAccordInfo.data.agreeContent);
							if (regAccordInfo.data.agreeUrl != null
									&& !regAccordInfo.data.agreeUrl.equals("")) {
								lin.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * 倒计时 60s
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Built in the SMS callback with a 60000 ms total and 1000 ms ticks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			textview_code.setText("重新获取");
			textview_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 45300 ms left shows "重新获取(45s)". Each tick
			// keeps the link unclickable until onFinish restores it.
			textview_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
			textview_code.setClickable(false);
		}
	}
}
