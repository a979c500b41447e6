// Stand-in for the Baidu search SDK's PoiDetailSearchResult (an outside search service, not rebuilt); the
// stand-in search never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {

    PoiDetailSearchResult(ERRORNO error) {
        super(error);
    }
}
