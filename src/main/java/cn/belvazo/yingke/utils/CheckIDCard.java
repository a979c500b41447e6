/*
 * Validates an 18-character mainland ID number in stages and returns false at the first stage that
 * fails: the pattern, the leading region code, the birth date, and then the weighted check
 * character.
 */
package cn.belvazo.yingke.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类描述：中国大陆 18 位居民身份证号校验（地区码首位、出生日期、校验码）
 */
public class CheckIDCard {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean checkIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lowercase x pass as the check character. The regex then allows X
        // only in the last place, so the first 17 characters are digits.
        String id = idCard.trim().toUpperCase();
        if (!id.matches("^[1-9]\\d{16}[0-9X]$")) {
            return false;
        }
        // 省级地区码 11-82
        int province = Integer.parseInt(id.substring(0, 2));
        if (province < 11 || province > 82) {
            return false;
        }
        // 出生日期必须真实存在且不晚于今天
        String birth = id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as a 30th of February instead of
        // rolling them over.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHT[i];
        }
        // Each of the first 17 digits is multiplied by its weight and summed. sum % 11 indexes
        // CHECK_CODE, so a remainder of 2 requires X.
        return id.charAt(17) == CHECK_CODE[sum % 11];
    }
}
