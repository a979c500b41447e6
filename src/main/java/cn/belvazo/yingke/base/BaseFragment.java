/*
 * Abstract fragment whose view is a LoadingPage switching between loading, error, empty and
 * success views, each state view titled with the name given to the constructor. Init runs when the
 * host activity is created so subclasses can start loading, after which they call show with a
 * state string. resetSuccessView delegates to the page, and http sends GET requests, cancelling an
 * unfinished earlier one.
 */
package cn.belvazo.yingke.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.UIUtils;
import cn.belvazo.yingke.view.LoadingPage;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @Description 抽取的基类BaseFragment，根据状态显示加载中、错误、空数据和成功页面
 */

public abstract class BaseFragment extends Fragment {

    public HttpHandler<String> http_handler = null;
    // 抽取的页面
    private LoadingPage loadingPage;
    /**
     * Title text for the loading, error and empty views.
     */
    private String name;

    public BaseFragment(String name) {
        this.name = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new LoadingPage is built on every onCreateView, so the state shown before the view was
        // destroyed is not carried over and show reaches only the latest page.
        loadingPage = new LoadingPage(UIUtils.getContext()) {

            @Override
            public View oncreateSuccessed() {
                return BaseFragment.this.oncreateSuccessed();
            }

            @Override
            public View oncreateError() {
                View error_view = View.inflate(getContext(), R.layout.layout_error, null);
                TextView title_tv = (TextView) error_view.findViewById(R.id.title_bar_centre);
                // Only the error view forces its title visible; the empty and loading views keep
                // whatever visibility their layouts declare.
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(BaseFragment.this.name);
                return error_view;
            }

            @Override
            public View oncreateEmpty() {
                View empty_view = View.inflate(getContext(), R.layout.layout_empty, null);
                TextView title_tv = (TextView) empty_view.findViewById(R.id.title_bar_centre);
                title_tv.setText(BaseFragment.this.name);
                return empty_view;
            }

            @Override
            public View oncreateLoading() {
                View loading_view = View.inflate(getContext(), R.layout.layout_loading, null);
                TextView title_tv = (TextView) loading_view.findViewById(R.id.title_bar_centre);
                title_tv.setText(BaseFragment.this.name);
                return loading_view;
            }
        };

        return loadingPage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Init runs after onCreateView and before super.onActivityCreated, so loadingPage already
        // exists and show works inside Init.
        Init();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (null != getView()) {
            // getView is null before onCreateView; GONE removes the hidden fragment's view from
            // layout.
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
        super.setMenuVisibility(menuVisible);
    }

    // 所有数据封装成功交给子类完成
    abstract public View oncreateSuccessed();

    // 数据初始化交给子类完成
    abstract public void Init();

    /**
     * @param type show 不同的页面
     */
    public void show(String type) {
        // Same string rules as BaseActivity.show: exactly "empty", "loading", "error" or "sucess",
        // others ignored, null throws.
        if (loadingPage != null) {
            if (type.equals("empty")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_EMPTY);
            } else if (type.equals("loading")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_LOADING);
            } else if (type.equals("error")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_ERROR);
            } else if (type.equals("sucess")) {
                loadingPage.show(LoadingPage.ResultState.RESULTSTATE_SUCCESS);
            }
        }
    }

    /**
     * 重新请求完后复原
     */
    public void resetSuccessView() {
        if (loadingPage != null) {
            loadingPage.resetSuccessView();
        }
    }

    /**
     * 重新显示
     */
    public abstract void refresh();

    // http请求
    private HttpUtils http = new HttpUtils();

    /**
     * @param path     网络地址
     * @param callBack 网络请求成功的行为，子类实现
     * @Description 网络请求，句柄保存在http_handler中，发起前取消未完成的上一个请求
     */
    @SuppressWarnings("rawtypes")
    public void http(String path, RequestCallBack callBack) {
        if (http_handler != null) {
            // Finished handlers are left alone; one still in progress is cancelled before the next
            // GET.
            if (http_handler.getState() == HttpHandler.State.FAILURE || http_handler.getState() == HttpHandler.State.SUCCESS || http_handler.getState() == HttpHandler.State.CANCELLED) {
                //已结束的请求无需取消
            } else {
                http_handler.cancel();//取消未完成的请求
            }
        }
        // Zero cache expiry so the same path is fetched again instead of served from the xUtils
        // cache.
        http.configDefaultHttpCacheExpiry(0);
        http_handler = http.send(HttpRequest.HttpMethod.GET, path, callBack);
    }
}
