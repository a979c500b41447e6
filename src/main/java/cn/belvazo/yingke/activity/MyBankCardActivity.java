/*
 * Shows the user's bound bank card, or a button to add one, and loads the card from the server
 * when the screen opens. initView finds the views and calls ReleasePost, which POSTs the stored
 * user keys. Its success callback takes the first card returned, sets entry, and calls initDate to
 * switch between the add button and the card panel. The button and the card panel open the
 * add/modify form with request code 1, and onActivityResult reloads the card when that form
 * returns 101. With a card present, the button goes to the withdrawal screen and passes values
 * kept in shared preferences.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Mybank_card;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 我的银行卡
 *
 */
public class MyBankCardActivity extends Activity implements View.OnClickListener {
	private InternetUtils internetUtils;
	/**
	 * Parsed server reply, passed back into JsonUtils as the object to fill on each load.
	 */
	private Mybank_card rest;
	private Dialog loadingDialog;// 加载窗口
	private RelativeLayout RL_title;
	private TextView title_bar_left;
	private TextView title_bar_centre;
	private TextView tx_bnt;
	private LinearLayout linear_s,linear_Card;
	/** 银行卡名称和卡号*/
	private TextView TextView_CardName,TextView_CardNo;
	/**
	 * Type and number of the first card from the last load that returned any card; both are null
	 * until then.
	 */
	private String cardName,cardNo;
	/**
	 * Button label set in onSuccess to the add-card text or the continue-withdrawal text; initDate
	 * reads it, so it must be set before initDate runs.
	 */
	private String entry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybank_add);
		initView();
	}
	/**
	 * 根据银行卡名字和银行卡号是不是为空来切换view
	 */
	private void initDate(){
		// With no card, only the add-card label shows the button and hides the card panel; any
		// other entry leaves the views as they are. Example: cardNo "" with entry "添加银行卡" shows
		// the button reading that text.
		if(cardName==null||cardNo==null||cardName.equals("")||cardNo.equals("")){
			if(entry.equals("添加银行卡")){
				tx_bnt.setVisibility(View.VISIBLE);
				linear_s.setVisibility(View.GONE);
				tx_bnt.setText(entry.toString());
			}
		}else {
			tx_bnt.setVisibility(View.GONE);
			linear_s.setVisibility(View.VISIBLE);
			TextView_CardName.setText(cardName);
			// The number follows a fixed mask, so cardNo "1234" displays as "**** **** **** 1234".
			TextView_CardNo.setText("**** **** **** " + cardNo);
			if (entry.equals("继续提现")) {
				tx_bnt.setVisibility(View.VISIBLE);
				linear_s.setVisibility(View.VISIBLE);
				tx_bnt.setText(entry.toString());
			} else {
				tx_bnt.setVisibility(View.GONE);
				linear_s.setVisibility(View.VISIBLE);
			}
		}

	}
	private void initView() {
		internetUtils = new InternetUtils(this);
		 rest = new Mybank_card();
		RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(getResources().getColor(R.color.white));
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_centre.setText("我的银行卡");
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		title_bar_left.setVisibility(View.VISIBLE);
		tx_bnt = (TextView) findViewById(R.id.tx_bnt);
		linear_s=(LinearLayout) findViewById(R.id.linear_s);
		linear_Card=(LinearLayout) findViewById(R.id.linear_Card);
		TextView_CardName=(TextView) findViewById(R.id.TextView_CardName);
		TextView_CardNo=(TextView) findViewById(R.id.TextView_CardNo);
		
		title_bar_left.setOnClickListener(this);
		tx_bnt.setOnClickListener(this);
		linear_Card.setOnClickListener(this);
		//提交网络请求获取银行卡信息
		ReleasePost(IP.walletmybankcard);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Reloads only when the form reports 101, which MyBankCardActivity0 sets after a
			// card-type lookup succeeds; a plain back press leaves the shown card unchanged.
			if(resultCode==101){
				ReleasePost(IP.walletmybankcard);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tx_bnt:
			Intent i=new Intent();
			// The button's current label picks the action, so this relies on initDate having set
			// the text.
			if(tx_bnt.getText().equals("继续提现")){
				i.setClass(MyBankCardActivity.this, QuestMoneyActivity.class);
				i.putExtra("bankname", SharedPreferencesUtil.getString(MyBankCardActivity.this, "cardType"));
				i.putExtra("bankcode", SharedPreferencesUtil.getString(MyBankCardActivity.this, "cardNo1"));
				i.putExtra("exmoney", SharedPreferencesUtil.getString(MyBankCardActivity.this, "exmoney"));
				finish();
				startActivity(i);
			}else {
				// Both branches open the same form; the "where" extra picks its title and button
				// text.
				i.putExtra("where", "添加银行卡");
				i.setClass(MyBankCardActivity.this, MyBankCardActivity0.class);
				startActivityForResult(i, 1);
			}
			break;
		case R.id.linear_Card:
			Intent a=new Intent();
			a.setClass(MyBankCardActivity.this, MyBankCardActivity0.class);
			a.putExtra("where", "修改银行卡");
			startActivityForResult(a, 1);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Sends three body values, shows a loading dialog that cannot be cancelled until a callback
	 * dismisses it, and lets the connection time out after 10 * 1000 ms.
	 */
	public void ReleasePost(String url) {
		if (internetUtils.getNetConnect()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("ukey", MD5Utils.md5("yk"));
			params.addBodyParameter("userEncrypt", SharedPreferencesUtil.getString(this, "encrypt"));
			params.addBodyParameter("userPushToken", SharedPreferencesUtil.getString(this, "pushToken"));
			loadingDialog = new ProgressDialog().reateLoadingDialogs(MyBankCardActivity.this, "加载中…");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			HttpUtils httpUtils = new HttpUtils(10 * 1000);
			httpUtils.configResponseTextCharset("utf-8");
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							LogUtils.i("tag", "我的银行卡的结果集：" + arg0.result);
							rest = JsonUtils.getAddbank_cardJSON(MyBankCardActivity.this, rest, arg0.result, "MyBankCardActivity");
							// With an empty list the card fields keep what they held, so a first
							// load with no card leaves them null and entry falls to the add-card
							// text.
							if (rest.data.size() > 0) {
								cardName = rest.data.get(0).cardType;
								cardNo = rest.data.get(0).cardNo;
							}
							// With a card bound, the button offers to go on to the withdrawal.
							entry = cardNo == null || cardNo.equals("") ? "添加银行卡" : "继续提现";
							initDate();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							// After a failure, or with no connection, the action button is hidden,
							// leaving only back and the card panel.
							tx_bnt.setVisibility(View.GONE);
							Toast.makeText(MyBankCardActivity.this, arg1,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			tx_bnt.setVisibility(View.GONE);
			Toast.makeText(MyBankCardActivity.this, "请检查网络！", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
