/*
 * Adds nothing to AutoListView: each constructor passes straight through. It is refresh-only
 * because no OnLoadListener is set, which keeps the footer hidden.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有下拉刷新的 AutoListView：不设 OnLoadListener 时没有加载更多的底部
 */
public class AutoListViewOnlyRefresh extends AutoListView {

    public AutoListViewOnlyRefresh(Context context) {
        super(context);
    }

    public AutoListViewOnlyRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoListViewOnlyRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
