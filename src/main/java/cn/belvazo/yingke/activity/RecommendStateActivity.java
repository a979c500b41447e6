/*
 * Shows the status history of one recommended customer project, identified by the
 * linkCustomerProjectId intent extra. onCreate passes the title to BaseActivity, then either
 * fetches the data with GetRecommendState or posts the error state when offline. The request
 * callback stores the base data and log items and reports a state code through the handler, which
 * maps codes 0 to 3 to show(...) states. oncreateSuccessed builds the content view and fills it
 * through FillingData, which reads the fields the request stored.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.RecommendStateAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.CusProjectLog;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ScrollDisabledListView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RecommendStateActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_line)
	private View title_line;
	/**
	 * Alias of this, so the anonymous callbacks can pass the activity as a Context.
	 */
	private RecommendStateActivity me = this;
	// 成功
	private final int LoadSuccess = 5;
	private String title = "查看状态";
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	private BitmapUtils bitmapUtils;
	/**
	 * Maps state codes to base-class display states: 0 sucess, 1 empty, 2 error, 3 loading.
	 */
	private Handler handler = new Handler() {
		@Override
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
			// Code 5 (LoadSuccess) is accepted and does nothing.
			case LoadSuccess:

				break;
			}
		}

	};
	/**
	 * 带过来的推荐项目id
	 */
	private String linkCustomerProjectId = "";
	/**
	 * Log entries from the last successful response; cleared and refilled in place, so the same
	 * list object is kept.
	 */
	private List<CusProjectLog.CusProjectLogItem> listcusCusProjectLogItems;
	private HttpUtils httpUtils;
	@ViewInject(R.id.tv_coustomer_name)
	private TextView tv_coustomer_name;
	@ViewInject(R.id.tv_reference_name)
	private TextView tv_reference_name;

	@ViewInject(R.id.MyListView)
	private ScrollDisabledListView MyListView;
	@ViewInject(R.id.scrollView_recommend_state)
	private ScrollView scrollView_recommend_state;
	private CusProjectLog.CusProjectLogBaseData cusProjectLogBaseData;
	private RecommendStateAdapter recommendStateAdapter;
	@ViewInject(R.id.rly_customer_info_back)
	private RelativeLayout rly_customer_info_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate; the request itself starts only after super.onCreate
		// returns.
		httpUtils = new HttpUtils();
		Intent intent = this.getIntent();
		// If reading the extra throws, the id stays an empty string; getStringExtra returns null
		// when the extra is absent.
		try {
			// 获得推荐项目id
			linkCustomerProjectId = intent.getStringExtra("linkCustomerProjectId");
		} catch (Exception E) {

		}
		// 参1，layout_title,参2，layout_点击事件layout_linear,参三，右边fl显示的图片，参4，右边fl点击事件rightLayout，参5标题展示色值
		SetParameter(title, DeFault, 0, 0, 0xFF000000);

		// SetParameter runs first so the title and options are set before BaseActivity's onCreate
		// runs.
		super.onCreate(savedInstanceState);

		bitmapUtils = new BitmapUtils(this);
		internetUtils = new InternetUtils(this);
		listcusCusProjectLogItems = new ArrayList<CusProjectLog.CusProjectLogItem>();
		// 获取推荐状态的数据
		if (internetUtils.getNetConnect()) {
			GetRecommendState();
		} else {
			handler.sendEmptyMessage(2);
		}

	}

	@Override
	public void layout_return() {
		// 返回
		finish();
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_recommend_state, null);
		ViewUtils.inject(this, view);

		// 初始化title 居中
		title_bar_centre.setText(layout_name);
		title_bar_centre.setTextColor(Color.BLACK);
		title_bar_centre.setVisibility(View.VISIBLE);
		// 设置字体大小
		title_bar_centre.setTextSize(20);
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);

		// 填充数据
		FillingData();

		return view;
	}

	@OnClick({ R.id.title_bar_left, R.id.rly_customer_info_back })
	public void chick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.rly_customer_info_back:
			finish();
			break;
		}
	}

	/**
	 * 获取推荐状态
	 */
	public void GetRecommendState() {
		// The query carries the MD5 of a fixed string, the push ID, the stored encrypt value and
		// the project id, with the id appended unencoded.
		String url = IP.GetRecommendState + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(me)
				+ "&userEncrypt=" + SharedPreferencesUtil.getString(me, "encrypt") + "&linkCustomerProjectId="
				+ linkCustomerProjectId;
		// 不记录含用户凭据的完整网址
		LogUtils.d("获取推荐状态的网址==========" + IP.GetRecommendState + "&linkCustomerProjectId="
				+ linkCustomerProjectId);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String body) {
				// A failed request is shown as the empty state, not the error state, together with
				// a toast.
				handler.sendEmptyMessage(1);
				Toast.makeText(me, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo< String > responseInfo) {
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(responseInfo.result).nextValue();
					// Any result other than 10000, a null base data or a parse exception leads to
					// message 1; only complete data reaches message 0. A null log list makes
					// addAll throw, and the catch also turns that into message 1.
					if (jsonObject.getInt("result") == 10000) {
						Gson gson = new Gson();
						CusProjectLog myrecommendBean = gson.fromJson(responseInfo.result, CusProjectLog.class);
						cusProjectLogBaseData = myrecommendBean.getData().getBaseData();
						listcusCusProjectLogItems.clear();
						listcusCusProjectLogItems.addAll(myrecommendBean.getData().getLog());
						if (cusProjectLogBaseData != null) {
							// 获取到数据发送消息
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requires cusProjectLogBaseData to be set; GetRecommendState sends message 0 only when it is
	 * non-null. An empty log list leaves the list without an adapter and shows a toast instead.
	 */
	private void FillingData() {
		tv_coustomer_name.setText(
				cusProjectLogBaseData.getCustomerName() + "(" + cusProjectLogBaseData.getCustomerPhone() + ")");
		tv_reference_name.setText(
				cusProjectLogBaseData.getReferrerRealName() + "(" + cusProjectLogBaseData.getReferrerLongName() + ")");
		if (!listcusCusProjectLogItems.isEmpty()) {
			recommendStateAdapter = new RecommendStateAdapter(me, listcusCusProjectLogItems);
			MyListView.setAdapter(recommendStateAdapter);
		} else {
			Toast.makeText(me, "暂未获取到该项目的状态详细！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
