/*
 * Static screen for adding a bank card: the back control closes it and the button opens
 * MyBankCardActivity2. No data is loaded or passed on.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;

/**
 * 我的银行卡
 *
 */
public class MyBankCardActivity1 extends Activity implements View.OnClickListener {
	private RelativeLayout RL_title;
	private TextView title_bar_left;
	private TextView title_bar_centre;
	private TextView tx_bnt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybank_add1);
		RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(getResources().getColor(R.color.white));
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		// The title is fixed here rather than chosen by the caller.
		title_bar_centre.setText("添加银行卡");
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(this);
		tx_bnt = (TextView) findViewById(R.id.tx_bnt);
		tx_bnt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.tx_bnt:
			Intent i=new Intent();
			i.setClass(MyBankCardActivity1.this, MyBankCardActivity2.class);
			// Started without extras or a request code, so no result comes back to this screen.
			startActivity(i);
			break;

		default:
			break;
		}
	}

}
