/*
 * Static helpers grouped by purpose: the push id and GET requests, input checks, string and date
 * formatting, toasts, the keyboard, view sizing and system intents. The only state is one shared
 * loading dialog. Methods without a Context argument use UIUtils.getContext() instead, and toast
 * shows nothing when that returns null. showLoadingDialog and hideDailog share loadingDialog, so
 * at most one dialog made here is open at a time.
 */
package cn.belvazo.yingke.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.bean.TempBean;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 类描述：应用里到处用到的公共方法（校验、日期、提示、键盘、电话短信等）
 */
public class AppUtils {

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * 物业类型标签的文字颜色，按标签顺序轮流使用
     */
    private static final String[] HOUSE_TYPE_COLORS = {"#F24949", "#3DB36B", "#4A90E2", "#F5A623"};

    /**
     * Only showLoadingDialog sets it and only hideDailog clears it. Because it is static, it keeps
     * the dialog, and the context that made it, until hideDailog runs.
     */
    private static Dialog loadingDialog;

    // ---------------- 推送与网络 ----------------

    /**
     * 本机的推送注册 id，即各接口的 userPushToken 和登录时的 pushToken
     */
    public static String getJpushID(Context context) {
        // A null id becomes an empty string, so the value can go into a request without a null
        // check.
        String id = JPushInterface.getRegistrationID(context);
        return id == null ? "" : id;
    }

    public static String getJpushID() {
        return getJpushID(UIUtils.getContext());
    }

