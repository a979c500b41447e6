/*
 * Drives the personal sign-up screen in three network stages that must run in order. A query tap
 * sends the typed invite number or company name by GET. A successful reply stores inviteNo and
 * companyName, unlocks the name, phone, code and password fields, and swaps the query button for a
 * success icon. The code tap sends an SMS request carrying those stored values, and success starts
 * a CountDownTimerUtils on the code label. Submit checks the form and asks for confirmation in a
 * dialog, then posts the registration; on success it posts a login and opens
 * RegisterResultActivity.
 */
package cn.belvazo.yingke.fragment;

import android.net.Uri;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.RegisterResultActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.CompanyNameOrInviteNo;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.CountDownTimerUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.dialog.DialogViewHolder;
import cn.belvazo.yingke.view.dialog.XXDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegisterPersonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterPersonFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @ViewInject(R.id.edt_code)
    private EditText edt_code;
    @ViewInject(R.id.edt_phone)
    private EditText edt_phone;
    @ViewInject(R.id.edt_name)
    private EditText edt_name;
    @ViewInject(R.id.edt_psw)
    private EditText edt_psw;
    @ViewInject(R.id.edt_inviteNo)
    private EditText edt_inviteNo;
    @ViewInject(R.id.cb_agree)
    private CheckBox cb_agree;
    @ViewInject(R.id.ll_name_bg)
    private LinearLayout ll_name_bg;
    @ViewInject(R.id.ll_phone_bg)
    private LinearLayout ll_phone_bg;
    @ViewInject(R.id.ll_code_bg)
    private LinearLayout ll_code_bg;
    @ViewInject(R.id.ll_psw_bg)
    private LinearLayout ll_psw_bg;
    @ViewInject(R.id.ll_company_name)
    private LinearLayout ll_company_name;
    @ViewInject(R.id.tv_company_name)
    private TextView tv_company_name;
    @ViewInject(R.id.tv_code)
    private TextView tv_code;
    @ViewInject(R.id.btn_query)
    private Button btn_query;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.iv_success)
    private ImageView iv_success;
    private String mParam1;
    private String mParam2;
    /**
     * Holds the last GET address built by fetch; each call overwrites it, so it reflects only the
     * most recent query or SMS request.
     */
    private String url = "";
    private HttpUtils httpUtils = new HttpUtils();
    private Gson gson = new Gson();
    /**
     * Set from the invite field on each query or submit tap, and read by fetch when it builds the
     * query address.
     */
    private String inviteNoOrcompanyName;
    /**
     * Filled only by a successful query and sent with both the SMS and registration requests;
     * while it is null or empty, submit refuses.
     */
    private String inviteNo;
    /**
     * Filled together with inviteNo. It is shown in tv_company_name and in the confirmation
     * dialog, and the invite watcher in initView compares it with the typed text.
     */
    private String companyName;
    /**
     * Holds the spinner opened by showDialog; closeDialog dismisses it and clears the reference.
     */
    private Dialog loadingDialog;

    public RegisterPersonFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RegisterPersonFragment.
     */
    public static RegisterPersonFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle so the framework can restore them on
        // recreation; onCreate reads them back.
        RegisterPersonFragment fragment = new RegisterPersonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_register_person, container, false);
        // Injection must run before initView, since every @ViewInject field is null until
        // ViewUtils fills it from contentView.
        ViewUtils.inject(this, contentView);
        initView();
        // Gives initial focus to the company-name label rather than to an edit field.
        tv_company_name.requestFocus();

        return contentView;
    }

    /**
     * Attaches three text watchers. Two keep the submit button's clickability and colour in step
     * with the code and password fields; the third keeps the query button and success icon in step
     * with the invite field.
     */
    private void initView() {
        edt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables submit only when both the code and the password have non-blank text, so
                // a field holding just spaces counts as empty. The new code text comes from
                // charSequence because edt_code is the field being edited.
                if (!edt_psw.getText().toString().trim().isEmpty() && !charSequence.toString().trim().isEmpty()) {
                    btn_submit.setClickable(true);
                    btn_submit.setBackgroundColor(Color.parseColor("#FD3333"));
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setBackgroundColor(Color.parseColor("#BFBFBF"));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the code watcher: the password comes from charSequence and the code
                // from edt_code, so typing in either field gives the same result.
                if (!edt_code.getText().toString().trim().isEmpty() && !charSequence.toString().trim().isEmpty()) {
                    btn_submit.setClickable(true);
                    btn_submit.setBackgroundColor(Color.parseColor("#FD3333"));
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setBackgroundColor(Color.parseColor("#BFBFBF"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_inviteNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until a query has filled both stored values, any edit leaves the query button
                // showing. Example: after a query returned inviteNo ABC and companyName Foo,
                // typing ABCD brings the query button back, while typing ABC or Foo restores the
                // success icon without a new request.
                if (inviteNo != null && !inviteNo.equals("") && companyName != null && !companyName.equals("")) {
                    if (inviteNo.equals(s.toString().trim()) || companyName.equals(s.toString().trim())) {
                        btn_query.setVisibility(View.GONE);
                        iv_success.setVisibility(View.VISIBLE);
                    } else {
                        btn_query.setVisibility(View.VISIBLE);
                        iv_success.setVisibility(View.GONE);
                    }
                } else {
                    btn_query.setVisibility(View.VISIBLE);
                    iv_success.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the GET address for the chosen type, shows the loading dialog and sends the request;
     * the callback parses the reply according to the same iType.
     */
    private void fetch(final IType iType) {
        switch (iType) {
            case sms:
                // The SMS request carries the trimmed name and phone from the fields, plus
                // inviteNo and companyName stored by the last successful query.
                url = IP.SELECT_SMS + MD5Utils.md5("yk") + "&mobile=" + edt_phone.getText().toString().trim() + "&type=REGISTER" + "&inviteNo=" + inviteNo + "&realName=" + edt_name.getText().toString().trim() + "&company=" + companyName;
                break;
            case query:
                // Sends only the trimmed invite text, which the click handler stores just before
                // calling fetch.
                url = IP.appGetCompanyNameOrInviteNo + MD5Utils.md5("yk") + "&inviteNoOrCompanyName=" + inviteNoOrcompanyName;
                break;
            default:
                break;
        }
        LogUtils.i(url);
        // Both callbacks below close the dialog opened here.
        showDialog();
        // The address passes through WebViewActivity.urlparam with the current context before it
        // is sent.
        httpUtils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(getContext(), url), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i(result);
                try {
                    // A reply without a quoted result key after its first character is ignored,
                    // and the dialog still closes below.
                    if (result.indexOf("\"result\"") > 0) {
                        switch (iType) {
                            case sms:
                                MsgInfo info = gson.fromJson(result, MsgInfo.class);
                                // Gson fills MsgInfo from the reply's result and msg keys. A
                                // result of 10000 means the code was sent; anything else shows the
                                // server's msg.
                                if (info.result.equals("10000")) {
                                    // Runs the timer on tv_code for 60000 ms with a 1000 ms tick.
                                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tv_code, 60000, 1000);     //定义一个创建验证码功能
                                    mCountDownTimerUtils.start();
                                    showHintLong("验证码发送成功");
                                } else {
                                    showHintLong(info.msg);
                                }
                                break;
                            case query:
                                // A null parse result skips the block without a message. A result
                                // other than 10000 shows the server's msg, and a 10000 reply with
                                // null data changes nothing.
                                CompanyNameOrInviteNo companyNameOrInviteNo = gson.fromJson(result, CompanyNameOrInviteNo.class);
                                if (companyNameOrInviteNo != null) {
                                    if (companyNameOrInviteNo.getResult().equals("10000")) {
                                        if (companyNameOrInviteNo.getData() != null) {
                                            // These two stores are what the invite watcher, the
                                            // SMS request, the submit checks and the confirmation
                                            // dialog read later.
                                            inviteNo = companyNameOrInviteNo.getData().getInviteNo();
                                            companyName = companyNameOrInviteNo.getData().getCompanyName();
                                            // Hides the company-name row and writes the returned
                                            // name into tv_company_name.
                                            ll_company_name.setVisibility(View.GONE);
                                            tv_company_name.setText(companyName);
                                            tv_code.setVisibility(View.VISIBLE);
                                            // Clears the backgrounds of the name, phone, code and
                                            // password rows, and makes each of those fields
                                            // enabled and focusable by touch.
                                            ll_name_bg.setBackground(null);
                                            ll_phone_bg.setBackground(null);
                                            ll_code_bg.setBackground(null);
                                            ll_psw_bg.setBackground(null);
                                            edt_name.setEnabled(true);
                                            edt_name.setFocusableInTouchMode(true);
                                            edt_name.setFocusable(true);
                                            edt_phone.setEnabled(true);
                                            edt_phone.setFocusableInTouchMode(true);
                                            edt_phone.setFocusable(true);
                                            edt_code.setEnabled(true);
                                            edt_code.setFocusableInTouchMode(true);
                                            edt_code.setFocusable(true);
                                            edt_psw.setEnabled(true);
                                            edt_psw.setFocusableInTouchMode(true);
                                            edt_psw.setFocusable(true);
                                            // The same visibility pair the invite watcher sets
                                            // when the field text matches a stored value.
                                            btn_query.setVisibility(View.GONE);
                                            iv_success.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        showHintLong(companyNameOrInviteNo.getMsg());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sits after the try block, so the dialog closes even when parsing throws.
                closeDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i(s);
                // A network failure only logs and closes the dialog; no toast is shown.
                closeDialog();
            }
        });
    }

    /**
     * One handler serves four views, bound by the xUtils annotation during ViewUtils.inject.
     */
    @OnClick({R.id.tv_code, R.id.btn_submit, R.id.btn_query, R.id.textView_accord})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.textView_accord:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Opens the agreement page in WebViewActivity, passing its address in the url
                // extra.
                intent.putExtra("url", IP.pageNew + MD5Utils.md5("yk"));
                startActivity(intent);
                break;
            case R.id.tv_code:
                if (edt_name.getText().toString().trim().isEmpty()) {
                    showHintLong("请输入真实姓名");
                    return;
                }
                if (edt_phone.getText().toString().trim().isEmpty()) {
                    showHintLong("请输入手机号码");
                    return;
                }
                // The check looks only at length and at the four characters . + - *. Example:
                // 12345678901 passes, while +1234567890 fails on the plus sign.
                String phoneNum = edt_phone.getText().toString().trim();
                if (phoneNum.length() != 11 || phoneNum.contains(".")
                        || phoneNum.contains("+") || phoneNum.contains("-")
                        || phoneNum.contains("*")) {
                    showHintLong("输入的手机号码不正确");
                    return;
                }
                // Reached only after both name and phone pass.
                fetch(IType.sms);
                break;
            case R.id.btn_submit:
                // Submit refuses until a query has stored an invite number.
                if (inviteNo == null || inviteNo.equals("")) {
                    showHintLong("请确认输入的注册邀请码或公司全称验证成功");
                    return;
                }
                // Refreshes the shared field from the invite text; the visibility check below
                // decides whether that text still matches the last query.
                inviteNoOrcompanyName = edt_inviteNo.getText().toString().trim();
                // The button showing while the icon is hidden means the invite text was edited
                // away from both values the query returned.
                if (btn_query.getVisibility() == View.VISIBLE && iv_success.getVisibility() == View.GONE) {
                    showHintLong("请确认输入的注册邀请码或公司全称验证成功");
                    return;
                }
                if (edt_name.getText().toString().isEmpty()) {
                    showHintLong("请输入真实姓名");
                    return;
                }
                if (edt_code.getText().toString().trim().isEmpty()) {
                    showHintLong("请输入验证码");
                    return;
                }
                if (edt_psw.getText().toString().trim().isEmpty()) {
                    showHintLong("请输入密码");
                    return;
                }
                // Requires at least six characters after trimming: six passes, five shows the
                // length hint.
                if (edt_psw.getText().toString().trim().length() < 6) {
                    showHintLong("请输入6位以上的密码");
                    return;
                }
                if (!cb_agree.isChecked()) {
                    showHintLong("请勾选使用协议");
                    return;
                }
                // Every check has passed; registration is sent only after the user confirms in the
                // dialog.
                showTips();
                break;
            case R.id.btn_query:
                // Blank or all-space input stops here, before any request.
                inviteNoOrcompanyName = edt_inviteNo.getText().toString().trim();
                if (inviteNoOrcompanyName.isEmpty()) {
                    showHintLong("请输入注册邀请码或公司全称");
                    return;
                }
                fetch(IType.query);
                break;
        }
    }

    /**
     * Selects the address fetch builds and how it parses the reply; fetch has branches for sms and
     * query.
     */
    private enum IType {
        sms, query, register
    }

    /**
     * Gson target for the SMS reply; only result and msg are read.
     */
    private class MsgInfo {
        public String result;
        public String msg;
    }

    /**
     * Posts the registration form with a 15-second timeout and UTF-8 reply decoding. A result of
     * 10000 chains into autoLogin with the same trimmed phone and password.
     */
    private void submitJoinCompanyRequst() {
        String url = IP.SELECT_REGISTER_NEW + MD5Utils.md5("yk");
        final String phone = edt_phone.getText().toString().trim();
        final String passWord = edt_psw.getText().toString().trim();
        RequestParams params = new RequestParams();
        // inviteNo comes from the last successful query, not from the current invite text.
        params.addBodyParameter("inviteNo", inviteNo);
        params.addBodyParameter("loginName", phone);
        params.addBodyParameter("realName", edt_name.getText().toString().trim());
        params.addBodyParameter("passWord", passWord);
        params.addBodyParameter("userPushToken", AppUtils.getJpushID(getActivity()));
        params.addBodyParameter("code", edt_code.getText().toString().trim());
        HttpUtils httpUtils = new HttpUtils(15 * 1000);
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
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // optString yields an empty string when result is missing, so such replies
                    // take the error branch.
                    String result = jsonObject.optString("result");
                    if (result.equals("10000")) {
                        autoLogin(phone, passWord);
                    } else {
                        // getString throws when msg is absent; the catch below then shows the
                        // generic load-failure toast.
                        showHintLong(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    showHintShort("数据加载失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showHintShort("数据加载失败");
            }
        });
    }

    /**
     * Shows a confirm dialog four fifths of the screen wide, with wrapped height, naming the
     * stored companyName. Cancel or a tap outside dismisses it; confirm dismisses it and then
     * sends the registration.
     */
    private void showTips() {
        new XXDialog(getActivity(), R.layout.layout_dialog_register) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.setOnClick(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                holder.setOnClick(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        submitJoinCompanyRequst();
                    }
                });
                holder.setText(R.id.tv_company, companyName);
            }
        }.setWidthAndHeight(ScreenUtils.getScreenWidth(getActivity()) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT).showDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Each call creates and shows a new loading dialog and replaces the stored reference.
     */
    public void showDialog() {
        loadingDialog = new ProgressDialog().reateLoadingDialogs(getActivity(), "loading…");
        loadingDialog.show();
    }

    /**
     * A second call does nothing, because the first clears the reference after dismissing.
     */
    public void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Null or empty tips are dropped. The toast is centred and kept up for 6000 ms through
     * showMyToast.
     */
    private void showHintLong(String tip) {
        if (tip == null || tip.equals("")) {
            return;
        }
        final Toast toast = Toast.makeText(MyApplication.getContext(), tip,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        showMyToast(toast, 6 * 1000);
    }

    /**
     * Same as showHintLong, but held for 5000 ms; both use LENGTH_LONG as the base toast length.
     */
    private void showHintShort(String tip) {
        if (tip == null || tip.equals("")) {
            return;
        }
        final Toast toast = Toast.makeText(MyApplication.getContext(), tip,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        showMyToast(toast, 5 * 1000);
    }

    // Shows the toast repeatedly and cancels it after cnt milliseconds
    private void showMyToast(final Toast toast, final int cnt) {
        // The repeat period equals cnt, and the first show runs with no delay on the Timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, cnt);
        // A second timer fires once at cnt ms and cancels the toast and both timers, stopping the
        // repeats. Example: with 6000, the toast is shown at 0 and removed at 6000.
        final Timer cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                cancelTimer.cancel();
            }
        }, cnt);
    }

    /**
     * Logs in with the phone and password just registered, using a 10-second timeout. The login
     * name is URL-encoded, and the push ID is appended to the address.
     */
    private void autoLogin(String loginName, String passWord) {
        String loginUrl = IP.SELECT_LOGIN + MD5Utils.md5("yk") + "&loginName="
                + Uri.encode(loginName) + "&pushToken="
                + AppUtils.getJpushID(MyApplication.getContext());
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        // 密码放在请求体里，不拼进地址
        RequestParams params = new RequestParams();
        params.addBodyParameter("passWord", passWord);
        httpUtils.send(HttpRequest.HttpMethod.POST, loginUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String resultJson = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            // optInt accepts a numeric or numeric-string result, so 10000 in
                            // either form opens RegisterResultActivity. A missing result gives 0
                            // and opens nothing.
                            if (jsonObject.optInt("result") == 10000) {
                                startActivity(new Intent(getActivity(), RegisterResultActivity.class));
                            }
                        } catch (Exception e) {
                            showHintShort("数据加载失败");
                        }
                        // Runs after the try block for every reply, including a failed login or
                        // unparsable text, and hands the raw JSON to JsonUtils.getLoginJSON.
                        JsonUtils.getLoginJSON(getActivity(), new RestResult<>(), resultJson, "SettingFragment");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure shows the generic load-failure toast and does not open
                        // the result screen.
                        showHintShort("数据加载失败");
                    }
                });
    }
}
