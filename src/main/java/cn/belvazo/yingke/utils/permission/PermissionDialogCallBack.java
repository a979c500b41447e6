package cn.belvazo.yingke.utils.permission;

/**
 * onHidden fires on any dismissal but a confirm's, so it may arrive alongside onCancel.
 */
public interface PermissionDialogCallBack {
	
	void onHidden();
	
	void onCancel();
	
	void onConfirm();
}
