/*
 * Collects a user's real name, ID card number and photos of both sides of the card, then uploads
 * them as a multipart POST for real-name verification. onCreate injects the views, registers
 * PicReceiver and prefills the text fields from SharedPreferences. Tapping either card area asks
 * for the camera permission and then starts CardIOActivity with a type of front or back.
 * PicReceiver accepts a broadcast carrying a type and a path, stores the path in frontImagePath or
 * versoImagePath and previews it. The verify button re-reads the fields and checks them in a fixed
 * order before ReleasePost sends the fields, both files and the stored user credentials.
 */
package cn.belvazo.yingke.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.CheckIDCard;
import cn.belvazo.yingke.utils.HeadImageUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.ImageLoader;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.permission.PermissionCallBack;
import cn.belvazo.yingke.utils.permission.PermissionUtils;
import cn.belvazo.yingke.view.HeadDialog;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.card.payment.CardIOActivity;

import java.io.File;

public class RealNameVerifyActivity extends Activity implements
        View.OnClickListener {

    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;

    @ViewInject(R.id.linearLayout_front)
    private LinearLayout linearLayout_front;
    @ViewInject(R.id.linearLayout_verso)
    private LinearLayout linearLayout_verso;

    @ViewInject(R.id.textView_front)
    private TextView textView_front;

    @ViewInject(R.id.textView_verso)
    private TextView textView_verso;

    @ViewInject(R.id.imageView_pic1)
    private ImageView imageView_pic1;
    @ViewInject(R.id.imageView_pic2)
    private ImageView imageView_pic2;

    @ViewInject(R.id.imageView_front)
    private ImageView imageView_front;
    @ViewInject(R.id.imageView_verso)
    private ImageView imageView_verso;

    /**
     * Loads the card photos from their file paths into the preview ImageViews inside PicReceiver.
     */
    private BitmapUtils bitmapUtils;

    private InternetUtils internetUtils;
    @ViewInject(R.id.edittext_realname)
    private EditText edittext_realname;
    @ViewInject(R.id.edittext_idCard)
    private EditText edittext_idCard;

    /**
     * Holds the parsed server response; it is replaced by the return value of
     * JsonUtils.getLoginJSON after each successful upload.
     */
    private RestResult rest;
    private ImageLoader imageLoader;
    private Button button_verify;
    private Dialog loadingDialog;
    private String verifiedStatus;// 是否认证了

    private String realname; // 真实姓名
    private String idCard; // 身份证
    /**
     * Starts as an empty string rather than null so the isEmpty checks in onClick work before any
     * photo arrives; empty means no front photo yet.
     */
    private String frontImagePath = ""; // 正面图片路径
    private String versoImagePath = ""; // 反面图片路径
    private PicReceiver picReceiver;

    /**
     * Broadcast action PicReceiver listens for; a sender must use this exact string.
     */
    public static final String action_getpicture = "uplaodidcard_getpicture";

    /**
     * Side last requested from the camera: 1 for front, 2 for back, set just before CardIOActivity
     * is started.
     */
    public static int tag;

    /**
     * Upload endpoint built in onClick from IP.REALNAME_VERIFY plus the MD5 of a fixed string.
     */
    private String uri;

    public void registerPicReceiver() {
        picReceiver = new PicReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early when the broadcast is delivered as an ordered
        // broadcast.
        filter.setPriority(1000);
        filter.addAction(action_getpicture);
        // From Android 13 (API 33) the exported flag is available; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(picReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(picReceiver, filter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_realname_verify);
        // Fills the @ViewInject fields and binds @OnClick; every use of a view below depends on
        // this running first.
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy, so photos are received for the whole life
        // of the activity, including while the capture screen is in front.
        registerPicReceiver();

        initView();
        initData();
    }

    /***
     * 获取数据
     */
    private void initData() {

        // Trims whitespace, so input made only of spaces counts as empty in the verify checks.
        realname = edittext_realname.getText().toString().trim();
        idCard = edittext_idCard.getText().toString().trim();

    }

    /***
     * 初始化视图
     */
    private void initView() {
        internetUtils = new InternetUtils(this);
        rest = new RestResult();
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_centre.setText("实名认证");
        bitmapUtils = new BitmapUtils(this);
        imageLoader = new ImageLoader(this);
       //获取真实姓名作为默认值填充：
        if (SharedPreferencesUtil.getString(this, "realName") != null
                && !SharedPreferencesUtil.getString(this, "realName").equals("")) {
            edittext_realname.setText(SharedPreferencesUtil.getString(this,
                    "realName"));
            edittext_idCard.setText(SharedPreferencesUtil.getString(this,
                    "cardNo"));

        }

        // Both fields stay editable even when they were prefilled.
        edittext_realname.setEnabled(true);
        edittext_idCard.setEnabled(true);
    }

    @OnClick({R.id.title_bar_left, R.id.linearLayout_front,
            R.id.linearLayout_verso, R.id.button_verify})
    @Override
    public void onClick(View v) {

        // Refreshes realname and idCard from the text fields so validation sees what is typed now,
        // not what was there in onCreate.
        initData();
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;

            case R.id.button_verify:
                // Checks stop at the first failure and show one toast, in this order: name, ID
                // number, ID format via CheckIDCard, front photo, back photo. For example, a valid
                // name and ID with only the front photo shows the back-photo message and sends
                // nothing.
                if (realname.isEmpty()) {
                    Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (idCard.isEmpty()) {
                    Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!CheckIDCard.checkIDCard(idCard)) {
                    Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();

                } else if (frontImagePath.isEmpty()) {
                    Toast.makeText(this, "正面图片不能为空", Toast.LENGTH_SHORT).show();
                } else if (versoImagePath.isEmpty()) {
                    Toast.makeText(this, "反面图片不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    uri = IP.REALNAME_VERIFY + MD5Utils.md5("yk");
                    ReleasePost(v, uri);

                }
                break;
            case R.id.linearLayout_front:

                // Camera permission is checked before the capture screen opens; the capture is
                // started only when onResult reports CAMERA granted, and nothing happens on denial
                // or cancel.
                PermissionUtils.getInstance().setCallBack(new PermissionCallBack() {

                    @Override
                    public void onResult(String permission, boolean result) {
                        if (permission.equals(Manifest.permission.CAMERA) && result) {
                            tag = 1;
                            Intent intent = new Intent(
                                    RealNameVerifyActivity.this,
                                    CardIOActivity.class);
                            intent.putExtra("title", "身份证正面");
                            // The type extra matches the value PicReceiver switches on: front
                            // here, back for the other side.
                            intent.putExtra("type", "front");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel(String permission) {

                    }

                    @Override
                    public void toSettingActivity(String permission) {

                    }
                }).checkPermission(this, Manifest.permission.CAMERA);

                break;
            case R.id.linearLayout_verso:
                PermissionUtils.getInstance().setCallBack(new PermissionCallBack() {

                    @Override
                    public void onResult(String permission, boolean result) {
                        if (permission.equals(Manifest.permission.CAMERA) && result) {
                            tag = 2;
                            Intent intent = new Intent(
                                    RealNameVerifyActivity.this,
                                    CardIOActivity.class);
                            intent.putExtra("title", "身份证背面");
                            intent.putExtra("type", "back");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel(String permission) {

                    }

                    @Override
                    public void toSettingActivity(String permission) {

                    }
                }).checkPermission(this, Manifest.permission.CAMERA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        if (picReceiver != null) {
            unregisterReceiver(picReceiver);
        }
    }

    /**
     * Card photos do not arrive here: CardIOActivity is started with startActivity, so paths come
     * back through PicReceiver instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 提交实名认证
     */
    public void ReleasePost(View view, String myUri) {

        // With no connection only a toast is shown, and no dialog is opened.
        if (internetUtils.getNetConnect()) {
            RequestParams params = new RequestParams();
            // Files are attached only for non-empty paths; onClick already requires both, so cardZ
            // carries the front photo and cardF the back.
            if (frontImagePath != null && !frontImagePath.isEmpty()) {
                params.addBodyParameter("cardZ", new File(frontImagePath));
            }
            if (versoImagePath != null && !versoImagePath.isEmpty()) {
                params.addBodyParameter("cardF", new File(versoImagePath));
            }

            // The stored encrypt and pushToken values identify the user to the server alongside
            // the typed name and card number.
            params.addBodyParameter("userEncrypt",
                    SharedPreferencesUtil.getString(this, "encrypt"));
            params.addBodyParameter("userPushToken",
                    SharedPreferencesUtil.getString(this, "pushToken"));
            params.addBodyParameter("realName", realname);
            params.addBodyParameter("cardNo", idCard);

            loadingDialog = new ProgressDialog().reateLoadingDialogs(
                    RealNameVerifyActivity.this, "认证中…");
            // Not cancelable, so the dialog stays up while the upload runs; both onSuccess and
            // onFailure dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // 10000 is the timeout in milliseconds.
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.configResponseTextCharset("utf-8");
            httpUtils.send(HttpRequest.HttpMethod.POST, myUri, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {

                            loadingDialog.dismiss();
                            rest = JsonUtils.getLoginJSON(
                                    RealNameVerifyActivity.this, rest,
                                    info.result, "SettingFragment");
                            // Only result code 10000 shows the server message here; any other code
                            // gets no toast from this callback.
                            if (rest.getResult() == 10000) {
                                Toast.makeText(RealNameVerifyActivity.this,
                                        rest.getMsg(), Toast.LENGTH_SHORT)
                                        .show();

                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            loadingDialog.dismiss();
                            // Shows the failure message text passed by the HTTP library.
                            Toast.makeText(RealNameVerifyActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers album or camera as the image source through HeadDialog; the chosen label is compared
     * against the same two strings to pick the HeadImageUtils call.
     */
    private void myShowDialog() {
        HeadDialog.showPhotoDialog(this, "选择图片", new int[]{
                        R.drawable.conversation_options_secretfile,
                        R.drawable.conversation_options_camera},
                new String[]{"相册", "照相"}, new HeadDialog.MyDialogItemOnClick() {

                    @Override
                    public void itemSelect(String result) {
                        if (result.equals("相册")) {
                            HeadImageUtils
                                    .getFromLocation(RealNameVerifyActivity.this);
                        }
                        if (result.equals("照相")) {
                            HeadImageUtils
                                    .getFromCamara(RealNameVerifyActivity.this);
                        }
                    }
                });

    }

    // 拍照成功动作接收者
    public class PicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions, and any broadcast missing type or path, are ignored and leave the
            // stored paths unchanged.
            if (action_getpicture.equals(intent.getAction())) {

                String type = intent.getStringExtra("type");
                String path = intent.getStringExtra("path");
                if (type == null || path == null) {
                    return;
                }
                // front and back are the type values onClick puts on the capture intent; any other
                // type is ignored.
                if (type.equals("front")) {

                    frontImagePath = path;
                    // Swaps the placeholder icon and hint text for the real photo, stretched with
                    // FIT_XY and no padding so it fills the card area.
                    imageView_front.setVisibility(View.VISIBLE);
                    imageView_pic1.setVisibility(View.GONE);
                    textView_front.setVisibility(View.GONE);
                    bitmapUtils.display(imageView_front, frontImagePath);
                    imageView_front.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView_front.setPadding(0, 0, 0, 0);
                } else if (type.equals("back")) {

                    // Same swap for the back of the card, using the verso views.
                    versoImagePath = path;
                    imageView_verso.setVisibility(View.VISIBLE);
                    imageView_pic2.setVisibility(View.GONE);
                    textView_verso.setVisibility(View.GONE);
                    bitmapUtils.display(imageView_verso, versoImagePath);
                    imageView_verso.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView_verso.setPadding(0, 0, 0, 0);
                }

            }
        }
    }

}
