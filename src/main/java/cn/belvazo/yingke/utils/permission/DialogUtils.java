/*
 * Builds and shows a permission-denied dialog from a custom layout, with a message, a confirm
 * button that opens this app's system settings page, and a cancel button. Results go to a
 * PermissionDialogCallBack, which may be null. Confirm reports onConfirm alone. A back press or
 * outside touch reports onCancel and then onHidden. The cancel button reports onHidden only.
 */
package cn.belvazo.yingke.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.belvazo.yingke.R;

public class DialogUtils {

	/**
	 * 显示权限请求提示框
	 */
	@SuppressWarnings("deprecation")
	public static void showPermissionDialog(final Context context,
			String message, final PermissionDialogCallBack callBack) {

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window gets the custom view, so the content the
		// AlertDialog installs on show is replaced by the custom layout rather than replacing it.
		dlg.show();

		// Fires on every dismissal but the confirm button's, so a callback can get onHidden as
		// well as onCancel, but never with onConfirm.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (callBack != null)
					callBack.onHidden();
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (callBack != null)
					callBack.onCancel();
			}
		});
		Window window = dlg.getWindow();
		View view = View.inflate(context, R.layout.dialog_permission, null);
		
		TextView textViewMsg = (TextView) view.findViewById(R.id.textview_msg);
		// A null message shows as empty text.
		textViewMsg.setText(message == null ? "" : message);
		textViewMsg.setTextSize(16);
		window.setContentView(view);

		TextView textViewConfirm = (TextView) window.findViewById(R.id.textview_confirm);
		textViewConfirm.setTextSize(14);
		textViewConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A confirm reports onConfirm alone, not also the dismissal.
				dlg.setOnDismissListener(null);
				dlg.dismiss();
				toSettingActivity(context);
				if (callBack != null)
					callBack.onConfirm();
			}
		});
		
		TextView textViewCancel = (TextView) window.findViewById(R.id.textview_cancel);
		textViewCancel.setText("取消");
		textViewCancel.setTextSize(14);
		textViewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 转到设置界面
	 */
	private static void toSettingActivity(final Context context) {
		// Opens the system details page for this app's own package, addressed by a "package" URI
		// built from getPackageName().
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

}
