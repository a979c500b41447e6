/*
 * Collects a title, content and up to MAX_PIC_COUNT pictures and posts them as one multipart
 * request. Pictures come from the Boxing picker, and its result replaces selectedMedia, which
 * PicAdapter shows live in the grid. submit checks the content, sends the form fields plus one
 * file part per picture, and shows a progress dialog until either callback closes it. The JSON
 * answer is read into AddResult, and only "10000" counts as success.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DialogUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.album.ui.BoxingActivity;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bumptech.glide.Glide;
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

import java.io.File;
import java.util.ArrayList;

/**
 * 添加楼盘动态：标题、内容和图片，提交到 IP.addHouseDynamic。
 * 从动态列表打开时（isDynamicList）以结果码 100 返回让列表刷新，否则发布后打开动态列表。
 */
public class AddHouseDynamicActivity extends Activity {

    /**
     * Matched in onActivityResult to pick out the picker's answer.
     */
    private static final int REQUEST_PIC_CODE = 1;
    private static final int MAX_PIC_COUNT = 9;

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.et_dynamic_title)
    private EditText et_dynamic_title;
    @ViewInject(R.id.et_dynamic_content)
    private EditText et_dynamic_content;
    @ViewInject(R.id.gv_dynamic_pic)
    private GridView gv_dynamic_pic;

    private int projectId;
    private boolean isDynamicList;
    /**
     * Shared by the picker (as its starting selection), PicAdapter and submit; it is replaced as a
     * whole, never edited in place.
     */
    private ArrayList<BaseMedia> selectedMedia = new ArrayList<>();
    private PicAdapter picAdapter;
    private DialogUtil dialogUtil;

    //添加楼盘动态接口的返回结果
    private class AddResult {
        public String result;
        public String msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_house_dynamic);
        ViewUtils.inject(this);
        title_bar_centre.setText("添加动态");
        // With no extra the value is -1, and it is sent as "-1".
        projectId = getIntent().getIntExtra("projectId", -1);
        isDynamicList = getIntent().getBooleanExtra("isDynamicList", false);
        dialogUtil = new DialogUtil(this, "发布中...");
        picAdapter = new PicAdapter();
        gv_dynamic_pic.setAdapter(picAdapter);
    }

    @OnClick({R.id.title_bar_left, R.id.tv_add_pic, R.id.btn_dynamic_submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.tv_add_pic:
                // The current selection goes in so the picker starts from it; its result then
                // replaces the list, so pictures are not added twice.
                BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.icon_camera).withMaxCount(MAX_PIC_COUNT);
                Boxing.of(config).withIntent(this, BoxingActivity.class, selectedMedia).start(this, REQUEST_PIC_CODE);
                break;
            case R.id.btn_dynamic_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the old selection.
        if (requestCode == REQUEST_PIC_CODE && resultCode == RESULT_OK) {
            ArrayList<BaseMedia> result = Boxing.getResult(data);
            // A null result becomes an empty list, so the adapter and submit never meet null.
            selectedMedia = result == null ? new ArrayList<BaseMedia>() : result;
            picAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        // The title may be empty; only the content is required.
        String title = et_dynamic_title.getText().toString().trim();
        String content = et_dynamic_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入动态内容", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("appType", "android");
        params.addBodyParameter("ukey", MD5Utils.justMd5("yk"));
        params.addBodyParameter("userEncrypt", SharedPreferencesUtil.getString(this, "encrypt"));
        params.addBodyParameter("userPushToken", AppUtils.getJpushID(getApplicationContext()));
        params.addBodyParameter("isTop", "0");
        params.addBodyParameter("id", "");
        params.addBodyParameter("linkProjectInfoId", projectId + "");
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        // Files are sent as img0 to img(n-1) in selection order; for example, 3 pictures send
        // imgNum "3" with img0, img1 and img2.
        params.addBodyParameter("imgNum", selectedMedia.size() + "");
        for (int i = 0; i < selectedMedia.size(); i++) {
            params.addBodyParameter("img" + i, new File(selectedMedia.get(i).getPath()));
        }
        // Shown before the send and dismissed in both callbacks.
        dialogUtil.show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, IP.addHouseDynamic, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                dialogUtil.dismiss();
                Toast.makeText(AddHouseDynamicActivity.this, "发布失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialogUtil.dismiss();
                AddResult addResult = new Gson().fromJson(responseInfo.result, AddResult.class);
                // The null check covers an empty body. Any code other than "10000" shows the
                // server's msg, or a generic text if msg is empty.
                if (addResult != null && "10000".equals(addResult.result)) {
                    Toast.makeText(AddHouseDynamicActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    if (isDynamicList) {
                        setResult(100);
                    } else {
                        Intent intent = new Intent(AddHouseDynamicActivity.this, HouseDynamicActivity.class);
                        intent.putExtra("projectId", projectId);
                        startActivity(intent);
                    }
                    // Both success paths close the form.
                    finish();
                } else {
                    Toast.makeText(AddHouseDynamicActivity.this, addResult != null && !TextUtils.isEmpty(addResult.msg) ? addResult.msg : "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 已选图片
     */
    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return selectedMedia.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedMedia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The row layout's root must be an ImageView, because getView casts it to one.
                convertView = View.inflate(AddHouseDynamicActivity.this, R.layout.item_add_dynamic_pic, null);
            }
            Glide.with(AddHouseDynamicActivity.this).load(selectedMedia.get(position).getPath()).centerCrop().into((ImageView) convertView);
            return convertView;
        }
    }
}
