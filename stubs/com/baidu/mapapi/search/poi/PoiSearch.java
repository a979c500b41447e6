// Stand-in for the Baidu search SDK's PoiSearch (an outside place search service, not rebuilt).
// Its places are a setting of the host, as a device's map data would be: the system property
// "baidu.poi", entries split by ";", each "category|name|address|lat,lng".
// A nearby search answers its listener, on the main thread, with the places whose category or
// name holds the keyword within the radius of the point, nearest first, 10 a page; or that nothing
// was found.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_SIZE = 10;
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** The host's places (the system property "baidu.poi") whose category or name holds the keyword. */
    public static List<PoiInfo> places(String keyword) {
        List<PoiInfo> places = new ArrayList<>();
        for (String entry : System.getProperty("baidu.poi", "").split(";")) {
            String[] field = entry.split("\\|");
            if (field.length < 4 || !(field[0].contains(keyword) || field[1].contains(keyword))) {
                continue;
            }
            PoiInfo info = new PoiInfo();
            info.name = field[1];
            info.address = field[2];
            String[] point = field[3].split(",");
            info.location = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
            places.add(info);
        }
        return places;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : places(option.keyword)) {
            if (DistanceUtil.getDistance(option.location, info.location) <= option.radius) {
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        final List<PoiInfo> page = new ArrayList<>(found.subList(Math.min(found.size(), option.pageNum * PAGE_SIZE),
                Math.min(found.size(), (option.pageNum + 1) * PAGE_SIZE)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener set when the answer arrives hears it, as with the real search.
                if (listener != null) {
                    listener.onGetPoiResult(page.isEmpty() ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                            : new PoiResult(SearchResult.ERRORNO.NO_ERROR, page));
                }
            }
        });
        return true;
    }

    /** Releases the search: its listener hears no further answers. */
    public void destroy() {
        listener = null;
    }
}
