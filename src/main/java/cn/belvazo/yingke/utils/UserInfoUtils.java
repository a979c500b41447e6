/*
 * Reads saved user fields by key through SharedPreferencesUtil, and each method returns whatever
 * is stored under its key.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;

/**
 * 类描述：读取登录时保存到 SharedPreferences（config）里的用户信息
 */
public class UserInfoUtils {

    /**
     * 用户加密串（"encrypt"）
     */
    public static String getUserEncrypt(Context context) {
        // These key strings must match the ones used when the values were saved.
        return SharedPreferencesUtil.getString(context, "encrypt");
    }

    /**
     * 登录时保存的推送标识（"pushToken"）
     */
    public static String getUserPushToken(Context context) {
        return SharedPreferencesUtil.getString(context, "pushToken");
    }

    /**
     * 用户 id（"id"），未登录时为 ""
     */
    public static String getUserId() {
        return SharedPreferencesUtil.getString("id");
    }
}
