// Stand-in for the Baidu map SDK's OverlayOptions (a map renderer, not rebuilt): what an overlay
// is made from when added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map);
}
