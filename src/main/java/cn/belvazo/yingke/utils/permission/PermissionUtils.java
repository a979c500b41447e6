/*
 * Lazily created singleton that holds one PermissionCallBack and a table of prompt texts keyed by
 * permission. Callers set the callback and then call checkPermission, which starts
 * PermissionActivity. That activity reports back through setResult, setCancel or
 * setToSettingActivityResult; each forwards to the current callback and does nothing if none is
 * set. A later setCallBack replaces the earlier callback, so all checks share whichever callback
 * was set last.
 */
package cn.belvazo.yingke.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;

public class PermissionUtils {

	private static PermissionUtils mPermissionUtils;
	private PermissionCallBack mPermissionCallBack;
	/**
	 * Maps permission names to the text shown when that permission is denied, plus one fallback
	 * entry stored under defaultTipKey.
	 */
	private HashMap<String, String> tipMaps;
	private final String defaultTipKey = "defaultTipKey";

	private PermissionUtils() {
		initTips();
	}

	/**
	 * 初始化提示
	 *
	 * @return void
	 */
	private void initTips() {
		tipMaps = new HashMap<>();
		tipMaps.put(defaultTipKey, "您有部分手机权限尚未开启，暂时无法使用该功能。");
		tipMaps.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "您需要开启手机存储权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.READ_PHONE_STATE, "需要电话权限确认本机号码和设备ID，以保证账号登录的安全性。");
		tipMaps.put(Manifest.permission.INTERNET, "您需要开启网络权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.READ_CONTACTS, "您需要开启访问联系人通讯录信息权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.CALL_PHONE, "您需要开启拨打电话权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.SEND_SMS, "您需要开启发送短信权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.READ_SMS, "您需要开启读取短信权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.ACCESS_COARSE_LOCATION, "您需要开启定位权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.ACCESS_FINE_LOCATION, "您需要开启定位权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.CAMERA, "您需要开启摄像头权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.SET_ALARM, "您需要开启闹铃提醒权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.RECORD_AUDIO, "您需要开启录音权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.VIBRATE, "您需要开启手机震动权限，才能正常使用本功能。");
		tipMaps.put(Manifest.permission.WRITE_SETTINGS, "您需要开启读写系统设置权限，才能正常使用本功能。");
	}


	public static PermissionUtils getInstance() {
		// Created on first use; every later call returns the same instance along with the callback
		// it holds.
		if (mPermissionUtils == null) {
			mPermissionUtils = new PermissionUtils();
		}
		return mPermissionUtils;
	}

	public PermissionUtils setCallBack(PermissionCallBack mPermissionCallBack) {
		this.mPermissionCallBack = mPermissionCallBack;
		// Returns the singleton so the call can be chained straight into checkPermission.
		return mPermissionUtils;
	}

	/**
	 * 检查权限
	 * 
	 * @param context
	 *            上下文
	 * @param permission
	 *            要检查的权限
	 * @return void
	 */
	public void checkPermission(Context context, String permission) {
		// Below API 23 permissions are granted at install, so the callback gets a granted result
		// at once without starting the activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(context, PermissionActivity.class);
			intent.putExtra("permissionName", permission);
			context.startActivity(intent);
		} else {
			//低于api23，直接回调拥有权限
			PermissionUtils.getInstance().setResult(permission, true);
		}
	}

	/**
	 * 检查权限
	 * 
	 * @param  context
	 *            上下文
	 * @param  permission
	 *            要检查的权限
	 * @param  tip
	 *            提示语
	 * @return void
	 */
	public void checkPermission(Context context, String permission, String tip) {
		// Always starts the activity; on versions below Android 6, PermissionActivity itself
		// reports the permission as granted.
		Intent intent = new Intent(context, PermissionActivity.class);
		intent.putExtra("permissionName", permission);
		intent.putExtra("permissionTip", tip);
		context.startActivity(intent);
	}

	public void setResult(String permission, boolean isGranted) {
		if (mPermissionCallBack != null) {
			mPermissionCallBack.onResult(permission, isGranted);
		}
	}

	public void setCancel(String permission) {
		if (mPermissionCallBack != null) {
			mPermissionCallBack.onCancel(permission);
		}
	}

	public void setToSettingActivityResult(String permission) {
		if (mPermissionCallBack != null) {
			mPermissionCallBack.toSettingActivity(permission);
		}
	}

	public String getDefaultTip(String permission) {
		String tip = tipMaps.get(permission);
		// A missing or empty entry falls back to the default text. For example, CAMERA returns its
		// own entry, while a permission not in the table returns the defaultTipKey text.
		return (tip == null || tip.isEmpty()) ? tipMaps.get(defaultTipKey) : tip;
	}

}
