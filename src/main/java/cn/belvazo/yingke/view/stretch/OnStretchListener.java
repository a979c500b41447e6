package cn.belvazo.yingke.view.stretch;

/**
 * StretchPager 拉伸的回调；direction 是 StretchPager.STRETCH_LEFT 或 STRETCH_RIGHT，distance 是拉出的距离
 */
public interface OnStretchListener {

    /** 拉伸中 */
    void onScrolled(int direction, int distance);

    /** 松手时的拉伸距离 */
    void onRefresh(int direction, int distance);

    /** 松手复原后 */
    void onRelease(int direction);
}
