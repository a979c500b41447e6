/*
 * Collects card details and an SMS code to bind or change the user's bank card, sending each step
 * as a GET request with its parameters in the URL. The "where" extra from the caller sets the
 * title and the confirm label. Leaving the card-number field starts a card-type lookup, which
 * fills the locked bank field and on success sets result 101 for the caller. The get-code button
 * asks for an SMS to the stored phone and starts a 60-second countdown, and the confirm button
 * sends the bind request with that code. RequestNetwork runs all three steps, told apart by the
 * tags "1", "2" and "3".
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Mybank_card;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 我的银行卡 填写信息和验证码
 *
 */
public class MyBankCardActivity0 extends Activity implements View.OnClickListener {
	private InternetUtils internetUtils;
	private Dialog loadingDialog;// 加载窗口
	private RelativeLayout RL_title;
	private TextView title_bar_left;
	private TextView title_bar_centre;
	private TextView tx_bnt;
	private EditText tx_ktx_count, tx_card_no, tx_kth_name, tx_cardtype_no,
			tx_shot_no;
	private TextView tx_get_shot;
	private TextView textView_texts;
	private RestResult rest;
	private Mybank_card mybank_card;
	private TimeCount time;// 倒计时线程
	private String uri;
	private String phone;
	/**
	 * Must be present in the launching Intent, because initView calls equals on it.
	 */
	private String where;// 接收页面来源的字段
	/**
	 * Trimmed snapshots of the inputs, refreshed by initData before each click is handled; the
	 * confirm branch overwrites three of them with URL-encoded text.
	 */
	private String tx_ktx_counts;
	private String tx_card_nos;
	private String tx_kth_names;
	private String tx_cardtype_nos;
	private String tx_shot_nos;
	/**
	 * Card number of the last lookup that returned a debit type; a number equal to it is not
	 * looked up again.
	 */
	private String tx_card_no_value = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybank_add0);
		where = getIntent().getStringExtra("where");
		initView();
		initData();
	}

	private void initData() {
		// Locked because the lookup fills it; the name field is filled from the stored real name
		// and locked too.
		tx_kth_name.setEnabled(false);
		tx_ktx_count.setText(SharedPreferencesUtil.getString(this, "realName"));
		tx_ktx_counts = tx_ktx_count.getText().toString().trim();
		tx_ktx_count.setEnabled(false);
		tx_card_nos = tx_card_no.getText().toString().trim();
		tx_kth_names = tx_kth_name.getText().toString().trim();
		tx_cardtype_nos = tx_cardtype_no.getText().toString().trim();
		tx_shot_nos = tx_shot_no.getText().toString().trim();
		/**
		 * 获取输入框焦点,如果失去焦点,表示银行卡号输入完毕
		 */
		tx_card_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Looks up only on losing focus, with text present and different from
				// tx_card_no_value. Example: entering the same number again after a successful
				// lookup sends no request.
				if (!hasFocus) {
					tx_card_nos = tx_card_no.getText().toString().trim();
					if (!tx_card_no_value.equals(null)
							&& !tx_card_nos.isEmpty()
							&& !tx_card_no_value.equals(tx_card_nos)) {
						// 当获取银行卡号焦点消失的时候,提示银行卡类型,向接口发送请求
						uri = IP.BANKCARDQUERY + MD5Utils.md5("yk") + "&cardNo="
								+ tx_card_nos;
						RequestNetwork("3", uri);
					}
				}

			}
		});

	}

	private void initView() {
		rest = new RestResult();
		internetUtils = new InternetUtils(this);
		mybank_card = new Mybank_card();
		RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(getResources().getColor(R.color.white));
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		title_bar_left.setVisibility(View.VISIBLE);
		tx_bnt = (TextView) findViewById(R.id.tx_bnt);
		tx_ktx_count = (EditText) findViewById(R.id.tx_ktx_count);
		tx_card_no = (EditText) findViewById(R.id.tx_card_no);
		tx_kth_name = (EditText) findViewById(R.id.tx_kth_name);
		tx_cardtype_no = (EditText) findViewById(R.id.tx_cardtype_no);
		tx_shot_no = (EditText) findViewById(R.id.tx_shot_no);
		tx_get_shot = (TextView) findViewById(R.id.tx_get_shot);
		textView_texts = (TextView) findViewById(R.id.textView_texts);

		textView_texts.setText("绑定银行卡需要短信确认，点击“获取验证码”并输入收到的验证码");

		// Any other value leaves the title and button text as the layout has them.
		if (where.equals("修改银行卡")) {
			title_bar_centre.setText("修改银行卡");
			tx_bnt.setText("确定修改");
		} else if (where.equals("添加银行卡")) {
			title_bar_centre.setText("添加银行卡");
			tx_bnt.setText("确定绑定");
		}

		title_bar_left.setOnClickListener(this);
		tx_bnt.setOnClickListener(this);
		tx_get_shot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click re-reads the fields from their raw text, so the encoding in the confirm
		// branch is never applied twice.
		initData();
		phone = SharedPreferencesUtil.getString(this, "phone");
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tx_bnt:
			// Checks run in order and stop at the first failure; for example, a five-digit code
			// passes the empty check and fails the length check.
			if (tx_ktx_counts.isEmpty()) {
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			} else 
				// 判断银行卡号是否为空
				if (tx_card_nos.isEmpty()) {
				Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
			} else 
				// 判断开户银行是否为空
				if (tx_kth_names.isEmpty()) {
				Toast.makeText(this, "开户银行不能为空", Toast.LENGTH_SHORT).show();
			}
			// 判断短信验证码是否为空
			else if (tx_shot_nos.isEmpty()) {
				Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
			}
			// 判断输入的短信验证码是否为6位数
			else if (tx_shot_nos.length() != 6) {
				Toast.makeText(this, "请输入6位数的短信验证码", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// These values are encoded as UTF-8 because they go into the GET query string.
					// Spaces are stripped from the bank name and opening bank before encoding, and from the card number below.
					tx_kth_names = URLEncoder.encode(tx_kth_names.replace(" ", ""), "utf-8");
					tx_ktx_counts = URLEncoder.encode(tx_ktx_counts, "utf-8");
					tx_cardtype_nos = URLEncoder.encode(tx_cardtype_nos.replace(" ", ""),
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 网络请求,绑定银行卡
				uri = IP.ADDBANK_CARD + MD5Utils.md5("yk") + "&userEncrypt="
						+ SharedPreferencesUtil.getString(this, "encrypt")
						+ "&userPushToken=" + AppUtils.getJpushID(this)
						+ "&captcha=" + tx_shot_nos + "&cardType="
						+ tx_kth_names.replace(" ", "") + "&cardNo="
						+ tx_card_nos.replace(" ", "") + "&userName="
						+ tx_ktx_counts + "&phone=" + phone
						+ "&openingBank=" + tx_cardtype_nos.replace(" ", "");
				// Tag "2" gives the plain loading dialog and routes the reply to the bind branch
				// of onSuccess.
				RequestNetwork("2", uri);
			}

			break;
		case R.id.tx_get_shot:
			if (getCurrentFocus() != null) {
				// 隐藏软键盘
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Same field checks as confirm, but the stored phone is checked in place of the code,
			// since the SMS goes to that number.
			if (tx_ktx_counts.isEmpty()) {
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			} else 
				// 判断银行卡号是否为空
				if (tx_card_nos.isEmpty()) {
				Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
			} else
				// 判断开户银行是否为空
				if (tx_kth_names.isEmpty()) {
				Toast.makeText(this, "开户银行不能为空", Toast.LENGTH_SHORT).show();
			} 
			// 判断手机号是否为空
			else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}
			// 判断手机号是否为正确的手机号
			else if (!AppUtils.isMobileNum(phone)) {
				Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			} else if (AppUtils.isMobileNum(phone)) {
				uri = IP.SELECT_SMS + MD5Utils.md5("yk") + "&mobile=" + phone
						+ "&type=MY_BANKCARD";
				RequestNetwork("1", uri);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * tag picks the dialog text, the failure toast and how onSuccess reads the reply: "1" is the
	 * SMS request, "2" the bind and "3" the card-type lookup. With no connection, only a toast
	 * appears and no dialog is shown.
	 */
	private void RequestNetwork(final String tag, String url) {
		Log.i("tag", "CCCCCCCCCC" + tag);
		if (internetUtils.getNetConnect()) {
			if (tag.equals("2") || tag.equals("3")) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(this);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			} else if (tag.equals("1")) {
				loadingDialog = new ProgressDialog().reateLoadingDialogs(this,
						"正在发送中…");
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}

			HttpUtils httpUtils = new HttpUtils(10 * 1000);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (tag.equals("2") || tag.equals("3")) {
						Toast.makeText(MyBankCardActivity0.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					} else {
						if (tag.equals("1")) {
							Toast.makeText(MyBankCardActivity0.this, "短信发送失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					// Every failure dismisses the dialog after its toast; loadingDialog was set
					// above for each of the three tags.
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					Log.i("tag", "结果集：" + result);
					loadingDialog.dismiss();
					// 获取银行卡类型
					if (tag.equals("3")) {
						rest = JsonUtils.getMybank_cardTypeJSON(
								MyBankCardActivity0.this, rest, result);
						// 返回值为10000时表示查询成功
						if (rest.getResult() == 10000) {
							// 并且储存卡类型中不能含有贷记卡
							if(rest.getData().toString().indexOf("贷记卡")>0){
								tx_kth_name.setText("");
								Toast.makeText(MyBankCardActivity0.this,
										"请输入正确的储蓄卡号 ", Toast.LENGTH_SHORT)
										.show();
							}else {
								tx_card_no_value = tx_card_nos;
								tx_kth_name.setText("" + rest.getData());
								// Tells MyBankCardActivity to reload its card when this screen
								// closes.
								setResult(101);
							}
						} else if (rest.getResult() == 10008) {
							Toast.makeText(MyBankCardActivity0.this,
									rest.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} else {
						// 绑定银行卡
						if (tag.equals("2")) {
							// The parsed reply is not kept here; whatever follows a bind happens
							// inside JsonUtils.
							JsonUtils.getAddbank_cardJSON(
									MyBankCardActivity0.this, mybank_card,
									result, "MyBankCardActivity0");
						} else if (tag.equals("1")) {
							// 短信验证码的网络请求
							rest = JsonUtils.getMsgJSON(MyBankCardActivity0.this,
									rest, result);
							if (rest.getResult() == 10000) {
								textView_texts.setText("验证码已发送到您的手机号码(" + AppUtils.convertPhoneNumberStyle(phone) + ")上，请输入正确的验证码");
								// 60000 ms in total, in steps of 1000 ms, so the label counts down
								// from about 59 s.
								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象;第一个参数是时间,第二个参数是单位时间,这里为1秒
								time.start();
							}
							// The server message is toasted in both branches, whatever the code.
							if (rest.getResult() == 10010) {
								Toast.makeText(MyBankCardActivity0.this,
										rest.getMsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(MyBankCardActivity0.this,
										rest.getMsg(), Toast.LENGTH_SHORT)
										.show();
							}
							 
						}
					}
				}
			});
		} else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps ticks from updating the button after the screen is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕调用此函数
			// Makes the button clickable again so a new code can be requested.
			tx_get_shot.setText("重新获取");
			tx_get_shot.setClickable(true);// 恢复按钮可点击
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中,显示剩余时间
			// Shows whole seconds left, so 42800 ms shows 42, and keeps the button unclickable
			// while ticking.
			tx_get_shot.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
			tx_get_shot.setClickable(false);
		}
	}
}
