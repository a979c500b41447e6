/*
 * Shows team earnings and links to the detail screens. initView wires the title bar and click
 * targets, then sends one GET request with a 10000 ms timeout, if the device is online. The
 * request carries the MD5 of "yk", the stored "encrypt" value and the push ID. The callback parses
 * the JSON reply. Result 10000 fills the three totals, 10020 hands the message to
 * MainActivity.Kicked, and any other code just shows the message. onClick finishes the screen or
 * opens PastperformanceActivity or InRecordActivity, passing an extra that selects what they list.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 团队业绩
 */
public class AchievememtActivity extends Activity implements android.view.View.OnClickListener{
	private TextView title_bar_centre;
	private TextView title_bar_left;
	private View title_line;//标题栏分割线
	private RelativeLayout RL_title;//布局
	private TextView tv_wallet_count;//团队收益总计
	private TextView tx_ktx_count;//本月团队收益
	private TextView tx_ytx_count;//本月团队成交
	private TextView historical_performance,withdrawal_record;//历史业绩,团队提现
	//链接网络工具类
	private InternetUtils internetUtils;
	private LinearLayout LL_by_title;//当月业绩
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_achievement);
		// 初始化
		initView();
	}
	private void initView() {
		RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		RL_title.setBackgroundColor(getResources().getColor(R.color.red));
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_centre.setTextColor(Color.WHITE);
		title_line = (View) findViewById(R.id.title_line);
		title_line.setVisibility(View.VISIBLE);
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		// setCompoundDrawables draws nothing unless the drawable already has bounds, so setBounds
		// sizes it to its own minimum size first. The icon goes in the right-hand slot of the left
		// title view.
		Drawable img = getResources().getDrawable(
				R.drawable.left);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		title_bar_left
				.setCompoundDrawables(null, null, img, null);
		title_bar_centre.setText("团队业绩");
		title_bar_left.setVisibility(View.VISIBLE);
		historical_performance = (TextView) findViewById(R.id.historical_performance);
		historical_performance.setOnClickListener(this);//历史业绩
		title_bar_left.setOnClickListener(this);//返回键
		//当月业绩
		LL_by_title = (LinearLayout) findViewById(R.id.LL_by_title);
		LL_by_title.setOnClickListener(this);
		//团队提现
		withdrawal_record = (TextView) findViewById(R.id.withdrawal_record);
		withdrawal_record.setOnClickListener(this);
		//团队收益信息
		tv_wallet_count= (TextView)findViewById(R.id.tv_wallet_count);
		tx_ktx_count= (TextView)findViewById(R.id.tx_ktx_count);
		tx_ytx_count= (TextView)findViewById(R.id.tx_ytx_count);
		
		//链接网络工具类
		internetUtils = new InternetUtils(AchievememtActivity.this);
		// The query string is built even when there is no network. In that case no request is made
		// and the screen keeps its layout defaults.
		String LoadNetPath1 = IP.SELECT_TEAMCOMM+MD5Utils.md5("yk")+"&userEncrypt="+SharedPreferencesUtil.getString(AchievememtActivity.this, "encrypt")+"&userPushToken="+AppUtils.getJpushID(AchievememtActivity.this);
		//判断网络
		if(internetUtils.getNetConnect()){
			HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.send(HttpRequest.HttpMethod.GET, LoadNetPath1, new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(AchievememtActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Prefixing "" turns a null body into the text "null". The "result" check then
					// skips it, and a body without that word also updates nothing.
					String response = "" + responseInfo.result;
					if(response.indexOf("result")>=0){
						JSONTokener jsonParser = null;
						JSONObject person;
						DecimalFormat df1 = (DecimalFormat) NumberFormat.getInstance();
						// Only the maximum is capped, so trailing zeros are dropped: 1234.5678
						// shows as "1,234.57" in a locale that groups with commas, and 12.0 shows
						// as "12". The deal count goes through the same formatter.
						df1.setMaximumFractionDigits(2);// 小数保留两位
						try {
							jsonParser = new JSONTokener(response);
							person = (JSONObject) jsonParser.nextValue();
							if (person.getInt("result") == 10000) {
								// getString returns the "data" object as JSON text, which a second
								// tokenizer parses back into a JSONObject.
								JSONTokener jsondata = new JSONTokener(person.getString("data"));
								JSONObject obj = (JSONObject)jsondata.nextValue();
								tv_wallet_count.setText(String.valueOf(df1.format(obj.getDouble("totalMoney"))));
								tx_ktx_count.setText(String.valueOf(df1.format(obj.getDouble("monthMoney"))));
								tx_ytx_count.setText(String.valueOf(df1.format(obj.getDouble("monthDealCount"))));
							} else if(person.getInt("result") == 10020){//被挤下线
								Toast.makeText(AchievememtActivity.this,person.getString("msg"), Toast.LENGTH_SHORT).show();
								// The message is shown as a toast before Kicked also receives it.
								new MainActivity().Kicked(AchievememtActivity.this, person.getString("msg"));
							}else{
								Toast.makeText(AchievememtActivity.this,person.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply, or one missing one of the three numeric keys,
							// ends here with the same toast as a network failure.
							Toast.makeText(AchievememtActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}

					}
				}

			});
		}
		
		
	}
	/**
	 * 当前控件监听事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回键
		case R.id.title_bar_left:
			finish();
			break;
		//当月业绩
		case R.id.LL_by_title:
			Intent intent3 = new Intent(this,PastperformanceActivity.class);
			// PastperformanceActivity gets the same extra key for both entries: "CurMonth" for the
			// current month and "YearMonth" for history.
			intent3.putExtra("type", "CurMonth");
			startActivity(intent3);
			break;
		//历史业绩
		case R.id.historical_performance:
			Intent intent4 = new Intent(this,PastperformanceActivity.class);
			intent4.putExtra("type", "YearMonth");
			startActivity(intent4);
			break;
		//团队提现记录
		case R.id.withdrawal_record:
			Intent intent5 = new Intent();
			intent5.setClass(AchievememtActivity.this, InRecordActivity.class);
			// The "TYPE" extra key is upper-case here, unlike the "type" key sent to
			// PastperformanceActivity.
			intent5.putExtra("TYPE", "teamwithdrawalslog");
			startActivity(intent5);
			break;
		}
		
	}
	
}
