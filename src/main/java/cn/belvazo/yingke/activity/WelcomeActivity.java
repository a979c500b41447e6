/*
 * Splash screen that runs in a fixed order: permission checks, then location and network setup,
 * then a timed advertisement, then navigation onward. onCreate asks for storage and then
 * phone-state permission, and only after both are granted (or below Android M) does init run. init
 * starts location, syncs the city list and arms a 10 second fallback jump. The first location fix
 * that carries a city name resolves a city id. That id fetches an advertisement, which is shown
 * once 2.5 seconds have passed since init. All timing goes through one Handler, and every jump
 * path ends in toNextActivity.
 */
package cn.belvazo.yingke.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.AdvertisingPicInfo;
import cn.belvazo.yingke.bean.CityInfo;
import cn.belvazo.yingke.bean.UserCityInfo;
import cn.belvazo.yingke.dao.CityDao;
import cn.belvazo.yingke.map.MapUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.PermissionDialogCallBack;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.UIUtils;
import cn.belvazo.yingke.view.DialogUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WelcomeActivity extends Activity {
    private ImageView splash_iv;
    private final int jump = 1;
    private final int WHAT_LOCATION = 2;
    private final int WHAT_CHECK = 3;
    private final int WHAT_TMP_JUMP = 4;
    private final int WHAT_CITY_INFO = 5;
    private final int WHAT_SHOW_ADVERTISING = 6;
    private final int WHAT_INIT_LOCATION = 7;
    private final int WHAT_BOTTOM_ICON = 77;
    private final int fristLocation = 0;
    private LocationClient mLocationClient;
    private InternetUtils internetUtils;
    private HttpUtils httpUtils;
    private CityDao dao;
    private MapUtils mapUtils;
    private String versionCode;
    public static String curadr = "";
    public static String wdpic = "";
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private final int PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 100;
    private final int PERMISSION_REQUEST_CODE_READ_PHONE_STATE = 101;
    private BitmapUtils bitmapUtils;
    private Boolean flag = true;
    private boolean getLocationFinish = false;
    private boolean getUserCityInfoFinish = false;
    private BDLocation mBdLocation = null;
    private UserCityInfo mUserCityInfo = null;
    private View ll_center_logo;
    private TextView tv_advertising;
    private ImageView img_advertising;
    private String advertisingUrl = "";
    private HttpUtils http = new HttpUtils();

    /**
     * Timestamp taken when init starts; WHAT_SHOW_ADVERTISING measures elapsed time against it to
     * enforce the 2.5 second minimum before the ad appears.
     */
    private long time;
    private Bundle bundle;
    private static final String TAG = "WelcomeActivity";
    /**
     * Set by toNextActivity so that a second jump message, for example a tap on the ad text
     * followed by the 3 second timer, cannot start the next screen twice.
     */
    private boolean finish = false;

    /**
     * Chooses the next screen by comparing the installed versionCode with the one stored under
     * "version". On a first run the stored value is null and becomes "0", so any real code differs
     * and the guide opens. Example: installed 12 and stored "11" opens the guide and stores "12",
     * so the next launch opens MainActivity.
     */
    private void toNextActivity(){
        finish = true;
        PackageManager manager = this.getPackageManager();
        try{
            PackageInfo info = manager.getPackageInfo(this.getPackageName(),0);
            versionCode = String.valueOf(info.versionCode);
        }
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        String tempCode = SharedPreferencesUtil.getString(this,"version");
        if (tempCode == null){
            tempCode = "0";
        }
        Intent intent = null;
        if (!versionCode.equals(tempCode)){
            SharedPreferencesUtil.saveString(this,"version",versionCode);

            // Resets the remembered city to 广州市 whenever the guide is shown for a new version.
            SharedPreferencesUtil.saveString(this, "LastCity", "广州市");
            intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
        }
        else{
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // Closes the splash so back navigation from the next screen does not return here.
        finish();
    }

    private Handler handler = new Handler(){//[任务]handler和Message用于发送和处理消息。
        //如果消息需要进行延时，或者附带一些数据，应该调用下面的其中一个方法。
        //可以通过message.what来区分不同的消息
        @Override//handler类接收到消息后调用
        public void handleMessage(Message msg) {
            // Each case that jumps or reschedules first clears the queue with
            // removeCallbacksAndMessages(null). This cancels the 10 second fallback and any
            // pending location retries, so only one timeline stays live.
            switch(msg.what){
                case jump:
                    // The finish guard drops jump messages that arrive after navigation has
                    // already begun.
                    if (!finish) {
                        toNextActivity();
                    }
                    break;
                // Fallback posted by init after 10 seconds: when no ad flow has cleared it, the
                // app leaves the splash regardless of network or location state.
                case WHAT_TMP_JUMP:
                    handler.removeCallbacksAndMessages(null);

                    handler.sendEmptyMessage(jump);

                    break;
                case WHAT_SHOW_ADVERTISING:// 显示广告
                    // Math.abs keeps the difference positive even if the clock moved backwards.
                    // Example: an ad response 800 ms after init re-posts every 100 ms until about
                    // 2500 ms, then shows the ad for 3000 ms, about 5.5 s in total.
                    long current = System.currentTimeMillis();
                    long off = Math.abs(current - time);
                    if (off < 2500) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(WHAT_SHOW_ADVERTISING, 100);
                    }
                    else {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(jump, 3000);
                        ll_center_logo.setVisibility(View.GONE);
                        tv_advertising.setVisibility(View.VISIBLE);
                        img_advertising.setVisibility(View.VISIBLE);
                        bitmapUtils.display(img_advertising, advertisingUrl);
                    }
                    break;
                // Restarts the location client every 500 ms. The loop ends when the location
                // listener removes pending WHAT_INIT_LOCATION messages after its first city fix,
                // or when another case clears the whole queue.
                case WHAT_INIT_LOCATION:
                    initBaiduMap();
                    if (!getLocationFinish) {
                        handler.sendEmptyMessageDelayed(WHAT_INIT_LOCATION, 500);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
        setContentView(R.layout.activity_splash);
        initView();

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            intent.getDataString();
        }
        // Starts the permission chain; init is reached only through checkPermission or
        // onRequestPermissionsResult once both permissions are granted.
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs only after permissions are settled. The location client starts here and is restarted
     * immediately by the WHAT_INIT_LOCATION message, which then keeps retrying every 500 ms.
     */
    private void init() {
        time = System.currentTimeMillis();
        initBaiduMap();
        handler.sendEmptyMessage(WelcomeActivity.this.WHAT_INIT_LOCATION);
        ll_center_logo = findViewById(R.id.ll_center_logo);
        tv_advertising = (TextView) findViewById(R.id.tv_advertising);
        // Tapping the ad text skips the rest of the display time: it cancels the 3 second timer
        // and jumps at once.
        tv_advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(jump);
            }
        });
        img_advertising = (ImageView) findViewById(R.id.img_advertising);
        bitmapUtils = new BitmapUtils(this);

        // The same start drawable serves as placeholder while the ad image loads and as the image
        // shown if loading fails.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.start);//设置失败图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.start);//设置加载中图片
        internetUtils = new InternetUtils(this);

        httpUtils = new HttpUtils();
        dao = new CityDao(this);

        mapUtils = new MapUtils(UIUtils.getContext());
        // This callback only fills the shared MyApplication location fields. When MapUtils reports
        // null, it writes fixed 广州市 / 广东省 coordinates instead.
        mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
            @Override
            public void ReceiveLocation(BDLocation location) {
                if (location == null) {
                    MyApplication.CurrentCityName = "广州市";
                    MyApplication.CurrentCityprovince = "广东省";
                    MyApplication.CurrentLat = 23.120049;
                    MyApplication.CurrentLng = 113.307650;
                } else {
                    MyApplication.CurrentCityName = location.getCity();
                    MyApplication.CurrentCityprovince = location.getProvince();
                    MyApplication.CurrentLat = location.getLatitude();
                    MyApplication.CurrentLng = location.getLongitude();
                }
            }
        });
        // Offline, the city list is not synced; default city, district and coordinates are stored
        // as strings, and "GPS" is set false.
        if (internetUtils.getNetConnect()) {
            Check_CityVersion();
        } else {
            SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "GPS", false);
            SharedPreferencesUtil.saveString(UIUtils.getContext(), "city", "广州市");
            SharedPreferencesUtil.saveString(UIUtils.getContext(), "district", "天河区");
            SharedPreferencesUtil.saveString(UIUtils.getContext(), "CityLng", "113.30765");
            SharedPreferencesUtil.saveString(UIUtils.getContext(), "CityLat", "23.120049");
        }
        // Upper bound on the splash when neither an ad result nor another jump arrives first.
        handler.sendEmptyMessageDelayed(WHAT_TMP_JUMP, 10000);
    }

    private void initView() {
        ImageView imageView_center = (ImageView) findViewById(R.id.imageView_center);
        ViewGroup.LayoutParams layoutParams = imageView_center.getLayoutParams();
        // The logo takes one third of the screen width and keeps a 388:520 aspect. Example: 1080
        // px wide gives 360 px, and the height is 360*520/388 = 482 after integer division.
        layoutParams.width = ScreenUtils.getScreenWidth(this) / 3;
        layoutParams.height = layoutParams.width * 520 / 388;
        imageView_center.setLayoutParams(layoutParams);
    }

    /**
     * 请求城市信息
     */
    public void Check_CityVersion() {
        // "DownCity" is cleared before the request and set true only after the city list is
        // stored, so a failed or unparsable response leaves it false.
        SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);

        LogUtils.d(IP.SELECT_CITY + MD5Utils.md5("yk"));
        httpUtils.send(HttpRequest.HttpMethod.GET, IP.SELECT_CITY + MD5Utils.md5("yk"), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONTokener jsonTokener = new JSONTokener(responseInfo.result);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    int result = jsonObject.getInt("result");
                    // The response counts as success only when its integer "result" field equals
                    // 10000; other values leave the database and flags untouched.
                    if (result == 10000) {
                        CityInfo cityinfo = new Gson().fromJson(responseInfo.result, CityInfo.class);
                        // The local flag shadows the field of the same name and holds only whether
                        // the city data was written to the database.
                        boolean flag = dao.Add_cityDate(cityinfo);
                        if (flag) {
                            SharedPreferencesUtil.saveBoolean(UIUtils.getContext(), "DownCity", true);

                            // MyApplication.Location makes this forced first location start at
                            // most once per process, even if the city list is synced again.
                            if (!MyApplication.Location) {//强制定位
                                MyApplication.Location = true;
                                mapUtils.FristLocationStrat();
                            }
                        }
                        // Reads the stored cities back only to log each name.
                        List<String> allCity = dao.FindAllCity();
                        for (int i = 0; i < allCity.size(); i++) {
                            LogUtils.d("数据库=" + allCity.get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the advertisement and bottom menu for a city id, then either starts the ad display
     * or jumps directly. The URL passes through WebViewActivity.urlparam both for logging and for
     * the request.
     */
    private void getAdvertisingPicByCityId(int cityId) {
        LogUtils.i(TAG,WebViewActivity.urlparam(WelcomeActivity.this, IP.getAdvertisingPic + cityId));
        httpUtils.send(HttpRequest.HttpMethod.GET, WebViewActivity.urlparam(WelcomeActivity.this, IP.getAdvertisingPic + cityId), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    AdvertisingPicInfo advertisingPicInfo = new Gson().fromJson(responseInfo.result, AdvertisingPicInfo.class);
                    // "bottomUrl" always ends up written: it holds the serialized bottom menu info
                    // when at least one menu exists, and an empty string when the menu info or its
                    // list is null or empty.
                    if (advertisingPicInfo.getData().getBottomMenuInfo() != null) {
                        if (advertisingPicInfo.getData().getBottomMenuInfo().getBottomMenus() != null && advertisingPicInfo.getData().getBottomMenuInfo().getBottomMenus().size() > 0) {
                            Gson gson = new Gson();
                            String json = gson.toJson(advertisingPicInfo.getData().getBottomMenuInfo());
                            SharedPreferencesUtil.saveString(WelcomeActivity.this, "bottomUrl", json);
                        } else {
                            SharedPreferencesUtil.saveString(WelcomeActivity.this, "bottomUrl", "");
                        }
                    } else {
                        SharedPreferencesUtil.saveString(WelcomeActivity.this, "bottomUrl", "");
                    }
                    // Here result is compared as a string "10000", unlike the integer check in the
                    // city requests.
                    if (advertisingPicInfo.getResult().equals("10000")) {
                        handler.removeCallbacksAndMessages(null);
                        advertisingUrl = advertisingPicInfo.getData().getPicUrl();
                        handler.sendEmptyMessage(WHAT_SHOW_ADVERTISING);
                    } else {
                        handler.removeCallbacksAndMessages(null);

                        handler.sendEmptyMessage(jump);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure skips the ad and jumps immediately.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(jump);
            }
        });
    }

    //获取城市ID
    public void getCityId(final String cityName) {
        LogUtils.d(IP.SELECT_CITY + MD5Utils.md5("yk"));
        // A one-element array lets the anonymous callback change the id. It starts at 1, so an
        // unmatched name, a non-10000 result or a parse error all fall back to id 1.
        final int[] cityId = {1};
        httpUtils.send(HttpRequest.HttpMethod.GET, IP.SELECT_CITY + MD5Utils.md5("yk"), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, a city id already held in MyApplication is preferred; zero counts as
                // unset and falls back to 1.
                if (MyApplication.CurrentCityId != 0) {
                    getAdvertisingPicByCityId(MyApplication.CurrentCityId);
                } else {
                    getAdvertisingPicByCityId(1);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONTokener jsonTokener = new JSONTokener(responseInfo.result);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    int result = jsonObject.getInt("result");
                    if (result == 10000) {
                        CityInfo cityinfo = new Gson().fromJson(responseInfo.result, CityInfo.class);
                        if (cityinfo.data != null && cityinfo.data.size() > 0) {
                            if (!cityinfo.data.isEmpty()) {
                                // Every entry is checked, so if several entries share the name,
                                // the last match wins.
                                for (int i = 0; i < cityinfo.data.size(); i++) {
                                    if (cityName.equals(cityinfo.data.get(i).cityName)) {
                                        cityId[0] = cityinfo.data.get(i).id;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after the try/catch so that an exception while parsing still leads to an
                // ad request, using the default id.
                getAdvertisingPicByCityId(cityId[0]);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener and stops the location client so fixes stop arriving after the
        // Activity is gone; setting the field to null also keeps initBaiduMap from touching a
        // stopped client.
        if (mLocationClient != null) {
            if (mBDAbstractLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mBDAbstractLocationListener);
            }
            mLocationClient.stop();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    // 初始化百度定位客户端并开始定位
    private void initBaiduMap() {
        // Detach the listener from the previous client and stop it before making a new one, so
        // repeated calls do not deliver one fix through several clients.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mBDAbstractLocationListener);
            mLocationClient.stop();
        }
        // A new client is built on the application context rather than the Activity, so it does
        // not hold a reference to this screen.
        mLocationClient = new LocationClient(getApplicationContext());

        LocationClientOption locationclientOption = new LocationClientOption();
        // 设置定位模式,高精度
        locationclientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，设置坐标类型,是BD09经纬度坐标

        locationclientOption.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间0代表单次定位,大于1000(ms)就是间隔定位
        locationclientOption.setScanSpan(0);
        // 可选，设置是否使用gps
        // 使用gps定位，需要6.0以上已经获取android.permission.ACCESS_FINE_LOCATION权限
        locationclientOption.setOpenGps(true);
        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        locationclientOption.setLocationNotify(true);
        // 可选，定位SDK内部是一个service,并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程,默认（建议）不杀死，即setIgnoreKillProcess(true)
        locationclientOption.setIgnoreKillProcess(true);

        // 可选，设置是否允许模拟GPS结果
        locationclientOption.setEnableSimulateGps(false);

        // 可选，设置是否需要位置语义化结果，可以在BDLocation
        // .getLocationDescribe里得到，结果类似于“在北京天安门附近”
        locationclientOption.setIsNeedLocationDescribe(true);
        // 可选，true时表示返回逆地理编码信息，false时表示不需要逆地理编码信息
        locationclientOption.setIsNeedAddress(true);
        // 可选，true时表示返回周边POI信息
        locationclientOption.setIsNeedLocationPoiList(true);

        // Options must be set before start; address output (setIsNeedAddress) is what makes
        // getCity available to the listener.
        mLocationClient.setLocOption(locationclientOption);

        mLocationClient.registerLocationListener(mBDAbstractLocationListener);

        mLocationClient.start(); // 开始定位
    }

    /**
     * Acts only on the first fix that carries a city: cityName is null until then, so later fixes
     * and restarts are ignored. Removing WHAT_INIT_LOCATION stops the 500 ms restart loop before
     * the city id lookup begins.
     */
    private BDLocationListener mBDAbstractLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null == location) {
                return;
            }
            if (null != location && location.getCity() != null && cityName == null) {
                cityName = location.getCity();
                handler.removeMessages(WHAT_INIT_LOCATION);
                getCityId(cityName);
            }
        }
    };
    /**
     * Null until the first located city arrives; it is the guard that keeps getCityId from running
     * twice.
     */
    private String cityName = null;

    /**
     * Walks the permissions in a fixed chain: storage first, then phone state, then init. If a
     * permission is missing, the chain pauses and resumes in onRequestPermissionsResult. Below
     * Android M, runtime grants do not exist and init runs directly.
     */
    private void checkPermission(String permission, int permissionCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPowerPermission = checkSelfPermission(permission);
            if (hasPowerPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, permissionCode);
            }
            else {
                // Only these two permissions continue the chain; any other already-granted
                // permission ends it without calling init.
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    checkPermission(Manifest.permission.READ_PHONE_STATE, PERMISSION_REQUEST_CODE_READ_PHONE_STATE);
                }
                else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                    init();
                }
            }
        }
        else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code picks which step of the chain answered. Both branches scan the returned
        // arrays for their own permission rather than trusting index 0.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                boolean granted = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
                            granted = true;
                        }
                    }
                }
                // Storage granted continues to the phone-state check. A denial shows a dialog
                // whose hide, cancel and confirm callbacks all close the splash, so init never
                // runs.
                if (granted) {
                    checkPermission(Manifest.permission.READ_PHONE_STATE, PERMISSION_REQUEST_CODE_READ_PHONE_STATE);
                }
                else {
                    DialogUtils.showPermissionDialog(this, "在设置-应用-盈客-权限中开启存储空间权限，以正常使用盈客功能", new PermissionDialogCallBack() {
                        @Override
                        public void onHidden() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                }
                break;
            case PERMISSION_REQUEST_CODE_READ_PHONE_STATE:
                boolean granted2 = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//选择了“始终允许”
                            granted2 = true;
                        }
                    }
                }
                // Phone state granted is the last step and starts init. A denial closes the splash
                // through the dialog in the same way as for storage.
                if (granted2) {
                    init();
                }
                else {
                    DialogUtils.showPermissionDialog(this, "盈客使用电话权限确认本机号码和设备ID，以保证账号登录的安全性。"
                            + "请在设置-应用-盈客-权限中开启电话权限，以正常使用盈客。", new PermissionDialogCallBack() {
                        @Override
                        public void onHidden() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
                }
                break;
            default:
                // Codes outside this chain, including the unused 124 constant, are passed to the
                // default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
