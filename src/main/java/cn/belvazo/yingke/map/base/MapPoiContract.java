/*
 * Groups the view and presenter interfaces of the map POI screen. MapPoiPresenter drives View: on
 * start it calls the set-up methods in their declared order, from getIntentData to initMapStatus.
 * Around each data request it shows and hides the loading dialog, then updates the address,
 * distance or POI drawing.
 */
package cn.belvazo.yingke.map.base;

import cn.belvazo.yingke.bean.BaiduPoiResult;

import com.baidu.mapapi.model.LatLng;

public class MapPoiContract {
    public interface View extends BaseView<Presenter> {

        void getIntentData();

        void initView();

        void setUpMapParameter();

        void restSetMap();

        void setUpListner();

        void initMapStatus();

        void setAddress(String address);

        void showDistance(String distance);

        /**
         * 是否通过 show 改变move 状态
         */
        void drawPoi(BaiduPoiResult result, boolean changeType);

        void resetCenterMarker();

        void showLoadingDialog(String message);

        void startSearch();

        void hideLoadingDialog();

        void showToast(String message);

        void setMapStatus(int zoom, LatLng latLng, float timebegin);


    }

    /**
     * Implemented by MapPoiPresenter, which forwards each request to MapPoiDataManager.
     */
    public interface Presenter extends BasePresenter {

        void loadData();

        void mapNavigator(double eLat,double eLng,String endName);

        void mapSearchNearbyInfoByLatlng(LatLng latLng,String keyword, int radius, MapPoiType type, String typeName);

        void mapReverseGeoCode(LatLng latLng, String address);

        void onPoiClicked(LatLng centerLatlng,BaiduPoiResult result, int position);

    }
}
