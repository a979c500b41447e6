/*
 * Receives a picker's inflated custom layout so the caller can wire its controls.
 */
package cn.belvazo.yingke.view.pickerview.listener;

import android.view.View;

/**
 * 自定义选择器布局：布局加载后交给调用方绑定其中的按钮
 */
public interface CustomListener {
    void customLayout(View v);
}
