/*
 * Reports connectivity from the active network. The static methods take a Context on each call; an
 * instance keeps one Context and forwards to isNetworkAvailables.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：网络状态判断
 */
public class InternetUtils {

    private Context context;

    public InternetUtils(Context context) {
        this.context = context;
    }

    /**
     * 是否有可用的网络连接
     */
    public boolean getNetConnect() {
        return isNetworkAvailables(context);
    }

    public static boolean isNetworkAvailables(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 当前连接是否为 WIFI
     */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Mobile data and other connected types return false; only a connected WIFI network
        // returns true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        // A null context yields null here, so both checks report false rather than throwing.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
