/*
 * A frame that stacks one full-size page per result state and makes only the current state's page
 * visible. All switching goes through showPage, which reads the state field.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 根据状态显示加载中、错误、空数据和成功页面的容器。加载中、错误、空数据页面在创建时生成，
 * 成功页面在第一次 show(RESULTSTATE_SUCCESS) 时同步生成；resetSuccessView 丢弃它，下次再生成。
 */
public abstract class LoadingPage extends FrameLayout {

    public enum ResultState {
        RESULTSTATE_LOADING, RESULTSTATE_ERROR, RESULTSTATE_EMPTY, RESULTSTATE_SUCCESS
    }

    private View loadingView;
    private View errorView;
    private View emptyView;
    private View successView;
    /**
     * Starts at loading, so the constructor shows the loading page.
     */
    private ResultState state = ResultState.RESULTSTATE_LOADING;

    public LoadingPage(Context context) {
        this(context, null);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These factories run inside this constructor, before any subclass field initializer or
        // constructor body, so they must not rely on subclass fields.
        loadingView = addPage(oncreateLoading());
        errorView = addPage(oncreateError());
        emptyView = addPage(oncreateEmpty());
        showPage();
    }

    private View addPage(View page) {
        // A factory may return null; that state then shows nothing.
        if (page != null) {
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return page;
    }

    private static void visible(View page, boolean shown) {
        if (page != null) {
            page.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private void showPage() {
        visible(loadingView, state == ResultState.RESULTSTATE_LOADING);
        visible(errorView, state == ResultState.RESULTSTATE_ERROR);
        visible(emptyView, state == ResultState.RESULTSTATE_EMPTY);
        // Built synchronously here, once, on the first switch to success.
        if (state == ResultState.RESULTSTATE_SUCCESS && successView == null) {
            successView = addPage(oncreateSuccessed());
        }
        visible(successView, state == ResultState.RESULTSTATE_SUCCESS);
    }

    /**
     * 切换到 resultState 对应的页面
     */
    public void show(ResultState resultState) {
        // A null argument keeps the current state and only re-applies visibility.
        if (resultState != null) {
            state = resultState;
        }
        showPage();
    }

    public ResultState getState() {
        return state;
    }

    /**
     * 重新请求完后复原：移除成功页面，下次显示成功时重新创建
     */
    public void resetSuccessView() {
        if (successView != null) {
            removeView(successView);
            successView = null;
        }
        // If success is showing, a fresh success page is built right away rather than leaving the
        // frame empty.
        if (state == ResultState.RESULTSTATE_SUCCESS) {
            showPage();
        }
    }

    public abstract View oncreateSuccessed();

    public abstract View oncreateLoading();

    public abstract View oncreateError();

    public abstract View oncreateEmpty();
}
