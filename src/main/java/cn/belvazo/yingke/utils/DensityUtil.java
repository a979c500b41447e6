/*
 * Converts dp to pixels by multiplying by the display density and rounding to the nearest pixel.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 类描述：dp 与 px 的换算
 */
public class DensityUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp 转 px（四舍五入），按系统的屏幕密度
     */
    public static int dip2px(float dpValue) {
        // Reads the system's display metrics, so this overload needs no Context.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
