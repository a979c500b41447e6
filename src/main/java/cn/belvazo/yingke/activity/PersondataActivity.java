/*
 * Shows and edits the signed-in user's profile: avatar, real name, company name (for the staff
 * role only) and phone number, all first read from SharedPreferencesUtil. The label of
 * updata_phone acts as the mode flag: "修改" means only name, company and photo can change, while
 * "取消" means the phone field is editable and a code row is shown. In phone-edit mode, button_code
 * asks the server for an SMS code and starts a 60-second countdown. A new avatar comes from the
 * album or camera, is cropped through HeadImageUtils, and returns through onActivityResult.
 * button_updata then posts everything as one multipart form in ReleasePost.
 */
package cn.belvazo.yingke.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.HeadImageUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.ImageLoader;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.CircleImageView;
import cn.belvazo.yingke.view.DialogUtils;
import cn.belvazo.yingke.view.HeadDialog;
import cn.belvazo.yingke.view.ProgressDialog;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 个人资料的Activity
 */
public class PersondataActivity extends Activity implements View.OnClickListener {
    /**
     * relativeLayout_code holds the verification-code input; it is hidden until the user enters
     * phone-edit mode.
     */
    private RelativeLayout relativeLayout_subordinate_companies , relativeLayout_phone_number , relativeLayout_authentication;
    private RelativeLayout relativeLayout_change_password,relativeLayout_code;
    private CircleImageView img_header =null;
    /**
     * textview_phone is an EditText that stays disabled outside phone-edit mode; editText_code
     * must hold exactly six characters before a phone change is posted.
     */
    private EditText editText_nicknames ,textview_phone ,editText_companies_name ,editText_code;
    /**
     * onClick and ReleasePost compare the text of updata_phone with "修改" and "取消" to tell which
     * mode is active, so changing these labels changes behaviour.
     */
    private TextView updata_phone,title_bar_left,phone_item,textView_truename,textView_subordinate_companies;
    private Button button_code, button_updata;
    /**
     * Created fresh for each successful code request; onDestroy cancels whichever timer was
     * created last.
     */
    private TimeCount time;
    private BitmapUtils bitmapUtils;
    /**
     * captcha, realName and phone are snapshots refreshed by initdatas at the start of every
     * click. ImagePath stays "" until a crop yields an existing file, and ReleasePost uploads a
     * photo only when it is non-empty.
     */
    private String captcha ,realName ,phone ,uri,ImagePath="";
    /**
     * Reused by both network callbacks; JsonUtils fills it from the response, and only result code
     * 10000 is handled as success.
     */
    private RestResult rest;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    private ImageLoader imageLoader;
    /**
     * Set to 1 by a cropped photo that exists on disk, a changed name or, for staff, a changed company name; set
     * back to 0 only after a save that returns 10000.
     */
    private int headTag=0;//记录资料修改状态：0表示未修改，1表示已修改
    /**
     * Remembers which avatar source was picked, so a permission grant can resume the same action.
     */
    private boolean pickFromAlbum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; requesting it after the
        // content is added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_persondata);
        // Starts each screen with no pending change, so a plain back press finishes without a
        // request.
        headTag = 0;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch button_code once the activity is gone.
        if (time != null) {
            time.cancel();
        }
    }

    private void initView() {
        // Keeps the keyboard closed on entry even though the name field is editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        internetUtils = new InternetUtils(this);
        rest = new RestResult();
        bitmapUtils = new BitmapUtils(this);
        imageLoader = new ImageLoader(this);

        relativeLayout_subordinate_companies = (RelativeLayout) findViewById(R.id.relativeLayout_subordinate_companies);
        relativeLayout_change_password = (RelativeLayout) findViewById(R.id.relativeLayout_change_password);
        relativeLayout_phone_number= (RelativeLayout) findViewById(R.id.relativeLayout_phone_number);
        relativeLayout_authentication = (RelativeLayout) findViewById(R.id.relativeLayout_authentication);
        relativeLayout_code = (RelativeLayout) findViewById(R.id.relativeLayout_code);

        img_header = (CircleImageView) findViewById(R.id.img_header); //头像
        editText_nicknames = (EditText) findViewById(R.id.editText_nicknames);
        textview_phone = (EditText) findViewById(R.id.textview_phone);
        editText_companies_name = (EditText) findViewById(R.id.editText_companies_name);
        editText_code = (EditText) findViewById(R.id.editText_code);

        updata_phone = (TextView) findViewById(R.id.updata_phone);
        button_updata = (Button) findViewById(R.id.button_updata);
        title_bar_left = (TextView) findViewById(R.id.title_bar_left);
        button_code = (Button) findViewById(R.id.button_code);

        phone_item = (TextView) findViewById(R.id.phone_item);

        textView_truename = (TextView) findViewById(R.id.textView_truename);
        textView_subordinate_companies = (TextView) findViewById(R.id.textView_subordinate_companies);

        // Only these five views get the click listener; the company and phone rows themselves do
        // nothing when tapped.
        relativeLayout_change_password.setOnClickListener(this);

        title_bar_left.setOnClickListener(this);
        updata_phone.setOnClickListener(this);
        button_updata.setOnClickListener(this);
        img_header.setOnClickListener(this);
        button_code.setOnClickListener(this);

        // Runs last because it fills the views looked up above.
        initdata();
    }

    /**
     * 初始化用户数据
     */
    @SuppressLint("NewApi")
    private void initdata() {
        relativeLayout_code.setVisibility(View.GONE);
        LogUtils.i("图片子："+SharedPreferencesUtil.getString(this, "photo"));
        // An empty or missing photo preference shows the default header; otherwise Glide loads the
        // stored value and falls back to the same drawable on error.
        if(SharedPreferencesUtil.getString(this, "photo") == null||SharedPreferencesUtil.getString(this, "photo").isEmpty()){
            img_header.setBackground(getResources().getDrawable(R.drawable.ic_my_header));
        }else {
            Glide.with(PersondataActivity.this).load(SharedPreferencesUtil.getString(this, "photo")).placeholder(R.drawable.ic_my_header).error(R.drawable.ic_my_header).dontAnimate().into(img_header);
        }
        relativeLayout_subordinate_companies.setVisibility(View.VISIBLE);
        relativeLayout_change_password.setVisibility(View.VISIBLE);
        relativeLayout_phone_number.setVisibility(View.VISIBLE);

        if (SharedPreferencesUtil.getString(this, "realName") != null && !SharedPreferencesUtil.getString(this, "realName").equals("")) {
            editText_nicknames.setText(SharedPreferencesUtil.getString(this, "realName"));
        }
        // Places the cursor after the loaded name so typing appends to it.
        editText_nicknames.setSelection(editText_nicknames.getText().length());//设置光标在最后面

        String phone = SharedPreferencesUtil.getString(PersondataActivity.this,"phone");
        // The field shows the number in the style returned by AppUtils.convertPhoneNumberStyle,
        // while the raw number stays in preferences.
        textview_phone.setText(phone != null && !phone.isEmpty() ? AppUtils.convertPhoneNumberStyle(phone) : "");

        // The ternary returns "" for an empty preference and the stored text otherwise, so the
        // field ends up equal to the preference either way.
        editText_companies_name.setText(SharedPreferencesUtil.getString(this,"corporation").isEmpty()?"":SharedPreferencesUtil.getString(this, "corporation"));
       textview_phone.setEnabled(false);

        final String type = SharedPreferencesUtil.getString(PersondataActivity.this,"roleType");
        LogUtils.i("corporation:"+SharedPreferencesUtil.getString(this,"corporation"));
        // The company row and the phone-change link appear only when roleType equals the staff
        // role string resource; every other role sees neither.
        if (type.equals(getResources().getString(R.string.APP_IHK_STAFF))) {
            relativeLayout_subordinate_companies.setVisibility(View.VISIBLE);
            updata_phone.setVisibility(View.VISIBLE);
        } else {
            relativeLayout_subordinate_companies.setVisibility(View.GONE);
            updata_phone.setVisibility(View.GONE);
        }

    }

    private void initdatas() {
        // Reads the fields again on each click, so validation always sees what is on screen at
        // that moment.
        phone =  textview_phone.getText().toString().trim();
        captcha =  editText_code.getText().toString().trim();
        realName = editText_nicknames.getText().toString().trim();
    }
    @Override
    public void onClick(View v) {
        initdatas();
        InputMethodManager imm;
        switch (v.getId()) {
            case R.id.button_code:
                // Closes the keyboard so the toasts below are not hidden behind it.
                if (getCurrentFocus()!=null) {
                    //隐藏软键盘
                    imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Checks run in order and show one toast each: empty, unchanged from the stored
                // number, then not a mobile number. Only a number that passes all three reaches
                // the network.
                if(phone.isEmpty()){
                    Toast.makeText(PersondataActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                }else if(SharedPreferencesUtil.getString(this, "phone").equals(phone)){
                    Toast.makeText(PersondataActivity.this, "请修改手机号", Toast.LENGTH_LONG).show();
                }else if(!AppUtils.isMobileNum(phone)){
                    Toast.makeText(PersondataActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }else if(AppUtils. isMobileNum(phone)) {
                    // The GET URL carries the new number and type=UPDATE_PHONE after the MD5 value
                    // that IP.SELECT_SMS expects.
                    uri= IP.SELECT_SMS+ MD5Utils.md5("yk")+"&mobile="+phone+"&type=UPDATE_PHONE";
                    RequestNetwork(uri);
                }
                break;
            case R.id.updata_phone://切换修改手机号的状态
                // Entering edit mode clears the phone field so a new number can be typed.
                // Cancelling restores the raw stored number without reformatting it and hides the
                // code row again.
                if(updata_phone.getText().equals("修改")){
                    updata_phone.setText("取消");
                    textview_phone.setEnabled(true);
                    textview_phone.setText("");
                    relativeLayout_code.setVisibility(View.VISIBLE);
                }else if(updata_phone.getText().equals("取消")){
                    updata_phone.setText("修改");
                    textview_phone.setEnabled(false);
                    textview_phone.setText(SharedPreferencesUtil.getString(PersondataActivity.this, "phone"));
                    relativeLayout_code.setVisibility(View.GONE);
                }
                break;

            case R.id.button_updata://点击确定 上传信息到服务器
                // Phone-edit mode: the number must be a valid mobile number before the code or the
                // name is checked.
                if(updata_phone.getText().equals("取消")) {
                    if(textview_phone!=null && !textview_phone.getText().toString().trim().isEmpty() && AppUtils.isMobileNum(textview_phone.getText().toString().trim())){
                        // A code that is empty after trimming, or whose raw length is not 6, is
                        // refused; for example "12345" has length 5 and is rejected.
                        if(editText_code==null || editText_code.getText().toString().trim().isEmpty() || editText_code.getText().length()!=6 ) {
                            // When the number is still the stored one, the user is told to change
                            // it rather than to finish the code.
                            if(textview_phone.getText().toString().trim().equals(SharedPreferencesUtil.getString(this, "phone"))){
                                Toast.makeText(PersondataActivity.this, "请修改手机号", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(PersondataActivity.this, "请填写完整验证码", Toast.LENGTH_LONG).show();
                        }else{
                            {
                                //上传至服务器修改
                                uri =IP.SELECT_UPDATEUSERINFO + MD5Utils.md5("yk");
                                initdatas();
                                // A real name is required in phone-edit mode; the plain save path
                                // has no such check.
                                if (realName.isEmpty()) {
                                    Toast.makeText(PersondataActivity.this, "请填写您的真实姓名", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // In phone-edit mode the form is posted even when headTag is 0,
                                // because the phone itself is the change.
                                ReleasePost(v, uri);
                            }
                        }
                    }else{
                        Toast.makeText(PersondataActivity.this, "请填写完整手机号", Toast.LENGTH_LONG).show();
                    }
                }else {
                    //所在公司有改动时标记为已修改 传至服务器
                    final String type = SharedPreferencesUtil.getString(PersondataActivity.this,"roleType");
                    // For staff, a trimmed company name that differs from the stored one marks the
                    // profile as changed.
                    if (type.equals(getResources().getString(R.string.APP_IHK_STAFF))) {
                        if(!SharedPreferencesUtil.getString(this,"corporation").equals(editText_companies_name.getText().toString().trim().equals("")?"":editText_companies_name.getText().toString().trim())){
                            headTag=1;
                        }
                    }

                    // Names are compared after trimming, so a stored "A" against a field holding "
                    // A " counts as unchanged.
                    if (!SharedPreferencesUtil.getString(this, "realName").equals(realName)) {
                        headTag = 1;
                    }
                    // headTag may already be 1 from a cropped photo, so a photo-only change is
                    // posted too; with nothing changed the screen just closes.
                    if(headTag==1){
                        uri =IP.SELECT_UPDATEUSERINFO + MD5Utils.md5("yk");
                        initdatas();
                        ReleasePost(v, uri);
                    }else {
                        finish();
                    }
                }
                break;
            case R.id.title_bar_left:
                finish();
                break;


            // Tapping the avatar offers album or camera; the chosen image comes back through
            // onActivityResult.
            case R.id.img_header:
                myShowDialog();
                break;
            case R.id.relativeLayout_change_password:
                Intent intent = new Intent(PersondataActivity.this, UpdataPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void RequestNetwork(final String uri){
        // Offline, only a toast is shown and no dialog is opened.
        if (internetUtils.getNetConnect()) {
            loadingDialog = new ProgressDialog().reateLoadingDialogs(PersondataActivity.this, "正在发送中…");
            // The loading dialog cannot be dismissed by the user and stays up until one of the
            // callbacks closes it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            HttpUtils httpUtils=new HttpUtils(10000);
            httpUtils.send(HttpRequest.HttpMethod.GET,uri , new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(PersondataActivity.this,"短信发送失败",Toast.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
                @Override
                public void onSuccess(ResponseInfo<String> result) {
                    String json =  result.result;
                    loadingDialog.dismiss();
                    rest =JsonUtils.getMsgJSON(PersondataActivity.this,rest, json);
                    // On result 10000 a 60000 ms countdown with 1000 ms ticks starts and locks
                    // button_code until it ends.
                    if(rest.getResult()==10000) {
                        time = new TimeCount(60000, 1000);
                        time.start();
                        Toast.makeText(PersondataActivity.this,"验证码发送成功",Toast.LENGTH_LONG).show();
                    }else{
                        // Any other result shows the server's own message.
                        Toast.makeText(PersondataActivity.this,rest.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            Toast.makeText(this, "请检查网络！",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取到要剪切的图片的本地路径，请求剪切图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases 0 and 1 pass the picked image to HeadImageUtils.cutCorePhoto; case 2 reads the
        // cropped image from HeadImageUtils.cutPhoto.
        switch (requestCode) {
            case 0:// 拍照
                // The camera case reads the static HeadImageUtils.photoCamare instead of the
                // returned intent, and continues only on RESULT_OK.
                if (HeadImageUtils.photoCamare != null && resultCode == RESULT_OK) {
                    LogUtils.i("拍照：" + HeadImageUtils.photoCamare);
                    HeadImageUtils.cutCorePhoto(PersondataActivity.this,HeadImageUtils.photoCamare);
                }
                break;
            case 1:// 本地相册
                // The album case is decided by the presence of a returned URI rather than by
                // resultCode.
                if (data != null && data.getData() != null) {    // 判断
                    LogUtils.i("相册："+data.getData());
                    Uri mImageCaptureUri = data.getData();
                    HeadImageUtils.cutCorePhoto(PersondataActivity.this,mImageCaptureUri);
                }
                break;
            case 2:// 得到图片
                if (HeadImageUtils.cutPhoto != null) {
                    LogUtils.i("剪切后的地址："+HeadImageUtils.cutPhoto);
                    // Turns the crop's content URI into a file path that BitmapUtils and the
                    // upload can use.
                    ImagePath = getRealPathFromURI(HeadImageUtils.cutPhoto);
                    LogUtils.i("剪切后的地址url:："+ImagePath);
                    File file=new File(ImagePath);
                    // Only a crop whose file exists replaces the avatar and marks the profile as
                    // changed.
                    if(file.exists()){
                        bitmapUtils.display(img_header,ImagePath);
                        headTag=1;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从URI获取图片路径
     *
     * @param contentUri
     * @return
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Queries only the MediaStore DATA column for the given URI.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = PersondataActivity.this.getContentResolver().query(contentUri, proj,
        null, null, null);
        int column_index = -1;
        String urlpath = null;
        // Returns the path from the first row, or null when the query finds no rows.
        if (cursor.moveToFirst()) {
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            urlpath = cursor.getString(column_index);
        }
        cursor.close();
        return urlpath;
    }

    /**
     * 上传信息到服务器
     * @param view
     * @param uri
     */
    public void ReleasePost(View view, String uri) {
        RequestParams params = new RequestParams();
        //有新选择的头像时上传图片
        if(ImagePath==null || ImagePath.equals("")){
            params.addBodyParameter("isfile", "F");
        }else{
            params.addBodyParameter("photo", new File(ImagePath));
            // The file is still attached when ImagePath matches the stored photo preference, but
            // isfile stays "F" in that case.
            if(SharedPreferencesUtil.getString(this, "photo").equals(ImagePath)){
                params.addBodyParameter("isfile","F");
            } else {
                params.addBodyParameter("isfile","T");
            }
        }
        // Login name, push token, real name and company are sent with every save, whatever
        // changed.
        params.addBodyParameter("loginName",SharedPreferencesUtil.getString(this, "loginName"));
        params.addBodyParameter("userPushToken", SharedPreferencesUtil.getString(PersondataActivity.this, "pushToken"));

        params.addBodyParameter("realName",realName);//真实姓名
        params.addBodyParameter("corporation",editText_companies_name.getText().toString().trim());

        // The mode is read once here, so the callback's toast matches the request that was
        // actually sent.
        final boolean phoneChange = updata_phone.getText().equals("取消");
        if(phoneChange){
            params.addBodyParameter("phone",phone);
            params.addBodyParameter("captcha",captcha);
        }
        loadingDialog = new ProgressDialog().reateLoadingDialogs(PersondataActivity.this, "修改中…");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        HttpUtils httpUtils = new HttpUtils(10000);
        // Decodes the response text as UTF-8 so Chinese messages in the JSON parse correctly.
        httpUtils.configResponseTextCharset("utf-8");
        httpUtils.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismiss();
                LogUtils.i("发布的结果集："+responseInfo.result);
                rest =JsonUtils.getLoginJSON(PersondataActivity.this,rest,responseInfo.result,"SettingFragment");
                // A successful save clears headTag and stores ImagePath, but the activity stays
                // open. Other result codes only dismiss the dialog here.
                if(rest.getResult()==10000){
                    headTag=0;
                    SharedPreferencesUtil.saveString(PersondataActivity.this,"ImagePath",ImagePath);
                    // A save made in edit mode included a phone change, so the
                    // phone-change message is shown.
                    if(!phoneChange){
                        Toast.makeText(PersondataActivity.this, "资料修改成功", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(PersondataActivity.this, "手机号码修改成功", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismiss();
                // Shows the library's failure message as it is.
                Toast.makeText(PersondataActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 展示修改头像的Dialog
     */
    private void myShowDialog() {
        // The two icons and the two labels are matched by position: album first, camera second.
        HeadDialog.showPhotoDialog(PersondataActivity.this, "更改头像", new int[]{R.drawable.conversation_options_secretfile, R.drawable.conversation_options_camera}, new String[]{"相册", "照相"}, new HeadDialog.MyDialogItemOnClick() {
            @Override
            public void itemSelect(String s) {
                if (s.equals("相册")) {
                    // The source is recorded before any permission request, so
                    // onRequestPermissionsResult can open the same source.
                    pickFromAlbum = true;
                    // From API 23 on, both CAMERA and WRITE_EXTERNAL_STORAGE must be granted
                    // before either source opens; below 23 the source opens at once.
                    if (Build.VERSION.SDK_INT>=23){
                        if (ContextCompat.checkSelfPermission(PersondataActivity.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PersondataActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                            HeadImageUtils.getFromLocation(PersondataActivity.this);
                        }else{
                            ActivityCompat.requestPermissions(PersondataActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},MyApplication.PERMISSION_CAMERA);
                        }
                    }else {
                        HeadImageUtils.getFromLocation(PersondataActivity.this);
                    }
                }
                if (s.equals("照相")) {
                    pickFromAlbum = false;
                    if (Build.VERSION.SDK_INT>=23){
                        if (ContextCompat.checkSelfPermission(PersondataActivity.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PersondataActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                            HeadImageUtils.getFromCamara(PersondataActivity.this);
                        }else{
                            ActivityCompat.requestPermissions(PersondataActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},MyApplication.PERMISSION_CAMERA);
                        }
                    }else {
                        HeadImageUtils.getFromCamara(PersondataActivity.this);
                    }
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only grantResults[0] is checked, which is CAMERA, the first permission asked
                // for. A grant here opens the album or the camera, whichever was picked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pickFromAlbum) {
                        HeadImageUtils.getFromLocation(PersondataActivity.this);
                    } else {
                        HeadImageUtils.getFromCamara(PersondataActivity.this);
                    }
                }else {
                    // A denial shows a dialog that points the user to the app's permission
                    // settings.
                    DialogUtils.showPermissionDialog(PersondataActivity.this , "请在设置-应用-盈客-权限中开启摄像头权限，以正常使用该功能。",null);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Counts down the wait before another SMS code can be requested, changing only button_code.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again and asks the user to
            // resend.
            button_code.setText("重新获取");
            button_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining seconds are truncated by integer division; for example 59999 ms shows
            // "重新获取(59s)".
            button_code.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            button_code.setClickable(false);
        }
    }
}
