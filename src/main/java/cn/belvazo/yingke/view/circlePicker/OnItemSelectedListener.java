/*
 * Callback that receives the selected wheel index; the controller ignores negative indexes.
 */
package cn.belvazo.yingke.view.circlePicker;

/**
 * 滚动监听接口
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
