/*
 * Contract for the map data layer: reverse geocoding, navigation, nearby POI search and a local
 * lookup, each reporting asynchronously through LoadDataCallback.
 */
package cn.belvazo.yingke.map.base;

import com.baidu.mapapi.model.LatLng;

public interface DataSourceBase {

    /**
     * 经纬度偏移值
     */
    static final double LATLNGRADUIS = 0.001074;


    /**
     * Generic result callback; the data methods take it as a raw type, so the payload type is
     * fixed by whoever creates the callback.
     */
    interface LoadDataCallback<T> {

        void onLoadSuccess(T info);

        void onLoalFail();
    }

    void getDate();
    /**
     *百度地图逆地理编码
     */
    void mapReverseGeoCode(LoadDataCallback callback, LatLng latLng);
    /**
     *百度地图导航
     */
    void navigator( LoadDataCallback callback, double eLat, double eLng,String endName);
    /**
     * 百度poi搜索
     */
    void searchNearBy(LatLng latLng,String keyword, int radius, MapPoiType type, String typeName, LoadDataCallback callback);


    void searchPoiFromLocDB(LatLng latLng, int radius, String typeName, LoadDataCallback callback);
}
