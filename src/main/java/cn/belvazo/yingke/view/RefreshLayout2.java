/*
 * Adds bottom auto-loading to a SwipeRefreshLayout that holds a ListView. The first getListView
 * call finds the child list, or creates one, then attaches a hidden loading footer and makes this
 * layout the list's scroll listener. Each onScroll that reaches the end of an overflowing list
 * calls loadData. loadData calls the OnLoadListener only when not loading, not full and not
 * refreshing. The caller reports totals through setResultSize and ends each load with
 * setLoading(false).
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新（SwipeRefreshLayout）加滚到底部自动加载的列表容器。它的 ListView 是布局里的
 * ListView 子控件，没有时自己建一个。setResultSize(已有条数, 总条数) 决定是否还能加载；
 * 加载时显示底部“正在加载”，调用方加载完后 setLoading(false)。
 */
public class RefreshLayout2 extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /** 上拉加载接口 */
    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private ListView listView;
    private final LinearLayout footer;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    private View header;
    private ListAdapter adapter;
    private boolean loading;
    private boolean loadFull;

    public RefreshLayout2(Context context) {
        this(context, null);
    }

    public RefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns the dp sizes below into pixels; at density 2 the footer is 96 px tall and
        // the spinner 40 px.
        float dp = context.getResources().getDisplayMetrics().density;
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        footerProgress = new ProgressBar(context);
        footer.addView(footerProgress, new LinearLayout.LayoutParams((int) (20 * dp), (int) (20 * dp)));
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding((int) (10 * dp), 0, 0, 0);
        footerText.setText("正在加载...");
        footer.addView(footerText);
        // Stays hidden until setLoading(true).
        footer.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML children are added, so a ListView from the layout is found instead of a
        // new one being created.
        getListView();
    }

    /** 布局里的 ListView，没有就建一个 */
    public ListView getListView() {
        // Runs once; afterwards listView is set, so the footer and scroll listener are attached a
        // single time.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    break;
                }
            }
            if (listView == null) {
                listView = new ListView(getContext());
                addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // The footer is always in the list and is only shown or hidden by visibility; false
            // makes it unselectable.
            listView.addFooterView(footer, null, false);
            // AbsListView keeps one scroll listener, so setting another on the list replaces this
            // one and stops auto-loading.
            listView.setOnScrollListener(this);
        }
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // getListView makes sure the footer is attached before the adapter is set.
        getListView().setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /** 设置列表头；同一个头只加一次，换头时去掉旧的 */
    public void setHeader(View headerView, boolean selectable) {
        ListView lv = getListView();
        // The same view, including null when no header is set, returns without change.
        if (header == headerView) {
            return;
        }
        if (header != null) {
            lv.removeHeaderView(header);
        }
        header = headerView;
        if (headerView != null) {
            lv.addHeaderView(headerView, null, selectable);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** 显示或收起底部的加载中 */
    public void setLoading(boolean loading) {
        this.loading = loading;
        footer.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    /** count 已经取到的条数，maxCount 总条数：取满后不再加载 */
    public void setResultSize(int count, int maxCount) {
        // For example, 20 of 20 sets loadFull and stops loading; a later 10 of 30 clears it again.
        loadFull = count >= maxCount;
    }

    /** 滚到底部时加载下一页 */
    public void loadData() {
        // Refresh and bottom load never start together, and the loading flag stops repeated
        // onScroll calls from firing again.
        if (onLoadListener != null && !loading && !loadFull && !isRefreshing()) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts adapter rows only, without the header and the footer.
        int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        // Requires the last item visible and more items than fit on screen, so a short list never
        // auto-loads. For example, with 12 in total, first item 4 and 8 visible, 4 + 8 reaches 12
        // and loads.
        if (rows > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > visibleItemCount) {
            loadData();
        }
    }
}
