/*
 * Confirms that a recommended customer visited and records which on-site salesperson received
 * them, then posts this to the server. onCreate loads the record ids, the retrial flag and any
 * preset salesperson from the launching intent, and shows the preset name. Tapping the selector
 * opens DialogRecommend_JD_SalesList for a result, and onActivityResult replaces the salesperson
 * fields with the pick. Submit calls ReleasePost, which posts the record id and salesperson data
 * behind a blocking progress dialog. The first data entry of a success reply becomes a RESULT_OK
 * intent through the handler, while failures only show a toast.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RecommendStatusStep2;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.bean.SalesSelectInfo;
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
 * 确定到访
 */
public class DialogRecommend_JD extends Activity {

    @ViewInject(R.id.imageView_exit)
    private ImageView imageView_exit;
    @ViewInject(R.id.textView_cancel)
    private TextView textView_cancel;
    @ViewInject(R.id.textView_submit)
    private TextView textView_submit;
    @ViewInject(R.id.tv_reception)
    private TextView tv_reception;
    @ViewInject(R.id.tv_selected)
    private TextView tv_selected;
    private Dialog loadingDialog;
    private InternetUtils internetUtils;
    private RestResult rest;
    /**
     * Request code for the sales list; onActivityResult accepts the reply only when it comes back
     * with RESULT_GETSALE, not the platform RESULT_OK.
     */
    public static final int REQUEST_GETSALE = 10;
    public static final int RESULT_GETSALE = 11;
    private String linkCustomerProjectId = "";
    private String result = "";
    private String linkProjectInfoId;

    private Boolean isRetrial = false;
    private String showDate = "";
    private Boolean isChangeStatus = false;
    private final int CommitSuccess = 1;
    private final int CommitFailure = 2;
    private SalesSelectInfo salesInfos;
    private String salesSystemHouseInfoId = "";
    /**
     * onSiteSaleId and onSiteSalefullPhone may come from the launching intent, while
     * onSiteSaleType and onSiteSaleName stay null until a salesperson is picked from the list; all
     * four are passed to the list and posted on submit.
     */
    private String onSiteSaleId;
    private String onSiteSaleType;
    private String onSiteSaleName;

