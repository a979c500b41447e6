/*
 * A SwipeRefreshLayout that, on its first layout, finds its first ListView child and attaches the
 * stored header, a load-more footer and the stored adapter. Touch events record the press and move
 * heights, and scroll callbacks track whether the list overflows the screen and whether it is
 * idle. When the finger lifts after a pull-up at the bottom, or a scroll reaches the bottom, it
 * shows the footer and calls OnLoadListener.onLoad. Callers then report the outcome through
 * setLoading(false) and setResultSize, which gate the next load.
 */
package cn.belvazo.yingke.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自定义下拉刷新控件
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public enum LoadStatus {
        REFRESH, MORE
    }


    /**
     * 系统判定为滑动的最小距离
     */
    private int mTouchSlop;

    /**
     * 上拉监听器，到了最底部的上拉加载操作
     */
    private OnLoadListener mOnLoadListener;

    /**
     * ListView的实例
     */
    private ListView mListView;
    /**
     * Footer text and progress bar are swapped by setState.
     */
    private TextView textView_footer;

    /**
     * listView的foot view
     */
    private View mListViewFooter;
    private ProgressBar progressBar_footer;

    /**
     * 头部
     */
    private View mHeadView;

    /**
     * 按下时的y坐标
     */
    private int mYDown;

    /**
     * 移动时的y坐标
     */
    private int mLastY;

    private Context mContext;
    private ListAdapter mAdapter;
    /**
     * isLoading blocks overlapping loads. isVisible is true when all items fit on screen.
     * isLoadFull stops loading once setResultSize says the data is complete. isScroll is true
     * while the list is idle.
     */
    private boolean isLoading = false;
    private boolean isReady = false;
    private boolean isVisible = true;
    private boolean isLoadFull = false; // 用于判断数据是否已全部加载
    private boolean isScroll = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.layout_footer, null, false);
        textView_footer = (TextView) mListViewFooter.findViewById(R.id.textView_footer);
        progressBar_footer = (ProgressBar) mListViewFooter.findViewById(R.id.progressBar_footer);
        // Retries from the footer skip isLoading and canLoad, so mOnLoadListener must already be
        // set when the text is tapped.
        textView_footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setState(1);
                mOnLoadListener.onLoad();
            }
        });

    }

    private void FootViewShow() {
        mListViewFooter.setVisibility(View.VISIBLE);
        mListViewFooter.setPadding(0, 0, 0, 0);
    }

    /**
     * Besides GONE, a negative top padding of 48dp is set.
     */
    private void FootViewHide() {
        mListViewFooter.setVisibility(View.GONE);
        mListViewFooter.setPadding(0, (-DensityUtil.dip2px(mContext, 48)), 0, 0);
    }

    /**
     * Finding the list waits until layout, because children from XML are only guaranteed to be
     * attached by then.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mListView == null) {
            getListView();
        }
    }

    /**
     * The first ListView child is used (SwipeRefreshLayout keeps its progress circle among the
     * children too). isReady makes header, footer and adapter attach once. setAdapter and
     * addHeaderView take effect only if called before that first layout, and headers are added
     * before setAdapter.
     */
    private void getListView() {
        int childs = getChildCount();
        for (int i = 0; i < childs && mListView == null; i++) {
            View childView = getChildAt(i);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                // 设置滚动监听器给ListView, 使得滚动的情况下也可以自动加载
                mListView.setOnScrollListener(this);
                if (!isReady) {
                    isReady = true;
                    if (mHeadView != null) {
                        // 头部数据绑定
                        mListView.addHeaderView(mHeadView, null, false);
                    }
                    // The footer is added before setAdapter, so ListView wraps the adapter with
                    // its header and footer.
                    mListView.addFooterView(mListViewFooter, null, false);
                    mListView.setAdapter(mAdapter);

                    FootViewHide();
                }
                LogUtils.d("### 找到listview");
            }
        }
    }

    /**
     * 监听屏幕触碰事件：
     * 1、按下的时候赋值给 mYDown，即滑动的起始位置;
     * 2、手指在屏幕上移动的时候，赋值给 mLastY。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the distance stays comparable while the list
                // scrolls under the finger.
                mYDown = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) ev.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断能否加载，上滑加载
     */
    private boolean canLoad() {
        // Every condition must hold: at the bottom, not already loading, a real upward drag, more
        // items than fit on screen, more data expected, and the list not idle.
        return isBottom() && !isLoading && isPullUp() && !isVisible && !isLoadFull && !(isScroll == true);
    }

    /**
     * 判断是否到底部
     */
    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null) {
            // getAdapter returns the wrapper, so its count includes header and footer. Example: 1
            // header, 20 items and the footer give a count of 22, and loading needs the last
            // visible position to be 21, the footer.
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        }
        return false;

    }

    /**
     * 向上滑动的距离不小于系统判定的最小滑动距离时，表明用户是在上拉。
     */
    private boolean isPullUp() {
        // Example: pressing at 800 and moving to 760 with a slop of 24 gives 40 ≥ 24, so it counts
        // as a pull-up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    public void loadData() {
        if (mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * Without paging, onLoad is called without showing the footer or setting isLoading, so canLoad
     * does not block during that request.
     */
    public void loadData(boolean isPaging) {
        if (mOnLoadListener != null) {
            if (isPaging) {
                setLoading(true);
            }
            mOnLoadListener.onLoad();
        }
    }

    /**
     * This needs mListView, which is only set after the first layout.
     */
    public void setLoading(boolean loading) {

        isLoading = loading;
        if (isLoading) {
            mListView.getFooterViewsCount();
            FootViewShow();
        } else {
            // 隐藏底部
            boolean isAdapter = mListView.getAdapter() instanceof HeaderViewListAdapter;
            FootViewHide();
            // Zeroing both heights keeps an earlier drag from passing isPullUp for the next load.
            mYDown = 0;
            mLastY = 0;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 添加ListView的头部View
     */
    public void addHeaderView(View headView) {
        this.mHeadView = headView;
    }

    /**
     * smoothScrollToPosition needs API level 8, so older devices jump directly instead.
     */
    public void setSelection(int selectIndex) {
        mListView.setSelected(true);
        if (Build.VERSION.SDK_INT >= 8) {
            mListView.smoothScrollToPosition(selectIndex);
        } else {
            mListView.setSelection(selectIndex);
        }
    }

    /**
     * 设置上拉加载监听器
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 上拉加载接口
     */
    public interface OnLoadListener {
        public void onLoad();
    }

    //----------下面的方法是OnScrollListener需要重写的方法--------------------
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {// listView处于IDLE状态
            isScroll = true;
        } else {
            isScroll = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // isVisible becomes false only when there are more items than fit on screen, so short
        // lists never trigger load-more.
        if (totalItemCount > visibleItemCount) {
            isVisible = false;
        } else {
            isVisible = true;
        }
        if(canLoad()){
            loadData();
        }
    }

    /**
     * 根据加载完成后的数据量判断是否已全部加载
     */
    public void setResultSize(int count, int maxCount) {

        if (count < maxCount) {
            this.isLoadFull = false;
        } else {
            this.isLoadFull = true;
        }
    }

    /**
     * @param i 0显示底部文字，其它值显示加载进度条
     */
    public void setState(int i) {
        if (i == 0) {
            progressBar_footer.setVisibility(View.GONE);
            textView_footer.setVisibility(View.VISIBLE);
        } else {
            progressBar_footer.setVisibility(View.VISIBLE);
            textView_footer.setVisibility(View.GONE);
        }

    }


    /**
     * 通过java反射执行类的方法
     *
     * @param isLoad     isLoad代表改变状态是由刷新还是由加载引起的
     */
    public static void setRefreshing(SwipeRefreshLayout layout, boolean refreshing, boolean isLoad) {
        // getDeclaredMethod searches only the runtime class itself, not its superclasses. When it
        // finds no setRefresh(boolean, boolean), the exception is printed and nothing else
        // happens.
        Class<?> demo = layout.getClass();

        if (demo != null) {
            Method declaredMethod1;
            try {
                declaredMethod1 = demo.getDeclaredMethod("setRefresh", boolean.class, boolean.class);

                // 开启这个方法的访问权限,不然无法进入方法的内部
                declaredMethod1.setAccessible(true);
                declaredMethod1.invoke(layout, refreshing, isLoad);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }
}
