/*
 * Shows a custom dialog with two lines of text and confirm/cancel buttons; a subclass supplies the
 * confirm action by implementing OnClick. setContent stores the two strings, and show reads them
 * once while building a new dialog, so setContent must come before show to take effect. Confirm
 * runs OnClick and then cancels the dialog. Cancel closes the dialog and then calls the optional
 * cancel listener.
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

public abstract class DiyDialog {
    private SetOnClickCancelListener myOnClickCancelListener;

    /**
     * Empty default, so show works even if setContent is never called.
     */
    private String content1 = "";

    private String content2 = "";

    private Context context;

    public DiyDialog(Context context){
        this.context=context;
    }

    /**
     * In show, content1 goes to the name view and content2 to the account view.
     */
    public void setContent(String content1, String content2){
        this.content1=content1;
        this.content2=content2;
    }

    public void show() {
        // Each call creates and shows a new dialog.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        View dialogView = View.inflate(context, R.layout.dialog_alipay, null);
        TextView AlipayAccountTv = (TextView) dialogView.findViewById(R.id.tv_alipay_account);
        AlipayAccountTv.setText(content2);
        TextView AlipayNameTv = (TextView) dialogView.findViewById(R.id.tv_alipay_name);
        AlipayNameTv.setText(content1);
        window.setContentView(dialogView);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Height follows the content; width is fixed at 250 dp converted to pixels.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = DensityUtil.dip2px(context, 250);

        window.setAttributes(layoutParams);

        TextView confirm = (TextView) window.findViewById(R.id.textview_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass action runs before the dialog closes.
                OnClick(v);
                dlg.cancel();
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.textview_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                if(myOnClickCancelListener!=null)
                {
                    myOnClickCancelListener.OnClickCancel(v);
                }
            }
        });
    }

    public abstract void OnClick(View v);

    /**
     * Optional; when it is unset, the cancel button only closes the dialog.
     */
    public void SetOnClickCancelListener(SetOnClickCancelListener myOnClickCancelListener)
    {
        this.myOnClickCancelListener=myOnClickCancelListener;
    }

    public interface SetOnClickCancelListener {
        void OnClickCancel(View v);
    }
}
