/*
 * Prepares the Baidu navigation SDK for one activity and launches guidance between two points.
 * InitNavi creates the app folder on external storage, then initNavi asks for storage and location
 * permission on API 23 and above before calling the SDK's init; on success initTTS sets up the
 * built-in speech engine, and each stage is forwarded to the optional NaviUtilsInitListener. If
 * permission has to be requested, the hosting activity must pass its onRequestPermissionsResult
 * here so init can resume. Guidance uses either explicit coordinates or those stored by
 * setStartPoint and setEndPoint, and opens BNGuideActivity once the SDK plans the route.
 */
package cn.belvazo.yingke.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.activity.BNGuideActivity;
import cn.belvazo.yingke.view.DialogUtils;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度导航工具类
 *
 */
public class BaiduNaviUtils {

    private static final String TAG = "BaiduNaviUtils";

    /**
     * Static, so each new instance overwrites the folder name for every instance; it names the
     * subfolder created under external storage and passed to both the navigation and TTS init.
     */
    private static String APP_FOLDER_NAME = "";

    private Activity activity;

    private NaviUtilsInitListener naviUtilsInitListener;

    public interface NaviUtilsInitListener {
        void initStart();

        void initSuccess();

        void initFailed();

        void onAuthResult(boolean result);
    }

    public BaiduNaviUtils(Activity activity, String appName) {
        this.activity = activity;
        APP_FOLDER_NAME = appName;
    }

