/*
 * Reports whether the user allows this app's notifications, through the support library's
 * NotificationManagerCompat.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 类描述：通知权限
 */
public class NotificationsUtils {

    /**
     * 应用的通知是否开启
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
