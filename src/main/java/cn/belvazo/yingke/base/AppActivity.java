/*
 * Base activity that stacks an optional title bar above subclass content in a vertical layout and
 * hands the content to a PageManager, which switches it between loading, content, empty and error
 * states. Subclasses override onCreateContent and onCreateTitleBar, then drive the page with the
 * show methods, and the page's retry runnable calls onRetry. httpGet sends GET requests through
 * one xUtils HttpUtils per activity, and showDialog and dismissDialog manage a single progress
 * dialog.
 */
package cn.belvazo.yingke.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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

public class AppActivity extends Activity implements PageInterface {

    /**
     * Stays null when onCreateContent returns null, and then every show method does nothing.
     */
    private PageManager pageStateManager;
    private LinearLayout root;
    private HttpUtils httpUtils = new HttpUtils();
    private Dialog loadingDialog;
    public Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content is built first and decides the layout: when it is null, no content view is set
        // and the title bar is never requested.
        View contentView = onCreateContent(LayoutInflater.from(this), null, savedInstanceState);
        if (contentView != null) {
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);

            setContentView(root);
            // The title bar is added before the content, so it sits on top with wrap-content
            // height while the content takes the remaining space.
            View titleBar = onCreateTitleBar(LayoutInflater.from(this), null, savedInstanceState);
            if (titleBar != null) {
                root.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            root.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The runnable passed to the manager calls onRetry, so subclasses override onRetry to
            // reload after an error.
            pageStateManager = PageManager.init(contentView, "空空快快快快快快快快快快快快", true, new Runnable() {
                @Override
                public void run() {
                    onRetry();
                }
            });
        }
    }

    @Override
    public View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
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
    public void onRetry() {
        showLoading();
    }

    public void httpGet(String url, final RequestCallBack<String> callBack) {
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    public void showDialog() {
        ProgressDialog progressDialog = new ProgressDialog();
        // Each call builds a new dialog and replaces the held reference, so showDialog and
        // dismissDialog are meant to be called in pairs.
        loadingDialog = progressDialog.reateLoadingDialogs(this, "loading…");
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the reference makes a second dismissDialog call, or one without a showing
            // dialog, do nothing.
            loadingDialog = null;
        }
    }
}
