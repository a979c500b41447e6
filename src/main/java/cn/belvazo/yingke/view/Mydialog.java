/*
 * Shows a fixed-width confirm/cancel alert built from the dialog_truefalse layout. The message and
 * the optional confirm label are kept in fields until show() is called. Callers set the message
 * through a constructor or setContent, may register sure and cancel listeners, then call show().
 * Each show() builds a new AlertDialog, and both buttons close it before passing the click on.
 */
package cn.belvazo.yingke.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;

public class Mydialog {

    private String content = "";
    /**
     * An empty value keeps the layout's own confirm text, because show() only replaces the label
     * when name_ok is non-empty.
     */
    private String name_ok = "";
    private Context context;
    private SetOnClickSureListener myOnClickSureListener;
    private SetOnClickCancelListener myOnClickCancelListener;

    public interface SetOnClickSureListener {
        void OnClickSure(View view);
    }

    public interface SetOnClickCancelListener {
        void OnClickCancel(View view);
    }

    public Mydialog(Context context, String string) {
        this.context = context;
        content = string;
    }

    public Mydialog(Context context, String string, String name_ok) {
        this.context = context;
        content = string;
        this.name_ok = name_ok;
    }

    /**
     * Only affects dialogs built by later show() calls; a dialog already on screen keeps its text.
     */
    public void setContent(String string) {
        content = string;
    }

    public void show() {
        // The dialog is shown before its window is resized and given content, so the custom view
        // replaces the default content of the window that already exists.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dip2px(context, 250);//宽度
        window.setAttributes(lp);

        View view = View.inflate(context, R.layout.dialog_truefalse, null);
        TextView textview_msg = (TextView) view.findViewById(R.id.textview_msg);
        textview_msg.setText(content);
        dlg.setCanceledOnTouchOutside(false);
        window.setContentView(view);

        // The buttons are looked up through the window because the inflated view is now its
        // content.
        TextView textview_confirm = (TextView) window.findViewById(R.id.textview_confirm);
        if (!name_ok.equals(""))
            textview_confirm.setText(name_ok);
        textview_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. The listener field is read at click time, so a listener
                // registered after show() still receives the click.
                dlg.cancel();
                if (myOnClickSureListener != null) {
                    myOnClickSureListener.OnClickSure(v);
                }
            }
        });
        TextView textview_cancel = (TextView) window.findViewById(R.id.textview_cancel);
        textview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                if (myOnClickCancelListener != null) {
                    myOnClickCancelListener.OnClickCancel(v);
                }
            }
        });
    }

    /**
     * Stores the callback run after the confirm button closes the dialog; with null the button
     * only closes it.
     */
    public void SetOnClickSureListener(SetOnClickSureListener myOnClickSureListener) {
        this.myOnClickSureListener = myOnClickSureListener;

    }

    public void SetOnClickCancelListener(SetOnClickCancelListener myOnClickCancelListener) {
        this.myOnClickCancelListener = myOnClickCancelListener;
    }
}
