/*
 * Lets the signed-in user change their password. Each click first re-reads and trims the three
 * input fields. Then the old and new passwords are checked for a length of 6 to 16 and the new one
 * is checked against its repeat. The request URL carries the stored login name, and the old and
 * new passwords go in the POST body of an xUtils request. A non-cancelable loading dialog shows
 * while the request runs; result code 10000 closes the screen, and any other code shows the
 * server's message.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.KeyBoardUtils;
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
 * 修改密码
 */
public class UpdataPasswordActivity extends Activity implements OnClickListener {
	//标题，返回按钮
	private TextView title_bar_left, title_bar_centre;
	//原密码，新密码，确认密码
	private EditText edittext_oldpassword, edittext_newpassword,
			edittext_repeatnewpassword;
	//确认按钮
	private Button button_updata_password;
	/**
	 * Trimmed field text, refreshed by initdata() at the start of every click so validation never
	 * sees stale input.
	 */
	private String oldpassword, newpassword, repeatnewpassword;
	// 网络访问地址
	private String uri;
	//返回结果
	private RestResult rest;
	/**
	 * Answers whether a network connection exists before a request is started.
	 */
	private InternetUtils internetUtils;
	/**
	 * Created anew for each request and dismissed in both the success and failure callbacks.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updata_password);
		initView();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		rest = new RestResult();
		internetUtils = new InternetUtils(this);
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		// 设置标题
		title_bar_centre.setText("修改密码");
		title_bar_left.setVisibility(View.VISIBLE);
		edittext_oldpassword = (EditText) findViewById(R.id.edittext_oldpassword);
		edittext_newpassword = (EditText) findViewById(R.id.edittext_newpassword);
		edittext_repeatnewpassword = (EditText) findViewById(R.id.edittext_repeatnewpassword);
		button_updata_password = (Button) findViewById(R.id.button_updata_password);
		button_updata_password.setOnClickListener(this);
		//添加监听
		title_bar_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the back button also reads the fields; the reads have no side
		// effects.
		initdata();
		switch (v.getId()) {
		case R.id.title_bar_left:// 关闭
			// 关闭软键盘
			KeyBoardUtils.closeKeybord(edittext_oldpassword, this);
			finish();
			break;
		//确认按钮
		case R.id.button_updata_password:
			//判空封装
			if (TextUtils.isEmpty(oldpassword)) {
				// Text is trimmed first, so input of only spaces counts as empty; " abc12 " trims
				// to 5 characters and fails the 6-to-16 range.
				Toast.makeText(UpdataPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (oldpassword.length() < 6 || oldpassword.length() > 16) {
				Toast.makeText(UpdataPasswordActivity.this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same length range as the old password: "abcdef" (6) passes, "abcdefghijklmnopq" (17)
			// fails.
			if (TextUtils.isEmpty(newpassword)) {
				Toast.makeText(UpdataPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (newpassword.length() < 6 || newpassword.length() > 16){
				Toast.makeText(UpdataPasswordActivity.this, "请输入6到16位数的新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only emptiness is checked here; the length of the repeat follows from the equality
			// check below.
			if (TextUtils.isEmpty(repeatnewpassword)) {
				Toast.makeText(UpdataPasswordActivity.this, "请重复输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Exact, case-sensitive comparison of the trimmed strings.
			if (!newpassword.equals(repeatnewpassword)) {
				Toast.makeText(UpdataPasswordActivity.this, "重复输入密码不匹配", Toast.LENGTH_SHORT).show();
				return;
			}
			//最后判空封装
			if (!TextUtils.isEmpty(oldpassword) && oldpassword.length() >=6  && oldpassword.length() <= 16 &&
				!TextUtils.isEmpty(newpassword) && newpassword.length() >= 6 && newpassword.length() <=16 &&
					!TextUtils.isEmpty(repeatnewpassword) && newpassword.equals(repeatnewpassword)) {
				// URL = endpoint + MD5 of a fixed string + loginName read from shared preferences.
				uri = IP.SELECT_UPDATAPASSWORD + MD5Utils.md5("yk") + "&loginName=" + SharedPreferencesUtil.getString(UpdataPasswordActivity.this, "loginName");
				RequestNetwork(uri);
			}
			break;
		}
	}

	/**
	 * 每次点击一次，都初始化一次
	 */
	private void initdata() {
		oldpassword = edittext_oldpassword.getText().toString().trim();
		newpassword = edittext_newpassword.getText().toString().trim();
		repeatnewpassword = edittext_repeatnewpassword.getText().toString().trim();
	}

	/**
	 * 网络请求方法
	 */
	private void RequestNetwork(String uri) {
		// Without a connection only a toast is shown and no dialog or request is created.
		if (internetUtils.getNetConnect()) {
			// 数据提交动画
			loadingDialog = new ProgressDialog().reateLoadingDialogs(UpdataPasswordActivity.this, "正在修改中…");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			// The argument is the connection timeout in milliseconds, 10 seconds here.
			HttpUtils httpUtils = new HttpUtils(10000);
			LogUtils.i("sssssss:"+IP.SELECT_UPDATAPASSWORD);
			// 新旧密码放在请求体里，不拼进地址
			RequestParams params = new RequestParams();
			params.addBodyParameter("passWord", oldpassword);
			params.addBodyParameter("newPassWord", newpassword);
			httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String msg) {
					Toast.makeText(UpdataPasswordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					loadingDialog.dismiss();
					// Parses the response into the reused rest object; its result code picks the
					// branch below.
					rest = JsonUtils.getRegJSON(UpdataPasswordActivity.this, rest, json);
					// 10000 is the only code treated as success; the screen closes only then.
					if (rest.getResult() == 10000) {
						Toast.makeText(UpdataPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// Any other code leaves the form open and shows the server's msg text.
						Toast.makeText(UpdataPasswordActivity.this, rest.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}  else {
			Toast.makeText(UpdataPasswordActivity.this, "请检查网络！", 1).show();
		}
	}

}
