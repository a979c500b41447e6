// Stand-in for the Baidu search SDK's PoiDetailResult (an outside search service, not rebuilt); the
// stand-in search never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
