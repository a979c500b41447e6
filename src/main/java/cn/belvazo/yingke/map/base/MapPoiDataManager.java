/*
 * Does the map screen's data work with the Baidu SDK: reverse geocoding, navigation from the
 * current location and nearby POI search. One instance, built by getInstance, holds a MapUtils
 * locator, a BaiduNaviUtils replaced on every getInstance call, and a shared PoiSearch. Each
 * request installs fresh listeners on these objects, so only the latest request on each of them
 * receives results. Navigation chains three steps: navigator initialises navigation if needed,
 * initSuccess starts location, and the location callback starts guidance.
 */
package cn.belvazo.yingke.map.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.bean.BaiduPoiResult;
import cn.belvazo.yingke.map.MapUtils;
import cn.belvazo.yingke.utils.BaiduNaviUtils;
import cn.belvazo.yingke.utils.LogUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;
import java.util.List;

public  class MapPoiDataManager implements DataSourceBase {
    /**
     * Process-wide singleton; navigation goes through the Activity passed last.
     */
    private static MapPoiDataManager instance;
    private final String TAG = "MapPoiDataManager";
    private MapUtils mapUtils;
    private BaiduNaviUtils naviUtils;
    GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    private Context context;

    /**
     * Keeps only the application context, which is used for toasts and for MapUtils; the Activity
     * itself reaches only BaiduNaviUtils.
     */
    private MapPoiDataManager(Activity activity) {
        context = activity.getApplicationContext();
        mapUtils = new MapUtils(activity.getApplicationContext());
        mPoiSearch = PoiSearch.newInstance();

    }

    public static MapPoiDataManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new MapPoiDataManager(activity);
        }
        // Any init listener set on the previous BaiduNaviUtils is lost with it, so navigator
        // registers its listeners again on every call.
        instance.naviUtils = new BaiduNaviUtils(activity, "ykdata");
        return instance;
    }

    @Override
    public void getDate() {

    }

    @Override
    public void mapReverseGeoCode(final LoadDataCallback callback, LatLng latLng) {
        // A new GeoCoder is made for each request, so overlapping requests each keep their own
        // listener and callback.
        final GeoCoder search = GeoCoder.newInstance();
        mSearch = search;
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The raw result goes to the callback whatever its error code, so the caller must
                // check result.error; onLoalFail is never called here.
                callback.onLoadSuccess(result);
                search.destroy();
                // mSearch is cleared only if no newer request has replaced it, so a late reply
                // does not drop the reference to a newer coder.
                if (mSearch == search) {
                    mSearch = null;
                }
            }
        });
// 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
    }

    @Override
    public void navigator(final LoadDataCallback callback, final double eLat, final double eLng, final String eAddr) {
        mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
            @Override
            public void ReceiveLocation(BDLocation location) {
                // Success is reported as soon as a location callback arrives, even for a null
                // location, and before guidance is tried; a null location or uninitialised
                // navigation ends in a toast instead of guidance.
                callback.onLoadSuccess(location);
                LogUtils.d("定位成功");
                if (naviUtils.isNaviInited() && location != null) {
                    naviUtils.StartGuide(location.getLatitude(), location.getLongitude(), location.getAddrStr(), eLat, eLng, eAddr);
                } else {
                    Toast.makeText(context, "暂时无法导航，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        naviUtils.setOnNaviUtilsInitListener(new BaiduNaviUtils.NaviUtilsInitListener() {
            @Override
            public void onAuthResult(boolean status) {
            }

            @Override
            public void initStart() {
            }

            @Override
            public void initSuccess() {
                // Location starts only while MyApplication.Location_Falg is false; otherwise
                // nothing is started and the callback is not invoked from here.
                if (!MyApplication.Location_Falg) {
                    mapUtils.FristLocationStrat();
                }

            }

            @Override
            public void initFailed() {
                // Failure is reported only when initialisation fails; onAuthResult and initStart
                // are ignored.
                callback.onLoalFail();

            }
        });

        // The first use initialises navigation and waits for initSuccess. If it is initialised but
        // NaviInitSuccess_Falg is false, a toast is shown and the callback reports failure.
        // Otherwise location starts directly.
        if (!naviUtils.isNaviInited()) {
            naviUtils.InitNavi();
        } else if (!MyApplication.NaviInitSuccess_Falg) {
            Toast.makeText(context, "百度导航初始化异常", Toast.LENGTH_SHORT).show();
            callback.onLoalFail();
        } else if (!MyApplication.Location_Falg) {
            mapUtils.FristLocationStrat();
        }
    }

    @Override
    public void searchNearBy(LatLng latLng, String keyword, int radius, MapPoiType type, String typeName, final LoadDataCallback callback) {
        // HOUSE never reaches the Baidu search; it goes to the local lookup, which always fails.
        if (type == MapPoiType.HOUSE) {
            searchPoiFromLocDB(latLng, radius, typeName, callback);
        } else {
            // Asks for the first page only (pageNum 0), nearest first, within radius metres of
            // latLng; keyword must not be null because toString is called on it.
            PoiNearbySearchOption option = new PoiNearbySearchOption().
                    keyword(keyword.toString()).
                    sortType(PoiSortType.distance_from_near_to_far).
                    location(latLng).
                    radius(radius).
                    pageNum(0);
            // Replaces the listener on the shared PoiSearch, so a result for an earlier search
            // that arrives after this line goes to this callback.
            mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    // A null result or RESULT_NOT_FOUND fails, NO_ERROR succeeds, and any other
                    // error code also fails. A NO_ERROR result with no POI list succeeds with an
                    // empty list.
                    if (poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            BaiduPoiResult baiduPoiResult = new BaiduPoiResult();
                            baiduPoiResult.mERRORNO = poiResult.error;
                            List<BaiduPoiResult.BaiduPoiInfo> baiduPoiInfos = new ArrayList<>();

                            if (poiResult.getAllPoi() != null) {
                                for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                                    // BaiduPoiInfo is an inner class, so each item is bound to
                                    // this baiduPoiResult; every item starts unselected (cheak
                                    // false).
                                    BaiduPoiResult.BaiduPoiInfo baiduPoiInfo = baiduPoiResult.new BaiduPoiInfo();
                                    baiduPoiInfo.setCheak(false);
                                    baiduPoiInfo.setInfo(poiResult.getAllPoi().get(i));
                                    baiduPoiInfos.add(baiduPoiInfo);

                                }
                            }
                            baiduPoiResult.setBaiduPoiInfos(baiduPoiInfos);
                            callback.onLoadSuccess(baiduPoiResult);
                        } else {
                            callback.onLoalFail();
                        }
                    } else {
                        callback.onLoalFail();
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                    if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    } else {
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                }
            });
            mPoiSearch.searchNearby(option);

        }

    }

    @Override
    public void searchPoiFromLocDB(LatLng latLng, int radius, String typeName, LoadDataCallback callback) {
        // 本地没有楼盘位置数据
        callback.onLoalFail();
    }

    /**
     * Forwards permission results to the BaiduNaviUtils created by the latest getInstance call.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (naviUtils != null)
            naviUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
