/*
 * Mediates between the map POI View and MapPoiDataManager. Each request shows a loading dialog and
 * calls the data manager with an anonymous callback; on either outcome the callback hides the
 * dialog and updates the view. The presenter remembers the type and radius of the last nearby
 * search so it can skip repeats, and clears them after a failure so the same search can be
 * retried.
 */
package cn.belvazo.yingke.map.base;

import cn.belvazo.yingke.bean.BaiduPoiResult;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class MapPoiPresenter implements MapPoiContract.Presenter {
    MapPoiContract.View mMapPoiView;
    MapPoiDataManager mMapPoiDataManager;
    private MapPoiType lastPoiType;     //为减少请求网络同记录上次搜索的类型和半径
    private int lastRadius = -1;

    /**
     * Registers itself with the view at construction, so the view holds this presenter before
     * onPresenterStart runs.
     */
    public MapPoiPresenter(MapPoiDataManager mMapPoiDataManager, MapPoiContract.View mMapPoiView) {
        this.mMapPoiDataManager = mMapPoiDataManager;
        this.mMapPoiView = mMapPoiView;
        mMapPoiView.setPresenter(this);
    }

    @Override
    public void onPresenterStart() {
        mMapPoiView.getIntentData();
        mMapPoiView.initView();
        mMapPoiView.setUpMapParameter();
        mMapPoiView.restSetMap();
        mMapPoiView.setUpListner();
        mMapPoiView.initMapStatus();
    }

    @Override
    public void mapNavigator(double eLat, double eLng, String endName) {
        mMapPoiView.showLoadingDialog("初始化导航");
        // Both outcomes only hide the dialog; guidance and the error toasts are handled inside
        // MapPoiDataManager.
        mMapPoiDataManager.navigator(new DataSourceBase.LoadDataCallback<BDLocation>() {
            @Override
            public void onLoadSuccess(BDLocation info) {
                mMapPoiView.hideLoadingDialog();
            }

            @Override
            public void onLoalFail() {
                mMapPoiView.hideLoadingDialog();
            }
        }, eLat, eLng, endName);
    }

    @Override
    public void mapReverseGeoCode(LatLng latLng, final String address) {
        if (latLng != null) {
            mMapPoiView.showLoadingDialog("加载中");
            mMapPoiDataManager.mapReverseGeoCode(new DataSourceBase.LoadDataCallback<ReverseGeoCodeResult>() {
                @Override
                public void onLoadSuccess(ReverseGeoCodeResult result) {
                    mMapPoiView.hideLoadingDialog();
                    // A null result or an error code hides the dialog with no message; the failure
                    // toast comes only from onLoalFail.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        return;
                    }
                    ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                    // Strips the city and then the province from the full address, and replace
                    // removes every occurrence. Example: the address "ProvinceCityDistrict Road 8"
                    // with province "Province" and city "City" gives "District Road 8".
                    String detail = result.getAddress().replace(addressDetail.city, "");
                    detail = detail.replace(addressDetail.province, "");
                    mMapPoiView.setAddress(detail);
                }

                @Override
                public void onLoalFail() {
                    mMapPoiView.hideLoadingDialog();
                    mMapPoiView.showToast("位置查询失败");
                }
            }, latLng);

        }
    }

    @Override
    public void onPoiClicked(LatLng centerLatlng, BaiduPoiResult result, int clickid) {
        // DistanceUtil gives metres as a double and the cast truncates, so 153.8 m is shown as
        // "153"; clickid must be a valid index into the POI list.
        int distance = (int) DistanceUtil.getDistance(centerLatlng, result.getBaiduPoiInfos().get(clickid).getInfo().location);
        mMapPoiView.showDistance(String.valueOf(distance));
        // Leaves exactly the clicked item selected: that item is set and any other selected item
        // is cleared.
        for (int i = 0; i < result.getBaiduPoiInfos().size(); i++) {
            BaiduPoiResult.BaiduPoiInfo info = result.getBaiduPoiInfos().get(i);
            if (i == clickid) {
                info.setCheak(true);
            } else if (info.isCheak())
                info.setCheak(false);
        }
        mMapPoiView.drawPoi(result, true);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void mapSearchNearbyInfoByLatlng(LatLng latLng,String keyword, int radius, MapPoiType type, String typeName) {
        if (latLng == null || keyword == null) {
            mMapPoiView.showToast("搜索参数信息异常");
            return;
        }
        //为减少网络请求判断当次请求与上次是否相同
        if (lastPoiType == type && lastRadius == radius)
            return;
        // These are recorded before the request, so a repeat issued while it is still pending is
        // also skipped.
        lastPoiType = type;
        lastRadius = radius;
        mMapPoiView.showLoadingDialog("加载中");
        mMapPoiDataManager.searchNearBy(latLng,keyword, radius, type, typeName, new DataSourceBase.LoadDataCallback<BaiduPoiResult>() {
            @Override
            public void onLoadSuccess(BaiduPoiResult baiduPoiResult) {
                mMapPoiView.hideLoadingDialog();
                mMapPoiView.initMapStatus();
                mMapPoiView.drawPoi(baiduPoiResult, true);
            }

            @Override
            public void onLoalFail() {
                // Forgets the last search so that an identical retry is not skipped.
                lastPoiType = null;
                lastRadius = -1;
                mMapPoiView.resetCenterMarker();
                mMapPoiView.hideLoadingDialog();
                mMapPoiView.showToast("可视范围内无设施");
            }
        });
    }
}
