/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, and separately formats
 * the current time. md5 simply forwards to justMd5.
 */
package cn.belvazo.yingke.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：MD5 加密（32 位小写十六进制），接口的 ukey 即 md5("yk")
 */
public class MD5Utils {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String md5(String string) {
        return justMd5(string);
    }

    /**
     * 只做 MD5，不附加任何内容
     */
    public static String justMd5(String string) {
        if (string == null) {
            // Null is hashed as if it were the empty string, so this method does not throw on null
            // input.
            string = "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff turns the signed byte into an unsigned value from 0 to 255
                // before hex conversion.
                int i = b & 0xff;
                if (i < 0x10) {
                    // Pads single-digit values, so byte 0x0a gives "0a" rather than "a" and every
                    // byte stays two characters.
                    hex.append('0');
                }
                hex.append(Integer.toHexString(i));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Checked exceptions are rethrown unchecked. MD5 and UTF-8 are both required on every
            // Java platform, so these paths are not expected to run.
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
