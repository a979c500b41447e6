/*
 * Wraps a single Dialog behind null-checked show and dismiss calls, and builds styled AlertDialogs
 * from a shared or caller-supplied layout. An instance holds one dialog, either passed in or
 * created by ProgressDialog, and show calls Dialog.show only when that dialog is not already
 * visible, so repeated calls are harmless. Each static getCommonDialog builder shows the dialog
 * before filling in its content, restyles its window, then wires the cancel and confirm views to
 * OnDialogClickListener callbacks that fall back to cancelling the dialog. Each builder returns
 * the dialog already on screen, so callers need not call show again.
 */
package cn.belvazo.yingke.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.view.ProgressDialog;

public class DialogUtil {

    private Context context;
    private Dialog dialog = null;

    /**
     * Button callback for the getCommonDialog builders; it receives the dialog itself and the
     * clicked view, and once a listener is supplied the dialog is no longer cancelled
     * automatically, so the implementation must close it if that is wanted.
     */
    public interface OnDialogClickListener{
        void onDialogClick(Dialog dialog, View view);
    }

    /**
     * Wraps a dialog built elsewhere; passing null is accepted here but makes show throw later,
     * while dismiss then does nothing.
     */
    public DialogUtil(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Takes its dialog from ProgressDialog.reateLoadingDialog, so the caller only decides when to
     * show and dismiss it.
     */
    public DialogUtil(Context context) {
        this.context = context;
        this.dialog = new ProgressDialog().reateLoadingDialog(context);
    }

    /**
     * Same as the one-argument constructor but passes text on to
     * ProgressDialog.reateLoadingDialogs.
     */
    public DialogUtil(Context context, String text){
        this.context = context;
        this.dialog = new ProgressDialog().reateLoadingDialogs(context,text);
    }

    /**
     * Fails fast with IllegalArgumentException when no dialog was supplied, and skips Dialog.show
     * while the dialog is already showing.
     */
    public void show(){
        if (dialog == null)
            throw new IllegalArgumentException("Please construct DialogUtil first and confirm the param of dialog is not null");
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Uses cancel rather than dismiss, so a cancel listener set on the dialog also runs; a null or
     * hidden dialog is left alone.
     */
    public void dismiss(){
        if (dialog != null && dialog.isShowing()){
            dialog.cancel();
        }
    }

    /**
     * Builds and shows a dialog from layout_dialog_common with only the title text set, so the
     * cancel and confirm views keep their text from the layout. Only the first array in colors is
     * read; its entries 0, 1 and 2 tint the title, cancel and confirm text, a null entry keeps the
     * layout colour, and a non-null first array needs at least three entries. A null
     * hideNavigation counts as false.
     */
    public static AlertDialog getCommonDialog(final Context context, String title,
                                              boolean cancel, Boolean hideNavigation,
                                              @Nullable final OnDialogClickListener cancelOnClickListener,
                                              @Nullable final OnDialogClickListener confirmOnClickListener,
                                              @Nullable Integer[]... colors){
        final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancel).create();
        // AlertDialog builds its own content when it is first shown, so show must run before
        // setContentView or the custom layout would be replaced.
        dialog.show();
        dialog.setContentView(R.layout.layout_dialog_common);
        // A transparent window background leaves only the layout's own background visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is 80% of the screen width in portrait but of the screen height otherwise, as
        // reported by ScreenUtils; for example a reported value of 1080 gives a width of 864.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            params.width = (int) (ScreenUtils.getScreenWidth(context)*0.8);
        else
            params.width = (int) (ScreenUtils.getScreenHeight(context)*0.8);
        // setAttributes is what applies the changed width to the window; editing the returned
        // params alone does not resize it.
        dialog.getWindow().setAttributes(params);
        if (hideNavigation != null && hideNavigation) {
            ScreenUtils.hideNavigationBar(null, dialog.getWindow().getDecorView());
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Integer[] myColors = colors != null && colors.length >0 ? colors[0] : null;
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        // The title colour is applied only when a title is given, so a null title leaves both the
        // layout's text and its colour untouched.
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
            if (myColors != null && myColors[0] != null)
                tvTitle.setTextColor(myColors[0]);
        }
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        if (tvCancel != null){
            if (myColors != null && myColors[1] != null) {
                tvCancel.setTextColor(myColors[1]);
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelOnClickListener != null)
                        cancelOnClickListener.onDialogClick(dialog,v);
                    else
                        dialog.cancel();
                }
            });
        }
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        if (tvConfirm != null){
            if (myColors != null && myColors[2] != null){
                tvConfirm.setTextColor(myColors[2]);
            }
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmOnClickListener != null)
                        confirmOnClickListener.onDialogClick(dialog,v);
                    else
                        dialog.cancel();
                }
            });
        }
        return dialog;
    }

    /**
     * Like the previous builder, but also sets the cancel and confirm texts. Passing null for
     * either hides that view and the separator view_line, giving a one-button dialog. Colours
     * follow the same order: 0 for the title, 1 for cancel and 2 for confirm.
     */
    public static AlertDialog getCommonDialog(final Context context, String title,
                                              String cancelText, String confirmText,
                                              boolean cancel, Boolean hideNavigation,
                                              @Nullable final OnDialogClickListener cancelOnClickListener,
                                              @Nullable final OnDialogClickListener confirmOnClickListener,
                                              Integer[]... colors){
        final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancel).create();
        dialog.show();
        dialog.setContentView(R.layout.layout_dialog_common);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            params.width = (int) (ScreenUtils.getScreenWidth(context)*0.8);
        else
            params.width = (int) (ScreenUtils.getScreenHeight(context)*0.8);
        dialog.getWindow().setAttributes(params);
        if (hideNavigation != null && hideNavigation) {
            ScreenUtils.hideNavigationBar(null, dialog.getWindow().getDecorView());
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Integer[] myColors = colors != null && colors.length >0 ? colors[0] : null;
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
            if (myColors != null && myColors[0] != null)
                tvTitle.setTextColor(myColors[0]);
        }
        View splitLine = dialog.findViewById(R.id.view_line);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        if (tvCancel != null){
            // A hidden cancel view gets no click listener, so only the confirm view can respond.
            if (cancelText == null){
                tvCancel.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            }
            else{
                tvCancel.setText(cancelText);
                if (myColors != null && myColors[1] != null) {
                    tvCancel.setTextColor(myColors[1]);
                }
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelOnClickListener != null)
                            cancelOnClickListener.onDialogClick(dialog,v);
                        else
                            dialog.cancel();
                    }
                });
            }
        }
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        if (tvConfirm != null){
            // Hiding either button also hides the separator, so the line shows only when both
            // texts are given.
            if (confirmText == null){
                tvConfirm.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            }
            else{
                tvConfirm.setText(confirmText);
                if (myColors != null && myColors[2] != null){
                    tvConfirm.setTextColor(myColors[2]);
                }
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmOnClickListener != null)
                            confirmOnClickListener.onDialogClick(dialog,v);
                        else
                            dialog.cancel();
                    }
                });
            }
        }
        return dialog;
    }

    /**
     * Builds and shows a dialog from any layoutId. It keeps the layout's own size, since no width
     * is set, and applies no title or colours. Click handling is wired only for tv_cancel and
     * tv_confirm views that the layout actually contains, with the same cancel fallback as the
     * other builders.
     */
    public static AlertDialog getCommonDialog(final Context context, int layoutId,
                                              boolean cancel, Boolean hideNavigation,
                                              @Nullable final OnDialogClickListener cancelOnClickListener,
                                              @Nullable final OnDialogClickListener confirmOnClickListener){
        final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(cancel).create();
        dialog.show();
        dialog.setContentView(layoutId);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (hideNavigation != null && hideNavigation) {
            ScreenUtils.hideNavigationBar(null, dialog.getWindow().getDecorView());
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        if (tvCancel != null){
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelOnClickListener != null)
                        cancelOnClickListener.onDialogClick(dialog,v);
                    else
                        dialog.cancel();
                }
            });
        }
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        if (tvConfirm != null){
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmOnClickListener != null)
                        confirmOnClickListener.onDialogClick(dialog,v);
                    else
                        dialog.cancel();
                }
            });
        }
        return dialog;
    }
}
