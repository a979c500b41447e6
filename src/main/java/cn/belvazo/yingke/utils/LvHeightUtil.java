package cn.belvazo.yingke.utils;

/**
 * 类描述：ListView 高度工具；按子项设置高度的方法在 AppUtils.setListViewHeightBasedOnChildren
 */
public class LvHeightUtil {
}
