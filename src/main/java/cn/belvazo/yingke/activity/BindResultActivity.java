/*
 * Shows the bound Alipay account, with the real name and account taken from the Intent, and offers
 * buttons to go back or, when the screen is reached from a withdraw flow, to go on to withdrawing.
 * onCreate reads the Intent fields before the queued handler message is processed, and
 * oncreateSuccessed builds the layout from them.
 */
package cn.belvazo.yingke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.DialogUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BindResultActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;

	@ViewInject(R.id.title_line)
	private View title_line;

	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;

	@ViewInject(R.id.tv_alipay_name)
	private TextView tv_alipay_name;

	@ViewInject(R.id.tv_alipay_account)
	private TextView tv_alipay_account;
	
	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.btn_withdraw)
	private Button btn_withdraw;

	/**
	 * Stay empty strings when the Intent has no extras.
	 */
	private String name = "", account = "";

	private String where = "";

	/**
	 * Maps message codes 0 to 3 to the base screen states success, empty, error and loading; other
	 * codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					BindResultActivity.this.show("sucess");
					break;
				case 1:
					BindResultActivity.this.show("empty");
					break;
				case 2:
					BindResultActivity.this.show("error");
					break;
				case 3:
					BindResultActivity.this.show("loading");
					break;
				default:
					break;
			}
		}
	};
	/**
	 * The title and settings are passed to the base class before super.onCreate runs. The success
	 * message is queued on the main thread, so it is handled after the Intent fields are read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetParameter("绑定支付宝", DeFault, 0, 0, 0xFF000000);
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			name = getIntent().getStringExtra("realName");
			account = getIntent().getStringExtra("alipayAccount");
			where = getIntent().getStringExtra("where");
		}
		// 发送加载成功的消息
		handler.sendEmptyMessage(0);
	}

	@Override
	public View oncreateSuccessed() {

		View view = View.inflate(this, R.layout.activity_bind, null);
		ViewUtils.inject(this, view);
		title_bar_left.setVisibility(View.VISIBLE);
		// Coming from an Alipay flow hides the withdraw button, and coming from a Withdraw flow
		// shows it; an empty where matches neither and keeps the layout's default.
		if (where.contains("Alipay")) {
			btn_withdraw.setVisibility(View.GONE);
		}else if(where.contains("Withdraw")) {
			btn_withdraw.setVisibility(View.VISIBLE);
		}
		title_bar_centre.setText("绑定支付宝");
		tv_alipay_name.setText("真实姓名：" + name);
		tv_alipay_account.setText("支付宝帐号：" + account);
		return view;

	}

	@OnClick({R.id.title_bar_left,R.id.btn_back,R.id.btn_withdraw})
	public void onclick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_left:
				BindResultActivity.this.finish();
				break;
			case R.id.btn_back:
				BindResultActivity.this.finish();
				break;
			case R.id.btn_withdraw:
				// Withdraw applies only to partner roles. Verified partners go to WithdrawActivity
				// and this screen closes, pending ones get a wait toast, and failed or unverified
				// ones get the real-name dialog. Any other status or role does nothing.
				if (SharedPreferencesUtil.getString(BindResultActivity.this, "roleType").contains("APP_PARTNERS_")) {
					if (SharedPreferencesUtil.getString(BindResultActivity.this, "verifiedStatus")
							.equals("PASS_VERIFIED")) {
						Intent intent = new Intent();
						intent.setClass(BindResultActivity.this, WithdrawActivity.class);
						startActivity(intent);
						finish();
					} else if (SharedPreferencesUtil.getString(BindResultActivity.this, "verifiedStatus")
							.equals("PENDING_AUDIT")) {
						Toast.makeText(BindResultActivity.this, "实名验证通过后才进行提现操作哦，请耐心等候！",
								Toast.LENGTH_SHORT).show();
					} else if (SharedPreferencesUtil.getString(BindResultActivity.this, "verifiedStatus")
							.equals("AUDIT_FAILURE")
							|| SharedPreferencesUtil.getString(BindResultActivity.this, "verifiedStatus")
							.equals("NOT_VERIFIED")) {
						DialogUtils.RealNameAuthenticationDialog(BindResultActivity.this);
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Intentionally empty; this screen adds nothing to the base class's return hook.
	 */
	@Override
	public void layout_return() {
	}

}
