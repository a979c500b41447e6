/*
 * Collects a company's join registration and posts it as a multipart form. The registration has an
 * invite code the server confirms, a company name whose status the server checks, a
 * province/city/county chosen from a list downloaded at creation, up to three licence images
 * picked through the Boxing library, contact and bank fields, and an SMS verification code. Shared
 * fields carry results between steps: checkInvitationCode fills successCode, checkCompany fills
 * successCompanyName, the picker listener fills province/city/county, and onActivityResult and the
 * delete buttons change mSelectedMedia. Submitting is a chain: the invite code must match
 * successCode, then checkCompany(false) queries the status and, for allowed statuses, calls
 * submitJoinCompanyRequst. Responses are JSON read with Gson into small inner classes, and most
 * calls first rewrite an empty-string "data" to an empty object.
 */
package cn.belvazo.yingke.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.bean.CityBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.CountDownTimerUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.RegisterDialog;
import cn.belvazo.yingke.view.album.ui.BoxingActivity;
import cn.belvazo.yingke.view.album.ui.BoxingViewActivity;
import cn.belvazo.yingke.view.pickerview.OptionsPickerView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for clicks on buttons, images and the address field, and for focus changes on the
 * invite-code and company-name fields. The public isThisPage flag is never set in this class, so
 * whoever hosts the fragment must set it to true before the focus checks run or before
 * checkCompany will act on a result.
 */
