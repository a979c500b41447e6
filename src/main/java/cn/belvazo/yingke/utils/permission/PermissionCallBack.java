package cn.belvazo.yingke.utils.permission;

/**
 * Receives outcomes from PermissionActivity; the shown code only calls onResult with true, while a
 * denial goes to onCancel or toSettingActivity.
 */
public interface PermissionCallBack {

	/**
	 * 结果回调
	 * 
	 * @param permission
	 *            权限名称
	 * @param isGranted
	 *            是否已获得
	 * @return void
	 */
	public void onResult(String permission, boolean isGranted);

	/**
	 * 权限被拒绝时, 跳转到设置界面
	 * 
	 * @param permission
	 *            权限名称
	 * @return void
	 */
	public void toSettingActivity(String permission);

	/**
	 * 根据取消回调来判断对打开权限是否有意向
	 * 
	 * @param  permission
	 * 			      权限名称
	 * @return void
	 */
	public void onCancel(String permission);

}
