/*
 * Sends HTTP requests through one shared OkHttpClient. The synchronous helpers return a Response
 * or body string on the calling thread. The asynchronous helpers hand the body string to a
 * StringCallback on the main thread. Every async request goes through deliveryResult, which
 * enqueues the call and posts the outcome through a main-looper Handler. The async GET rewrites
 * its URL with updateUrlParam, and the Map-based POSTs merge in getBaseParams through map2Params,
 * so both carry the shared app, city, location, version and login fields. The Param-varargs POSTs
 * and the synchronous GET send only what the caller passes.
 */
package cn.belvazo.yingke.utils;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import cn.belvazo.yingke.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every public entry point is static and goes through getInstance. The shared client connects
 * within 15 seconds but allows 5 minutes each for reads and writes.
 */
public class OkHttpUtils {
    // 日志tag
    private static final String TAG = "OkHttpUtils";
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main Looper, so runnables posted from OkHttp's worker threads run on the UI
     * thread.
     */
    private Handler mDelivery; //运用对象来掉起对用线程

    /**
     * <p>初始化OkHttp实例</p>
     */
    private OkHttpUtils() {
        // 设置超时响应时间
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES).build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 单例模式获取OkHttpUtils,避免不必要的资源消耗
     *
     * @return OkHttpUtils实例
     */
    private static OkHttpUtils getInstance() {
        // 双重检测机制实现
        // 第一次单例
        if (mInstance == null) {
            // 加锁
            synchronized (OkHttpUtils.class) {
                // Second check under the lock: if two threads pass the outer check together, only
                // the first to lock builds the instance.
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * get同步请求方法
     *
     * @param url 请求链接
     * @return Response对象
     * @throws IOException
     */
    private Response _getAsyn(String url) throws IOException {
        // Blocks the calling thread until a response or timeout, so it cannot run on Android's
        // main thread; the URL is used exactly as given, without updateUrlParam.
        final Request request = new Request.Builder().url(url).build();
        final Call call = mOkHttpClient.newCall(request);
        return call.execute();
    }

    /**
     * get同步请求方法,直接拿到数据
     *
     * @param url 请求链接
     * @return 返回String类型的数据
     * @throws IOException
     */
    private String _getAsString(String url) throws IOException {
        Response execute = _getAsyn(url);
        // Reads the whole body into memory; string() also closes the body.
        return execute.body().string();
    }

    /**
     * 封装Get的异步回调方法
     *
     * @param url      请求链接
     * @param callback 回调接口
     */
    private void _getAsyn(String url, final StringCallback callback) {
        // Only this GET path rewrites the URL, so relative paths work here but not in the
        // synchronous GET.
        String url_ = updateUrlParam(url);
        LogUtils.i(TAG, url_);
        final Request request = new Request.Builder().url(url_).build();
        deliveryResult(callback, request);
    }

    /**
     * post同步请求方法
     *
     * @param url   请求链接
     * @param param 参数集合
     * @return Response对象
     * @throws IOException
     */
    private Response _post(String url, Param... param) throws IOException {
        // Sends only the caller's Param values as a url-encoded form; no shared fields are added.
        Request request = buildPostRequest(url, param);
        return mOkHttpClient.newCall(request).execute();
    }

    /**
     * post同步请求方法,直接拿到数据
     *
     * @param url   请求链接
     * @param param 参数集合
     * @return 返回String类型的数据
     * @throws IOException
     */
    private String _postAsString(String url, Param... param) throws IOException {
        Response response = _post(url, param);
        return response.body().string();
    }

    /**
     * 封装post的异步请求方法
     *
     * @param url      请求链接
     * @param callback 回调接口
     * @param param    参数集合
     */
    private void _postAsyn(String url, final StringCallback callback, Param... param) {
        Request request = buildPostRequest(url, param);
        deliveryResult(callback, request);
    }

    /**
     * 封装post的异步请求方法
     *
     * @param url      请求链接
     * @param callback 回调接口
     * @param params   参数集合
     * @param files    文件集合
     */
    private void _postAsyn(String url, final StringCallback callback, Map<String, String> params, Map<String, String> files) {
        // map2Params merges the shared fields into params, so both Map-based overloads send them;
        // files may be null.
        Request request = buildPostFileRequest(url, map2Params(params), files);
        deliveryResult(callback, request);
    }

    /**
     * 封装post的异步无文件请求方法
     *
     * @param url      请求链接
     * @param callback 回调接口
     * @param params   参数集合
     */
    private void _postAsyn(String url, final StringCallback callback, Map<String, String> params) {
        _postAsyn(url, callback, params, null);
    }

    /**
     * 封装post的异步请求方法(用于请求非表单格式)
     *
     * @param url      请求链接
     * @param callback 回调接口
     * @param params   json格式参数
     */
    private void _postAsynNormal(String url, final StringCallback callback, String params) {
        // The string goes out unchanged as the body, with no shared fields added.
        Request request = buildPostRequestNormal(url, params);
        deliveryResult(callback, request);
    }

    /**
     * 将map格式的参数转为Param格式的
     *
     * @param params
     * @return
     */
    private Param[] map2Params(Map<String, String> params) {
        // A fresh map of shared fields is built on each call, so the removals below never affect
        // later requests.
        Map<String, String> baseHashMap = getBaseParams();
        int size = 0;
        if (params != null) {
            List<String> remove = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Always true, because each key comes from params itself, so every caller key is
                // removed from the shared set and caller values override defaults such as cityId.
                if (params.containsKey(entry.getKey()))
                    remove.add(entry.getKey());
            }
            //删除baseHashMap中有params中存在的项
            for (int i = 0; i < remove.size(); i++) {
                baseHashMap.remove(remove.get(i));
            }
        }

        // Example: params {cityId, page} removes cityId from the 10 distinct shared keys, giving 9
        // + 2 = 11 slots.
        size = baseHashMap.size() + (params == null ? 0 : params.size());
        Param[] res = new Param[size];

        // Caller entries fill the front of the array in the map's iteration order.
        if (params != null) {
            // 遍历集合
            Set<Map.Entry<String, String>> entries = params.entrySet();
            int index = 0;
            for (Map.Entry<String, String> entry : entries) {
                res[index++] = new Param(entry.getKey(), entry.getValue());
            }
        }

        // 遍历集合
        Set<Map.Entry<String, String>> baseHashMapEntries = baseHashMap.entrySet();
        int index = 0;
        for (Map.Entry<String, String> entry : baseHashMapEntries) {
            // Shared entries fill the tail: with 11 slots and 9 shared keys, the first goes to
            // index 11 - 9 + 0 = 2 and the last to index 10.
            res[res.length - baseHashMap.size() + index++] = new Param(entry.getKey(), entry.getValue());
        }
        return res;
    }

    /**
     * 发送结果回调的方法
     *
     * @param callback 回调的方法
     * @param request  请求对象
     */
    private void deliveryResult(final StringCallback callback, Request request) {
        // enqueue runs the call on OkHttp's dispatcher threads; both outcomes are re-posted to the
        // main thread so callbacks can touch views.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // Connection errors, timeouts and cancellation arrive here.
                sendFailedStringCallback(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any HTTP status, including 4xx and 5xx, counts as success once the body is
                    // read; callers receive only the body string, never the status code.
                    String string = response.body().string();
                    sendSuccessStringCallback(string, callback);
                } catch (IOException e) {
                    // A failure while reading the body is reported the same way as a network
                    // failure.
                    sendFailedStringCallback(e, callback);
                }
            }
        });
    }

    /**
     * 在主线程回调失败接口的方法
     *
     * @param e 异常
     * @param callback 回调的方法
     */
    private void sendFailedStringCallback(final IOException e, final StringCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed: the request still runs and its result is dropped.
                if (callback != null)
                    callback.onFailure(e);
            }
        });
    }

    /**
     * 在主线程回调成功接口的方法
     *
     * @param string 结果
     * @param callback 回到的方法
     */
    private void sendSuccessStringCallback(final String string, final StringCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(string);
                }
            }
        });
    }

    /**
     * 构建访问链接的Request对象
     *
     * @param url 链接地址
     * @param params 参数集合
     * @return Request对象
     */
    private Request buildPostRequest(String url, Param[] params) {
        // A null array yields an empty form body, and the request is still a POST.
        if (params == null) {
            params = new Param[0];
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        RequestBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * 构建可传文件的Request对象
     *
     * @param url 链接地址
     * @param params 参数集合
     * @param files 文件集合
     * @return Request对象
     */
    private Request buildPostFileRequest(String url, Param[] params, Map<String, String> files) {
        if (params == null) {
            params = new Param[0];
        }
        // Always multipart/form-data, even when no files are attached.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param param : params) {
            builder.addFormDataPart(param.key, param.value);
        }
        if (files != null && files.size() > 0) {
            RequestBody fileBody;

            //遍历文件
            for (Map.Entry<String, String> entry : files.entrySet()) {
                // Each files entry maps a form field name to a local path; the part's filename is
                // the last path segment.
                File file = new File(entry.getValue());
                // Paths that do not exist are skipped without error, and the request goes out
                // without that part.
                if (file.exists()) {
                    // Every file is sent as application/octet-stream whatever its real type.
                    fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                    builder.setType(MultipartBody.FORM).addFormDataPart(entry.getKey(), file.getName(), fileBody);
                }
            }
        }
        RequestBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * 构建非表单格式访问链接的Request对象
     *
     * @param url 链接地址
     * @param params 参数集合
     * @return Request对象
     */
    private Request buildPostRequestNormal(String url, String params) {
        if (params == null) {
            params = "";
        }
        LogUtils.i("看看", params);
        // A null string becomes an empty body; the content is sent as given under a JSON media
        // type, not form-encoded.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * 对外提供的get同步方法
     *
     * @param url 请求连接
     * @return 返回的response对象
     * @throws IOException
     */
    public static Response getAsyn(String url) throws IOException {
        return getInstance()._getAsyn(url);
    }

    /**
     * 对外提供的get同步方法,直接拿到数据
     *
     * @param url 请求连接
     * @return 返回的数据String类型
     * @throws IOException
     */
    public static String getAsString(String url) throws IOException {
        return getInstance()._getAsString(url);
    }

    /**
     * 对外提供的get异步方法
     *
     * @param url      请求连接
     * @param callback 请求回调接口
     */
    public static void getAsyn(String url, final StringCallback callback) {
        // The callback's methods run on the main thread.
        getInstance()._getAsyn(url, callback);
    }

    /**
     * 对外提供的post同步方法
     *
     * @param url   请求连接
     * @param param 参数集合
     * @return 返回数据的response对象
     * @throws IOException
     */
    public static Response post(String url, Param... param) throws IOException {
        return getInstance()._post(url, param);
    }

    /**
     * 对外提供的post同步方法,直接返回数据
     *
     * @param url   请求连接
     * @param param 参数集合
     * @return 返回数据的String类型
     * @throws IOException
     */
    public static String postAsString(String url, Param... param) throws IOException {
        return getInstance()._postAsString(url, param);
    }

    /**
     * 对外提供的post异步方法
     *
     * @param url      请求链接
     * @param callback 请求回调接口
     * @param param    参数集合
     */
    public static void postAsyn(String url, final StringCallback callback, Param... param) {
        getInstance()._postAsyn(url, callback, param);
    }

    /**
     * 对外提供的post异步方法(无文件)
     *
     * @param url      请求链接
     * @param callback 请求回调接口
     * @param params   参数集合
     */
    public static void postAsyn(String url, final StringCallback callback, Map<String, String> params) {
        // Passing null files still builds a multipart body carrying the shared fields, not a
        // url-encoded form.
        postAsyn(url, callback, params, null);
    }

    /**
     * 对外提供的post异步方法(文件传输)
     *
     * @param url      请求链接
     * @param callback 请求回调接口
     * @param params   参数集合
     * @param files    文件集合
     */
    public static void postAsyn(String url, final StringCallback callback, Map<String, String> params, Map<String, String> files) {
        getInstance()._postAsyn(url, callback, params, files);
    }

    /**
     * 对外提供的post异步方法(非表单)
     *
     * @param url      请求链接
     * @param callback 请求回调接口
     * @param params   json格式String参数
     */
    public static void postAsynNormal(String url, final StringCallback callback, String params) {
        getInstance()._postAsynNormal(url, callback, params);
    }

    /**
     * 封装访问参数键值对的内部类
     */
    public static class Param {
        /**
         * Package-private fields that the request builders read directly.
         */
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 自定义回调接口
     */
    public interface StringCallback {
        /**
         * 请求成功接口回调
         *
         * @param string
         */

        void onResponse(String string);

        /**
         * 请求失败接口回调
         *
         * @param e
         */

        void onFailure(IOException e);
    }

    /**
     * 获取固定请求体
     */
    private Map<String, String> getBaseParams() {
        // A new map is built per request, so cityId, location and loginName reflect the state at
        // send time.
        Map<String, String> baseHashMap = new HashMap<>();
        baseHashMap.put("ukey", MD5Utils.md5("yk"));
        baseHashMap.put("appType", "ANDROID");
        baseHashMap.put("cityId", "" + MyApplication.CurrentCityId);
        baseHashMap.put("userEncrypt", SharedPreferencesUtil.getString("encrypt"));
        baseHashMap.put("userPushToken", AppUtils.getJpushID());
        baseHashMap.put("usersLng", "" + MyApplication.CurrentLng);
        baseHashMap.put("usersLat", "" + MyApplication.CurrentLat);
        baseHashMap.put("userEncrypt", SharedPreferencesUtil.getString("encrypt"));
        baseHashMap.put("cityName", SharedPreferencesUtil.getString("city"));
        String versionName = "";
        try {
            versionName = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing login becomes an empty string, and a failed package lookup above leaves
        // appVersion empty.
        String loginName = SharedPreferencesUtil.getString("loginName") == null ? "" : SharedPreferencesUtil.getString("loginName");
        baseHashMap.put("appVersion", versionName);
        baseHashMap.put("loginName", loginName);
        return baseHashMap;
    }

    //自己添加的请求链接固定参数
    public String updateUrlParam(String url){
        // Adds the shared fields to a GET URL. A relative URL gets IP.BASE_URL in front, and a "?"
        // is added when none exists. Keys already in the query, compared case-insensitively, keep
        // the caller's value.
        List<RequestParams> param = new ArrayList<>();
        param.add(new RequestParams("ukey", MD5Utils.md5("yk")));
        param.add(new RequestParams("appType", "ANDROID"));
        param.add(new RequestParams("cityId", "" + MyApplication.CurrentCityId));
        param.add(new RequestParams("userEncrypt", SharedPreferencesUtil.getString("encrypt")));
        param.add(new RequestParams("userPushToken", AppUtils.getJpushID()));
        param.add(new RequestParams("usersLng", "" + MyApplication.CurrentLng));
        param.add(new RequestParams("usersLat", "" + MyApplication.CurrentLat));
        param.add(new RequestParams("cityName", SharedPreferencesUtil.getString("city")));
        String versionName = "";
        try {
            versionName = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String loginName = SharedPreferencesUtil.getString("loginName") == null ? "" : SharedPreferencesUtil.getString("loginName");
        param.add(new RequestParams("appVersion", versionName));
        param.add(new RequestParams("loginName", loginName));

        if(url.indexOf("http://") != 0 && url.indexOf("https://") != 0) url = IP.BASE_URL + url;
        if(url.indexOf("?") < 0) url = url + "?";
        // Lower-cased once before appending, so only keys the caller supplied are detected, not
        // ones this loop adds.
        String check = url.toLowerCase();

        for(int i = 0 ; i < param.size() ; i ++){
            RequestParams item = param.get(i);
            // A key counts as present only after "?" or "&" and before "="; "?CityId=3" blocks
            // cityId, but "?mycityId=3" does not.
            if(check.indexOf("?" + item.key.toLowerCase() + "=") >= 0
                    ||check.indexOf("&" + item.key.toLowerCase() + "=") >= 0
                    ) continue;

            // While the URL still ends in "?", the field is appended without "&"; "a?" becomes
            // "a?ukey=…", and "a?x=1" becomes "a?x=1&ukey=…".
            if(url.lastIndexOf("?") == url.length() - 1){
                url += item.key + "=" + item.value;
            }else{
                url += "&" + item.key + "=" + item.value;
            }
        }

        try {
            // Encodes the whole URL, then restores the five separators so "&", ":", "/", "?" and
            // "=" keep their meaning; other characters stay encoded, with spaces as "+".
            url = URLEncoder.encode(url, "utf-8");
            url = url.replace("%26", "&");
            url = url.replace("%3A", ":");
            url = url.replace("%2F", "/");
            url = url.replace("%3F", "?");
            url = url.replace("%3D", "=");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    //自己添加的请求链接固定参数
    public String updateUrlParam2(String url){
        // Variant for a bare query string: no base URL or "?" is added, and it uses a different
        // input for the ukey hash.
        List<RequestParams> param = new ArrayList<>();
        param.add(new RequestParams("ukey", MD5Utils.md5("ihkome")));
        param.add(new RequestParams("appType", "ANDROID"));
        param.add(new RequestParams("cityId", "" + MyApplication.CurrentCityId));
        param.add(new RequestParams("userEncrypt", SharedPreferencesUtil.getString("encrypt")));
        param.add(new RequestParams("userPushToken", AppUtils.getJpushID()));
        param.add(new RequestParams("usersLng", "" + MyApplication.CurrentLng));
        param.add(new RequestParams("usersLat", "" + MyApplication.CurrentLat));
        param.add(new RequestParams("userEncrypt", SharedPreferencesUtil.getString("encrypt")));
        param.add(new RequestParams("cityName", SharedPreferencesUtil.getString("city")));
        String versionName = "";
        try {
            versionName = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String loginName = SharedPreferencesUtil.getString("loginName") == null ? "" : SharedPreferencesUtil.getString("loginName");
        param.add(new RequestParams("appVersion", versionName));
        param.add(new RequestParams("loginName", loginName));

        // A key at the very start of the input has no "?" or "&" before it, so it is not detected
        // as present.
        String check = url.toLowerCase();

        for(int i = 0 ; i < param.size() ; i ++){
            RequestParams item = param.get(i);
            if(check.indexOf("?" + item.key.toLowerCase() + "=") >= 0
                    ||check.indexOf("&" + item.key.toLowerCase() + "=") >= 0
                    ) continue;

            // Example: "" gives "ukey=…&appType=ANDROID…", while "page=1" gives "page=1&ukey=…".
            if(url.equals("")){
                url += item.key + "=" + item.value;
            }else{
                url += "&" + item.key + "=" + item.value;
            }
        }

        try {
            url = URLEncoder.encode(url, "utf-8");
            url = url.replace("%26", "&");
            url = url.replace("%3A", ":");
            url = url.replace("%2F", "/");
            url = url.replace("%3F", "?");
            url = url.replace("%3D", "=");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Holds one URL field for the two updateUrlParam methods.
     */
    private class RequestParams{
        public String key;
        public String value;

        public RequestParams(){

        }

        public RequestParams(String key , String value){
            this.key = key;
            this.value = value;
        }
    }

}
