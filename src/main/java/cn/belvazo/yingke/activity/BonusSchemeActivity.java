/*
 * Shows the bonus schemes of one project. It reads the project id from the launching intent and
 * sends a GET request with a loading dialog. The JSON response is parsed into BonusSchemeInfo with
 * Gson, and on result "10000" one card per entry is inflated into ll_bonus. initView must run
 * before getData, because it sets context, internetUtils and projectId, which the request uses. A
 * response without a "result" key, or with any other code, only shows a toast.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.BonusSchemeInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ProgressDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 奖金方案
 */
public class BonusSchemeActivity extends Activity {
    /**
     * Read from the "projectId" extra. It is -1 when the extra is absent, and that -1 is still
     * sent in the query.
     */
    private int projectId;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    /**
     * Shared by every inflated card: full width, wrapped height, and 12dp top, left and right
     * margins converted to pixels.
     */
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout ll_bonus;
    /**
     * Latest parsed response; initData renders its data list.
     */
    private BonusSchemeInfo bonusSchemeInfo;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_scheme);
        initView();
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The query carries projectId and the "encrypt" value stored in shared preferences for the
        // current user.
        String url = IP.BONUSSCHEMELIST + MD5Utils.md5("yk") + "&projectId=" + projectId + "&userEncrypt=" + SharedPreferencesUtil.getString(BonusSchemeActivity.this, "encrypt");
        RequestNetwork(url);
    }

    /**
     * 请求网络
     */
    private void RequestNetwork(String url) {
        // The URL is rewritten by WebViewActivity.urlparam before it is logged and sent.
        url = WebViewActivity.urlparam(context, url);
        LogUtils.i("url:: " + url);
        if (internetUtils.getNetConnect()) {
            // The dialog is built once and reused when the request is repeated.
            if (null == loadingDialog) {
                loadingDialog = new ProgressDialog().reateLoadingDialog(context);
            }
            loadingDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.d(responseInfo.result);
                    String msgJson = responseInfo.result;
                    if (msgJson.indexOf("result") > 0) {
                        // An empty list may arrive as "data":"". Rewriting it to [] lets Gson map
                        // it to an empty list instead of failing on a string where a list is
                        // expected.
                        if (msgJson.indexOf("\"data\":\"\"") > 0) {
                            msgJson = msgJson.replace("\"data\":\"\"", "\"data\":[]");
                        }
                        Gson gson = new Gson();
                        bonusSchemeInfo = gson.fromJson(msgJson, BonusSchemeInfo.class);
                        // The result code is compared as the string "10000". Any other code shows
                        // the server's msg instead of rendering.
                        if (bonusSchemeInfo.result.equals("10000")) {
                            initData();
                        } else {
                            Toast.makeText(BonusSchemeActivity.this.context, bonusSchemeInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BonusSchemeActivity.this.context, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after both the success branch and the toast branches.
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(BonusSchemeActivity.this.context, "加载失败", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        context = this;
        internetUtils = new InternetUtils(BonusSchemeActivity.this);

        projectId = getIntent().getIntExtra("projectId", -1);

        TextView title = (TextView) findViewById(R.id.title_bar_centre);
        title.setText("奖金方案");

        View titleBackText = findViewById(R.id.title_bar_left);
        titleBackText.setVisibility(View.VISIBLE);
        titleBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_bonus = (LinearLayout) findViewById(R.id.ll_bonus);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = DensityUtil.dip2px(BonusSchemeActivity.this, 12);
        itemParams.leftMargin = DensityUtil.dip2px(BonusSchemeActivity.this, 12);
        itemParams.rightMargin = DensityUtil.dip2px(BonusSchemeActivity.this, 12);


    }

    /**
     * 渲染奖金方案列表
     */
    private void initData() {
        // Nothing is rendered when parsing produced no object or no list.
        if (null == bonusSchemeInfo || null == bonusSchemeInfo.data) {
            return;
        }
        // Cleared first so a repeated render does not append duplicate cards.
        ll_bonus.removeAllViews();
        for (int i=0;i<bonusSchemeInfo.data.size();i++){
            BonusSchemeInfo.CommissionInfo data = bonusSchemeInfo.data.get(i);
            // Inflated without a parent so that itemParams takes effect at addView.
            View inflate = LayoutInflater.from(BonusSchemeActivity.this).inflate(R.layout.item_bonus_scheme, null, false);
            TextView tv_type = (TextView) inflate.findViewById(R.id.tv_type);
            TextView tv_bonus = (TextView) inflate.findViewById(R.id.tv_bonus);
            TextView tv_des = (TextView) inflate.findViewById(R.id.tv_des);
            LinearLayout ll_top = (LinearLayout) inflate.findViewById(R.id.ll_top);

            // The header colour is picked by exact title match: "盈客奖金" is red, "转介客户奖金" is yellow,
            // and any other title is blue.
            if (data.title.equals("盈客奖金")) {
                ll_top.setBackgroundResource(R.drawable.bg_bonus_red);
            }else if (data.title.equals("转介客户奖金")){
                ll_top.setBackgroundResource(R.drawable.bg_bonus_yellow);
            }else {
                ll_top.setBackgroundResource(R.drawable.bg_bonus_blue);
            }
            tv_bonus.setVisibility(View.VISIBLE);
            tv_type.setText(data.title);
            // When checkStringComma returns a non-empty array, its first three elements are
            // joined. With fewer than three elements the indexing throws, and the catch hides
            // tv_bonus. A null or empty array shows the raw commissionDesc.
            String[] cleanStrArray = AppUtils.checkStringComma(data.commissionDesc);
            if (null != cleanStrArray && cleanStrArray.length>0) {
                try {
                    tv_bonus.setText(cleanStrArray[0]+cleanStrArray[1]+cleanStrArray[2]);
                }catch (Exception e){
                    e.printStackTrace();
                    tv_bonus.setText("");
                    tv_bonus.setVisibility(View.GONE);
                }
            }else {
                tv_bonus.setText(data.commissionDesc);
            }
            // Null or empty content hides the description. Otherwise the content is rendered as
            // HTML through Html.fromHtml.
            if(null==data.commissionContent||data.commissionContent.equals("")){
                tv_des.setVisibility(View.GONE);
            }else {
                tv_des.setVisibility(View.VISIBLE);
                Spanned spanned = Html.fromHtml(data.commissionContent);
                tv_des.setText(spanned);
            }
            ll_bonus.addView(inflate,itemParams);
        }

    }


}