public class RegisterCompanyFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Request code for the multi-image picker; when a result comes back with this code,
     * onActivityResult replaces mSelectedMedia with the picker's list.
     */
    private static final int REQUEST_CODE = 1024;
    private static final int COMPRESS_REQUEST_CODE = 2048;
    private static final int ADDRESS_REQUEST_CODE = 520;
    /**
     * Caps the picker at three images, matching the three preview slots rel_pic..rel_pic3 and the
     * form fields imageFile1..imageFile3.
     */
    public static final int MAX_NUM = 3;
    private View rel_pic2;
    private View rel_pic3;
    /**
     * Licence images in display order: index 0, 1 and 2 map to img_pic, img_pic2 and img_pic3 and
     * to upload fields imageFile1..imageFile3. Boxing.getResult can reassign it, so updatePic and
     * the click handlers test for null before use.
     */
    private ArrayList<BaseMedia> mSelectedMedia = new ArrayList<>();
    private View ll_pics;
    private ImageView img_yw;
    private ImageView img_pic;
    private ImageView img_pic2;
    private ImageView img_pic3;
    private View rel_pic;
    private View img_delete_pic;
    private View img_delete_pic2;
    private View img_delete_pic3;
    private View btn_select_pic;
    private View btn_submit;
    private TextView tv_get_check_code;

    private InternetUtils internetUtils;
    private HttpUtils httpUtils;
    private LinearLayout ll_root;
    private Dialog loadingDialog;
    private TextView tv_fw_company_name;
    private EditText et_company_invitation_code;
    private EditText et_company_name;
    private EditText et_company_address;
    private EditText et_foreign_name;
    private EditText et_foreign_number;
    private EditText et_bank_name;
    private EditText et_legal_representative;
    private EditText et_principal_name;
    private EditText et_phone_number;
    private EditText et_verification_code;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so both calls must see
     * this same instance.
     */
    private AblumReceiver mAblumReceiver;
    /**
     * Invite number last confirmed by the server. Submit and focus loss compare it with the field
     * text, so editing the field after confirmation forces a new check before submitting.
     */
    private String successCode;
    /**
     * Company name as returned by checkCompany, trimmed; the upload sends this rather than the
     * field text. submitJoinCompanyRequst is only reached after checkCompany has set it.
     */
    private String successCompanyName;

    /**
     * Registers for the "android.intent.action.album" broadcast at priority 1000. Each call
     * creates a new receiver, and onDestroy unregisters only the instance held in mAblumReceiver,
     * so this is meant to run once per fragment, from onCreate.
     */
    public void registerAblumReceiver() {
        mAblumReceiver = new AblumReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction("android.intent.action.album");
        getActivity().registerReceiver(mAblumReceiver, intentFilter);
    }

    /**
     * Loads preview images from local file paths in updatePic.
     */
    private BitmapUtils bitmapUtils;

    public RegisterCompanyFragment() {

    }

    /**
     * Stores both parameters in the arguments Bundle, which lets them survive fragment recreation;
     * onCreate reads them back.
     */
    public static RegisterCompanyFragment newInstance(String param1, String param2) {
        RegisterCompanyFragment fragment = new RegisterCompanyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The helpers are built before fetch() because fetch sends its request through httpUtils.
        internetUtils=new InternetUtils(getContext());
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(getContext());
        registerAblumReceiver();
       // Starts the city-list download during creation, so the address picker has data by the time
       // the user taps the address field.
       fetch();
    }

    @Override
    public void onDestroy() {
        // Matches the registration done in onCreate; leaving it out would leave a receiver
        // registered against the activity after this fragment is gone.
        getActivity().unregisterReceiver(mAblumReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView binds every field first; ll_root is then stored because showFWName later
        // searches its children to reveal the hidden name row.
        View view = inflater.inflate(R.layout.fragment_register_company, container, false);
        initView(view);
        ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        formatSort(ll_root);
        return view;
    }

    /**
     * Null or empty messages are ignored, so a server reply with no msg shows nothing. The toast
     * is centred and kept up for about 6000 ms through showMyToast.
     */
    private void showHintLong(String message) {
        if (message != null && !message.equals("")) {
            Toast toast = Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showMyToast(toast, 6000);
        }
    }

    /**
     * Same as showHintLong except for the 5000 ms duration; both create the toast with
     * LENGTH_LONG, and only the cnt passed on differs.
     */
    private void showHintShort(String message) {
        if (message != null && !message.equals("")) {
            Toast toast = Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            showMyToast(toast, 5000);
        }
    }

    /**
     * The first timer shows the toast at once and then every cnt ms. The second timer fires once
     * after cnt ms and cancels the toast and both timers, which bounds how long the hint stays up.
     * For example, with cnt = 6000 the toast is shown at 0 ms and everything is cancelled at about
     * 6000 ms.
     */
    private void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, cnt);
        final Timer hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
                hideTimer.cancel();
            }
        }, cnt);
    }

    /**
     * An empty field shows a hint and sends no request. Otherwise the trimmed code is appended raw
     * to the lookup URL. A confirmed reply stores the server's invite number and reveals the
     * service-company name; any other result shows the server's msg.
     */
    private void checkInvitationCode() {
        String code = et_company_invitation_code.getText().toString().trim();
        if (code.equals("")) {
            showHintLong("请先填写公司加盟码");
            return;
        }
        String url = IP.GET_COMPANY_BY_INVITENO + code;
        LogUtils.d(WebViewActivity.urlparam(MyApplication.getContext(), url));
        if(internetUtils.getNetConnect()){
            // The loading dialog covers the request and is dismissed in both onFailure and
            // onSuccess, so a second request cannot start from this screen while one is pending.
            loadingDialog = new ProgressDialog().reateLoadingDialog(getContext());
            loadingDialog.show();
            httpUtils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), url), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    loadingDialog.dismiss();
                    showHintShort("数据加载失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    LogUtils.i("广告图" + responseInfo.result);
                    String res = responseInfo.result;
                    // Gson cannot map a string onto the nested Data object, so an empty "data"
                    // string is turned into an empty object before parsing. For example,
                    // {"result":"1","msg":"m","data":""} becomes
                    // {"result":"1","msg":"m","data":{}}. The test is > 0 because a JSON object
                    // starts with "{", so the key can never sit at index 0.
                    if (res.indexOf("\"data\":\"\"") > 0) {
                        res = res.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    Gson gson = new Gson();
                    CompanyInvitationInfo info = gson.fromJson(res, CompanyInvitationInfo.class);
                    // Only a result of "10000" counts as confirmed, and only then are the data
                    // fields read. successCode takes the server's inviteNo, not the field text,
                    // and submit later compares the two.
                    if (info.result.equals("10000")) {
                        successCode = info.data.inviteNo;
                        showFWName(info.data.companyName);
                    } else {
                        showHintLong(info.msg);
                    }
                }
            });
        }else{
            showHintShort("请检查网络!");
        }

    }

    /**
     * Set from outside this class; while false, focus-loss checks are skipped and checkCompany
     * drops its hints and server results.
     */
    public boolean isThisPage;

    /**
     * Leaving the company-name field runs checkCompany(true), which checks the status but never
     * submits. Leaving the invite field triggers a lookup only for an exactly 8-character code
     * that differs from successCode. For example, if "AB12CD34" is confirmed and the field is left
     * unchanged, no request is sent; changing it to "AB12CD35" sends a new check, while a
     * 7-character entry is ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_company_name) {
            if (!hasFocus) {
                if (isThisPage) {
                    checkCompany(true);
                }
            }
        } else if (v.getId() == R.id.et_company_invitation_code) {
            if (!hasFocus) {
                if (isThisPage) {
                    String invitationCode = et_company_invitation_code.getText().toString().trim();
                    if (invitationCode.length() != 8) {
                        return;
                    }
                    if (successCode != null && !successCode.equals("")) {
                        if (successCode.trim().equals(et_company_invitation_code.getText().toString().trim())) {
                            return;
                        } else {
                            checkInvitationCode();
                        }
                    } else {
                        checkInvitationCode();
                    }
                }
            }
        }
    }

    /**
     * Sets the service-company name and makes visible the ll_property row tagged "fwname", which
     * formatSort hid at creation; the loop stops at the first match. If ll_root is still null,
     * only the text changes.
     */
    private void showFWName(String name) {
        tv_fw_company_name.setText(name);
        if (ll_root != null) {
            for (int i = 0; i < ll_root.getChildCount(); i++) {
                if (ll_root.getChildAt(i) instanceof LinearLayout) {
                    if (ll_root.getChildAt(i).getId() == R.id.ll_property) {
                        if (ll_root.getChildAt(i).getTag() != null && (ll_root.getChildAt(i).getTag() instanceof String)) {
                            if (((String) ll_root.getChildAt(i).getTag()).equals("fwname")) {
                                ll_root.getChildAt(i).setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The number must be non-empty and exactly 11 characters after trimming; only the length is
     * checked, not the characters. On a "10000" reply, a 60000 ms countdown with 1000 ms ticks
     * runs on the get-code TextView and the number is recorded in successPhone.
     */
    private void getJoinCheckCode() {
        final String phoneNumber = et_phone_number.getText().toString().trim();
        if (phoneNumber.equals("")) {
            showHintLong("请先填写手机号码");
            return;
        }
        if (phoneNumber.length() != 11) {
            showHintLong("请输入正确的手机号码");
            return;
        }
        String url = IP.GET_JOIN_CHECK_CODE + phoneNumber;
        if(internetUtils.getNetConnect()){
            loadingDialog = new ProgressDialog().reateLoadingDialog(getContext());
            loadingDialog.show();
            httpUtils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), url), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    showHintShort("数据加载失败");
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    String res = responseInfo.result;
                    if (res.indexOf("\"data\":\"\"") > 0) {
                        res = res.replace("\"data\":\"\"", "\"data\":{}");
                    }
                    Gson gson = new Gson();
                    MsgInfo info = gson.fromJson(res, MsgInfo.class);
                    if (info.result.equals("10000")) {
                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tv_get_check_code, 60000, 1000);
                        countDownTimerUtils.start();
                        successPhone=phoneNumber;
                        showHintShort("验证码发送成功");
                    } else {
                        showHintLong(info.msg);
                    }
                }
            });
        }else{
            showHintShort("请检查网络!");
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single hint: confirmed
     * invite code and name, company name, city text, detailed address, at least one image,
     * principal name, phone and code. The bank and card fields are optional and are sent even when
     * empty.
     */
    private void submitJoinCompanyRequst() {
        final String invite_No = successCode;
        final String fw_company_name = tv_fw_company_name.getText().toString().trim();
        final String company_name = successCompanyName;
        String city = tv_company_address.getText().toString().trim();
        final String detail_company_address = et_company_address.getText().toString().trim();
        final String foreign_name = et_foreign_name.getText().toString().trim();
        final String foreign_number = et_foreign_number.getText().toString().trim();
        final String open_bank_name = et_bank_name.getText().toString().trim();
        final String open_bank_user_name = et_legal_representative.getText().toString().trim();
        final String principal_name = et_principal_name.getText().toString().trim();
        final String phone = et_phone_number.getText().toString().trim();
        final String code = et_verification_code.getText().toString().trim();
        // A null or empty successCode means no invite code has been confirmed yet; an empty name
        // row means the lookup result was never shown.
        if (invite_No == null || invite_No.equals("") || fw_company_name.equals("")) {
            showHintLong("请填写正确的邀请码");
            return;
        }
        if (company_name.equals("")) {
            showHintLong("公司名称不能为空");
            return;
        }
        // Only the display text is checked here; the values actually sent are the separate
        // province, city and county fields set by the picker.
        if (city.equals("")) {
            showHintLong("城市不能为空");
            return;
        }
        if (detail_company_address.equals("")) {
            showHintLong("详细地址不能为空");
            return;
        }
        if (mSelectedMedia == null || mSelectedMedia.size() == 0) {
            showHintLong("请上传营业执照");
            return;
        }
        if (principal_name.equals("")) {
            showHintLong("公司负责人不能为空");
            return;
        }
        if (phone.equals("")) {
            showHintLong("手机号码不能为空");
            return;
        }
        if (code.equals("")) {
            showHintLong("请输入验证码");
            return;
        }
        String content = IP.SAVE_JOIN_COMPANY;
        String newUrl = WebViewActivity.urlparam(getActivity(), content);
        RequestParams requestParams = new RequestParams();
        // Files are numbered from 1 in list order; for example, two selected images are sent as
        // imageFile1 and imageFile2, with no imageFile3 part.
        if (mSelectedMedia != null) {
            for (int i = 0; i < mSelectedMedia.size(); i++) {
                requestParams.addBodyParameter("imageFile" + (i + 1), new File(mSelectedMedia.get(i).getPath()));
            }
        }
        requestParams.addBodyParameter("companyName", company_name);
        requestParams.addBodyParameter("inviteNo", invite_No);
        requestParams.addBodyParameter("address", detail_company_address);
        requestParams.addBodyParameter("openingBank", open_bank_name);
        requestParams.addBodyParameter("cardNo", foreign_number);
        requestParams.addBodyParameter("openingUserName", open_bank_user_name);
        requestParams.addBodyParameter("cardType", foreign_name);
        requestParams.addBodyParameter("principalPhone", phone);
        requestParams.addBodyParameter("principalName", principal_name);
        requestParams.addBodyParameter("code", code);
        requestParams.addBodyParameter("province", province);
        // this.city refers to the picker field; the local variable city holds the display text
        // from tv_company_address.
        requestParams.addBodyParameter("city", this.city);
        requestParams.addBodyParameter("county", this.county);
        loadingDialog = new ProgressDialog().reateLoadingDialog(getContext());
        loadingDialog.show();
        // The multipart upload uses its own HttpUtils with a 15000 ms timeout and a UTF-8 response
        // charset instead of the shared instance created in onCreate.
        HttpUtils httpUtils = new HttpUtils(15000);
        httpUtils.configResponseTextCharset("utf-8");
        httpUtils.send(HttpRequest.HttpMethod.POST, newUrl, requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("看看结果" + responseInfo.result);
                String res = responseInfo.result;
                if (res.indexOf("\"data\":\"\"") > 0) {
                    res = res.replace("\"data\":\"\"", "\"data\":{}");
                }
                loadingDialog.dismiss();
                Gson gson = new Gson();
                SubmitResult info = gson.fromJson(res, SubmitResult.class);
                // On "10000", data.message is placed inside the review notice, and confirming the
                // result dialog finishes the host activity; other results show the server's msg
                // and leave the form as it is.
                if (info.result.equals("10000")) {
                    String message = "我们将会在" + info.data.message + "内审核您提交的资料\n届时，我们将审核结果以短信形式发送至负责人的手机号码，请留意!";
                    RegisterDialog dialog = new RegisterDialog(getContext(), message);
                    dialog.SetOnClickSureListener(new RegisterDialog.SetOnClickSureListener() {
                        @Override
                        public void OnClickSure(View view) {
                            getActivity().finish();
                        }
                    });
                    dialog.showResult("您的申请提交成功");

                } else {
                    showHintLong(info.msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                showHintShort("数据加载失败");
            }
        });

    }

    /**
     * When justCheck is true (from focus loss), the method only checks the status and records the
     * name. When it is false (from submit), an allowed status goes straight on to
     * submitJoinCompanyRequst. No loading dialog is shown for this request.
     */
    private void checkCompany(final boolean justCheck) {
        String company_name = et_company_name.getText().toString().trim();
        if (company_name.equals("")) {
            if(isThisPage)
            showHintLong("请先填写公司名称");
            return;
        }
        String url = IP.CHECK_COMPANY_STATUS + company_name;
        if(internetUtils.getNetConnect()){
            httpUtils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(MyApplication.getContext(), url), new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    showHintShort("数据加载失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i("公司" + responseInfo.result);
                    // The result is dropped if the page is no longer current, so a late reply
                    // cannot pop a dialog or start a submit on another page.
                    if(!isThisPage)
                    return;
                    try{
                        Gson gson = new Gson();
                        // Unlike the other calls, the body is parsed without the empty-"data"
                        // rewrite, so a reply whose "data" is a string fails in Gson and lands in
                        // the catch block below.
                        CheckCompanyInfo info = gson.fromJson(responseInfo.result, CheckCompanyInfo.class);
                        if (info.result.equals("10000")) {
                            // Only AUDIT_FAILURE and NOT_EXIST let registration go ahead. Any
                            // other status shows the server's message in a dialog and blocks
                            // submit. The name is stored for the allowed statuses even when
                            // justCheck is true.
                            if (info.data.status.equals("AUDIT_FAILURE") || info.data.status.equals("NOT_EXIST")) {
                                successCompanyName = info.data.companyName.trim();
                                if (!justCheck) {
                                    if(!isThisPage)
                                    return;
                                    submitJoinCompanyRequst();
                                }
                            } else {
                                if(!isThisPage)
                                return;
                                RegisterDialog dialog = new RegisterDialog(getContext(), info.data.message);
                                dialog.show();
                            }
                        } else {
                            if(!isThisPage)
                            return;
                            showHintLong(info.msg);
                        }
                    }catch (Exception e){
                        if(!isThisPage)
                        return;
                        showHintShort("数据异常");
                        e.printStackTrace();
                    }

                }
            });
        }else{
            showHintShort("请检查网络!");
        }

    }

    /**
     * Each view is looked up, and given its click or focus listener, only while its field is still
     * null.
     */
    private void initView(final View view) {
        if (img_yw == null) {
            img_yw = (ImageView) view.findViewById(R.id.img_yw);
            img_yw.setOnClickListener(this);
        }
        if (ll_pics == null) {
            ll_pics = view.findViewById(R.id.ll_pics);
        }
        if (img_pic == null) {
            img_pic = (ImageView) view.findViewById(R.id.img_pic);
            img_pic.setOnClickListener(this);
        }
        if (img_pic2 == null) {
            img_pic2 = (ImageView) view.findViewById(R.id.img_pic2);
            img_pic2.setOnClickListener(this);
        }
        if (img_pic3 == null) {
            img_pic3 = (ImageView) view.findViewById(R.id.img_pic3);
            img_pic3.setOnClickListener(this);
        }
        if (rel_pic == null) {
            rel_pic = view.findViewById(R.id.rel_pic);
        }
        if (rel_pic2 == null) {
            rel_pic2 = view.findViewById(R.id.rel_pic2);
        }
        if (rel_pic3 == null) {
            rel_pic3 = view.findViewById(R.id.rel_pic3);
        }
        if (img_delete_pic == null) {
            img_delete_pic = view.findViewById(R.id.img_delete_pic);
            img_delete_pic.setOnClickListener(this);
        }
        if (img_delete_pic2 == null) {
            img_delete_pic2 = view.findViewById(R.id.img_delete_pic2);
            img_delete_pic2.setOnClickListener(this);
        }
        if (img_delete_pic3 == null) {
            img_delete_pic3 = view.findViewById(R.id.img_delete_pic3);
            img_delete_pic3.setOnClickListener(this);
        }
        if (tv_fw_company_name == null) {
            tv_fw_company_name = (TextView) view.findViewById(R.id.tv_fw_company_name);
        }
        if (tv_get_check_code == null) {
            tv_get_check_code = (TextView) view.findViewById(R.id.tv_get_check_code);
            tv_get_check_code.setOnClickListener(this);
        }
        if (btn_select_pic == null) {
            btn_select_pic = (View) view.findViewById(R.id.btn_select_pic);
            btn_select_pic.setOnClickListener(this);
        }
        if (btn_submit == null) {
            btn_submit = (View) view.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(this);
        }
        if (et_company_invitation_code == null) {
            et_company_invitation_code = (EditText) view.findViewById(R.id.et_company_invitation_code);
            et_company_invitation_code.setOnFocusChangeListener(this);
        }
        if (et_company_name == null) {
            et_company_name = (EditText) view.findViewById(R.id.et_company_name);
            et_company_name.setOnFocusChangeListener(this);
        }
        if (tv_company_address == null) {
            tv_company_address = (TextView) view.findViewById(R.id.tv_company_address);
            tv_company_address.setOnClickListener(this);
        }
        if (et_company_address == null) {
            et_company_address = (EditText) view.findViewById(R.id.et_company_address);
        }
        if (et_foreign_name == null) {
            et_foreign_name = (EditText) view.findViewById(R.id.et_foreign_name);
        }
        if (et_foreign_number == null) {
            et_foreign_number = (EditText) view.findViewById(R.id.et_foreign_number);
        }
        if (et_bank_name == null) {
            et_bank_name = (EditText) view.findViewById(R.id.et_bank_name);
        }
        if (et_legal_representative == null) {
            et_legal_representative = (EditText) view.findViewById(R.id.et_legal_representative);
        }
        if (et_principal_name == null) {
            et_principal_name = (EditText) view.findViewById(R.id.et_principal_name);
        }
        if (et_phone_number == null) {
            et_phone_number = (EditText) view.findViewById(R.id.et_phone_number);
        }
        if (et_verification_code == null) {
            et_verification_code = (EditText) view.findViewById(R.id.et_verification_code);
        }

        tv_fw_company_name.requestFocus();
    }

    /**
     * Aligns the label columns across the form. Each LinearLayout inside an ll_property row is
     * measured as the joined text of its TextViews, using a paint at the
     * company_register_item_text_size dimension. The widest result plus 5dp becomes the fixed
     * width of every such sub-row. For example, labels measuring 180 px and 240 px at density 2
     * give 240 + 10 = 250 px for all of them. The method also hides the "fwname" row until an
     * invite code is confirmed.
     */
    private void formatSort(LinearLayout rootLayout) {
        float defaultTextSize=getContext().getResources().getDimension(R.dimen.company_register_item_text_size);
        // The TextView is never added to the layout; it exists only to supply a Paint at the
        // configured size. getDimension returns pixels, hence COMPLEX_UNIT_PX.
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,defaultTextSize);
        float tempmax=0;
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            if (rootLayout.getChildAt(i) instanceof LinearLayout) {
                if (rootLayout.getChildAt(i).getId() == R.id.ll_property) {
                    LinearLayout ll = (LinearLayout) rootLayout.getChildAt(i);
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        if (ll.getChildAt(j) instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) ll.getChildAt(j);
                            String sort = "";
                            for (int k = 0; k < linearLayout.getChildCount(); k++) {
                                if (linearLayout.getChildAt(k) instanceof TextView) {
                                    TextView txt = (TextView) linearLayout.getChildAt(k);
                                    sort += txt.getText().toString();

                                }
                            }
                            float temp = textView.getPaint().measureText(sort);
                            tempmax = Math.max(tempmax, temp);
                        }
                    }
                }
            }
        }
        if (tempmax == 0) {
            textView.getPaint().measureText("测试字段:");
        }
        float totalWidth = tempmax;
        totalWidth+= DensityUtil.dip2px(getContext(),5);
        // The float width is truncated to whole pixels. One LayoutParams object, with 12dp top,
        // left and bottom margins and a 3dp right margin, is shared by every sub-row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) totalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = DensityUtil.dip2px(getContext(), 12);
        layoutParams.topMargin = padding;
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 3);
        layoutParams.bottomMargin = padding;
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            if (rootLayout.getChildAt(i) instanceof LinearLayout) {
                if (rootLayout.getChildAt(i).getId() == R.id.ll_property) {
                    LinearLayout ll = (LinearLayout) rootLayout.getChildAt(i);
                    // Only a String tag equal to "fwname" hides a row; untagged rows and rows with
                    // other tags are always made visible.
                    if(ll.getTag()!=null&&(ll.getTag()instanceof String)){
                        if(((String)ll.getTag()).equals("fwname")){
                            ll.setVisibility(View.GONE);
                        }else{
                            ll.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ll.setVisibility(View.VISIBLE);
                    }
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        if (ll.getChildAt(j) instanceof LinearLayout) {
                            ll.getChildAt(j).setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // With no confirmed invite code matching the field, submit only starts the code
                // check; the user has to press it again once the code is confirmed.
                if (successCode == null || successCode.equals("")
                        || !successCode.trim().equals(et_company_invitation_code.getText().toString().trim())) {
                    String invitationCode = et_company_invitation_code.getText().toString().trim();
                    if (invitationCode.equals("")) {
                        showHintShort("请先填写公司加盟码");
                    } else {
                        showHintShort("正在验证加盟码...");
                        checkInvitationCode();
                    }
                    return;
                }
                // The invite code is confirmed and still matches the field, so the company status
                // is checked next; checkCompany(false) submits only if the status allows it.
                checkCompany(false);
                break;
            case R.id.tv_company_address:
                showOptionPicker();
                break;
            case R.id.btn_select_pic:
                // Opens the picker with a camera entry, GIFs and a limit of MAX_NUM, passing the
                // current selection so it shows as preselected. It starts from the host activity
                // with REQUEST_CODE, whereas the previews below start from this fragment with
                // 9086.
                BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                        .needCamera(R.drawable.icon_camera).needGif()
                        .withMaxCount(MAX_NUM);
                Boxing.of(config).withIntent(getActivity(), BoxingActivity.class, mSelectedMedia).start(getActivity(), REQUEST_CODE);
                break;
            case R.id.img_yw:
                // The help dialog is placed at the icon's window coordinates, raised by 3dp.
                int[] location = new int[2] ;
                // 获取在当前窗口内的绝对坐标
                v.getLocationInWindow(location);
                RegisterDialog registerDialog = new RegisterDialog(getContext(), "");
                registerDialog.showHint(location[0],location[1]-DensityUtil.dip2px(getContext(),3));
                break;
            // Removing by index shifts later images down. For example, deleting the first of three
            // moves the old second image into slot one and hides slot three after updatePic
            // re-renders.
            case R.id.img_delete_pic:
                if (mSelectedMedia != null) {
                    if (mSelectedMedia.size() > 0) {
                        mSelectedMedia.remove(0);
                    }
                }

                updatePic();
                break;
            case R.id.img_delete_pic2:
                if (mSelectedMedia != null) {
                    if (mSelectedMedia.size() > 1)
                        mSelectedMedia.remove(1);
                }
                updatePic();
                break;
            case R.id.img_delete_pic3:
                if (mSelectedMedia != null) {
                    if (mSelectedMedia.size() > 2)
                        mSelectedMedia.remove(2);
                }
                updatePic();
                break;
            // Opens the preview editor at image 0, with the maximum set to the current count so no
            // images can be added there; the result returns with request code 9086.
            case R.id.img_pic:
                if (mSelectedMedia == null) {
                    return;
                }
                BoxingConfig viewConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                        .needCamera(R.drawable.icon_camera)
                        .needGif()
                        .withMaxCount(mSelectedMedia.size());
                Boxing.of(viewConfig).withIntent(getActivity(), BoxingViewActivity.class, mSelectedMedia, 0)
                        .start(RegisterCompanyFragment.this, 9086, BoxingConfig.ViewMode.PRE_EDIT);

                break;
            case R.id.img_pic2:
                if (mSelectedMedia == null) {
                    return;
                }
                BoxingConfig viewConfig2 = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                        .needCamera(R.drawable.icon_camera)
                        .needGif()
                        .withMaxCount(mSelectedMedia.size());
                Boxing.of(viewConfig2).withIntent(getActivity(), BoxingViewActivity.class, mSelectedMedia, 1)
                        .start(RegisterCompanyFragment.this, 9086, BoxingConfig.ViewMode.PRE_EDIT);

                break;
            case R.id.img_pic3:
                if (mSelectedMedia == null) {
                    return;
                }
                BoxingConfig viewConfig3 = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                        .needCamera(R.drawable.icon_camera)
                        .needGif()
                        .withMaxCount(mSelectedMedia.size());
                Boxing.of(viewConfig3).withIntent(getActivity(), BoxingViewActivity.class, mSelectedMedia, 2)
                        .start(RegisterCompanyFragment.this, 9086, BoxingConfig.ViewMode.PRE_EDIT);

                break;
            case R.id.tv_get_check_code:
                getJoinCheckCode();
                break;

        }
    }

    /**
     * The number that most recently received a verification code.
     */
    private String successPhone;//请求验证码的手机号
    /**
     * Province, city and county picked in showOptionPicker; they stay "" until a pick is made and
     * are sent as they stand at submit.
     */
    String province = "";
    String city = "";
    String county = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent is ignored, so a cancelled picker that returns no data leaves the current
        // selection unchanged.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The preview result rebuilds the list and keeps only local files; any path starting
            // with "http" is left out, so only uploadable files remain.
            if (requestCode == 9086) {
                boolean isBackPressed = data.getBooleanExtra("com.bilibili.boxing_impl.ui.BoxingViewActivity.type_back", false);
                List<BaseMedia> medias = data.getParcelableArrayListExtra("com.bilibili.boxing.Boxing.selected_media");
                LogUtils.i("isBackClick==" + isBackPressed + " selectedMedias==" + medias.size());
                mSelectedMedia.clear();
                for (BaseMedia media : medias) {
                    if (media.getPath().startsWith("http") || media.getPath().startsWith("https")) {

                    } else {
                        mSelectedMedia.add(media);
                    }
                }
                updatePic();
            } else if (requestCode == REQUEST_CODE) {
                // The picker's result replaces the whole list rather than being merged into it.
                mSelectedMedia = Boxing.getResult(data);
                updatePic();
            }

        }

    }

    /**
     * Shows as many preview slots as there are images. For example, two images make ll_pics,
     * rel_pic and rel_pic2 visible and rel_pic3 gone; an empty or null list hides the whole
     * ll_pics container, which also covers rel_pic.
     */
    private void updatePic() {
        if (mSelectedMedia != null) {
            if (mSelectedMedia.size() > 0) {
                ll_pics.setVisibility(View.VISIBLE);
                rel_pic.setVisibility(View.VISIBLE);
                bitmapUtils.display(img_pic, mSelectedMedia.get(0).getPath());
            } else {
                ll_pics.setVisibility(View.GONE);
            }

            if (mSelectedMedia.size() > 1) {
                rel_pic2.setVisibility(View.VISIBLE);

                bitmapUtils.display(img_pic2, mSelectedMedia.get(1).getPath());
            } else {
                rel_pic2.setVisibility(View.GONE);

            }
            if (mSelectedMedia.size() > 2) {
                rel_pic3.setVisibility(View.VISIBLE);

                bitmapUtils.display(img_pic3, mSelectedMedia.get(2).getPath());
            } else {
                rel_pic3.setVisibility(View.GONE);

            }
        } else {
            ll_pics.setVisibility(View.GONE);
        }
    }

    public class AblumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            if (action.equals("finalPic")) {

            }
        }
    }

    /**
     * Builds a three-level picker over the parallel lists filled by fetch. A pick joins the three
     * names into the display text and stores each level separately. For example, picking province
     * 0, city 2 and area 1 reads options1Items[0], options2Items[0][2] and options3Items[0][2][1].
     * For a city with no areas, the county is "" and the text ends with the city name.
     */
    private void showOptionPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                tv_company_address.setText(tx);
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                county = options3Items.get(options1).get(options2).get(options3);
            }
        }).setContentTextSize(16).setSubmitColor(AppUtils.getAppBaseColor())
                .setCancelColor(AppUtils.getAppBaseColor()).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setLineSpacingMultiplier(1.8f).build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Parallel lists: index i in each one refers to the same province, and options3Items[i][c]
     * lists the areas of city c in that province. fetch fills them by appending, so they stay
     * aligned only if it runs once per instance, as it does from onCreate.
     */
    private ArrayList<CityBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Shows the picked address, is made clickable in initView, and is enabled by fetch once city
     * data has been parsed.
     */
    TextView tv_company_address;

    /**
     * Downloads a JSON array of provinces from a fixed path under BASE_URL and flattens it into
     * the three picker lists. Parse errors and network failures are only printed, which leaves the
     * lists empty and tv_company_address not enabled by this method.
     */
    private void fetch() {
        String url = IP.BASE_URL + "/yk/js/cityPicker/js/cityJson.js";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String content = responseInfo.result;
                LogUtils.i(content);
                try {
                    Gson gson = new Gson();
                    ArrayList<CityBean> cityBeans = gson.fromJson(content, new TypeToken<ArrayList<CityBean>>() {
                    }.getType());
                    // The parsed list is used directly as the first level, so options1Items.get(i)
                    // and cityBeans.get(i) are the same province.
                    RegisterCompanyFragment.this.options1Items = cityBeans;
                    for (int i = 0; i < cityBeans.size(); i++) {//遍历省份
                        ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
                        ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）
                        for (int c = 0; c < cityBeans.get(i).getSub().size(); c++) {//遍历该省份的所有城市
                            String CityName = cityBeans.get(i).getSub().get(c).getName();
                            CityList.add(CityName);//添加城市
                            ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                            //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                            if (cityBeans.get(i).getSub().get(c).getSub() == null
                                    || cityBeans.get(i).getSub().get(c).getSub().size() == 0) {
                                City_AreaList.add("");
                            } else {
                                for (int d = 0; d < cityBeans.get(i).getSub().get(c).getSub().size(); d++) {//该城市对应地区所有数据
                                    String AreaName = cityBeans.get(i).getSub().get(c).getSub().get(d).getName();
                                    City_AreaList.add(AreaName);//添加该城市所有地区数据
                                }
                            }
                            Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                        }
                        options2Items.add(CityList);
                        options3Items.add(Province_AreaList);
                        // Runs once per province; the field is enabled as soon as one province has
                        // been processed without an exception.
                        tv_company_address.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Reply shape for the company status check; field names must match the JSON keys because Gson
     * maps them by name.
     */
    private class CheckCompanyInfo {
        public String result;
        public String msg;
        public Data data;

        public class Data {
            public String companyName;
            public String status;
            public String message;
            public boolean isSubmit;
        }
    }

    /**
     * Reply shape for the invite-code lookup; data carries the confirmed code and the
     * service-company name shown in the form.
     */
    private class CompanyInvitationInfo {
        public String result;
        public String msg;
        public Data data;

        public class Data {
            public String inviteNo;
            public String companyName;
        }
    }

    /**
     * Reply shape for the upload; data.message is inserted into the review notice shown on
     * acceptance.
     */
    private class SubmitResult {
        public String result;
        public String msg;
        public Data data;

        public class Data {
            public String message;
        }
    }

    /**
     * Reply shape for the verification-code request, which only needs result and msg.
     */
    private class MsgInfo {
        public String result;
        public String msg;
    }

}
