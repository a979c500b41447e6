/*
 * Wraps a ListView with a pull-down header and a load-more footer, both driven by one small state
 * machine. Touch events move the header through NONE, PULL, RELEASE and REFRESHING, and letting go
 * past the threshold calls OnRefreshListener. Scroll events record the top visible row. A load
 * starts when the list comes to rest on its last row or when the footer is tapped. The caller ends
 * each cycle with onRefreshComplete or onLoadComplete, and reports each page through
 * setResultSize, which decides whether more pages exist and whether the footer shows.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部（下拉刷新提示）是第 0 行，所以适配器的第 n 行在
 * 列表中的位置是 n+1。每页条数由 setPageSize 给出，setResultSize 传入本次返回的条数：
 * 不足一页即为已全部加载，不再触发 OnLoadListener。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉刷新监听 */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** 上拉加载监听 */
    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Header states. Only REFRESHING keeps the header fully open, and it blocks both dragging and
     * loading.
     */
    private static final int NONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    /**
     * Listener given by callers through setOnScrollListener. This view registers itself with the
     * base class and forwards each scroll callback here after handling it.
     */
    private OnScrollListener outerScrollListener;

    private LinearLayout header;
    private TextView headerTip;
    private ProgressBar headerProgress;
    /**
     * 50dp in pixels, e.g. 100 at density 2. It is the header tip height and the footer row
     * height, and a top padding of minus this value hides the header.
     */
    private int headerHeight;

    private LinearLayout footer;
    private TextView footerTip;
    private ProgressBar footerProgress;

    /**
     * Top visible row as last reported by onScroll. 0 means the header row is at the top, the only
     * position where a pull may begin.
     */
    private int firstVisibleItem;
    /**
     * isRecorded and startY hold whether a drag origin was taken for the current gesture and its y
     * position; isRecorded is cleared on UP or CANCEL.
     */
    private boolean isRecorded;
    private int startY;
    private int state = NONE;
    private boolean isLoading;
    /**
     * Set only by setResultSize. While it is true, startLoad does nothing and the footer shows the
     * all-loaded text.
     */
    private boolean isLoadFull;
    private boolean loadEnable = true;
    private int pageSize = 10;
    /**
     * While true the footer stays hidden. It is set by hideNoDataView or by an empty result on an
     * empty list, and recomputed on each setResultSize.
     */
    private boolean noData;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float dp = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (50 * dp);

        header = row(context, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerProgress = new ProgressBar(context);
        headerProgress.setLayoutParams(new LinearLayout.LayoutParams((int) (20 * dp), (int) (20 * dp)));
        headerTip = tip(context);
        headerTip.setGravity(Gravity.CENTER_VERTICAL);
        headerTip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight));
        header.addView(headerProgress);
        header.addView(headerTip);
        // Added as a non-selectable header, so it takes list position 0 and adapter rows shift
        // down by one.
        addHeaderView(header, null, false);

        footer = row(context, headerHeight);
        footerProgress = new ProgressBar(context);
        footerProgress.setLayoutParams(new LinearLayout.LayoutParams((int) (20 * dp), (int) (20 * dp)));
        footerTip = tip(context);
        footer.addView(footerProgress);
        footer.addView(footerTip);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        addFooterView(footer, null, false);

        // State starts at NONE, so this pushes the header up out of sight. The footer stays hidden
        // until an OnLoadListener is set.
        refreshHeader();
        refreshFooter();
        // Goes through the base method because the override below only stores the outer listener.
        super.setOnScrollListener(this);
    }

    private static LinearLayout row(Context context, int height) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private static TextView tip(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(14);
        tv.setPadding(20, 0, 0, 0);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
        refreshFooter();
    }

    /**
     * Does not replace the internal handling: the given listener receives each call after this
     * view has used it, including after any load start.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    /** 每页条数 */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** 是否允许上拉加载 */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        refreshFooter();
    }

    public boolean isLoadEnable() {
        return loadEnable;
    }

    /**
     * 本次请求返回的条数：少于一页表示已全部加载
     */
    public void setResultSize(int resultSize) {
        // E.g. with pageSize 10, a result of 7 marks the list complete and a result of 10 leaves
        // loading open.
        isLoadFull = resultSize < pageSize;
        // Hides the footer only when this result is empty and the adapter has no rows. An empty
        // later page keeps the footer, which then shows the all-loaded text.
        noData = resultSize == 0 && getAdapterCount() == 0;
        refreshFooter();
    }


    /** 没有数据时不显示底部提示（页面自己显示空数据提示） */
    public void hideNoDataView() {
        // Stays in effect until the next setResultSize recomputes it; until then refreshFooter
        // keeps the footer hidden.
        noData = true;
        footer.setVisibility(View.GONE);
        footerTip.setText("");
    }

    /** 下拉刷新完成 */
    public void onRefreshComplete() {
        // Collapses the header. It must follow each refresh, since REFRESHING blocks further pulls
        // and loads.
        state = NONE;
        refreshHeader();
    }

    /** 加载更多完成 */
    public void onLoadComplete() {
        isLoading = false;
        refreshFooter();
    }

    /** 代码触发刷新，等同于用户下拉松开 */
    public void onRefresh() {
        // Opens the header fully before the callback runs, so the listener sees the refreshing
        // state already shown.
        state = REFRESHING;
        refreshHeader();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    private int getAdapterCount() {
        // After a header is added, getAdapter returns a wrapper that also counts header and footer
        // rows, so they are subtracted; e.g. 14 − 1 − 1 = 12 rows.
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void startLoad() {
        // Each guard blocks a load: no listener, loading disabled, a load already running, all
        // pages loaded, or a refresh in progress.
        if (onLoadListener == null || !loadEnable || isLoading || isLoadFull || state == REFRESHING) {
            return;
        }
        // Set before the callback so further footer taps or idle scrolls are ignored until
        // onLoadComplete.
        isLoading = true;
        refreshFooter();
        onLoadListener.onLoad();
    }

    private void refreshFooter() {
        // The footer row is hidden with GONE rather than removed, so it keeps its list position.
        if (onLoadListener == null || !loadEnable || noData) {
            footer.setVisibility(View.GONE);
            return;
        }
        footer.setVisibility(View.VISIBLE);
        if (isLoading) {
            footerProgress.setVisibility(View.VISIBLE);
            footerTip.setText("正在加载...");
        } else if (isLoadFull) {
            footerProgress.setVisibility(View.GONE);
            footerTip.setText("已加载全部");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerTip.setText("点击或上拉加载更多");
        }
    }

    private void refreshHeader() {
        switch (state) {
            case NONE:
                // A negative top padding equal to the header height slides the whole row above the
                // list top.
                header.setPadding(0, -headerHeight, 0, 0);
                headerProgress.setVisibility(View.GONE);
                headerTip.setText("下拉刷新");
                break;
            // PULL and RELEASE leave the padding alone; whenMove sets it to follow the finger.
            case PULL:
                headerProgress.setVisibility(View.GONE);
                headerTip.setText("下拉刷新");
                break;
            case RELEASE:
                headerProgress.setVisibility(View.GONE);
                headerTip.setText("松开刷新");
                break;
            case REFRESHING:
                header.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerTip.setText("正在刷新...");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The origin is taken here only when the header row is visible; otherwise whenMove
                // may take it later, once the list reaches the top.
                if (firstVisibleItem == 0) {
                    isRecorded = true;
                    startY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                whenMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go before the threshold collapses the header. Letting go past it starts
                // the refresh.
                if (state == PULL) {
                    state = NONE;
                    refreshHeader();
                } else if (state == RELEASE) {
                    onRefresh();
                }
                isRecorded = false;
                break;
        }
        // Always passes the event on, so normal list scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }

    private void whenMove(MotionEvent ev) {
        // No pull while refreshing or loading, or when no refresh listener is set.
        if (onRefreshListener == null || state == REFRESHING || isLoading) {
            return;
        }
        if (!isRecorded) {
            if (firstVisibleItem != 0) {
                return;
            }
            isRecorded = true;
            startY = (int) ev.getY();
        }
        // Halving the drag gives resistance. E.g. with headerHeight 100, a 160px drag gives space
        // 80, top padding −20 and PULL; a 240px drag gives space 120, padding +20 and RELEASE.
        int space = ((int) ev.getY() - startY) / 2;
        if (space <= 0) {
            // Dragging back to or above the origin returns to NONE, whose refreshHeader hides the
            // header again.
            if (state != NONE) {
                state = NONE;
                refreshHeader();
            }
            return;
        }
        header.setPadding(0, space - headerHeight, 0, 0);
        int next = space > headerHeight ? RELEASE : PULL;
        if (next != state) {
            state = next;
            refreshHeader();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this holds when the footer row is visible at
        // rest. The adapter-count check keeps an empty list from loading.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && getAdapterCount() > 0) {
            startLoad();
        }
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Read by onTouchEvent and whenMove to decide whether a pull may begin.
        this.firstVisibleItem = firstVisibleItem;
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
