/*
 * A load-more footer row made of a spinner and hint text, with three display modes. normal and
 * loading first call show and then set the spinner and text, while hide collapses the row to zero
 * height. Height changes go through the row's layout params, so they take effect only once the
 * footer has a parent.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的“加载更多”：normal 显示提示文字，loading 显示进度，hide 收起
 */
public class ListViewFooter extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView hintView;

    public ListViewFooter(Context context) {
        this(context, null);
    }

    public ListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp vertical padding, also used as the gap before the hint text.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        float dp = context.getResources().getDisplayMetrics().density;
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams((int) (20 * dp), (int) (20 * dp)));
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        hintView.setPadding(pad, 0, 0, 0);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        normal();
    }

    /** 显示“查看更多” */
    public void normal() {
        show();
        progressBar.setVisibility(View.GONE);
        hintView.setText("查看更多");
    }

    /** 正在加载 */
    public void loading() {
        show();
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText("正在加载...");
    }

    /** 收起底部 */
    public void hide() {
        // Hides the spinner and text and sets the height to 0, while the row stays in the list.
        progressBar.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        setFooterHeight(0);
    }

    /** 重新显示底部 */
    public void show() {
        // Restores the hint and the natural height. The spinner's visibility is left for normal or
        // loading to set.
        hintView.setVisibility(View.VISIBLE);
        setFooterHeight(LayoutParams.WRAP_CONTENT);
    }

    private void setFooterHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Params are null until the footer is attached, so height calls before then have no
        // effect, including the one from normal() in the constructor.
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
