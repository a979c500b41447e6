/*
 * Runs the runtime request for a single permission named in the launching intent and reports the
 * outcome through the PermissionUtils singleton. onCreate reads the "permissionName" extra and the
 * optional "permissionTip" extra, then checks the permission. If it is already granted, or the
 * device is below Android 6, success is reported at once; otherwise the system request runs and
 * onRequestPermissionsResult handles it. A denial shows the DialogUtils prompt, and every outcome
 * for this activity's own request code reports and then finishes the activity.
 */
package cn.belvazo.yingke.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class PermissionActivity extends Activity {
	
	/**
	 * Ties the system result back to the request made in checkPermission; results carrying any
	 * other code go to the superclass.
	 */
	private final int PERMISSION_REQUEST_CODE = 100;
	private String permissionName;
	private String permissionTip;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a permission name there is nothing to request, so the activity closes without
		// reporting anything.
		if (!getIntent().hasExtra("permissionName")) {
			finish();
			return;
		}
		permissionName = getIntent().getStringExtra("permissionName");
		permissionTip = getIntent().getStringExtra("permissionTip");
		
		checkPermission(permissionName, PERMISSION_REQUEST_CODE);
	}
	
	
	/**
	 * 申请权限
	 * 
	 * @param permission 要验证的权限
	 * @param requestCode   请求返回码
	 * @return void
	 */
	private void checkPermission(String permission, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//Android6.0版本以上
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{permission}, requestCode);
			} else {
				PermissionUtils.getInstance().setResult(permission, true);
				finish();
			}
		} else {
        	//Android6.0版本以下
			PermissionUtils.getInstance().setResult(permission, true);
			finish();
	    }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// requestCode不是指定的PERMISSION_REQUEST_CODE则交给父类处理
		if (requestCode != PERMISSION_REQUEST_CODE) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// An empty result (interrupted request) is reported as a cancel.
		if (permissions.length <= 0) {
			PermissionUtils.getInstance().setCancel(permissionName);
			finish();
			return;
		}
		// 如果请求成功
		boolean isSuccess = false;
		for (int i = 0; i < permissions.length; i++) {
			// Only one permission is requested, so this loop checks that single entry; any granted
			// entry counts as success.
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				isSuccess = true;
		}
		if (isSuccess) {
			PermissionUtils.getInstance().setResult(permissionName, true);
			finish();
			return;
		}

		// 如果被拒绝,则显示提示框
		if (permissionTip == null)
			permissionTip = PermissionUtils.getInstance().getDefaultTip(permissions[0]);
		DialogUtils.showPermissionDialog(this, permissionTip,
				new PermissionDialogCallBack() {

					private boolean reported;

					@Override
					public void onHidden() {
						// A back press or outside touch runs onCancel before this
						// dismissal, so the cancel is reported once.
						if (!reported) {
							reported = true;
							PermissionUtils.getInstance().setCancel(permissionName);
						}
						finish();
					}

					@Override
					public void onCancel() {
						if (!reported) {
							reported = true;
							PermissionUtils.getInstance().setCancel(permissionName);
						}
						finish();
					}

					@Override
					public void onConfirm() {
						// The dialog has already opened the settings page and suppressed onHidden,
						// so only the settings-redirect result is reported here.
						PermissionUtils.getInstance().setToSettingActivityResult(permissionName);
						finish();
					}
				});
	}
	
	
}
