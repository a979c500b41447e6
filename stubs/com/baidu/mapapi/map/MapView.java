// Stand-in for the Baidu map SDK's MapView (a map renderer, not rebuilt): a view that draws
// nothing and keeps its BaiduMap. Like the real view it holds two children, the (empty) map
// surface at 0 and the (empty) logo at 1, which the app removes with removeViewAt(1).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new View(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No controls are drawn, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    /** Nothing is drawn, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onLoaded();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onSize(right - left, bottom - top);
    }
}