    /**
     * 初始化导航功能
     */
    public void InitNavi() {
        // The setup is wrapped in a Runnable handed to UIUtils.runInMainThread, so the toast,
        // permission request and SDK init are all issued through it.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                //初始化导航SDK
                if (initDirs()) {
                    initNavi();
                } else {
                    Toast.makeText(activity, "百度导航初始化失败", Toast.LENGTH_SHORT).show();
                    if (naviUtilsInitListener != null) {
                        naviUtilsInitListener.initFailed();
                    }
                }
            }
        });
    }

    /**
     * Also stores the storage root in mSDCardPath, which initNavi passes to the SDK, so it must
     * run first. Returns false when storage is not mounted or creating the folder throws.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // 申请所需权限
    private static final String[] authBaseArr = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Request code matched in onRequestPermissionsResult to tell this request apart from others
     * the activity makes.
     */
    private static final int authBaseRequestCode = 1;
    private String mSDCardPath = null;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private String authinfo = null;

    /**
     * Logs what 1 as speech start and what 2 as speech end; other messages are ignored.
     */
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtils.i(TAG, "Handler : TTS play start");
                    break;
                case 2:
                    LogUtils.i(TAG, "Handler : TTS play end");
                    break;
                default:
                    break;
            }
        }
    };

    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
            LogUtils.i(TAG, "tts playEnd");
        }

        @Override
        public void playStart() {
            LogUtils.i(TAG, "tts playStart");
        }
    };

    /**
     * Only logs text and stop requests; playTTSText always returns 0 and getTTSState always
     * returns 1.
     */
    private IBNTTSManager.IBNOuterTTSPlayerCallback mTTSCallback = new IBNTTSManager.IBNOuterTTSPlayerCallback() {
        @Override
        public int playTTSText(String text, String speechId, int type, String extra) {
            Log.e("BNSDKDemo", "playTTSText:" + text);
            return 0;
        }

        @Override
        public void stopTTS() {
            Log.e("BNSDKDemo", "stopTTS");
        }

        @Override
        public int getTTSState() {
            return 1;
        }
    };

    /**
     * Returns null unless external storage is mounted, which makes initDirs fail.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private boolean hasBasePhoneAuth() {
        PackageManager pm = activity.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void initNavi() {

        // Only API 23 and above check at runtime. When any permission is missing the request is
        // sent and init stops here; it resumes from onRequestPermissionsResult once all are
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasBasePhoneAuth()) {
            } else {

                activity.requestPermissions(authBaseArr, authBaseRequestCode);
                return;
            }
        }

        // Auth status 0 means the key passed, and that outcome is also stored in
        // MyApplication.NaviInitSuccess_Falg; initSuccess sets up TTS before telling the listener.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(activity,
                mSDCardPath, APP_FOLDER_NAME, new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {

                        LogUtils.d(TAG, status == 0 ? "key校验成功!" : "key校验失败, " + msg);
                        MyApplication.NaviInitSuccess_Falg = status == 0;
                        if (naviUtilsInitListener != null) {
                            naviUtilsInitListener.onAuthResult(status == 0);
                        }
                    }

                    @Override
                    public void initStart() {
                        LogUtils.d(TAG, "百度导航引擎初始化开始");
                        if (naviUtilsInitListener != null) {
                            naviUtilsInitListener.initStart();
                        }

                    }

                    @Override
                    public void initSuccess() {
                        LogUtils.d(TAG, "百度导航引擎初始化成功");
                        initTTS();
                        if (naviUtilsInitListener != null) {
                            naviUtilsInitListener.initSuccess();
                        }

                    }

                    @Override
                    public void initFailed() {
                        LogUtils.d(TAG, "百度导航引擎初始化失败");
                        if (naviUtilsInitListener != null) {
                            naviUtilsInitListener.initFailed();
                        }

                    }
                });
    }

    private void initTTS() {
        // 使用内置TTS
        LogUtils.i("com.baidu.lbsapi.APP_ID",AppUtils.getMetaDataByName(activity, "com.baidu.lbsapi.APP_ID"));
        BaiduNaviManagerFactory.getTTSManager().initTTS(activity, getSdcardDir(), APP_FOLDER_NAME,
                AppUtils.getMetaDataByName(activity, "com.baidu.lbsapi.APP_ID"));

        // 设置导航日夜模式
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setDayNightMode(2);

        // 注册内置tts 状态回调-推荐使用
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(
                new IBNTTSManager.IOnTTSPlayStateChangedListener() {
                    @Override
                    public void onPlayStart() {
                        Log.e("BNSDKDemo", "ttsCallback.onPlayStart");
                    }

                    @Override
                    public void onPlayEnd(String speechId) {
                        Log.e("BNSDKDemo", "ttsCallback.onPlayEnd");
                    }

                    @Override
                    public void onPlayError(int code, String message) {
                        Log.e("BNSDKDemo", "ttsCallback.onPlayError");
                    }
                }
        );
        // 使用内置tts 状态回调
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.e("BNSDKDemo", "ttsHandler.msg.what=" + msg.what);
                    }
                }
        );
    }

    public void setOnNaviUtilsInitListener(NaviUtilsInitListener naviUtilsInitListener) {
        this.naviUtilsInitListener = naviUtilsInitListener;
    }

    /**
     * 开始导航
     *
     * @param sLat  起点纬度
     * @param sLng  起点经度
     * @param sAddr 起点地址
     * @param eLat  终点纬度
     * @param eLng  终点经度
     * @param eAddr 终点地址
     */
    public void StartGuide(double sLat, double sLng, String sAddr, double eLat, double eLng, String eAddr) {
        // The SDK node takes longitude before latitude, so the arguments are swapped relative to
        // this method's parameters. The start node is also kept by the route listener for the
        // guide screen.
        if (checkData(sLat, sLng, sAddr, eLat, eLng, eAddr)) {
            BNRoutePlanNode sNode = new BNRoutePlanNode(sLng, sLat, sAddr, null, 2);
            BNRoutePlanNode eNode = new BNRoutePlanNode(eLng, eLat, eAddr, null, 2);
            List<BNRoutePlanNode> list = new ArrayList<>();
            list.add(sNode);
            list.add(eNode);
            BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Filled by setStartPoint and setEndPoint for the no-argument StartGuide; until set they stay
     * 0.0, which checkData treats as missing.
     */
    private double sLat, sLng, eLat, eLng;
    private String sAddr, eAddr;

    public void setStartPoint(double sLat, double sLng, String sAddr) {
        this.sLat = sLat;
        this.sLng = sLng;
        this.sAddr = sAddr;
    }

    public void setEndPoint(double eLat, double eLng, String eAddr) {
        this.eLat = eLat;
        this.eLng = eLng;
        this.eAddr = eAddr;
    }

    public void StartGuide() {
        if (checkData(sLat, sLng, sAddr, eLat, eLng, eAddr)) {
            BNRoutePlanNode sNode = new BNRoutePlanNode(sLng, sLat, sAddr, null, 2);
            BNRoutePlanNode eNode = new BNRoutePlanNode(eLng, eLat, eAddr, null, 2);
            List<BNRoutePlanNode> list = new ArrayList<>();
            list.add(sNode);
            list.add(eNode);
            BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * 数据校验
     *
     * @param sLat  起点纬度
     * @param sLng  起点经度
     * @param sAddr 起点地址
     * @param eLat  终点纬度
     * @param eLng  终点经度
     * @param eAddr 终点地址
     * @return
     */
    private boolean checkData(double sLat, double sLng, String sAddr, double eLat, double eLng, String eAddr) {
        // A coordinate of exactly 0 counts as not entered, and the start is checked first.
        // Example: setStartPoint(31.2, 121.5, ...) with no setEndPoint leaves eLat at 0, so only
        // the end-point toast shows and no navigation starts. Addresses are not checked.
        if (sLat == 0 || sLng == 0) {
            Toast.makeText(activity, "请输入起始点", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (eLat == 0 || eLng == 0) {
            Toast.makeText(activity, "请输入结束点", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * When the SDK is ready to guide, opens BNGuideActivity with the start node as a Serializable
     * extra under ROUTE_PLAN_NODE; a failed plan does nothing.
     */
    private class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(activity, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
        }
    }

    public boolean isNaviInited() {
        if (BaiduNaviManager.isNaviInited()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Releases the SDK only when it reports being initialised, so repeated calls do nothing more.
     */
    public void unInit() {
        if (BaiduNaviManager.isNaviInited()) {
            BaiduNaviManager.getInstance().uninit();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == authBaseRequestCode) {
            //首先判断是否有未开启的权限
            List<String> mPermissionsDenied = new ArrayList<>();
            // An empty grantResults leaves the denied list empty, so initNavi runs again,
            // re-checks and may ask once more. grantResults is read by the permissions index, so
            // both arrays must match in length.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        mPermissionsDenied.add(permissions[i]);
                    }
                }
            }

            if (mPermissionsDenied.isEmpty()) {
                initNavi();
            } else {
                // Builds one message naming every denied permission, joined with 、; with both
                // denied it reads 请在设置-应用-盈客-权限中开启, the two Chinese names from PermissionUtils
                // joined by 、, then 权限，以正常使用该功能。
                String permission = "请在设置-应用-" + "盈客" + "-权限中开启";
                for (int i = 0; i < mPermissionsDenied.size(); i++) {
                    if (i > 0)
                        permission += "、";
                    permission += PermissionUtils.getPermissionChineseName(mPermissionsDenied.get(i));
                }
                permission += "权限，以正常使用该功能。";
                DialogUtils.showPermissionDialog(activity, permission, null);
                return;
            }
        }
    }

}
