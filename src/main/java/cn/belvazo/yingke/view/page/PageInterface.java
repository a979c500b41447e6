/*
 * Declares what a page supplies: its content view and its title bar, each built from an inflater,
 * container and saved state, plus the action for retry.
 */
package cn.belvazo.yingke.view.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 由 PageManager 管理加载中、空数据、错误状态的页面：提供内容、标题栏，以及错误页上的重试
 */
public interface PageInterface {

    View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View onCreateTitleBar(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onRetry();
}
