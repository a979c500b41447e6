/*
 * Abstract fragment that stacks an optional title bar from SetTitleBar above the view from
 * oncreateSuccessed in a new vertical layout each time its view is created, and calls Init once
 * the host activity is created.
 */
package cn.belvazo.yingke.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * @Description [抽取的基类Fragment，纵向排列标题栏和内容页面]
 */

public abstract class BaseFragment2 extends Fragment {
    private LinearLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // SetTitleBar runs twice here, once for the null check and once for the view that is
        // added.
        if (SetTitleBar() != null) {
            layout.addView(SetTitleBar());
        }
        layout.addView(oncreateSuccessed());
        return layout;
    }

    /**
     * Null until onCreateView has run.
     */
    public View getrootview() {
        return layout;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        //控件创建完成后
        if (null != getView()) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Init runs after onCreateView, so getrootview already returns the built layout inside
        // Init.
        Init();
        super.onActivityCreated(savedInstanceState);
    }

    // 数据初始化交给子类完成
    abstract public void Init();

    // 创建成功的放回页面都交给子类完成
    public abstract View oncreateSuccessed();

    // 标题栏布局完成后,可设置背景颜色等属性
    public abstract View SetTitleBar();
}
