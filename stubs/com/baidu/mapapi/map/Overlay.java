// Stand-in for the Baidu map SDK's Overlay (a map renderer, not rebuilt): something added to a
// map, kept by it until removed or cleared.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    private final BaiduMap map;
    private final int zIndex;
    private Bundle extraInfo;

    Overlay(BaiduMap map, int zIndex, Bundle extraInfo) {
        this.map = map;
        this.zIndex = zIndex;
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
