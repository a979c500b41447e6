// Stand-in for the Baidu map SDK's MapStatusUpdate (a map renderer, not rebuilt): a change of
// map status, applied by BaiduMap.setMapStatus or animateMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    MapStatus applyTo(MapStatus current) {
        return status.over(current);
    }
}
