/*
 * Builds and shows a bottom-anchored dialog from plain views: a grey title, one tappable row per
 * item, and a cancel row. Tapping an item dismisses the dialog and then passes that item's text to
 * the callback. Cancel and outside touches only dismiss. The shown dialog is returned so callers
 * can dismiss it themselves.
 */
package cn.belvazo.yingke.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选头像的底部对话框：标题、每项（图标+文字）、取消；点一项关闭对话框并把该项文字交给 MyDialogItemOnClick
 */
public class HeadDialog {

    public interface MyDialogItemOnClick {
        void itemSelect(String s);
    }

    /**
     * items must be non-null. icons may be null or shorter than items, which leaves the later rows
     * without an icon. onClick may be null.
     */
    public static Dialog showPhotoDialog(Context context, String title, int[] icons, final String[] items,
                                         final MyDialogItemOnClick onClick) {
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView. It removes the title bar so only the built rows show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (14 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.GRAY);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);

        for (int i = 0; i < items.length; i++) {
            // Captured per row so each click listener reports its own item text.
            final String item = items[i];
            TextView row = new TextView(context);
            row.setText(item);
            row.setTextColor(Color.BLACK);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            if (icons != null && i < icons.length) {
                // Puts the icon on the left at its intrinsic size; a resource id of 0 leaves the
                // slot empty.
                row.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                row.setCompoundDrawablePadding(pad);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onClick != null) {
                        onClick.itemSelect(item);
                    }
                }
            });
            root.addView(row);
        }

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the window at the bottom across the full width, with the height following
            // the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
