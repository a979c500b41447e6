/*
 * Shows the progress details of one recommended customer, identified by the "id" intent extra.
 * onCreate injects the views, sets the title from the optional "title" extra and either starts
 * getData or closes at once when no id is given. getData sends a GET request and parses the
 * response into developerProgressInfo. updateUI copies it into the text fields and a status log
 * list. The SMS and call buttons read the phone number from that same field, so they only act once
 * a response has been parsed.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.abs.CommonAdapter;
import cn.belvazo.yingke.base.abs.ViewHolder;
import cn.belvazo.yingke.bean.DeveloperProgressInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.view.MyListView;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
* 推荐详情
* */
public class DeveloperProgressActivity extends Activity {


    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;

    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.image_msg)
    private ImageView image_msg;
    @ViewInject(R.id.image_phone)
    private ImageView image_phone;
    @ViewInject(R.id.tv_project_name)
    private TextView tv_project_name;
    @ViewInject(R.id.tv_customer_name)
    private TextView tv_customer_name;

    @ViewInject(R.id.tv_customer_phone)
    private TextView tv_customer_phone;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.MyListView)
    private MyListView myListView;

    private HttpUtils httpUtils;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    private String linkDeveloperProgressId;
    private CommonAdapter adapter;
    private DeveloperProgressInfo developerProgressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_progress);
        ViewUtils.inject(this);
        internetUtils = new InternetUtils(this);
        // The HttpUtils instance is created with a timeout of 10000 ms and reused for every
        // request from this screen.
        httpUtils = new HttpUtils(10000);
        Intent intent = getIntent();
        String ttile = "";
        if (intent.hasExtra("title")) {
            ttile = intent.getStringExtra("title");
        }
        // An absent or empty "title" extra falls back to the default title.
        title_bar_centre.setText(ttile.isEmpty() ? "推荐详情" : ttile);
        title_bar_left.setVisibility(View.VISIBLE);
        // Without an "id" extra nothing can be loaded, so the activity finishes instead of showing
        // an empty screen.
        if (intent.hasExtra("id")) {
            linkDeveloperProgressId = intent.getStringExtra("id");
            getData();
        } else {
            finish();
        }
    }

    @OnClick({R.id.image_msg, R.id.image_phone, R.id.title_bar_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_msg:
                // developerProgressInfo stays null until a response has been parsed, so taps
                // before then are ignored.
                if (developerProgressInfo == null) return;
                AppUtils.sendSMS(this, developerProgressInfo.data.customerPhone);
                break;
            case R.id.image_phone:
                if (developerProgressInfo == null) return;
                AppUtils.callPhone(this, developerProgressInfo.data.customerPhone);
                break;
            case R.id.title_bar_left:
                finish();
                break;
        }
    }


    private void getData() {
        if (internetUtils.getNetConnect()) {

            // The dialog is created on the first load and reused on later calls.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(this);
            }
            loadingDialog.show();
            // The progress id is added as a query parameter, and the whole URL is then passed
            // through WebViewActivity.urlparam before it is sent.
            String url = IP.getDeveloperProgressDetail + "linkDeveloperProgressId=" + linkDeveloperProgressId;
            url = WebViewActivity.urlparam(this, url);

            LogUtils.d(url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    loadingDialog.dismiss();
                    Toast.makeText(DeveloperProgressActivity.this, "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();

                    try {
                        String originalResult = responseInfo.result;
                        // When there are no logs the server can send developerStatusDetailLogs as
                        // an empty string, which Gson cannot map onto a list;
                        // "developerStatusDetailLogs":"" is rewritten to
                        // "developerStatusDetailLogs":[] so parsing gives an empty list. The check
                        // uses > 0 because the key can never start a JSON object.
                        String result = originalResult.indexOf("\"developerStatusDetailLogs\":\"\"") > 0 ? originalResult.replace("\"developerStatusDetailLogs\":\"\"", "\"developerStatusDetailLogs\":[]") : originalResult;
                        developerProgressInfo = new Gson().fromJson(result, DeveloperProgressInfo.class);
                        // "10000" means success; otherwise the server's own msg is shown.
                        if (developerProgressInfo.result.equals("10000")) {
                            updateUI();
                        } else {
                            Toast.makeText(DeveloperProgressActivity.this, developerProgressInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(DeveloperProgressActivity.this, "解析失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateUI() {


        if (developerProgressInfo == null) return;

        // The SMS and call buttons appear only for a full number; an empty number or one masked
        // with "*" hides both.
        image_phone.setVisibility(!developerProgressInfo.data.customerPhone.isEmpty() && developerProgressInfo.data.customerPhone.indexOf("*") < 0 ? View.VISIBLE : View.GONE);
        image_msg.setVisibility(!developerProgressInfo.data.customerPhone.isEmpty() && developerProgressInfo.data.customerPhone.indexOf("*") < 0 ? View.VISIBLE : View.GONE);

        tv_project_name.setText(developerProgressInfo.data.houseName);
        tv_customer_name.setText(developerProgressInfo.data.customerName);
        tv_customer_phone.setText(developerProgressInfo.data.customerPhone);
        // This field shows the referrer's real name and phone, separated by two spaces.
        tv_time.setText(developerProgressInfo.data.referrerRealName + "  " + developerProgressInfo.data.referrerPhone);


        // A new adapter is built on every update and kept in the adapter field; each row uses the
        // recommend status item layout.
        myListView.setAdapter(adapter = new CommonAdapter<DeveloperProgressInfo.DeveloperProgress>(this, R.layout.customer_layout_recommend_status_item, developerProgressInfo.data.developerStatusDetailLogs) {
            @Override
            protected void convert(ViewHolder holder, DeveloperProgressInfo.DeveloperProgress developerProgress, int position) {
                // Only the first log entry has its tick and text marked as selected.
                holder.setSelected(R.id.iv_status_detail_tick, position == 0);
                holder.setSelected(R.id.tv_status_detail_content, position == 0);
                holder.setText(R.id.tv_status_detail_content, developerProgress.checkDetail);
                // Each row shows the operation time followed by the name of the operator.
                holder.setText(R.id.tv_status_detail_time, developerProgress.operateTime + "  操作人：" + developerProgress.operateUserName);
            }
        });

    }


}
