// Stand-in for the Baidu search SDK's PoiSortType: the order of a nearby search's places.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
