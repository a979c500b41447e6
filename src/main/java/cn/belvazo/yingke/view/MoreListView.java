/*
 * A ListView that asks its listener for more rows in two cases: the user stops scrolling with the
 * last position in view, or taps the footer. Either way, loading must be enabled. A
 * ListViewFooter, added once before the first adapter is set, shows the normal, loading or hidden
 * state. startLoadMore sets the loading flag, so only one request runs until the caller calls
 * stopLoadMore, which puts the footer back to match pullLoadEnable. The view is its own scroll
 * listener, so the bottom check needs no outside setup.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 滚到底部或点击底部时加载更多的 ListView（setPullLoadEnable 打开），加载完由 stopLoadMore 复原
 */
public class MoreListView extends ListView implements AbsListView.OnScrollListener {

    /** 加载更多监听 */
    public interface ListViewListener {
        void onLoadMore();
    }

    private ListViewListener listener;
    private final ListViewFooter footer;
    /**
     * Guards addFooterView so repeated setAdapter calls add the footer only once.
     */
    private boolean footerAdded;
    private boolean pullLoadEnable;
    /**
     * True from startLoadMore until stopLoadMore; while set, further scroll or tap triggers are
     * ignored.
     */
    private boolean loading;

    public MoreListView(Context context) {
        this(context, null);
    }

    public MoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new ListViewFooter(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls super directly so this view receives its own scroll state changes.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // Added before super.setAdapter, the order older ListView versions require for
            // footers; false makes the footer unselectable.
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
        // Reapplies the stored flag so the footer shows the current state with the new adapter.
        setPullLoadEnable(pullLoadEnable);
    }

    public void setListViewListener(ListViewListener listener) {
        this.listener = listener;
    }

    /** 是否允许加载更多 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            footer.normal();
        } else {
            footer.hide();
        }
    }

    /** 加载完成 */
    public void stopLoadMore() {
        loading = false;
        setPullLoadEnable(pullLoadEnable);
    }

    private void startLoadMore() {
        // Returns without touching the footer when disabled, already loading or with no listener;
        // loading stays false then.
        if (!pullLoadEnable || loading || listener == null) {
            return;
        }
        loading = true;
        footer.loading();
        listener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs the list idle, the last position (the footer) visible, and at least one adapter
        // row. For example, 1 header + 0 rows + 1 footer gives count 2, which is not above 2, so
        // nothing loads.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
