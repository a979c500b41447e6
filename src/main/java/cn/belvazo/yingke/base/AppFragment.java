/*
 * Fragment counterpart of AppActivity that builds a vertical layout holding an optional title bar
 * and the subclass content, keeps it across view re-creation, and wraps the content in a
 * PageManager for loading, content, empty and error states. Each time the host activity is
 * created, loadNet is called so subclasses can fetch data and report the outcome through the show
 * methods. Menu visibility shows or hides the whole root view, httpGet sends GET requests through
 * xUtils, and showDialog and dismissDialog manage one progress dialog.
 */
package cn.belvazo.yingke.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.page.PageInterface;
import cn.belvazo.yingke.view.page.PageManager;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class AppFragment extends Fragment implements PageInterface {

    /**
     * Cached root view, reused when the fragment's view is created again so the built content and
     * its page state survive.
     */
    private View rootView;
    private PageManager pageStateManager;
    private HttpUtils httpUtils = new HttpUtils();
    private Dialog loadingDialog;
    public Gson gson = new Gson();

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            View contentView = onCreateContent(inflater, container, savedInstanceState);
            if (contentView == null) {
                // With no content the default Fragment view is used and no PageManager is created,
                // so the show methods do nothing for such a fragment.
                rootView = super.onCreateView(inflater, container, savedInstanceState);
            } else {
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);
                View titleBar = onCreateTitleBar(inflater, container, savedInstanceState);
                if (titleBar != null) {
                    layout.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                layout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The retry runnable calls onRetry, which by default only switches the page back
                // to loading.
                pageStateManager = PageManager.init(contentView, "", true, new Runnable() {
                    @Override
                    public void run() {
                        onRetry();
                    }
                });
                rootView = layout;
            }
        } else {
            // A reused view may still be attached to the container from its previous creation;
            // removing it first lets the framework attach it again, since a view can have only one
            // parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated, so loadNet must cope with being called again while the
        // cached view is reused.
        loadNet();
    }

    protected abstract void loadNet();

    @Override
    public void onRetry() {
        showLoading();
    }

    public void showLoading() {
        if (pageStateManager != null) {
            pageStateManager.showLoading();
        }
    }

    public void showContent() {
        if (pageStateManager != null) {
            pageStateManager.showContent();
        }
    }

    public void showEmpty() {
        if (pageStateManager != null) {
            pageStateManager.showEmpty();
        }
    }

    public void showError() {
        if (pageStateManager != null) {
            pageStateManager.showError();
        }
    }

    public void showError(CharSequence errorContent) {
        if (pageStateManager != null) {
            pageStateManager.showError(errorContent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before onCreateView has run; GONE also removes the view from layout
        // rather than only hiding it.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void httpGet(String url, final RequestCallBack<String> callBack) {
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    public void showDialog() {
        ProgressDialog progressDialog = new ProgressDialog();
        // The host activity supplies the dialog's context, so the fragment must be attached when
        // this runs.
        loadingDialog = progressDialog.reateLoadingDialogs(getActivity(), "loading…");
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
