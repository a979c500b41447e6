/*
 * Lets the user request a withdrawal to the bank card whose name, card tail number and
 * withdrawable amount arrive as extras on the launching Intent. The send-code button checks the
 * amount, asks the server for an SMS code and, on success, starts a 60-second TimeCount that keeps
 * the button locked. The submit button checks the amount and the length of the code, then sends
 * the withdrawal request with values read from SharedPreferencesUtil. Both network callbacks
 * report through the shared handler, which on success opens QuestMoneyEndActivity with the entered
 * amount and closes this screen.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QuestMoneyActivity extends Activity implements OnClickListener {

	private RelativeLayout RL_title;
	private TextView title_bar_centre, title_bar_left, tx_bnt, tx_ktx_title,
			tx_ktx_card;
	private EditText tx_inrecord__count, tx_shotcode;
	private Button button_code;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	private TimeCount time;
	/**
	 * Read once in onCreate; exmoney is only shown as the input hint and is never compared with
	 * the entered amount.
	 */
	private String bankcode,bankname,exmoney;

	@Override
	protected void onDestroy() {
		// time is assigned only after a successful code request, so it can still be null;
		// cancelling keeps onTick and onFinish from touching the button after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questgetmoney);
		RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(getResources().getColor(R.color.white));
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_centre.setText("我要提现");
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		title_bar_left.setVisibility(View.VISIBLE);

		title_bar_left.setOnClickListener(this);
		tx_bnt = (TextView) findViewById(R.id.tx_bnt);
		tx_bnt.setOnClickListener(this);
		tx_ktx_title = (TextView) findViewById(R.id.tx_ktx_title);
		tx_ktx_card = (TextView) findViewById(R.id.tx_ktx_card);
		tx_inrecord__count = (EditText) findViewById(R.id.tx_inrecord__count);
		tx_shotcode = (EditText) findViewById(R.id.tx_shotcode);
		button_code = (Button) findViewById(R.id.button_code);
		button_code.setOnClickListener(this);
		Intent intent =getIntent();
		bankname = intent.getStringExtra("bankname");
		bankcode = intent.getStringExtra("bankcode");
		exmoney = intent.getStringExtra("exmoney");
		tx_ktx_title.setText(bankname);
		tx_ktx_card.setText("尾号 "+bankcode);
		tx_inrecord__count.setHint("可提现："+exmoney+"元");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			this.finish();
			break;
		case R.id.tx_bnt:
			// The amount must be non-empty and parse to at least 200, so "abc" parses to 0 and is
			// rejected while "200.5" passes.
			if (tx_inrecord__count.getText().toString().equals("")) {
				Toast.makeText(QuestMoneyActivity.this, "转出金额不能为空",
						Toast.LENGTH_SHORT).show();
				} else if (parseAmount(tx_inrecord__count.getText().toString()) < 200) {
				Toast.makeText(QuestMoneyActivity.this, "转出金额不能少于200",
						Toast.LENGTH_SHORT).show();
			} else if (tx_shotcode.getText().length() != 6) {
				Toast.makeText(QuestMoneyActivity.this, "请输入正确的验证码",
						Toast.LENGTH_SHORT).show();
			} else {
				
				// The stored "cardPhone" sent here is the same value that the send-code request
				// uses as "mobile".
				String url = IP.SELECT_APPLYWITHDRAW
						+ MD5Utils.md5("yk")
						+ "&userEncrypt="
						+ SharedPreferencesUtil.getString(this, "encrypt")
						+ "&userPushToken="
						+ SharedPreferencesUtil.getString(this, "pushToken")
						+ "&phone="
						+ SharedPreferencesUtil.getString(this, "cardPhone")
						+ "&captcha="
						+ tx_shotcode.getText()
						+ "&money="
						+ tx_inrecord__count.getText()
						+ "&bankCardId="
						+ SharedPreferencesUtil.getString(this, "bankCardId");
				internetUtils = new InternetUtils(QuestMoneyActivity.this);
				if (internetUtils.getNetConnect()) {
					loadingDialog = new ProgressDialog().reateLoadingDialogs(QuestMoneyActivity.this,
							"正加载中…");
					// Not cancelable, so the dialog stays up until onSuccess or onFailure
					// dismisses it.
					loadingDialog.setCancelable(false);
					loadingDialog.show();
					// 10 * 1000 gives a 10 000 ms timeout for this HttpUtils instance.
					HttpUtils httpUtils = new HttpUtils(10 * 1000);
					httpUtils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									loadingDialog.dismiss();
									// The body must contain "result" after its first character; a
									// body without it, or one that throws JSONException while
									// parsing, becomes message 501.
									if (result.indexOf("result") > 0) {
										JSONTokener jsonParser = new JSONTokener(
												result);
										try {
											JSONObject person = (JSONObject) jsonParser
													.nextValue();
											// 10000 goes to the handler's 500 branch; 10020 shows
											// the server message and then passes it to
											// MainActivity.Kicked; any other code only shows the
											// message.
											if (person.getInt("result") == 10000) {
												handler.sendEmptyMessage(500);
											} else if(person.getInt("result") == 10020){
												Toast.makeText(QuestMoneyActivity.this, person.getString("msg"),
														Toast.LENGTH_SHORT)
														.show();
												new MainActivity().Kicked(QuestMoneyActivity.this, person.getString("msg"));
												
											}else{
												Toast.makeText(QuestMoneyActivity.this, person.getString("msg"),
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											handler.sendEmptyMessage(501);
										}
									} else {
										handler.sendEmptyMessage(501);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(QuestMoneyActivity.this,
											"加载失败", Toast.LENGTH_SHORT).show();
									loadingDialog.dismiss();
								}
							});
				} else {
					Toast.makeText(QuestMoneyActivity.this, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.button_code:
			// getCurrentFocus can return null, so the keyboard is hidden only when a view has
			// focus.
			if (getCurrentFocus() != null) {
				// 隐藏键盘
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (tx_inrecord__count.getText().toString().equals("")) {
				Toast.makeText(QuestMoneyActivity.this, "转出金额不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (parseAmount(tx_inrecord__count.getText().toString()) < 200) {
				Toast.makeText(QuestMoneyActivity.this, "转出金额不能少于200",
						Toast.LENGTH_SHORT).show();

			} else {
				String url = IP.SELECT_SMS
						+ MD5Utils.md5("yk")
						+ "&mobile="
						+ SharedPreferencesUtil.getString(this, "cardPhone")
						+ "&type=APPLY_WITHDRAW";
				internetUtils = new InternetUtils(QuestMoneyActivity.this);
				if (internetUtils.getNetConnect()) {
					// Locked before the request so repeated taps send one SMS request; every
					// failure path posts 2 to unlock it, while success leaves it locked for
					// TimeCount.
					button_code.setClickable(false);
					HttpUtils httpUtils = new HttpUtils(10 * 1000);
					httpUtils.send(HttpRequest.HttpMethod.GET, url,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									System.out.println("file.." + responseInfo.result);
									String result = responseInfo.result;
									if (result.indexOf("result") > 0) {
										JSONTokener jsonParser = new JSONTokener(
												result);
										try {
											JSONObject person = (JSONObject) jsonParser
													.nextValue();
											if (person.getInt("result") == 10000) {
												handler.sendEmptyMessage(0);
												// 60000 ms with 1000 ms ticks counts the label down
												// roughly from 59s to 0s, then onFinish re-enables
												// the button.
												time = new TimeCount(60000,
														1000);
												time.start();
											} else {
												handler.sendEmptyMessage(2);
											}
										} catch (JSONException e) {
											handler.sendEmptyMessage(2);
										}
									} else {
										handler.sendEmptyMessage(2);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									handler.sendEmptyMessage(2);
								}
							});
				} else {
					Toast.makeText(QuestMoneyActivity.this, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}

	}

	/**
	 * Any text that Double.parseDouble rejects maps to 0, which falls below the 200 minimum and
	 * shows the too-small toast.
	 */
	private double parseAmount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			button_code.setText("重新获取");
			button_code.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division of the remaining milliseconds, so 59 400 ms shows as "(59s)".
			button_code.setText("重新获取" + "(" + millisUntilFinished / 1000 + "s)");
			// Set again on each tick, so the button stays locked for the whole countdown.
			button_code.setClickable(false);

		}
	}

	/**
	 * Created as a field on the UI thread, so message handling runs there. Code 0 means the code
	 * was sent, and 2 silently re-enables the send-code button. 500 means the withdrawal was accepted, and 501 means
	 * the submit failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(QuestMoneyActivity.this, "验证码发送成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
			case 2:
				button_code.setClickable(true);
				break;
			case 3:
				Toast.makeText(QuestMoneyActivity.this, "获取验证码失败！请重试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Intent intent = new Intent();
				// Read when the message is handled, so it is the field's current text rather than
				// a copy taken at request time.
				intent.putExtra("money", tx_inrecord__count.getText() + "");
				intent.setClass(QuestMoneyActivity.this,
						QuestMoneyEndActivity.class);
				startActivity(intent);
				QuestMoneyActivity.this.finish();
				break;
			case 501:
				Toast.makeText(QuestMoneyActivity.this, "提交失败！请重试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
