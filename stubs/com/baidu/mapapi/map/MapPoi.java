// Stand-in for the Baidu map SDK's MapPoi (a place label drawn by the map renderer, not
// rebuilt). The stand-in map draws no labels, so none is ever clicked.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