    /**
     * GET 请求，结果在主线程回调
     */
    public static void http(String url, RequestCallBack<String> callBack) {
        // A new HttpUtils is made for each call, so no settings are shared between requests. The
        // reply reaches callBack as a String.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    // ---------------- 校验 ----------------

    public static boolean isMobileNum(String mobiles) {
        // Null fails before matching. The anchors make spaces or a prefix fail: "13812345678"
        // passes, and "12812345678" fails on its second digit.
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 是否全部为汉字
     */
    public static boolean isChinese(String str) {
        // Digits, spaces or Chinese punctuation make the whole check false. An empty string fails
        // too, because + needs at least one character.
        return str != null && CHINESE.matcher(str).matches();
    }

    /**
     * 后台开关"是否可推荐/报备"："1"、"true" 或 "YES" 为开通；未开通时提示并返回 false
     */
    public static boolean checkRecommendEnable(String isReportable) {
        // "true" is compared ignoring case but "YES" is matched exactly, so "yes" counts as not
        // enabled. Null matches nothing and shows the toast.
        if ("1".equals(isReportable) || "true".equalsIgnoreCase(isReportable) || "YES".equals(isReportable)) {
            return true;
        }
        showShortToast("暂未开通推荐功能");
        return false;
    }

    // ---------------- 字符串 ----------------

    /**
     * 手机号中间四位打码：13812345678 → 138****5678；不足 7 位的原样返回
     */
    public static String convertPhoneNumberStyle(String phone) {
        // Below 7 characters the first 3 and last 4 would overlap. Exactly 7 still works:
        // "1234567" gives "123****4567".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * The digits typed into a row of number boxes, one box a character; where a box is masked
     * ("*"), the digit at that place of the number held before takes its place.
     */
    public static String keepMaskedDigits(String typed, String number) {
        // Neither argument may be null. The result always has the length of typed. A '*' is
        // replaced only when number reaches that place: typed "13*4" with number "1389" gives
        // "1384", but with number "13" it gives "13*4".
        String kept = "";
        for (int i = 0; i < typed.length(); i++) {
            String c = typed.substring(i, i + 1);
            kept += c.equals("*") && number.length() > i ? number.substring(i, i + 1) : c;
        }
        return kept;
    }

    /**
     * 按逗号（半角或全角）拆分；为空或没有逗号时返回 null
     */
    public static String[] checkStringComma(String str) {
        // No comma gives null rather than a one-element array, so null means empty or a single
        // value. "a,b，c" splits into three parts, and trailing empty pieces are dropped, so "a,b,"
        // gives two.
        if (TextUtils.isEmpty(str) || (str.indexOf(',') < 0 && str.indexOf('，') < 0)) {
            return null;
        }
        return str.split("[,，]");
    }

    /**
     * 物业类型（逗号、顿号或空格分隔，如 "住宅,商铺"）拆成标签，每个标签一种文字颜色
     */
    public static List<TempBean> checkHouseTypes(String houseTypes) {
        List<TempBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(houseTypes)) {
            return list;
        }
        // A run of separators counts as one. A leading separator yields an empty first piece,
        // which the isEmpty check drops.
        for (String type : houseTypes.split("[,，、\\s]+")) {
            if (!type.isEmpty()) {
                // The colour follows the number of tags added, not the loop index, so dropped
                // pieces do not shift colours. The fifth tag wraps back to the first colour. Every
                // tag gets the same recgray background.
                String color = HOUSE_TYPE_COLORS[list.size() % HOUSE_TYPE_COLORS.length];
                list.add(new TempBean(type, color, R.drawable.recgray));
            }
        }
        return list;
    }

    /**
     * 按 id 保存的已选图片；应用里没有按 id 保存的图片，所以为 null（预览只用传入的图片）
     */
    public static List<AlbumInfo.ImageItem> getImageItems(Context context, String id) {
        return null;
    }

    /**
     * 毫秒数转为 mm:ss，超过一小时为 H:mm:ss
     */
    public static String stringForTime(long timeMs) {
        // Integer division drops the leftover milliseconds. 3725000 ms is 3725 s, which gives 1
        // hour, 2 minutes and 5 seconds, "1:02:05". 65000 ms gives "01:05".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 对象的公有字段转为表单参数（值为 null 的不传）
     */
    public static Map<String, String> parseClassValue(Object obj) {
        Map<String, String> map = new HashMap<>();
        if (obj == null) {
            return map;
        }
        // getFields returns public fields only, inherited ones included, so private fields are
        // never sent. Values become text through String.valueOf, so an int 3 becomes "3".
        for (Field field : obj.getClass().getFields()) {
            // Skips static and synthetic fields so that only per-object values are sent.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                Object value = field.get(obj);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    // ---------------- 日期 ----------------

    /**
     * 当前时间的字符串："0" 为 yyyy-MM-dd，"1" 为 yyyy-MM-dd HH:mm:ss，"2" 为 yyyyMMddHHmmss，
     * "3" 为 yyyyMMddHHmmssSSS（用作记录 id）
     */
    public static String getDate(String type) {
        // Any type other than "0", "2" or "3", null included, gives yyyy-MM-dd HH:mm:ss.
        String pattern;
        if ("0".equals(type)) {
            pattern = "yyyy-MM-dd";
        } else if ("2".equals(type)) {
            pattern = "yyyyMMddHHmmss";
        } else if ("3".equals(type)) {
            pattern = "yyyyMMddHHmmssSSS";
        } else {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 日期转为 yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * day 天之前的日期
     */
    public static Date getDateBefore(Date date, int day) {
        // Calendar crosses month and year bounds, so 3 days before the 1st of a month lands in the
        // previous month. A negative day moves forward.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -day);
        return calendar.getTime();
    }

    // ---------------- 提示 ----------------

    public static void showShortToast(String msg) {
        // All five show methods call toast and differ only in duration.
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showHintShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showHintLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(String msg, int duration) {
        // The application-wide context lets a toast be shown from code that has no Activity.
        Context context = UIUtils.getContext();
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    /**
     * 显示加载框（同一时间只有一个）
     */
    public static void showLoadingDialog(Context context) {
        // Any earlier dialog is closed first, so repeated calls never stack dialogs and the field
        // always holds the newest one.
        hideDailog();
        loadingDialog = new ProgressDialog().reateLoadingDialog(context);
        loadingDialog.show();
    }

    public static void hideDailog() {
        if (loadingDialog != null) {
            // Any exception from dismiss is printed, not thrown. The field is cleared either way,
            // so the next show starts fresh.
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadingDialog = null;
        }
    }

    // ---------------- 键盘 ----------------

    public static void hideKeybord(Activity activity) {
        // Same operation as hide_keyboard, under another name.
        hide_keyboard(activity);
    }

    public static void hide_keyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used instead.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------- 界面 ----------------

    /**
     * 应用的主色
     */
    public static int getAppBaseColor() {
        return ContextCompat.getColor(UIUtils.getContext(), R.color.colorTheme);
    }

    /**
     * 颜色资源转为 #RRGGBB，withAlpha 为 true 时为 #AARRGGBB
     */
    public static String getColorHexString(Context context, int colorRes, boolean withAlpha) {
        int color = ContextCompat.getColor(context, colorRes);
        if (withAlpha) {
            // %08X prints the whole ARGB int, so opaque red is #FFFF0000. Masking with 0xFFFFFF
            // drops alpha, so the same colour gives #FF0000.
            return String.format("#%08X", color);
        }
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * context 所在的 Activity；不是 Activity 时取最近显示的 Activity
     */
    public static Activity getCurrentActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. A context that ends the chain
        // without one falls back to MyApplication.getMActivity().
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return MyApplication.getMActivity();
    }

    public static int getStatusBarH(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * 按子项高度设置 ListView 的总高度（嵌在 ScrollView 中时用），返回该高度
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified sizes, so each row reports the height it wants.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so n rows add n-1 divider heights: three 100 px rows with 2
        // px dividers give 304. An empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        return params.height;
    }

    /**
     * 金额输入框：最多两位小数，开头的点补成 0.
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Digits past two after the point are cut: "12.345" becomes "12.34" with the
                // cursor at the end. setText fires this watcher again, and the second pass finds
                // nothing to change.
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
                    text = text.substring(0, text.indexOf(".") + 3);
                    editText.setText(text);
                    editText.setSelection(text.length());
                } else if (text.startsWith(".")) {
                    // ".5" becomes "0.5", and selection 2 puts the cursor just after the point.
                    text = "0" + text;
                    editText.setText(text);
                    editText.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // ---------------- 系统 ----------------

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives an empty string instead of throwing.
            return "";
        }
    }

    /**
     * 清单中 application 的 meta-data 值，没有时为 null
     */
    public static String getMetaDataByName(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A value of any type comes back through String.valueOf, so a numeric meta-data value
            // returns as its decimal text.
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 机器 ID（ANDROID_ID）
     */
    public static String getMachineID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes an empty string, as in getJpushID.
        return id == null ? "" : id;
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. An
        // Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开发短信界面
     */
    public static void sendSMS(Context context, String phone) {
        // A null phone is sent as an empty recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
