/*
 * Binds or changes the user's Alipay withdrawal account. The intent extra "bound" picks the mode.
 * In "Unbound" mode the page shows a name and account form and sends the bind request only after a
 * confirmation dialog. In "bound" mode it adds an SMS code row: bt_code requests a code and
 * bt_alipay sends the change request with it. Every request goes through sendHttp, which reads the
 * shared url field, so each caller sets url just before calling it. A result of 10000 sends a
 * "wallet" broadcast and opens BindResultActivity, while a successful SMS request starts a
 * 60-second countdown on bt_code.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.DiyDialog;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 支付宝绑定页面
 */
public class AlipayActivity extends BaseActivity {
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_line)
	private View title_line;
	@ViewInject(R.id.ll_alipay)
	private LinearLayout ll_alipay;
	@ViewInject(R.id.tv_alipay_name)
	private TextView tv_alipay_name;
	@ViewInject(R.id.et_alipay_account)
	private EditText et_alipay_account;
	@ViewInject(R.id.bt_alipay)
	private Button bt_alipay;//绑定按钮

	@ViewInject(R.id.ll_code)
	private LinearLayout ll_code;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.tv_msg)
	private TextView tv_msg;
	@ViewInject(R.id.bt_code)
	private Button bt_code;

	private String name = "";
	private String account = "";
	private String url = "";
	private HttpUtils httpUtils;
	private Dialog loadingDialog1;
	private Dialog loadingDialog2;
	private Dialog loadingDialog3;
	private DiyDialog dialog;
	/**
	 * Request kinds passed to sendHttp. Each one selects its own loading dialog, failure text and
	 * reply handling.
	 */
	private final int bingAlipay = 1;
	private final int sendCode = 2;
	private final int changeAlipay = 3;
	private InternetUtils internetUtils;
	private String phone = "";
	private String code = "";
	/**
	 * If the intent has no extras this stays "", so none of the mode branches run and no title,
	 * button text or code-row visibility is set.
	 */
	private String isbound = "";//"bound" 已绑定支付宝，"Unbound" 未绑定支付宝
	private String where ="";//传给绑定结果页

	/**
	 * Message 0 is the only one this class sends, from onCreate, and it calls show("sucess").
	 */
	private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
            	show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
			break;
			case 3:
				show("loading");
				break;
            }
        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before the isbound checks and before super.onCreate, because the title
		// choice here and oncreateSuccessed both compare isbound.
		if(getIntent().getExtras()!=null) {
			isbound = getIntent().getStringExtra("bound");
			where = getIntent().getStringExtra("where");
		}
		
		if(isbound.equals("bound")) {//修改支付宝绑定
			SetParameter("修改支付宝绑定", DeFault, 0, 0, Color.BLACK);
		}else if(isbound.equals("Unbound")) {
			SetParameter("绑定支付宝", DeFault, 0, 0, Color.BLACK);
		}
		super.onCreate(savedInstanceState);
		
		internetUtils = new InternetUtils(this);
		// xUtils client with a 10000 ms connection timeout, shared by all three request kinds.
		httpUtils = new HttpUtils(10000);
		
		// Confirmation dialog for first-time binding. Its button builds the bind URL from the
		// stored name and from the account captured when bt_alipay was pressed, so the account
		// that passed the checks in onclick is the one sent.
		dialog = new DiyDialog(this) {
			@Override
			public void OnClick(View v) {
				url = IP.setAlipayUser+MD5Utils.md5("yk")+"&alipayAccount="+account+
						"&realName="+name+"&userEncrypt="+SharedPreferencesUtil.getString(
						AlipayActivity.this, "encrypt")+"&userPushToken="+AppUtils.getJpushID(AlipayActivity.this);;
				
				sendHttp(bingAlipay);
			}
		};
		
		handler.sendEmptyMessage(0);
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_alipay, null);
		ViewUtils.inject(this, view);
		ll_alipay.setBackgroundColor(getResources().getColor(R.color.alipay_color));

		title_bar_left.setVisibility(View.VISIBLE);
		
		if(isbound.equals("bound")) {//修改支付宝绑定
			SetParameter("修改支付宝绑定", DeFault, 0, 0, Color.BLACK);
		}else if(isbound.equals("Unbound")) {
			SetParameter("绑定支付宝", DeFault, 0, 0, Color.BLACK);
		}
		
		//得到名字,电话
		name = SharedPreferencesUtil.getString(AlipayActivity.this, "realName");
		// Name and phone come from SharedPreferences, not from the form. The phone is used only
		// for the SMS request and its notice text.
		phone = SharedPreferencesUtil.getString(AlipayActivity.this, "phone");
		tv_alipay_name.setText(Html.fromHtml("真实姓名："+"<font color='#8e8e8e'>"+name+"</font>"));
		if(isbound.equals("bound")) {//修改支付宝绑定
			title_bar_centre.setText("修改支付宝绑定");
			bt_alipay.setText("确认");
			// Only the change mode needs an SMS code, so the code row is hidden when binding for
			// the first time.
			ll_code.setVisibility(View.VISIBLE);
		}else if(isbound.equals("Unbound")) {
			title_bar_centre.setText("绑定支付宝");
			bt_alipay.setText("绑定");
			ll_code.setVisibility(View.GONE);
		}
		
		return view;
	}

	@OnClick({ R.id.bt_alipay,R.id.title_bar_left,R.id.bt_code })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.bt_alipay://绑定
			account = et_alipay_account.getText().toString().trim();
			// Change mode requires both account and code. The account must pass the mobile-number
			// or e-mail check, and then the request goes out directly with the code as captcha,
			// with no confirmation dialog.
			if(isbound.equals("bound")) {//修改
				code = et_code.getText().toString().trim();
				if(account.isEmpty()||code.isEmpty()) {
					Toast.makeText(AlipayActivity.this, "请输入支付宝帐号和短信验证码", 1).show();
				}else {
					if(AppUtils.isMobileNum(account)||AppUtils.isEmail(account)) {
							url = IP.updateAlipayUser+MD5Utils.md5("yk")+"&alipayAccount="+account+
							"&realName="+name+"&userEncrypt="+SharedPreferencesUtil.getString(
							AlipayActivity.this, "encrypt")+"&userPushToken="+AppUtils.getJpushID(AlipayActivity.this)
							+"&captcha="+code;
							
							sendHttp(changeAlipay);
						}else {
							Toast.makeText(AlipayActivity.this, "支付宝帐号格式有误", 1).show();
						}
				}
				
			}else if(isbound.equals("Unbound")) {//绑定
			if(account.isEmpty()) {
				Toast.makeText(AlipayActivity.this, "请输入支付宝帐号",1).show();
			}else if(AppUtils.isMobileNum(account)||AppUtils.isEmail(account)) {//兼容：手机号码、邮箱
					if(internetUtils.getNetConnect()) {
						dialog.setContent("姓名："+name, "支付宝帐号："+account);
						dialog.show();
					}else {
						Toast.makeText(AlipayActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					}
					
				}else {
					Toast.makeText(AlipayActivity.this, "支付宝帐号格式有误", 1).show();
				}
			}
		
			break;
		case R.id.bt_code://发送请求
				// The keyboard is hidden only when a view has focus, since getCurrentFocus()
				// supplies the window token.
				if (getCurrentFocus() != null) {
					InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			
				// The code goes to the stored phone number, not to anything typed on this page.
				url = IP.SELECT_SMS+MD5Utils.md5("yk")+"&mobile="+phone+"&type=UPDATE_ALIPAYUSER";
				sendHttp(sendCode);
				
				break;
		}
	}
	
	private void sendHttp(final int what) {
		// With no network, only a toast appears and nothing is shown or sent. Otherwise the dialog
		// for this kind is created on first use and reused afterwards. The logged URL masks the
		// userEncrypt value: "&userEncrypt=abc&userPushToken=x" becomes
		// "&userEncrypt=***&userPushToken=x", because [^&]* stops at the next parameter.
		if (internetUtils.getNetConnect()) {
			switch (what) {
			case bingAlipay:
				if(loadingDialog1==null) {
					loadingDialog1 = new ProgressDialog().reateLoadingDialog(AlipayActivity.this);
					loadingDialog1.show();
				}else {
					loadingDialog1.show();
				}
				break;
			case sendCode:
				if(loadingDialog2==null) {
					loadingDialog2 = new ProgressDialog().reateLoadingDialogs(AlipayActivity.this,"正在发送中…");
					loadingDialog2.show();
				}else {
					loadingDialog2.show();
				}
				
				break;
			case changeAlipay:
				if(loadingDialog3==null) {
					loadingDialog3 = new ProgressDialog().reateLoadingDialog(AlipayActivity.this);
					loadingDialog3.show();
				}else {
					loadingDialog3.show();
				}
				break;
			}
			
			// 用户凭证不写入日志
			LogUtils.d("url："+url.replaceAll("userEncrypt=[^&]*", "userEncrypt=***"));
			// 发送请求
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						// http请求失败
						@Override
						public void onFailure(HttpException error, String msg) {
							// Every dialog created so far is dismissed, not only the one for this
							// request, so a dialog still open from another kind also closes.
							if(loadingDialog1!=null) {
								loadingDialog1.dismiss();
							}
							if(loadingDialog2!=null) {
								loadingDialog2.dismiss();
							}
							if(loadingDialog3!=null) {
								loadingDialog3.dismiss();
							}
							// what is captured from sendHttp's argument, so each reply is handled
							// by the kind that started it.
							switch (what) {
							case bingAlipay:
								Toast.makeText(AlipayActivity.this, "加载失败", 0).show();
								break;
							case sendCode:
								Toast.makeText(AlipayActivity.this, "短信发送失败", 0).show();
								break;
							case changeAlipay:
								Toast.makeText(AlipayActivity.this, "加载失败", 0).show();
								break;

							default:
								break;
							}
						}

						// http请求成功
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(loadingDialog1!=null) {
								loadingDialog1.dismiss();
							}
							if(loadingDialog2!=null) {
								loadingDialog2.dismiss();
							}
							if(loadingDialog3!=null) {
								loadingDialog3.dismiss();
							}
							
							LogUtils.d("支付宝结果集====="+responseInfo.result);
							// A reply that isn't a JSON object, or lacks "result", throws. The
							// catch below prints the stack trace and shows a failure toast.
							JSONTokener jsonTokener = new JSONTokener(responseInfo.result);
							try {
								switch (what) {
								case bingAlipay:
									JSONObject reallyResult = (JSONObject) jsonTokener.nextValue();
									int numResults = reallyResult.getInt("result");
									// Only result 10000 counts as success. For a first binding,
									// any other result shows the server msg.
									if(numResults== 10000) {
										Intent intent = new Intent("wallet");
										sendBroadcast(intent);
										
										Intent intent2 = new Intent(AlipayActivity.this,BindResultActivity.class);
										intent2.putExtra("realName", name);
										intent2.putExtra("alipayAccount", account);
										intent2.putExtra("where", where);
										startActivity(intent2);
										finish();
									}else{
										Toast.makeText(AlipayActivity.this, reallyResult.getString("msg"), 0).show();
									}
									break;
								case sendCode:
									JSONObject reallyResult2 = (JSONObject) jsonTokener.nextValue();
									int numResults2 = reallyResult2.getInt("result");
									// On success the countdown disables bt_code for 60 seconds,
									// ticking once a second, so another code cannot be requested
									// at once.
									if(numResults2 == 10000) {
										time = new TimeCount(60*1000, 1000);
										time.start();
										
										Toast.makeText(AlipayActivity.this, "验证码已发送，请稍后", Toast.LENGTH_SHORT).show();
										tv_msg.setText("短信验证码将发送至您的手机号码("+AppUtils.convertPhoneNumberStyle(phone)+")上，请输入正确的验证码");
									}else{
										Toast.makeText(AlipayActivity.this, reallyResult2.getString("msg"), 0).show();
									}
									break;
								case changeAlipay:
									JSONObject reallyResult3 = (JSONObject) jsonTokener.nextValue();
									int numResults3 = reallyResult3.getInt("result");
									// Unlike the bind case, the server msg toast below runs
									// whatever the result, so on success it follows finish().
									if(numResults3== 10000) {
										Intent intent = new Intent("wallet");
										sendBroadcast(intent);
										
										Intent intent2 = new Intent(AlipayActivity.this,BindResultActivity.class);
										intent2.putExtra("realName", name);
										intent2.putExtra("alipayAccount", account);
										intent2.putExtra("where", where);
										startActivity(intent2);
										finish();
									}
									Toast.makeText(AlipayActivity.this, reallyResult3.getString("msg"), 0).show();
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AlipayActivity.this, "加载失败", 0).show();
							}
						}
					});
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void layout_return() {
	}

	@Override
	protected void onDestroy() {
		// The timer is null until a code has been sent successfully. Cancelling it stops further
		// onTick and onFinish calls touching bt_code after the page is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	// 短信发送计时器
	private TimeCount time;
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			bt_code.setText("重新获取");
			// Runs once the 60 seconds have passed, letting the user request another code.
			bt_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds: 59400 ms shows "还剩(59s)".
			bt_code.setText("还剩(" + millisUntilFinished / 1000 + "s)");
			bt_code.setClickable(false);
		}
	} 
}
