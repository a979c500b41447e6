/*
 * Shows the message passed in the "msg" extra after a withdrawal request and offers two buttons.
 * One closes the screen; the other opens WithdrawActivity for another withdrawal and closes this
 * one. onCreate reads the extra before posting message 0, and oncreateSuccessed puts it into
 * tv_result_msg.
 */
package cn.belvazo.yingke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WithdrawResultActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.tv_result_msg)
	private TextView tv_result_msg;
	@ViewInject(R.id.title_line)
	private View title_line;
	private String msg = "";

	/**
	 * Same code-to-state mapping as in WithdrawActivity; only 0 is sent, from onCreate.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				WithdrawResultActivity.this.show("sucess");
				break;
			case 1:
				WithdrawResultActivity.this.show("empty");
				break;
			case 2:
				WithdrawResultActivity.this.show("error");
				break;
			case 3:
				WithdrawResultActivity.this.show("loading");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetParameter("申请提现成功", DeFault, 0, 0, Color.BLACK);
		super.onCreate(savedInstanceState);
		// When the intent has no extras, msg keeps its empty default.
		if (getIntent().getExtras() != null) {
			msg = getIntent().getStringExtra("msg");
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_withdraw_result, null);
		ViewUtils.inject(this, view);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_centre.setText("申请提现成功");
		tv_result_msg.setText(msg);
		return view;
	}

	@OnClick({ R.id.btn_return, R.id.btn_gowithdraw })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_gowithdraw:
			startActivity(new Intent(this, WithdrawActivity.class));
			// Finishing after the start means pressing back on the new WithdrawActivity skips this
			// result screen.
			finish();
			break;
		}
	}

	@Override
	public void layout_return() {

	}

}
