/*
 * Shows three small confirm/cancel AlertDialogs with custom layouts. One sends the user to
 * real-name verification, one to the bank-card page, and one to this app's system settings page
 * for a permission. Each method creates and shows the dialog first, then inflates its layout,
 * makes it the window content and wires the confirm and cancel text views found in it. The
 * bank-card and permission variants report the dialog's end to the caller's callback through
 * dismiss and cancel listeners; the real-name variant takes no callback.
 */
package cn.belvazo.yingke.view;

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
import cn.belvazo.yingke.activity.MyBankCardActivity;
import cn.belvazo.yingke.activity.RealNameVerifyActivity;
import cn.belvazo.yingke.utils.AuthenticationUtil;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.PermissionDialogCallBack;

/**
 * 各种操作提示的dialog
 */

public abstract class DialogUtils {
    /**
     * 实名认证提示dialog，确认后跳转实名认证页
     */
    public static void RealNameAuthenticationDialog(final Context context) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // Showing comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        dlg.show();
        Window window = dlg.getWindow();
        View dialogView = View.inflate(context, R.layout.dialog_truefalse, null);
        TextView textMsg = (TextView) dialogView.findViewById(R.id.textview_msg);
        textMsg.setText("账号尚未进行实名认证");
        textMsg.setTextSize(16);
        // Fixed 250 x 120 dp window, converted to pixels for the current screen density.
        window.setLayout(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 120));
        window.setContentView(dialogView);

        // Looked up through the window because dialogView is now its content.
        TextView confirm = (TextView) window.findViewById(R.id.textview_confirm);
        confirm.setText("前往认证");
        confirm.setTextSize(14);
        confirm.setTextColor(context.getResources().getColor(R.color.red_f73333));
        confirm.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, RealNameVerifyActivity.class);
                context.startActivity(intent);
                dlg.dismiss();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setText("取消");
        cancel.setTextSize(14);
        cancel.setTextColor(context.getResources().getColor(R.color.black_565656));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listeners are set on this dialog, so cancel and dismiss have the same effect
                // here.
                dlg.cancel();
            }
        });
    }

    /**
     * 绑定银行卡提示dialog，确认后跳转银行卡页
     */
    public static void BankAuthenticationDialog(final Context context, final AuthenticationUtil.DialogCallBack callBack) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        // callBack.onHidden runs on every close, whether it comes from a button or from a back
        // press or outside touch.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onHidden();
                }
            }
        });
        // A cancel also ends in a dismiss, so closing by back press or outside touch reaches
        // onHidden through both listeners.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onHidden();
                }
            }
        });
        Window window = dlg.getWindow();
        View dialogView = View.inflate(context, R.layout.dialog_truefalse, null);
        TextView textMsg = (TextView) dialogView.findViewById(R.id.textview_msg);
        textMsg.setText("账号尚未绑定银行卡");
        textMsg.setTextSize(16);
        window.setLayout(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 120));
        window.setContentView(dialogView);

        TextView confirm = (TextView) window.findViewById(R.id.textview_confirm);
        confirm.setText("前往绑定");
        confirm.setTextSize(14);
        confirm.setTextColor(context.getResources().getColor(R.color.red_f73333));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MyBankCardActivity.class));
                dlg.dismiss();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setText("取消");
        cancel.setTextSize(14);
        cancel.setTextColor(context.getResources().getColor(R.color.black_565656));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses dismiss, so only the dismiss listener fires for this button.
                dlg.dismiss();
            }
        });
    }

    /**
     * 权限提示dialog，确认后跳转应用设置页
     *
     * @param context
     * @param msg
     * @param callBack
     */
    public static void showPermissionDialog(final Context context, String msg, final PermissionDialogCallBack callBack) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        // Every close reports onHidden, including the close made by the confirm button.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onHidden();
                }
            }
        });
        // Only a back press or an outside touch leads here; the cancel button uses dismiss, so
        // callBack.onCancel is not called for it.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
        Window window = dlg.getWindow();
        View dialogView = View.inflate(context, R.layout.dialog_permission, null);
        TextView textMsg = (TextView) dialogView.findViewById(R.id.textview_msg);
        // A null message shows as empty text.
        textMsg.setText(msg == null ? "" : msg);
        textMsg.setTextSize(16);
        // Unlike the other two dialogs, no fixed window size is set here.
        window.setContentView(dialogView);

        // The confirm label comes from the layout, since no text is set on it.
        TextView confirm = (TextView) window.findViewById(R.id.textview_confirm);
        confirm.setTextSize(14);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // The settings page opens right after the dismiss call, and onConfirm then tells
                // the caller that it was opened.
                toSettingActivity(context);
                if (callBack != null) {
                    callBack.onConfirm();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setText("取消");
        cancel.setTextSize(14);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    /**
     * Builds a "package" URI for this app's package name so the system app-details screen opens
     * for this app.
     */
    private static void toSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

}
