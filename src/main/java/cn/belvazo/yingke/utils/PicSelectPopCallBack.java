/*
 * Callback contract whose three handlers each receive a notify string.
 */
package cn.belvazo.yingke.utils;

public interface PicSelectPopCallBack {
    //从相机选择图片
    void toCamera(String notify);

    //从图片选择图片
    void toAlbum(String notify);

    //取消
    void onCancel(String notify);
}
