/*
 * Notified when a picker closes, with the closing picker as the argument.
 */
package cn.belvazo.yingke.view.pickerview.listener;

/**
 * 选择器关闭时回调，o 是关闭的选择器
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
