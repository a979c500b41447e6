/*
 * A full-screen popup with a translucent dark backdrop and, pinned to the bottom, one white row
 * per item followed by a cancel row. Tapping the backdrop or the cancel row dismisses the popup;
 * tapping an item row dismisses it and then passes that item's text to the registered listener.
 * Light grey behind the rows shows through thin margins as separators.
 */
package cn.belvazo.yingke.view.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的选项菜单：每个选项一行，最后一行“取消”；点选项关闭并把选项文字交给 OnMenuItemClickListener
 */
public class CommonBottomPopupWindow extends PopupWindow {

    public interface OnMenuItemClickListener {
        /**
         * Despite the parameter name, this receives the tapped item's text, not an index.
         */
        void click(String position);
    }

    private final LinearLayout bottomRootView;
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * The items list is iterated directly, so an empty list yields only the cancel row and a null
     * list throws.
     */
    public CommonBottomPopupWindow(Context context, List<String> items) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (14 * dp);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.BOTTOM);
        // An alpha of 0x66 gives roughly 40% black over whatever is underneath.
        content.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        // A tap on the backdrop outside the rows closes the popup; each row has its own click
        // listener.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bottomRootView = new LinearLayout(context);
        bottomRootView.setOrientation(LinearLayout.VERTICAL);
        // This grey shows through each row's 1 px top margin, and through the wider gap above
        // cancel, as dividers.
        bottomRootView.setBackgroundColor(Color.LTGRAY);
        for (final String item : items) {
            bottomRootView.addView(row(context, item, pad, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed first and then the listener receives the item text;
                    // with no listener the tap only closes the popup.
                    dismiss();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.click(item);
                    }
                }
            }));
        }
        TextView cancel = row(context, "取消", pad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = (int) (6 * dp);
        bottomRootView.addView(cancel);
        content.addView(bottomRootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen height lets the backdrop cover the screen while the bottom gravity keeps
        // the menu at the lower edge.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private static TextView row(Context context, String text, int pad, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is a raw pixel, not dp, so every row is separated by a hairline.
        lp.topMargin = 1;
        tv.setLayoutParams(lp);
        return tv;
    }

    /** 菜单选项所在的容器 */
    public LinearLayout getBottomRootView() {
        return bottomRootView;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }
}
