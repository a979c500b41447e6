/*
 * A NestedScrollView that forwards every scroll offset change to one optional listener, passing
 * itself with the new and old x and y offsets.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可监听滚动位置的 NestedScrollView
 */
public class MyNestedScrollView extends NestedScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(View view, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The platform's handling runs first; with no listener set nothing else happens.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
