/*
 * Login screen that checks the phone number and password, then POSTs to the login address with the
 * password in the request body. The response goes to JsonUtils.getLoginJSON together with "where",
 * taken from the launching intent and refreshed in onNewIntent. Other buttons open the
 * forgot-password or registration screens, or close this one.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText edittext_phone;
    private EditText edittext_note;
    private Button button_login;
    private TextView forgot_password;
    private Button join_my;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    private RestResult rest;
    private String phone;
    private String password;
    private String where;
    private String uri;
    private ImageView image_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        Bundle bundle = getIntent().getExtras();
        where = bundle.getString("where");
        initView();
    }

    /**
     * Starts the given class with the "where" extra; toClass need not be LoginActivity.
     */
    public static void toLoginActivity(Context context, Class toClass, String where) {
        Intent intent = new Intent(context, toClass);
        intent.putExtra("where", where);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            where = bundle.getString("where");
        }
    }

    private void initView() {
        rest = new RestResult();
        internetUtils = new InternetUtils(this);
        // The window fills the screen and uses the DialogAnimation style for its enter and exit
        // animations.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        edittext_phone = (EditText) findViewById(R.id.edittext_phone);
        edittext_note = (EditText) findViewById(R.id.edittext_note);
        button_login = (Button) findViewById(R.id.button_login);
        forgot_password = (TextView) findViewById(R.id.forgot_password);
        join_my = (Button) findViewById(R.id.join_my);
        image_close = (ImageView) findViewById(R.id.image_close);
        button_login.setOnClickListener(this);
        forgot_password.setOnClickListener(this);
        join_my.setOnClickListener(this);
        image_close.setOnClickListener(this);
        initdata();
    }

    /**
     * Re-read at the start of every click so validation sees the latest text.
     */
    private void initdata() {
        phone = edittext_phone.getText().toString().trim();
        password = edittext_note.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        initdata();
        switch (v.getId()) {
            case R.id.button_login:
                // Checks run in order: empty phone, phone format, empty password, then a length of
                // 6 to 16 inclusive. Only the first failing check shows a toast, and no request is
                // sent; for example, a 5-character password shows the incorrect-password message.
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }else if (!AppUtils.isMobileNum(phone)){
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(password)){
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if (password.length()<6||password.length()>16){
                    Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
                }else {
                    // The phone number and push id go in the query string, while the password is
                    // sent separately in the body.
                    String uri = IP.SELECT_LOGIN + MD5Utils.md5("yk") + "&loginName=" + phone + "&pushToken=" + AppUtils.getJpushID(this);
                    LogUtils.i("aaaaaaaa"+ AppUtils.getJpushID(this));
                    RequestNetwork(uri);
                }
                break;
            case R.id.forgot_password:
                // The forgot-password and registration buttons finish this screen after starting
                // the next one.
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                finish();
                break;
            case R.id.join_my:
                startActivity(new Intent(this, BrokerRegisterActivity.class));
                finish();
                break;
            case R.id.image_close:
                finish();
                break;
        }
    }

    /**
     * Shows a non-cancelable loading dialog and sends a POST with a 10-second timeout; the dialog
     * is dismissed on both success and failure.
     */
    private void RequestNetwork(String uri) {
        if (internetUtils.getNetConnect()) {
            loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在登录中…");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            HttpUtils utils = new HttpUtils(10000);
            // 密码放在请求体里，不拼进地址
            RequestParams params = new RequestParams();
            params.addBodyParameter("passWord", password);
            utils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String arg1) {
                    // Failure only shows a toast and closes the dialog; the fields stay filled for
                    // a retry.
                    Toast.makeText(LoginActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> result) {
                    String string = result.result;
                    LogUtils.i("tag登录的结果集:" + string);
                    // The dialog is closed before the response is handed on, together with the
                    // shared RestResult and the current "where" value.
                    loadingDialog.dismiss();
                    JsonUtils.getLoginJSON(LoginActivity.this, rest, string, where);
                }

            });
        } else {
            // Without a network nothing is sent and only a toast is shown.
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }
}
