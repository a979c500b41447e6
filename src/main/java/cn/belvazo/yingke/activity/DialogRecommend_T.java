/*
 * Records or edits the deal details for one customer-project link and posts them to the server.
 * The extra "isRelateSalesSystem" chooses between two input modes. In the "yes" mode the user
 * searches deals by phone over GET, picks one in DialogRecommend_T_List and gets it back in
 * onActivityResult. Otherwise the user types each field by hand. When permission is 1,
 * GetDealMessage loads the saved deal, and the handler fills the fields on GetSuccess. Submitting
 * checks the input and calls ReleasePost, whose success goes through the handler's CommitSuccess,
 * which returns the new step to the caller and finishes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.DealMessage;
import cn.belvazo.yingke.bean.RecommendStatusStep2;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.bean.TradedSearchInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DateUtils;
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

import java.text.NumberFormat;
import java.util.Date;

import org.json.JSONObject;
import org.json.JSONTokener;

//成交信息
public class DialogRecommend_T extends Activity {
    /**
     * Shows the house name from the "houseName" extra, trimmed in onCreate.
     */
    @ViewInject(R.id.textView1_name)
    private TextView textView1_name;
    @ViewInject(R.id.editText2)
    private EditText editText2;  //成交单元
    @ViewInject(R.id.textView8)
    private TextView textView8;
    /**
     * Declared as a TextView but used as a click target: tapping it opens CalendarActivity, and
     * the picked "selectday" string is written back into it in onActivityResult.
     */
    @ViewInject(R.id.editText8)
    private TextView editText8;  //成交日期
    @ViewInject(R.id.editText3)
    private EditText editText3;  //成交面积
    @ViewInject(R.id.editText4)
    private EditText editText4;  //成交总价
    @ViewInject(R.id.editText5)
    private EditText editText5;  //成交客户姓名
    @ViewInject(R.id.editText6)
    private EditText editText6;  //成交客户电话
    @ViewInject(R.id.textView_submit)
    private TextView textView_submit;
    @ViewInject(R.id.imageView_exit)
    private ImageView imageView_exit;
    private RestResult rest;
    private InternetUtils internetUtils;
    /**
     * Replaced by each request before it is shown; every success and failure callback dismisses
     * whichever dialog is current at that moment.
     */
    private Dialog loadingDialog;

    /**
     * Identifies the customer-project link; it is sent both when loading an existing deal and when
     * posting one.
     */
    private String linkCustomerProjectId = "";
    /**
     * Read from the intent with a default of 0. 0 means a new deal, 1 loads the saved deal first,
     * and 2 only changes the button label, because submit validation and posting run only for 0
     * and 1.
     */
    private int permission;
    private String houseName = "";
    /**
     * Normalised to "" in onCreate when the extra is missing, so the later equals("yes") checks
     * can be called directly.
     */
    private String isRelateSalesSystem = "";
    /**
     * Sent as a query parameter of the phone search, so that search is limited to this house.
     */
    private String salesSystemHouseInfoId = "";
    /**
     * Grouping is switched off so a total such as 1200000.0 is shown as "1200000" without
     * separators, which keeps the field parseable by Double.parseDouble during validation.
     */
    private NumberFormat nf;

    @ViewInject(R.id.ll_relevance)
    private LinearLayout ll_relevance;
    @ViewInject(R.id.ll_normal)
    private LinearLayout ll_normal;
    ////////////////////关联销售系统//////////////////////////////
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_name)
    private TextView et_name;
    @ViewInject(R.id.et_building)
    private TextView et_building;
    @ViewInject(R.id.et_unit)
    private TextView et_unit;
    @ViewInject(R.id.et_total_price)
    private TextView et_total_price;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    @ViewInject(R.id.tv_square)
    private TextView tv_square;
    @ViewInject(R.id.tv_performance)
    private TextView tv_performance;
    @ViewInject(R.id.et_area)
    private TextView et_area;
    @ViewInject(R.id.et_extra_phone)
    private EditText et_extra_phone;
    @ViewInject(R.id.et_performance)
    private EditText et_performance;

    /**
     * Holds the whole last search response, which is handed as one serializable extra to the list
     * activity.
     */
    private TradedSearchInfo tradedSearchInfo;
    /**
     * The record picked from the search list. When it is not null, ReleasePost sends its fields in
     * place of dealMessageDetail. It is cleared after a successful commit.
     */
    private TradedSearchInfo.Data tradeResult;
    /**
     * Request code for the search-list activity; onActivityResult accepts a pick only when it
     * comes back together with RESULT_GETTRADED.
     */
    public final static int REQUEST_GETTRADED = 10;
    public final static int RESULT_GETTRADED = 12;
    /**
     * The saved deal loaded by GetDealMessage; in the linked mode it lets an edit pass validation
     * without a fresh search.
     */
    private DealMessage.DealMessageDetail dealMessageDetail;

    /**
     * Filled from the first element of the commit response and returned to the caller as
     * "step-result".
     */
    private String result = "";//上传结果
    private Boolean isRetrial = false;//是否重议
    private String showDate = "";
    private Boolean isChangeStatus = false;//是否同步状态

    /**
     * Message codes for the handler: CommitSuccess finishes with a result, and GetSuccess fills
     * the form from dealMessageDetail.
     */
    private final int CommitSuccess = 1;
    private final int CommitFailure = 2;
    private final int GetSuccess = 3;

    private String statusStr = "";
    private String remark = "";
    private String CustomerPhone = "";
    /**
     * Set from the picked record's mobile phone in onActivityResult.
     */
    private String tradePhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_true);
        ViewUtils.inject(this);

        // NumberFormat uses the default locale; only grouping is changed here.
        rest = new RestResult();
        nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);    // 设置是否分组
        internetUtils = new InternetUtils(this);
        linkCustomerProjectId = getIntent().getStringExtra("linkCustomerProjectId");

        isRelateSalesSystem = getIntent().getStringExtra("isRelateSalesSystem");//是否关联销售系统
        salesSystemHouseInfoId = getIntent().getStringExtra("salesSystemHouseInfoId");//关联销售系统楼盘id

        // A missing extra becomes "" so every later equals("yes") test runs without a null
        // receiver.
        if (isRelateSalesSystem == null) isRelateSalesSystem = "";

        // Only one panel is visible at a time: ll_relevance holds the search-driven read-only
        // fields, and ll_normal holds the hand-typed ones.
        if (isRelateSalesSystem.equals("yes")) {
            /////////////////////////关联销售系统//////////////////////////////////
            ll_relevance.setVisibility(View.VISIBLE);
            ll_normal.setVisibility(View.GONE);
        } else {
            ll_relevance.setVisibility(View.GONE);
            ll_normal.setVisibility(View.VISIBLE);
        }

        // When true, ReleasePost adds isRetrial=true to the form; otherwise the parameter is left
        // out entirely.
        isRetrial = getIntent().getBooleanExtra("isRetrial", false);//是否重议

        permission = getIntent().getIntExtra("permission", 0);
        houseName = getIntent().getStringExtra("houseName");
        textView1_name.setText(houseName.trim());
        // Kept to prefill the manual phone field for a new deal.
        CustomerPhone = getIntent().getStringExtra("CustomerPhone").trim();

        // Sets the submit label for each permission value; no label is set for any value other
        // than 0, 1 or 2.
        switch (permission) {
            case 1://已成交
                textView_submit.setText("保存修改");
                // Asynchronous: the fields stay empty until the response reaches the handler as
                // GetSuccess.
                GetDealMessage();
                break;
            case 2:
                textView_submit.setText("确认修改");
                break;
            case 0:
                // The prefill of today's date and the customer phone applies only to manual entry,
                // because in the linked mode these values come from the picked record.
                if (!isRelateSalesSystem.equals("yes")) {
                    editText8.setText(DateUtils.getYMDTime(new Date()));
                    editText6.setText(CustomerPhone);
                }
                textView_submit.setText("确认成交");
                break;
        }
    }

    /**
     * xUtils binds these four view ids to this one method; the branch is chosen by the clicked
     * view's id.
     */
    @OnClick({R.id.editText8, R.id.textView_submit, R.id.tv_search, R.id.imageView_exit})
    public void OnClick(View view) {
        // Holds the first failed check's message. It stays "" when ReleasePost is called, so no
        // extra toast appears after a submit.
        String error = "";
        switch (view.getId()) {
            case R.id.imageView_exit:
                finish();
                break;
            case R.id.editText8://日历
                Intent intent = new Intent(this, CalendarActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_search://查询手机号
                // The phone is trimmed before searching; getDealData rejects an empty value with a
                // toast.
                String phone = et_phone.getText().toString().trim();
                getDealData(phone);
                break;
            case R.id.textView_submit:
                // Validation and posting happen only for permission 0 or 1; for permission 2 the
                // click does nothing.
                if (permission == 0 || permission == 1) {

                    if (isRelateSalesSystem.equals("yes")) {
                        // The linked mode needs either a picked search record or a loaded saved
                        // deal, because its deal fields are not typed by hand.
                        if (dealMessageDetail == null && tradeResult == null) {
                            error = "请录入成交信息";
                        } else if (et_performance.getText().toString().trim().isEmpty()) {
                            error = "成交业绩:必填";
                        } else if (et_extra_phone.getText().toString().trim().equals("暂无") == false
                                && et_extra_phone.getText().toString().trim().equals("") == false
                                && AppUtils.isMobileNum(et_extra_phone.getText().toString().trim()) == false) {
                            // Reached when the extra phone is neither the "暂无" placeholder nor
                            // empty and fails AppUtils.isMobileNum; "暂无" and blank both mean no
                            // extra phone.
                            error = "请填写正确的补增号码";
                        } else {
                            ReleasePost();
                        }
                    } else {
                        // Manual-mode checks run in screen order and the first failure wins, so
                        // only one message is shown per tap.
                        if (editText2.getText().toString().trim().isEmpty()) {
                            error = "成交单元:必填";
                        } else if (editText8.getText().toString().trim().isEmpty()) {
                            error = "成交时间:必填";
                        } else if (editText3.getText().toString().trim().isEmpty()) {
                            error = "成交面积:必填";
                        } else if (editText4.getText().toString().trim().isEmpty()) {
                            error = "成交总额:必填";
                        } else if (editText5.getText().toString().trim().isEmpty()) {
                            error = "成交客户姓名:必填";
                        } else if (editText6.getText().toString().trim().isEmpty()) {
                            error = "成交客户电话:必填";
                        } else if (AppUtils.isMobileNum(editText6.getText().toString().trim()) == false) {
                            error = "请输入正确的电话号码";
                        } else if (et_performance.getText().toString().trim().isEmpty()) {
                            error = "成交业绩:必填";
                        } else if (Double.parseDouble(et_performance.getText().toString().trim()) >= Double.parseDouble(editText4.getText().toString().trim())) {
                            error = "成交业绩必须小于成交总额";
                        } else if (et_extra_phone.getText().toString().trim().equals("暂无") == false
                                && et_extra_phone.getText().toString().trim().equals("") == false
                                && AppUtils.isMobileNum(et_extra_phone.getText().toString().trim()) == false) {
                            error = "请填写正确的补增号码";
                        } else {
                            ReleasePost();
                        }
                    }

                    // A toast is shown only when a check failed; ReleasePost reports its own
                    // network and server outcomes.
                    if (!error.equals("")) {
                        Toast.makeText(DialogRecommend_T.this, error, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (permission == 1) {
                    finish();
                }
                break;
        }
    }

    private void getDealData(String val) {
        // An empty phone is rejected before any request is built, so no dialog is opened for it.
        if (val.equals("")) {
            Toast.makeText(DialogRecommend_T.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The URL is built as IP.APPLISTDEALINFO followed by an MD5 token and the device push id,
        // then the stored "encrypt" value, the house id and the phone, all appended unencoded.
        String userPushToken = AppUtils.getJpushID(DialogRecommend_T.this);
        String token = MD5Utils.md5("yk");
        String url = IP.APPLISTDEALINFO + token + "&userPushToken=" + userPushToken + "&userEncrypt=" + SharedPreferencesUtil.getString(DialogRecommend_T.this, "encrypt") + "&salesSystemHouseInfoId=" + salesSystemHouseInfoId + "&phone=" + val;
        requestData(url);
    }

    private void requestData(String url) {
        // Without a connection only a toast is shown, and no loading dialog is created.
        if (internetUtils.getNetConnect()) {
            loadingDialog = new ProgressDialog().reateLoadingDialog(DialogRecommend_T.this);
            loadingDialog.show();
            // 日志中隐去用户凭证
            LogUtils.d("获取成交信息的地址=========" + url.replaceAll("userEncrypt=[^&]*", "userEncrypt=***"));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    loadingDialog.dismiss();
                    LogUtils.i("看看 " + response.result);
                    String str = response.result;
                    // An empty-string data field is rewritten to an empty array before parsing, so
                    // Gson can read it into a list. For example, {"result":10000,"data":""}
                    // becomes {"result":10000,"data":[]}, which then takes the "暂无相关数据" branch.
                    if (str.indexOf("\"data\":\"\"") > 0) {
                        str = str.replace("\"data\":\"\"", "\"data\":[]");
                    }

                    try {
                        JSONTokener tokener = new JSONTokener(str);
                        JSONObject json = (JSONObject) tokener.nextValue();
                        int datajson_result = json.getInt("result");
                        // Only a result of 10000 leads to Gson parsing; any other value shows the
                        // server's "msg".
                        if (datajson_result == 10000) {
                            Gson gson = new Gson();
                            tradedSearchInfo = gson.fromJson(str, TradedSearchInfo.class);
                            // A non-empty list opens the picker for a result. The chosen record
                            // comes back in onActivityResult under REQUEST_GETTRADED and
                            // RESULT_GETTRADED.
                            if (tradedSearchInfo.data.size() != 0) {
                                Intent intent = new Intent(DialogRecommend_T.this, DialogRecommend_T_List.class);
                                intent.putExtra("data", tradedSearchInfo);
                                startActivityForResult(intent, REQUEST_GETTRADED);
                            } else {
                                Toast.makeText(DialogRecommend_T.this, "暂无相关数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DialogRecommend_T.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(DialogRecommend_T.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    loadingDialog.dismiss();
                    Toast.makeText(DialogRecommend_T.this, "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(DialogRecommend_T.this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    public void ReleasePost() {
        // Only the token and push id go in the URL; the stored "encrypt" value travels in the POST
        // body.
        String userPushToken = AppUtils.getJpushID(DialogRecommend_T.this);
        String token = MD5Utils.md5("yk");
        String Url = IP.RecommendSetUp + token + "&userPushToken=" + userPushToken;
        if (internetUtils.getNetConnect()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userEncrypt", SharedPreferencesUtil.getString(DialogRecommend_T.this, "encrypt"));
            params.addBodyParameter("linkCustomerProjectId", linkCustomerProjectId);
            // The extra phone and commission are sent exactly as typed, including "暂无" when the
            // field still holds the placeholder.
            params.addBodyParameter("remarkCustomerPhone", et_extra_phone.getText().toString());
            params.addBodyParameter("commission", et_performance.getText().toString());

            if (isRelateSalesSystem.equals("yes")) {
                // Checked again because ReleasePost is public. This return happens before any
                // dialog is created, so nothing is left showing.
                if (dealMessageDetail == null && tradeResult == null) {
                    Toast.makeText(DialogRecommend_T.this, "请录入成交信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A freshly picked search record takes priority over the loaded saved deal, so
                // searching while editing replaces every deal field with the picked one.
                if (tradeResult != null) {
                    params.addBodyParameter("dealCell", tradeResult.unitNo);
                    params.addBodyParameter("dealDate", tradeResult.workDate);
                    params.addBodyParameter("dealSquare", tradeResult.buildArea);
                    params.addBodyParameter("dealTotal", tradeResult.sumMoney);
                    params.addBodyParameter("confirmDealUserName", tradeResult.customerName);
                    params.addBodyParameter("confirmDealUserPhone", tradeResult.mobilePhone);
                    params.addBodyParameter("dealBuild", tradeResult.buildName);
                } else {
                    params.addBodyParameter("dealCell", dealMessageDetail.dealCell);
                    params.addBodyParameter("dealDate", dealMessageDetail.shortDealDate);
                    // The area unit is stripped, so "89.5m²" is sent as "89.5".
                    params.addBodyParameter("dealSquare", dealMessageDetail.dealSquare.trim().replaceAll("m²", ""));
                    params.addBodyParameter("dealTotal", dealMessageDetail.dealTotal);
                    params.addBodyParameter("confirmDealUserName", dealMessageDetail.confirmDealUserName);
                    params.addBodyParameter("confirmDealUserPhone", dealMessageDetail.confirmDealUserPhone);
                    params.addBodyParameter("dealBuild", dealMessageDetail.dealBuild);
                }
            } else {
                // Manual mode sends the typed values untrimmed, except the area, which is trimmed
                // and stripped of "m²".
                params.addBodyParameter("dealCell", editText2.getText().toString());//成交单元  
                params.addBodyParameter("dealDate", editText8.getText().toString());//成交日期
                params.addBodyParameter("dealSquare", editText3.getText().toString().trim().replaceAll("m²", ""));


                params.addBodyParameter("dealTotal", editText4.getText().toString());//成交总价
                params.addBodyParameter("confirmDealUserName", editText5.getText().toString());//成交客户姓名
                params.addBodyParameter("confirmDealUserPhone", editText6.getText().toString());//成交客户电话


                // Manual entry has no building field, so an empty value is sent to keep the
                // parameter present.
                params.addBodyParameter("dealBuild", "");//成交楼栋
            }

            ////////////////////////////重议/////////////////////////////////////
            if (isRetrial) {
                params.addBodyParameter("isRetrial", "true");
            }
            /////////////////////////////////////////////////////////
            loadingDialog = new ProgressDialog().reateLoadingDialogs(DialogRecommend_T.this, "提交中…");
            // Not cancelable, so the user cannot dismiss it and tap submit again while the POST is
            // in flight.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Uses a 10-second timeout and reads the response text as UTF-8, unlike the GET
            // requests, which use HttpUtils defaults.
            HttpUtils httpUtils = new HttpUtils(10 * 1000);
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    loadingDialog.dismiss();
                    LogUtils.i("确定到访的结果集：" + stringResponseInfo.result);
                    try {
                        JSONTokener jsonTokener = new JSONTokener(stringResponseInfo.result);
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        int jsonObject_result = jsonObject.getInt("result");
                        if (jsonObject_result == 10000) {
                            // Clearing the picked record after a successful commit means a later
                            // submit falls back to dealMessageDetail.
                            tradeResult = null;
                            Gson gson = new Gson();
                            RecommendStatusStep2 data = gson.fromJson(stringResponseInfo.result, RecommendStatusStep2.class);
                            // Only the first element of the response data list is read; step,
                            // showDate and statusStr are kept in fields for the handler to return.
                            result = data.getData().get(0).getStep();
                            showDate = data.getData().get(0).getShowDate().trim();
                            statusStr = data.getData().get(0).getStatusStr().trim();
                            remark = data.getData().get(0).getStatusStr().trim();
                            // The result intent is built in the handler, so the returned values
                            // must be stored in fields before this message is sent.
                            handler.sendEmptyMessage(CommitSuccess);
                        } else {
                            Toast.makeText(DialogRecommend_T.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(DialogRecommend_T.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    loadingDialog.dismiss();
                    Toast.makeText(DialogRecommend_T.this, "请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(DialogRecommend_T.this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    //获取成交信息
    private void GetDealMessage() {
        if (internetUtils.getNetConnect()) {
            // Shows a loading dialog that only this request's callbacks dismiss; the URL
            // identifies the deal by linkCustomerProjectId.
            loadingDialog = new ProgressDialog().reateLoadingDialog(DialogRecommend_T.this);
            loadingDialog.show();
            String userPushToken = AppUtils.getJpushID(DialogRecommend_T.this);
            String token = MD5Utils.md5("yk");
            String url = IP.GetDealMessage + token + "&userPushToken=" + userPushToken + "&userEncrypt=" + SharedPreferencesUtil.getString(DialogRecommend_T.this, "encrypt") + "&linkCustomerProjectId=" + linkCustomerProjectId;
            // 日志中隐去用户凭证
            LogUtils.d("获取成交信息的地址=========" + url.replaceAll("userEncrypt=[^&]*", "userEncrypt=***"));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    loadingDialog.dismiss();
                    try {
                        JSONTokener tokener = new JSONTokener(response.result);
                        JSONObject json = (JSONObject) tokener.nextValue();
                        int datajson_result = json.getInt("result");
                        if (datajson_result == 10000) {
                            // getString returns the JSON text of an object value, so this branch
                            // is skipped only when data is absent-as-empty, for example "data":"".
                            if (!json.getString("data").isEmpty()) {
                                Gson gson = new Gson();
                                DealMessage disclosuer = gson.fromJson(response.result, DealMessage.class);
                                dealMessageDetail = disclosuer.getData();
                                if (dealMessageDetail != null) {
                                    // The form is filled through the handler rather than here, and
                                    // the handler checks dealMessageDetail again before using it.
                                    handler.sendEmptyMessage(GetSuccess);
                                } else {
                                    Toast.makeText(DialogRecommend_T.this, "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(DialogRecommend_T.this, "无数据返回，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DialogRecommend_T.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(DialogRecommend_T.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    loadingDialog.dismiss();
                    Toast.makeText(DialogRecommend_T.this, "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(DialogRecommend_T.this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is initialised, so it is bound
     * to that thread's Looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CommitSuccess:
                    // Tells the caller that the status changed; it is set only on this commit
                    // path, so a cancelled screen returns no such flag.
                    isChangeStatus = true;

                    Intent intent = new Intent();
                    intent.putExtra("step-result", result);
                    intent.putExtra("showDate", showDate);
                    intent.putExtra("statusStr", statusStr);
                    intent.putExtra("isChangeStatus", isChangeStatus);
                    intent.putExtra("remark", remark);
                    // RESULT_OK carries "step-result", "showDate", "statusStr", "isChangeStatus"
                    // and "remark" back to the launching activity.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case GetSuccess:
                    if (dealMessageDetail == null) return;
                    LogUtils.i("看看  =" + dealMessageDetail.dealSquare);
                    // The "m²" unit is stripped once here, so both panels and a later ReleasePost
                    // see a bare number.
                    dealMessageDetail.dealSquare = dealMessageDetail.dealSquare.replaceAll("m²", "");
                    LogUtils.i("看看2  =" + dealMessageDetail.dealSquare);

                    // In the linked mode the loaded deal fills the read-only panel, including the
                    // search phone, so the user can search again from it.
                    if (isRelateSalesSystem.equals("yes")) {
                        et_phone.setText(dealMessageDetail.confirmDealUserPhone == null ? "" : dealMessageDetail.confirmDealUserPhone);//手机号
                        et_name.setText(dealMessageDetail.confirmDealUserName == null ? "" : dealMessageDetail.confirmDealUserName);//客户
                        et_building.setText(dealMessageDetail.dealBuild == null ? "" : dealMessageDetail.dealBuild);//楼栋
                        et_unit.setText(dealMessageDetail.dealCell == null ? "" : dealMessageDetail.dealCell);//单元
                        tv_time.setText(dealMessageDetail.shortDealDate == null ? "" : dealMessageDetail.shortDealDate);
                        et_area.setText(dealMessageDetail.dealSquare == null ? "" : dealMessageDetail.dealSquare);//面积
                        try {
                            // The total is reformatted through nf, so "1200000.00" is shown as
                            // "1200000". If the text is not numeric, the raw string is shown
                            // instead.
                            et_total_price.setText(dealMessageDetail.dealTotal == null ? "" : nf.format(Double.valueOf(dealMessageDetail.dealTotal)));//总价
                        } catch (Exception e) {
                            e.printStackTrace();
                            et_total_price.setText(dealMessageDetail.dealTotal == null ? "" : dealMessageDetail.dealTotal);
                        }
                    } else {
                        // Every value is trimmed and null is shown as empty, so a partially filled
                        // deal still loads into the manual fields.
                        editText2.setText(dealMessageDetail.getDealCell() == null ? "" : dealMessageDetail.getDealCell().trim());
                        editText8.setText(dealMessageDetail.getShortDealDate() == null ? "" : dealMessageDetail.getShortDealDate().trim());
                        editText3.setText(dealMessageDetail.getDealSquare() == null ? "" : dealMessageDetail.getDealSquare().trim());
                        try {
                            editText4.setText(dealMessageDetail.getDealTotal() == null ? "" : nf.format(Double.valueOf(dealMessageDetail.getDealTotal().trim())));
                        } catch (Exception e) {
                            e.printStackTrace();
                            editText4.setText(dealMessageDetail.getDealTotal() == null ? "" : dealMessageDetail.getDealTotal().trim());
                        }

                        editText5.setText(dealMessageDetail.getConfirmDealUserName() == null ? "" : dealMessageDetail.getConfirmDealUserName().trim());
                        editText6.setText(dealMessageDetail.getConfirmDealUserPhone() == null ? "" : dealMessageDetail.getConfirmDealUserPhone().trim());
                    }
                    try {
                        // Commission goes into a field shared by both panels and uses the same
                        // format-or-raw fallback as the total.
                        et_performance.setText(dealMessageDetail.getCommission() == null ? "" : nf.format(Double.valueOf(dealMessageDetail.getCommission().trim())));
                    } catch (Exception e) {
                        e.printStackTrace();
                        et_performance.setText(dealMessageDetail.getCommission() == null ? "" : dealMessageDetail.getCommission().trim());
                    }
                    // A null or empty extra phone is shown as "暂无", which the submit checks accept
                    // as meaning none.
                    et_extra_phone.setText(dealMessageDetail.remarkCustomerPhone == null || dealMessageDetail.remarkCustomerPhone.equals("") ? "暂无" : dealMessageDetail.remarkCustomerPhone.trim());
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick from the search list is copied into the read-only fields and also kept in
        // tradeResult, which ReleasePost then sends in place of the loaded deal.
        if (requestCode == REQUEST_GETTRADED && resultCode == RESULT_GETTRADED) {
            tradeResult = (TradedSearchInfo.Data) data.getSerializableExtra("data");
            tradePhone = tradeResult.mobilePhone;
            et_phone.setText(tradeResult.mobilePhone);
            et_name.setText(tradeResult.customerName);
            et_building.setText(tradeResult.buildName);
            et_unit.setText(tradeResult.unitNo);
            tv_time.setText(tradeResult.workDate);
            et_area.setText(tradeResult.buildArea);
            et_total_price.setText(tradeResult.sumMoney);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code of 1 is read as a calendar return, and its "selectday" string becomes
        // the deal date text.
        if (resultCode == 1){
            LogUtils.i("selectday"+data.getStringExtra("selectday"));
            editText8.setText(data.getStringExtra("selectday"));
        }
    }
}
