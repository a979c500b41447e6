/*
 * Declares three no-argument callbacks that a permission dialog's user implements.
 */
package cn.belvazo.yingke.utils;

public interface PermissionDialogCallBack {
    void onConfirm();
    void onCancel();
    void onHidden();
}
