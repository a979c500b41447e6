/*
 * Lets the user enter a withdrawal amount, checks it with the server, and on approval moves on to
 * AlipayWithdrawActivity. onCreate reads the balance and withdrawal limits from shared
 * preferences, and oncreateSuccessed shows them on the inflated layout. The withdraw button
 * validates the amount, builds the request into the url field and calls sendHttp. The money field
 * keeps the entered text so the success callback can pass it on with two decimals. A result code
 * of 10000 opens the next screen and closes this one; any other code shows the server's msg.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class WithdrawActivity extends BaseActivity {

	private InternetUtils internetUtils;
	@ViewInject(R.id.ll_cash)
	private LinearLayout ll_cash;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.et_money)
	private EditText et_money;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.tv_minWithdrawals)
	private TextView tv_minWithdrawals;
	@ViewInject(R.id.tv_maxWithdrawals)
	private TextView tv_maxWithdrawals;
	@ViewInject(R.id.tv_dayWithdrawals)
	private TextView tv_dayWithdrawals;
	@ViewInject(R.id.title_line)
	private View title_line;

	private Dialog loadingDialog;
	private HttpUtils httpUtils;
	private String money = "";// 提现金额
	private String url = "";
	private String minWithdrawals = "";// 最小提现金额
	private String maxWithdrawals = "";// 最大提现金额
	private String dayWithdrawals = "";
	private String dayWithdrawalsMoney = "";// 每日可提现金额(元)
	private String balance = "";// 余额

	/**
	 * Maps message codes 0 to 3 to the base class's show states. This class only ever sends 0,
	 * from onCreate, so show("sucess") runs after onCreate has returned, on a later pass of the
	 * main thread's message loop.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				WithdrawActivity.this.show("sucess");
				break;
			case 1:
				WithdrawActivity.this.show("empty");
				break;
			case 2:
				WithdrawActivity.this.show("error");
				break;
			case 3:
				WithdrawActivity.this.show("loading");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetParameter("选择提现方式", DeFault, 0, 0, Color.BLACK);
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		// Connection timeout of 10000 milliseconds for the verify request.
		httpUtils = new HttpUtils(10000);
		// Limits and balance are kept as strings; the two money values are parsed as doubles only
		// in oncreateSuccessed.
		minWithdrawals = SharedPreferencesUtil.getString(this,
				"minWithdrawals");
		maxWithdrawals = SharedPreferencesUtil.getString(this,
				"maxWithdrawals");
		dayWithdrawals = SharedPreferencesUtil.getString(this,
				"dayWithdrawals");
		dayWithdrawalsMoney = SharedPreferencesUtil.getString(this,
				"dayWithdrawalsMoney");
		balance = SharedPreferencesUtil.getString(this, "balance");
		handler.sendEmptyMessage(0);
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_cash, null);
		ViewUtils.inject(this, view);
		ll_cash.setBackgroundColor(getResources().getColor(
				R.color.alipay_color));
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_centre.setText("选择提现方式");
		// The "%.2f " pattern rounds to two decimals and adds a space before the unit, e.g. a
		// balance of "12.5" shows as 可用余额12.50 元.
		tv_money.setText("可用余额"
				+ String.format("%.2f ", Double.parseDouble(balance)) + "元");
		et_money.setHint("当前可提现金额"
				+ String.format("%.2f ", Double.parseDouble(dayWithdrawalsMoney))
				+ "元");
		AppUtils.setPricePoint(et_money);
		tv_minWithdrawals.setText(minWithdrawals);
		tv_maxWithdrawals.setText(maxWithdrawals);
		tv_dayWithdrawals.setText(dayWithdrawals);
		return view;
	}

	@OnClick({ R.id.title_bar_left, R.id.bnt_withdraw })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.bnt_withdraw:
			money = et_money.getText().toString().trim();
			if (money.isEmpty()) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
			} else if (!money.equals(".") && Double.parseDouble(money) > 0) {
				// The amount in the url is read again from the field and trimmed, so it matches
				// money.
				url = IP.verifyWithdrawMoney
						+ MD5Utils.md5("yk")
						+ "&userPushToken="
						+ AppUtils.getJpushID(this)
						+ "&userEncrypt="
						+ SharedPreferencesUtil.getString(this, "encrypt")
						+ "&money=" + et_money.getText().toString().trim();
				sendHttp();
			} else {
				Toast.makeText(this, "提现金额不能少于0", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * Sends the url built in onclick, so it must run after url is set. The loading dialog is
	 * created once and reused on later calls. With no connection it shows a toast and returns
	 * before anything is sent.
	 */
	private void sendHttp() {
		if (internetUtils.getNetConnect()) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(this);
				loadingDialog.show();
			} else {
				loadingDialog.show();
			}
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// the full url carries the user's credentials, so only the endpoint is logged
		LogUtils.d("url=====" + IP.verifyWithdrawMoney);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String result) {
				// Both callbacks dismiss the dialog first, so it closes whether or not the
				// response parses.
				loadingDialog.dismiss();
				Toast.makeText(WithdrawActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				loadingDialog.dismiss();
				LogUtils.d("结果集=====" + result.result);
				JSONTokener json = new JSONTokener(result.result);
				JSONObject jsonObject = null;
				try {
					// A body that is not a JSON object, or one that lacks result or msg, throws
					// into the catch. The catch only prints the stack trace and leaves the user on
					// this screen.
					jsonObject = (JSONObject) json.nextValue();
					int status = jsonObject.getInt("result");
					if (status == 10000) {
						Intent intent = new Intent(WithdrawActivity.this,
								AlipayWithdrawActivity.class);
						// money still holds the trimmed text from onclick; e.g. "3" is passed as
						// "3.00 ".
						intent.putExtra("money",
								String.format("%.2f ",
										Double.parseDouble(money)));
						startActivity(intent);
						// Finishing here takes this screen off the back stack, so pressing back on
						// the next screen does not return to it.
						finish();
					} else {
						Toast.makeText(WithdrawActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Left empty; this screen adds nothing for this base-class hook.
	 */
	@Override
	public void layout_return() {

	}

}
