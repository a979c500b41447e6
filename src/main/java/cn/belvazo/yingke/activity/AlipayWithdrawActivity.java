/*
 * Confirms and submits an Alipay withdrawal. The amount comes from the intent extra "money", and
 * the real name, Alipay account and bank card id come from SharedPreferences. All of them are
 * shown on the page and later copied into the request URL. The confirm button builds that URL and
 * calls sendHttp, which shows a loading dialog and sends a GET request. A result of 10000 sends a
 * "wallet" broadcast and replaces this page with WithdrawResultActivity carrying the server's msg,
 * while any other result or failure leaves the page open with a toast.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * 支付宝提现
 */
public class AlipayWithdrawActivity extends BaseActivity {
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_line)
	private View title_line;
	@ViewInject(R.id.ll_withdraw)
	private LinearLayout ll_withdraw;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	
	/**
	 * Stays "" when the intent has no extras. It is only displayed and sent, with no check here.
	 */
	private String money = "";
	private String url = "";
	private HttpUtils httpUtils;
	private Dialog loadingDialog;
	private String alipay_account = "";
	private String alipay_name = "";
	private String bank_card = "";
	private InternetUtils internetUtils;

	/**
	 * Message 0 is the only one sent, from onCreate, and it calls show("sucess").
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
		SetParameter("支付宝提现", DeFault, 0, 0, Color.BLACK);
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras()!=null) {
			money = getIntent().getStringExtra("money");
		}
		
		// These values are read once here, so changes saved elsewhere while this page is open do
		// not reach the display or the request.
		alipay_name=SharedPreferencesUtil.getString(AlipayWithdrawActivity.this, "realName");
		alipay_account = SharedPreferencesUtil.getString(AlipayWithdrawActivity.this, "alipayAccount");
		bank_card = SharedPreferencesUtil.getString(AlipayWithdrawActivity.this, "bankCardId");
		
		internetUtils = new InternetUtils(this);
		httpUtils = new HttpUtils(10000);
		
		handler.sendEmptyMessage(0);
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_withdraw, null);
		ViewUtils.inject(this, view);
		ll_withdraw.setBackgroundColor(getResources().getColor(R.color.alipay_color));
		
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_centre.setText("支付宝提现");
		tv_name.setText("真实姓名："+alipay_name);
		tv_account.setText("支付宝帐号："+alipay_account);
		tv_money.setText("提现金额(元)："+money);

		return view;
	}

	@OnClick({ R.id.btn_confirm,R.id.title_bar_left })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_confirm:
			// The amount is trimmed when sent but shown untrimmed in tv_money. The other values go
			// in exactly as read from preferences.
			url = IP.applyAlipayWithdraw+MD5Utils.md5("yk")+"&userPushToken="+AppUtils.getJpushID(this)+
					"&userEncrypt="+SharedPreferencesUtil.getString(
					AlipayWithdrawActivity.this, "encrypt")+"&money="+money.trim()+
					"&alipayAccount="+alipay_account+"&realName="+alipay_name+"&bankCardId="+bank_card;
			
			sendHttp();
			break;
		}
	}
	
	private void sendHttp() {
		// With no network, only a toast appears and nothing is shown or sent. The logged URL has
		// its userEncrypt value replaced by *** up to the next "&".
		if (internetUtils.getNetConnect()) {
			// The dialog is created on the first request and reused for later ones.
			if(loadingDialog==null) {
				loadingDialog = new ProgressDialog().reateLoadingDialog(AlipayWithdrawActivity.this);
				loadingDialog.show();
			}else {
				loadingDialog.show();
			}
			
			// 用户凭证不写入日志
			LogUtils.d("url====="+url.replaceAll("userEncrypt=[^&]*", "userEncrypt=***"));
			// 发送请求
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						// http请求失败
						@Override
						public void onFailure(HttpException error, String msg) {
							// loadingDialog cannot be null here, because sendHttp creates it
							// before sending the request.
							loadingDialog.dismiss();
							Toast.makeText(AlipayWithdrawActivity.this, "加载失败", 0).show();
						}

						// http请求成功
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							loadingDialog.dismiss();
							LogUtils.d("结果集====="+responseInfo.result);
							JSONTokener jsonTokener = new JSONTokener(responseInfo.result);
							
							try {
								JSONObject reallyResult = (JSONObject) jsonTokener.nextValue();
								int numResults = reallyResult.getInt("result");
								// Only 10000 counts as success. The page then finishes, so going
								// back from the result page does not return to this confirm form.
								if(numResults == 10000) {
									Intent intent = new Intent("wallet");
									sendBroadcast(intent);
									
									Intent intent2 = new Intent(AlipayWithdrawActivity.this,WithdrawResultActivity.class);
									// The result page shows the server's msg rather than a fixed
									// text.
									intent2.putExtra("msg", reallyResult.getString("msg"));
									startActivity(intent2);
									finish();
								}else{
									Toast.makeText(AlipayWithdrawActivity.this, reallyResult.getString("msg"), 0).show();
								}
								
								
							} catch (Exception e) {
								// Parse errors are logged and shown as a toast. The dialog has already been
								// dismissed, so the page stays usable.
								e.printStackTrace();
								Toast.makeText(AlipayWithdrawActivity.this, "加载失败", 0).show();
							}
						}
					});
		}else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void layout_return() {
	}
}
