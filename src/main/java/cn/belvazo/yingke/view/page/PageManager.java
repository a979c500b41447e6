/*
 * Wraps a content view in a FrameLayout that takes its place and index in the parent, then stacks
 * three full-size overlays on it, built in code: loading, empty and error. Every show method goes
 * through showOnly, which makes exactly one of the four visible. The swap into the parent happens
 * only if the content is already attached; otherwise the container just takes the content's layout
 * params and the caller must add getContainer. appContext is a static set by initInApp and read by
 * getAppContext, unrelated to the instance state.
 */
package cn.belvazo.yingke.view.page;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面状态管理：把内容控件放进一个 FrameLayout，在同一位置切换内容、加载中、空数据和错误页。
 * 错误页点击后执行重试。initInApp 在应用启动时记下应用的 Context。
 */
public class PageManager {

    /**
     * Application context kept static, so it does not hold an Activity; null until initInApp runs.
     */
    private static Context appContext;

    private final View contentView;
    private final FrameLayout container;
    private final View loadingView;
    private final TextView emptyView;
    private final TextView errorView;

    public static void initInApp(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * @param contentView      页面内容（已放在父容器里）
     * @param emptyText        空数据提示
     * @param showLoadingFirst 先显示加载中
     * @param retryAction      错误页被点击时执行
     */
    public static PageManager init(View contentView, CharSequence emptyText, boolean showLoadingFirst,
                                   Runnable retryAction) {
        // The constructor adds all four views visible; choosing a state here leaves only one
        // showing.
        PageManager manager = new PageManager(contentView, emptyText, retryAction);
        if (showLoadingFirst) {
            manager.showLoading();
        } else {
            manager.showContent();
        }
        return manager;
    }

    private PageManager(View content, CharSequence emptyText, final Runnable retryAction) {
        this.contentView = content;
        Context context = content.getContext();
        container = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) content.getParent();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (parent != null) {
            // Reusing the index and the content's params puts the container in the content's slot,
            // e.g. content at index 2 with weight 1 becomes a container at index 2 with weight 1.
            int index = parent.indexOfChild(content);
            parent.removeView(content);
            parent.addView(container, index, lp);
        } else if (lp != null) {
            container.setLayoutParams(lp);
        }
        FrameLayout.LayoutParams full = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The content's old params moved to the container; inside it the content fills the whole
        // frame.
        container.addView(content, full);

        LinearLayout loading = new LinearLayout(context);
        loading.setGravity(Gravity.CENTER);
        loading.setBackgroundColor(Color.WHITE);
        loading.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingText.setTextColor(Color.GRAY);
        loading.addView(loadingText);
        // Clickable so taps on the overlay are consumed instead of falling through.
        loading.setClickable(true);
        loadingView = loading;
        // FrameLayout draws children in the order added, so each overlay sits above the content.
        container.addView(loadingView, full);

        // A null or empty emptyText falls back to the default hint.
        emptyView = stateText(context, emptyText == null || emptyText.length() == 0 ? "暂无数据" : emptyText);
        container.addView(emptyView, full);

        errorView = stateText(context, "加载失败，点击重试");
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no retry action, tapping the error page does nothing.
                if (retryAction != null) {
                    retryAction.run();
                }
            }
        });
        container.addView(errorView, full);
    }

    private static TextView stateText(Context context, CharSequence text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setClickable(true);
        return tv;
    }

    /** 包住内容的容器 */
    public View getContainer() {
        return container;
    }

    private void showOnly(View shown) {
        // The content turns INVISIBLE rather than GONE, so it keeps its place in the layout while
        // an overlay shows.
        contentView.setVisibility(shown == contentView ? View.VISIBLE : View.INVISIBLE);
        loadingView.setVisibility(shown == loadingView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(shown == emptyView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(shown == errorView ? View.VISIBLE : View.GONE);
    }

    public void showContent() {
        showOnly(contentView);
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    public void showEmpty() {
        showOnly(emptyView);
    }

    public void showError() {
        showOnly(errorView);
    }

    /** 显示错误页，提示文字为 errorContent */
    public void showError(CharSequence errorContent) {
        // The new text stays on errorView, so a later showError() with no argument shows it rather
        // than the default.
        errorView.setText(errorContent);
        showOnly(errorView);
    }
}
