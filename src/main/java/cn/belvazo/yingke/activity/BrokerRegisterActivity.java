/*
 * Collects a broker's registration details and checks them before handing off to
 * SetPasswordActivity. A single method, RequestInterfacePost, sends three POST requests, chosen by
 * a type string. "3" loads the agreement text and link at creation, "1" asks for an SMS code for
 * the entered phone, and "2" submits the form for a server check. On result 10000, type 1 starts a
 * 60-second countdown on the code button, type 2 forwards the fields and finishes, and type 3
 * fills the agreement views. ViewUtils.inject must run before initView and getSource, because both
 * use the injected views.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RegAccordInfo;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 经纪人注册
 */
public class BrokerRegisterActivity extends FragmentActivity {

    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    //姓名
    @ViewInject(R.id.edt_name)
    private EditText edt_name;
    //身份证号
    @ViewInject(R.id.edt_Idcard)
    private EditText edt_Idcard;
    @ViewInject(R.id.edt_phone)
    private EditText edt_phone;
    @ViewInject(R.id.edt_code)
    private EditText edt_code;
    //推荐人
    @ViewInject(R.id.editText_Recommended_num)
    private EditText editText_Recommended_num;
    @ViewInject(R.id.btn_next_step)
    private Button btn_next_step;
    @ViewInject(R.id.btn_yzm)
    private Button btn_yzm;
    @ViewInject(R.id.textView_accord)
    private TextView textView_accord;
    @ViewInject(R.id.cb_agree)
    private CheckBox cb_agree;
    /**
     * Shows the agreement's agreeContent text.
     */
    @ViewInject(R.id.textView_look)
    private TextView textView_look;
    /**
     * Made visible only when the agreement response carries a non-empty agreeUrl.
     */
    @ViewInject(R.id.lin)
    private LinearLayout lin;
    private InternetUtils internetUtils;
    /**
     * Countdown for the SMS button. A new one is created on each successful send, and onDestroy
     * cancels it.
     */
    private TimeCount time;
    private Dialog loadingDialog;
    /**
     * Shared by the type 1 and type 2 responses. It is passed into JsonUtils.getMsgJSON, and the
     * returned object replaces it.
     */
    private RestResult rest;
    /**
     * Starts as an empty instance and is replaced by the type 3 response. The agreement click
     * checks its data before opening the link.
     */
    private RegAccordInfo regAccordInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_broker_register);
        // Injection must precede initView and getSource, which touch the injected views.
        ViewUtils.inject(this);
        initView();
        getSource();
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that ticks stop updating btn_yzm after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void getSource() {
        // When launched with a "refereePhone" extra, the referrer field is pre-filled and locked;
        // otherwise it stays editable.
        if (getIntent()!=null&&getIntent().getStringExtra("refereePhone")!=null) {
            editText_Recommended_num.setText(getIntent().getStringExtra("refereePhone").toString());
            editText_Recommended_num.setEnabled(false);
        }else{
            editText_Recommended_num.setEnabled(true);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        internetUtils = new InternetUtils(this);
        rest = new RestResult<>();
        regAccordInfo=new RegAccordInfo();
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_centre.setText("注册账号");
        // The agreement request (type "3") runs as soon as the screen opens. It uses a different
        // md5 suffix from the other two requests.
        RequestInterfacePost(IP.REGACCORD + MD5Utils.md5("ihkome"), "3");
    }

    /**
     * xUtils binds the clicks of these four view ids to this method.
     */
    @OnClick(value = {R.id.title_bar_left, R.id.btn_yzm, R.id.btn_next_step, R.id.textView_accord})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left://后退
                finish();
                break;
            case R.id.textView_accord://服务协议
                Intent intent = new Intent(this, WebViewActivity.class);
                // The WebView opens only if the agreement response supplied data; otherwise a
                // toast reports the failure.
                if (regAccordInfo == null || regAccordInfo.data == null) {
                    Toast.makeText(BrokerRegisterActivity.this, "协议请求失败", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("url",regAccordInfo.data.agreeUrl);
                    startActivity(intent);
                }
                break;
            case R.id.btn_yzm:

                // Hides the soft keyboard, if a view has focus, before validating.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (TextUtils.isEmpty(edt_phone.getText())) {
                    AppUtils.showHintLong("请填写手机号码");
                } else if (!AppUtils.isMobileNum(edt_phone.getText().toString().trim())) {
                    AppUtils.showHintLong("请填写正确的电话号码");
                } else {
                    RequestInterfacePost(IP.SELECT_SMS + MD5Utils.md5("yk"), "1");
                }
                break;
            case R.id.btn_next_step:
                // The checks run in order, and the first failure shows its hint and stops. The
                // name must be non-empty and pass AppUtils.isChinese. The ID number must be
                // exactly 18 characters, measured untrimmed. The phone must be exactly 11
                // characters and the code non-empty. The referrer is optional, but if given it
                // needs at least 11 trimmed characters: a blank field passes, while "1380013" (7
                // characters) is rejected. The agreement box must be checked.
                if (edt_name.getText().toString().isEmpty()) {
                    AppUtils.showHintLong("请填写真实姓名");
                } else if (!AppUtils.isChinese(edt_name.getText().toString())) {
                    AppUtils.showHintLong("请填写真实姓名");
                } else if (edt_Idcard.getText().toString().trim().isEmpty() || edt_Idcard.getText().length() != 18) {
                    AppUtils.showHintLong("请填写18位的身份证号码");
                } else if (edt_phone.getText().toString().trim().isEmpty()) {
                    AppUtils.showHintLong("请填写手机号");
                } else if (edt_phone.getText().length() != 11) {
                    AppUtils.showHintLong("请填写正确的手机号");
                } else if (edt_code.getText().toString().trim().isEmpty()) {
                    AppUtils.showHintLong("请填写验证码");
                } else if (!editText_Recommended_num.getText().toString().trim().isEmpty() && editText_Recommended_num.getText().toString().trim().length() < 11) {
                    AppUtils.showHintLong("请填写推荐人11位手机号");
                } else if (!cb_agree.isChecked()) {
                    AppUtils.showHintLong("请先阅读并同意用户使用协议");
                } else {
                    // Only after every local check passes is the form sent to the server with type
                    // "2".
                    RequestInterfacePost(IP.checkData + MD5Utils.md5("yk"), "2");
                }
                break;
            default:
                break;
        }
    }

    //请求网络
    private void RequestInterfacePost(String url, final String type) {
        // Body parameters are added for types 1 and 2 only; type 3 is sent with an empty body.
        RequestParams params = new RequestParams();
        // Captured as final so that the callback forwards the same phone that was submitted.
        final String phone = edt_phone.getText().toString().trim();
        if (type.equals("1")) {
            params.addBodyParameter("mobile", edt_phone.getText().toString().trim());
            params.addBodyParameter("type", "REGISTER");
        } else if (type.equals("2")) {
            params.addBodyParameter("loginName", phone);
            params.addBodyParameter("refereePhone", editText_Recommended_num.getText().toString().trim());
            params.addBodyParameter("cardNo", edt_Idcard.getText().toString().trim());
            params.addBodyParameter("realName", edt_name.getText().toString().trim());
            // The push token comes from AppUtils.getJpushID.
            params.addBodyParameter("pushToken", AppUtils.getJpushID(BrokerRegisterActivity.this));
            params.addBodyParameter("code", edt_code.getText().toString().trim());
        }
        if (internetUtils.getNetConnect()) {
            if (type.equals("1")) {
                // Type 1 shows a "sending" message; types 2 and 3 use the plain loading dialog.
                // loadingDialog is replaced on every call, and none of these dialogs can be
                // cancelled.
                loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在发送中…");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            } else if (type.equals("2") || type.equals("3")) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
            // 15000 ms timeout passed to the xUtils HttpUtils constructor, with responses decoded
            // as UTF-8.
            HttpUtils httpUtils = new HttpUtils(15000);
            // 设置文字字符集
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("发布的结果集：" + responseInfo.result);
                    // Dismissed before parsing, so the dialog closes whichever type responded.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    String msgJson = responseInfo.result;
                    if (type.equals("1")) {
                        rest = JsonUtils.getMsgJSON(BrokerRegisterActivity.this, rest, msgJson);
                        if (rest.getResult() == 10000) {
                            // 60 seconds in total, ticking every second; see TimeCount for the
                            // button text.
                            time = new TimeCount(60 * 1000, 1000);
                            time.start();
                            AppUtils.showHintShort("验证码发送成功");
                        } else {
                            AppUtils.showHintShort(rest.getMsg());
                        }
                    } else if (type.equals("2")) {
                        rest = JsonUtils.getMsgJSON(BrokerRegisterActivity.this, rest, msgJson);
                        if (rest.getResult() == 10000) {
                            // Passes all form fields plus a "type" marker naming this screen to
                            // SetPasswordActivity. finish() then removes this screen from the back
                            // stack.
                            Intent intent = new Intent(BrokerRegisterActivity.this, SetPasswordActivity.class);
                            intent.putExtra("loginName", phone);
                            intent.putExtra("cardNo", edt_Idcard.getText().toString().trim());
                            intent.putExtra("realName", edt_name.getText().toString().trim());
                            intent.putExtra("code", edt_code.getText().toString().trim());
                            intent.putExtra("refereePhone", editText_Recommended_num.getText().toString().trim());
                            intent.putExtra("type", "BrokerRegisterActivity");
                            startActivity(intent);
                            finish();
                        } else {
                            AppUtils.showHintShort(rest.getMsg());
                        }
                    } else if (type.equals("3")) {
                        regAccordInfo = JsonUtils.getRegAccordJson(BrokerRegisterActivity.this, regAccordInfo, msgJson);
                        // The agreement views are filled only when the result is 10000 and data is
                        // present.
                        if (regAccordInfo.result==10000&&regAccordInfo.data!=null&&!regAccordInfo.data.equals("")) {
                            textView_accord.setText(regAccordInfo.data.agreement);
                            textView_look.setText(regAccordInfo.data.agreeContent);
                            if (regAccordInfo.data.agreeUrl!=null&&!regAccordInfo.data.agreeUrl.equals("")){
                                lin.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A type 3 failure shows no hint; only the dialog is dismissed.
                    if (type.equals("2")) {
                        AppUtils.showHintShort("数据加载失败");
                    } else if (type.equals("1")) {
                        AppUtils.showHintShort("短信发送失败");
                    }
                    loadingDialog.dismiss();
                }
            });
        } else {
            AppUtils.showHintShort("网络请求失败");
        }
    }

    /**
     * Disables btn_yzm while counting down and re-enables it with a retry label when the countdown
     * finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_yzm.setText("重新获取");
            btn_yzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division floors the remaining time: 45000 ms shows "重新获取(45s)", and 59999 ms
            // shows 59s.
            btn_yzm.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            btn_yzm.setClickable(false);
        }
    }
}
