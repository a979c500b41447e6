package cn.belvazo.yingke.utils.permission;

/**
 * onHidden fires on any dismissal, so it may arrive alongside onCancel or onConfirm.
 */
public interface PermissionDialogCallBack {
	
	void onHidden();
	
	void onCancel();
	
	void onConfirm();
}