    private String statusStr = "";
    private String remark = "";
    private String onSiteSalefullPhone;
    /**
     * Shown on start when non-empty and posted as localeReceptionSales; a pick from the list
     * overwrites it with the list's realName extra.
     */
    private String realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_reception);
        ViewUtils.inject(this);
        internetUtils = new InternetUtils(this);
        rest = new RestResult();
        // Each getStringExtra returns null when the caller left out that extra, replacing any
        // empty-string default above.
        linkCustomerProjectId = this.getIntent().getStringExtra("linkCustomerProjectId");
        linkProjectInfoId = this.getIntent().getStringExtra("linkProjectInfoId");
        salesSystemHouseInfoId = this.getIntent().getStringExtra("salesSystemHouseInfoId");
        isRetrial = this.getIntent().getBooleanExtra("isRetrial", false);
        realName = this.getIntent().getStringExtra("realName");
        onSiteSalefullPhone = this.getIntent().getStringExtra("onSiteSalefullPhone");
        onSiteSaleId = this.getIntent().getStringExtra("onSiteSaleId");
        // When no preset name was passed, the layout's own text stays in place.
        if (!TextUtils.isEmpty(realName)) {
            tv_reception.setText(realName);
        }
    }

    @OnClick(value = {R.id.imageView_exit, R.id.textView_cancel, R.id.textView_submit, R.id.tv_selected})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_exit:
                finish();
                break;
            case R.id.textView_cancel:
                finish();
                break;
            // Submit has no selection check here; whatever salesperson fields are held at that
            // moment are posted.
            case R.id.textView_submit:
                ReleasePost();
                break;
            case R.id.tv_selected:
                // Passes the current selection and both project ids to the list screen; its answer
                // comes back through onActivityResult under REQUEST_GETSALE.
                Intent intent = new Intent(this, DialogRecommend_JD_SalesList.class);
                intent.putExtra("onSiteSaleId", onSiteSaleId);
                intent.putExtra("onSiteSaleType", onSiteSaleType);
                intent.putExtra("onSiteSaleName", onSiteSaleName);
                intent.putExtra("onSiteSalefullPhone", onSiteSalefullPhone);
                intent.putExtra("linkProjectInfoId", linkProjectInfoId);
                intent.putExtra("salesSystemHouseInfoId", salesSystemHouseInfoId);
                startActivityForResult(intent, REQUEST_GETSALE);
                break;
        }
    }

    /**
     * Posts the visit confirmation asynchronously when a connection is reported; otherwise only
     * shows a toast, with no request or dialog created.
     */
    public void ReleasePost() {
        if (internetUtils.getNetConnect()) {
            String url = IP.RecommendsignIn + MD5Utils.md5("yk");
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.addBodyParameter("userPushToken", AppUtils.getJpushID(this));
            mRequestParams.addBodyParameter("userEncrypt", SharedPreferencesUtil.getString(this, "encrypt"));
            mRequestParams.addBodyParameter("linkCustomerProjectId", linkCustomerProjectId);
            // Salesperson id, source type, name and phone go out as the localeReception fields.
            // The posted name is realName, which can differ from the onSiteSaleName shown in
            // tv_reception after a pick.
            mRequestParams.addBodyParameter("localeReceptionSalesIds", onSiteSaleId);
            mRequestParams.addBodyParameter("localeReceptionSalesSource", onSiteSaleType);
            mRequestParams.addBodyParameter("localeReceptionSales", realName);
            mRequestParams.addBodyParameter("localeReceptionSalesPhone", onSiteSalefullPhone);

            // The isRetrial parameter is added only for a true flag, so a normal submission omits
            // it entirely.
            if (isRetrial) {
                mRequestParams.addBodyParameter("isRetrial", "true");
            }
            // Not cancelable, so the dialog stays until onFailure or onSuccess dismisses it.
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
                            Toast.makeText(DialogRecommend_JD.this, "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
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
                            LogUtils.i("确定到访的结果集：" + arg0.result);

                            try {
                                // A reply that is not a JSON object, or that lacks the result key,
                                // throws here and ends in the parse-failure toast.
                                JSONObject object = (JSONObject) new JSONTokener(arg0.result).nextValue();
                                int status_num = object.getInt("result");
                                // Only result 10000 leads to the full parse; any other value shows
                                // the server's msg text and keeps the screen open.
                                if (status_num == 10000) {
                                    RecommendStatusStep2 myRecommendStatusList = new Gson().fromJson(arg0.result, RecommendStatusStep2.class);
                                    // Only the first data entry is read; an empty list, or a null
                                    // date, status or remark, throws into the catch block, so
                                    // nothing is returned to the caller.
                                    result = myRecommendStatusList.getData().get(0).getStep();
                                    showDate = myRecommendStatusList.getData().get(0).getShowDate().trim();
                                    statusStr = myRecommendStatusList.getData().get(0).getStatusStr().trim();
                                    remark = myRecommendStatusList.getData().get(0).getRemark().trim();
                                    handler.sendEmptyMessage(CommitSuccess);
                                } else {
                                    Toast.makeText(DialogRecommend_JD.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(DialogRecommend_JD.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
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
     * Handles only CommitSuccess: it puts step-result, showDate, statusStr, isChangeStatus (set to
     * true) and remark into a RESULT_OK intent, then closes the screen so the caller can refresh
     * its status.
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
                    DialogRecommend_JD.this.finish();
                    break;
            }
        }
    };

    /**
     * Handles only the sales-list request with RESULT_GETSALE; a reply without extras returns
     * early and keeps the previous selection. All five fields are replaced together, so any extra
     * the list leaves out becomes null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GETSALE && resultCode == RESULT_GETSALE) {
            if (data.getExtras() == null) {
                return;
            }
            onSiteSaleId = data.getStringExtra("onSiteSaleId");
            onSiteSaleName = data.getStringExtra("onSiteSaleName");
            onSiteSaleType = data.getStringExtra("onSiteSaleType");
            onSiteSalefullPhone = data.getStringExtra("onSiteSalefullPhone");
            realName = data.getStringExtra("realName");
            // The label changes only when a name came back, so a null name keeps the old text even
            // though the field itself is now null.
            if (onSiteSaleName != null) {
                tv_reception.setText(onSiteSaleName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
