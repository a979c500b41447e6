/*
 * Collects a new password and its confirmation, checks them, then POSTs a registration request
 * built from the extras the launching screen passed in. The response is parsed into the shared
 * RestResult; on success the user either lands on the returned activity web page or a second login
 * request is chained from the same phone and password fields. The extras must be read in onCreate
 * before any click, and each request replaces loadingDialog, which both callbacks dismiss.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Login_Info;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	/**
	 * The view with id edittext_oldcode is bound to edittext_newcode (and the reverse below), so
	 * newcode is read from the first view and oldcode from the second.
	 */
	@ViewInject(R.id.edittext_oldcode)
	private EditText edittext_newcode;
	@ViewInject(R.id.edittext_newcode)
	private EditText edittext_oldcode;
	@ViewInject(R.id.button_login)
	private Button button_login;
	private String phone;// !手机号
	/**
	 * oldcode is the value sent as passWord in both requests; newcode is only compared against it.
	 */
	private String oldcode;
	private String newcode;
	/**
	 * Created in initView and reused for both requests, being passed to JsonUtils each time.
	 */
	private RestResult rest;
	private String uri;
	private Dialog loadingDialog;
	private InternetUtils internetUtils;
	private String type;// !跳转标志
	/**
	 * Stays null when the launching intent carries no refereePhone extra.
	 */
	private String recommendedPhone = null;// !重新推荐人号码
	private String cardNo;// !卡号
	private String real_name;// !姓名
	private String code;// !验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉头部
		setContentView(R.layout.activity_setpassword);
		// Injection must run before initView, which touches the injected title views.
		ViewUtils.inject(this);

		phone = getIntent().getStringExtra("loginName");// !登录名称（手机号）
		cardNo = getIntent().getStringExtra("cardNo");// !卡号
		real_name = getIntent().getStringExtra("realName");// !姓名
		code = getIntent().getStringExtra("code");// !验证码
		type = getIntent().getStringExtra("type");// !跳转标志

		/**
		 * 判断跳转路口
		 */
		recommendedPhone = getIntent().getStringExtra("refereePhone");
		initView();// 控件的引入
	}

	private void initView() {
		rest = new RestResult();
		internetUtils = new InternetUtils(SetPasswordActivity.this);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_centre.setText("设置密码");
		title_bar_left.setOnClickListener(this);
	}

	@OnClick({ R.id.title_bar_left, R.id.button_login })
	public void onClick(View v) {
		// Checks run in order and stop at the first failure: "abc" gets the 6 to 16 toast, while
		// "abcdef" with confirmation "abcdeg" gets the mismatch toast.
		switch (v.getId()) {
		case R.id.button_login:
			oldcode = edittext_oldcode.getText().toString().trim();
			newcode = edittext_newcode.getText().toString().trim();

			if (TextUtils.isEmpty(oldcode)) {
				Toast.makeText(SetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (oldcode.length() < 6 || oldcode.length() > 16) {
				Toast.makeText(SetPasswordActivity.this, "请输入6到16位的密码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newcode)) {
				Toast.makeText(SetPasswordActivity.this, "验证密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!oldcode.equals(newcode)) {
				Toast.makeText(SetPasswordActivity.this, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(oldcode) || oldcode.length() < 6 || oldcode.length() > 16 || !oldcode.equals(newcode)) {
				
			}else{
				// Broker registration submits to register_new; the two-step sign-ups finish their
				// register step one with step two.
				if(type.equals("BrokerRegisterActivity")){
					// Both registration URIs append the MD5 of a fixed string to the base address.
					uri = IP.SELECT_REGISTER_NEW + MD5Utils.md5("yk");// !提交
				} else {
					uri = IP.SELECT_REGISTER + MD5Utils.md5("yk");
				}
				// "1" selects the registration parameter set and the plain loading dialog.
				RequestInterfacePost(uri, "1");
			}

			break;
		case R.id.title_bar_left:// !退出
			finish();
			break;
		}
	}

	/**
	 * 网络接口请求
	 */
	private void RequestInterfacePost(String uri2, final String type) {
		// The body depends on type: "1" sends the full registration fields with step two, "2" only
		// the login fields, and any other value sends no parameters.
		RequestParams params = new RequestParams();
		if (type.equals("1")) {
			params.addBodyParameter("loginName", phone);// !登录账号
			params.addBodyParameter("refereePhone", recommendedPhone);// !重新推荐人号码
			params.addBodyParameter("cardNo", cardNo);// !卡号
			params.addBodyParameter("realName", real_name);// !名字
			params.addBodyParameter("pushToken", AppUtils.getJpushID(this));
			params.addBodyParameter("code", code);// !验证码
			params.addBodyParameter("passWord", oldcode);// !密码
			params.addBodyParameter("type", "partners");// !类型
			params.addBodyParameter("step", "two");// !2步
		} else if (type.equals("2")) {
			params.addBodyParameter("loginName", phone);
			params.addBodyParameter("passWord", oldcode);// !密码
			params.addBodyParameter("pushToken", AppUtils.getJpushID(this));
		}

		// With no connection no dialog is shown, so the else branch has nothing to dismiss.
		if (internetUtils.getNetConnect()) {
			if (type.equals("1")) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(SetPasswordActivity.this);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			} else if (type.equals("2")) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(SetPasswordActivity.this, "正在登录中…");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
			// Requests time out after 15000 ms.
			HttpUtils httpUtils = new HttpUtils(15000);
			httpUtils.configResponseTextCharset("utf-8");

			httpUtils.send(HttpRequest.HttpMethod.POST, uri2, params,
					new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfos) {
							LogUtils.i("发布的结果集：" + responseInfos.result);
							// Dismissed before parsing so the dialog is gone even if a follow-up
							// request opens a new one.
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							String responseInfo = responseInfos.result;
							if (type.equals("1")) {
								rest = JsonUtils.getRegJSON(SetPasswordActivity.this,rest, responseInfo);
								// !判断从后台返回的活动接口地址是否存在 如果存在则加载该页面，否则
								// !正常登录
								if (rest.getResult() == 10000) {
									Gson gson = new Gson();
									// Serialising data back to JSON converts the untyped payload
									// into a Login_Info.
									Login_Info login_Info = gson.fromJson(gson.toJson(rest.getData()), Login_Info.class);
									// !有了数据后首先判断是否有内容，如果是空的则直接登录
									String activityUrl = login_Info.getActivityUrl();
									if (activityUrl != null && (activityUrl.indexOf("http://") >= 0 || activityUrl.indexOf("https://") >= 0)) {
										// !判断是活动。跳转到活动地址
										Intent intent = new Intent(SetPasswordActivity.this, WebViewActivity.class);
										intent.putExtra("url",login_Info.getActivityUrl());
										startActivity(intent);
										finish();// 如果注册登录成功关闭
									} else {
										// !没有活动就跳转到登录去登录
										String loginUri = IP.SELECT_LOGIN + MD5Utils.md5("yk");
										// Re-enters this method with "2", reusing phone and
										// oldcode, and replaces loadingDialog with the "logging
										// in" dialog.
										RequestInterfacePost(loginUri, "2");
									}
								} else {
									AppUtils.showHintShort(rest.getMsg());
								}
							} else if (type.equals("2")) {
								// Login result handling is left to JsonUtils, passed the shared
								// rest and the "SettingFragment" tag.
								JsonUtils.getLoginJSON(
										SetPasswordActivity.this, rest,responseInfo, "SettingFragment");
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Any transport failure just shows a hint; the user must tap again to
							// retry.
							AppUtils.showHintShort("数据加载失败");
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					});
		} else {
			AppUtils.showHintShort("网络请求失败");
		}
	}
}
