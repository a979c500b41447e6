/*
 * Confirmation screen shown after a withdrawal request succeeds, displaying the amount passed in
 * the "money" extra. Both the main button and the back arrow send a "wallet" broadcast and then
 * finish.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;

public class QuestMoneyEndActivity extends Activity implements OnClickListener {
	private TextView title_bar_centre, title_bar_left, tx_bnt, tv_row1;
	private RelativeLayout RL_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questgetmoney_end);
		RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(getResources().getColor(R.color.white));
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		tv_row1 = (TextView) findViewById(R.id.row1);
		title_bar_centre.setText("申请提现成功");
		tx_bnt = (TextView) findViewById(R.id.tx_bnt);
		tx_bnt.setOnClickListener(this);
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(this);
		// A missing extra yields null, and the concatenation below then shows the text "null".
		String money = getIntent().getStringExtra("money");
		tv_row1.setText("申请提现成功￥" + money);
		tx_bnt.setText("回到我的业绩");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tx_bnt:
			// Both click paths send the same "wallet" broadcast before closing.
			sendBroadcast(new Intent("wallet"));
			QuestMoneyEndActivity.this.finish();
			break;
		case R.id.title_bar_left:
			sendBroadcast(new Intent("wallet"));
			QuestMoneyEndActivity.this.finish();
		}
	}
}
