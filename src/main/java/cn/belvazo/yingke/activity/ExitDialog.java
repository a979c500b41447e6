/*
 * Shows a bottom-anchored confirmation window with exit and cancel options, and cancel simply
 * closes it. Exit first checks connectivity. It then sends a GET logout request whose query
 * carries the hashed "yk" value, the stored "encrypt" preference and the push ID. A successful
 * response goes to JsonUtils.getLogoutJSON, after which the window returns result code 5 with an
 * "exit" extra and closes. A failed request only shows a toast and leaves the window open.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ExitDialog extends Activity implements View.OnClickListener {

	// 初始化控件对象
	private TextView textview_exit, textview_cancel;
	private RestResult rest;
	private InternetUtils internetUtils;
	private Dialog loadingDialog;
	private String uri;
	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_exit);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rest = new RestResult();
		internetUtils = new InternetUtils(this);
		gson = new Gson();
		textview_exit = (TextView) findViewById(R.id.textview_exit);
		textview_cancel = (TextView) findViewById(R.id.textview_cancel);

		textview_exit.setOnClickListener(this);
		textview_cancel.setOnClickListener(this);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.textview_exit:
			RequestNetwork();
			break;
		// 取消
		case R.id.textview_cancel:
			finish();
			break;
		}
	}

	/**
	 * 请求网络
	 */
	private void RequestNetwork() {
		if (internetUtils.getNetConnect()) {
			uri = IP.SELECT_LOGOUT + MD5Utils.md5("yk")
					+ "&userEncrypt="
					+ SharedPreferencesUtil.getString(this, "encrypt")
					+ "&userPushToken=" + AppUtils.getJpushID(this);
			// The constructor argument is the connection timeout in milliseconds, here 10 * 1000 =
			// 10000.
			HttpUtils utils = new HttpUtils(10 * 1000);
			utils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(ExitDialog.this, "注销失败", Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JsonUtils.getLogoutJSON(ExitDialog.this, rest, result, "");
					Intent intent = new Intent();
					intent.putExtra("exit", "exit");
					// The caller learns of the logout from result code 5 and the "exit" extra.
					// These are set whatever the parsed response says, and before finish so that
					// they are delivered.
					setResult(5, intent);
					finish();
				}

			});
		} else {
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}
}
