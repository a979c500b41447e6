/*
 * Plays the device's current default notification, phone ringtone or alarm sound once through
 * Android's RingtoneManager. Each method looks up the default URI for its sound type, wraps it in
 * a Ringtone for the given context and starts it.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 音视频播放工具类
 *
 */
public class AudioMediaUtil {


    /**
     * 播放手机默认通知铃声
     *
     * @param context
     */
    public static void defaultMediaPlay(Context context) throws Exception {
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);//获取默认通知铃声
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringUri);
        // The Ringtone stays a local, so no reference remains here to stop it later.
        ringtone.play();
    }

    /**
     * 播放手机默认呼叫铃声
     *
     * @param context
     */
    public static void defaultCallMediaPlay(Context context) throws Exception {
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);//获取默认呼叫铃声
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringUri);
        ringtone.play();
    }

    /**
     * 播放手机默认闹钟铃声
     *
     * @param context
     */
    public static void defaultAlarmMediaPlay(Context context) throws Exception {
        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);//获取默认闹钟铃声
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringUri);
        ringtone.play();
    }
}
