// Stand-in for the Baidu search SDK's GeoCoder (an outside address service, not rebuilt). Its
// addresses are the host's places that the PoiSearch stand-in reads (the system property
// "baidu.poi"): a reverse lookup answers its listener, on the main thread, with the address of the
// place nearest the point, however far (with no province or city parts, which the places lack), or,
// when the host has no places, with a result that holds the point asked about and says that no
// address was found.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        PoiInfo nearest = null;
        // Of places equally near, the first.
        double nearestDistance = Double.POSITIVE_INFINITY;
        for (PoiInfo place : PoiSearch.places("")) {
            double distance = DistanceUtil.getDistance(location, place.location);
            if (distance < nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        final String address = nearest == null ? null : nearest.address;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(address == null
                            ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, location)
                            : new ReverseGeoCodeResult(location, address));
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
