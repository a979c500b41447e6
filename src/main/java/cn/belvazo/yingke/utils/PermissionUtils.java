/*
 * Maps three Android permission names to Chinese labels for display text.
 */
package cn.belvazo.yingke.utils;

import android.Manifest;

public class PermissionUtils {

    /**
     * 根据权限名返回手机权限中文名
     *
     * @param permission 权限名称
     * @return 中文名称
     */
    public static String getPermissionChineseName(String permission) {
        String name = null;
        // Any other permission returns null, and a null argument throws NullPointerException, as a
        // switch on a null String does.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                name = "精确位置权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                name = "读写存储";
                break;
            case Manifest.permission.CAMERA:
                name = "相机";
                break;
            default:
                break;
        }

        return name;
    }
}
