/*
 * Lets the user mark a recommended customer as invalid by choosing one of five reasons, the fifth
 * backed by free text, and posts that choice to the server. onCreate reads the linked record id
 * and retrial flag from the launching intent. The submit click checks the choice and calls
 * ReleasePost, which sends the form behind a blocking progress dialog. On a success reply, the
 * first data entry's step, date, status text and remark are stored in fields, and the handler
 * turns them into a RESULT_OK intent before finishing. Failures only show a toast and leave the
 * screen open for another try.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RecommendStatusStep2;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ProgressDialog;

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

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 无效推荐
 */
public class DialogRecommend_F extends Activity {

    @ViewInject(R.id.imageView_exit)
    private ImageView imageView_exit;
    @ViewInject(R.id.textView_cancel)
    private TextView textView_cancel;
    @ViewInject(R.id.textView_submit)
    private TextView textView_submit;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.RadioButton1)
    private RadioButton RadioButton1;
    @ViewInject(R.id.RadioButton2)
    private RadioButton RadioButton2;
    @ViewInject(R.id.RadioButton3)
    private RadioButton RadioButton3;
    @ViewInject(R.id.RadioButton4)
    private RadioButton RadioButton4;
    @ViewInject(R.id.RadioButton5)
    private RadioButton RadioButton5;
    /**
     * Free-text reason, sent only when the fifth option is checked; the submit check rejects it
     * when it is blank after trimming.
     */
    @ViewInject(R.id.textView5_other)
    private EditText editText5_other;
    private Dialog loadingDialog;
    private InternetUtils internetUtils;
    private RestResult rest;

    /**
     * Replaced in onCreate by the intent extra and posted as linkCustomerProjectId; getStringExtra
     * yields null if the caller did not supply it.
     */
    private String linkCustomerProjectId = "";
    /**
     * result, showDate, statusStr and remark are filled from the first data entry of a success
     * reply and copied into the result intent by the handler.
     */
    private String result = "";
    /**
     * Defaults to false when the intent lacks the extra; only a true value adds the isRetrial body
     * parameter.
     */
    private Boolean isRetrial = false;
    private String showDate = "";
    private Boolean isChangeStatus = false;
    /**
     * Message code the success path sends to the handler; the handler has no branch for any other
     * code.
     */
    private final int CommitSuccess = 1;
    private final int CommitFailure = 2;
    private String statusStr = "";
    private String remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_false);
        // Must follow setContentView so the annotated views exist to be bound; it also wires the
        // @OnClick method below.
        ViewUtils.inject(this);
        internetUtils = new InternetUtils(this);
        rest = new RestResult();
        linkCustomerProjectId = this.getIntent().getStringExtra("linkCustomerProjectId");
        isRetrial = this.getIntent().getBooleanExtra("isRetrial", false);

    }

    private void initView() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取变更后的选中项的ID
                if (checkedId == RadioButton1.getId()) {
                    RadioButton1.isChecked();
                    LogUtils.i("选中了什么：" + RadioButton1.isChecked());
                } else if (checkedId == RadioButton2.getId()) {
                    LogUtils.i("选中了什么：" + RadioButton2.isChecked());
                }
            }
        });

    }

    /**
     * Exit and cancel just finish without setting a result, so the caller gets the platform's
     * default canceled result. Submit needs a reason: with nothing checked, or with the fifth
     * option checked but its text blank after trimming, the same toast is shown and nothing is
     * sent.
     */
    @OnClick(value = {R.id.imageView_exit, R.id.textView_cancel, R.id.textView_submit})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_exit:
                finish();
                break;
            case R.id.textView_cancel:
                finish();
                break;
            case R.id.textView_submit:
                if (RadioButton1.isChecked() == false && RadioButton2.isChecked() == false && RadioButton3.isChecked() == false && RadioButton4.isChecked() == false && RadioButton5.isChecked() == false) {
                    Toast.makeText(this, "请选择无效原因", Toast.LENGTH_SHORT).show();
                } else {
                    if (RadioButton5.isChecked() && editText5_other.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "请选择无效原因", Toast.LENGTH_SHORT).show();
                    } else {
                        ReleasePost();
                    }
                }
                break;
        }
    }

    /**
     * Builds a POST with the push token, the stored encrypt value, the record id, checkStatus "n"
     * and the remark, then sends it asynchronously. When no connection is reported, only a toast
     * is shown and no request or dialog is created.
     */
    public void ReleasePost() {
        String url = IP.RecommendStatus + MD5Utils.md5("yk");
        if (internetUtils.getNetConnect()) {
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.addBodyParameter("userPushToken", AppUtils.getJpushID(this));
            mRequestParams.addBodyParameter("userEncrypt", SharedPreferencesUtil.getString(this, "encrypt"));
            mRequestParams.addBodyParameter("linkCustomerProjectId", linkCustomerProjectId);
            mRequestParams.addBodyParameter("checkStatus", "n");
            // The chain takes the first checked option in order one to five; options one to four
            // send their label text, option five sends the trimmed free text. OnClick ensures one
            // of them is checked before calling here.
            if (RadioButton1.isChecked()) {
                mRequestParams.addBodyParameter("remark", RadioButton1.getText().toString());
            } else if (RadioButton2.isChecked()) {
                mRequestParams.addBodyParameter("remark", RadioButton2.getText().toString());
            } else if (RadioButton3.isChecked()) {
                mRequestParams.addBodyParameter("remark", RadioButton3.getText().toString());
            } else if (RadioButton4.isChecked()) {
                mRequestParams.addBodyParameter("remark", RadioButton4.getText().toString());
            } else if (RadioButton5.isChecked()) {
                mRequestParams.addBodyParameter("remark", editText5_other.getText().toString().trim());
            }

            if (isRetrial) {
                mRequestParams.addBodyParameter("isRetrial", "true");
            }
            // Not cancelable, so the dialog stays until onFailure or onSuccess dismisses it, which
            // keeps the user from submitting twice.
            loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "提交中…");
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            HttpUtils mHttpUtils = new HttpUtils(10000);
            mHttpUtils.configResponseTextCharset("utf-8");
            mHttpUtils.send(HttpRequest.HttpMethod.POST, url, mRequestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            loadingDialog.dismiss();
                            Toast.makeText(DialogRecommend_F.this, "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(final ResponseInfo<String> arg0) {
                            loadingDialog.dismiss();
                            LogUtils.i("提交的结果集：" + arg0.result);

                            try {
                                // Only a JSON object reply passes; another top-level value fails
                                // the cast and, like a missing result key, falls into the catch
                                // block with the parse-failure toast.
                                JSONObject object = (JSONObject) new JSONTokener(arg0.result).nextValue();
                                int status_num = object.getInt("result");
                                // Only result 10000 leads to the full parse; any other value shows
                                // the server's msg text and the screen stays open.
                                if (status_num == 10000) {
                                    RecommendStatusStep2 myRecommendStatusList = new Gson().fromJson(arg0.result, RecommendStatusStep2.class);
                                    // Only the first data entry is read; an empty list, or a null
                                    // date, status or remark, throws and is reported through the
                                    // catch block as a parse failure, with nothing returned to the
                                    // caller.
                                    result = myRecommendStatusList.getData().get(0).getStep();
                                    showDate = myRecommendStatusList.getData().get(0).getShowDate().trim();
                                    statusStr = myRecommendStatusList.getData().get(0).getStatusStr().trim();
                                    remark = myRecommendStatusList.getData().get(0).getRemark().trim();
                                    // The result intent and finish happen in handleMessage, after
                                    // the four fields above are set.
                                    handler.sendEmptyMessage(CommitSuccess);
                                } else {
                                    Toast.makeText(DialogRecommend_F.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(DialogRecommend_F.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }
                    }
            );
        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that created
     * this activity. For CommitSuccess it returns the reply fields under step-result, showDate,
     * statusStr, isChangeStatus (set to true here) and remark with RESULT_OK, then closes the
     * screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            switch (msg.what) {
                case CommitSuccess:
                    isChangeStatus = true;
                    intent = new Intent();
                    intent.putExtra("step-result", result);
                    intent.putExtra("showDate", showDate);
                    intent.putExtra("statusStr", statusStr);
                    intent.putExtra("isChangeStatus", isChangeStatus);
                    intent.putExtra("remark", remark);
                    setResult(RESULT_OK, intent);
                    DialogRecommend_F.this.finish();
                    break;
            }
        }
    };

}
