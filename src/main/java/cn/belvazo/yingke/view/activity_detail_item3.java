/*
 * Shows a property's position on an embedded Baidu map, opens a nearby-search screen when a
 * facility type or a range is picked, finds the closest subway station, and starts voice
 * navigation when a map marker is tapped. The host must call setActivity before setDate gets valid
 * coordinates, because setActivity creates the PoiSearch, MapUtils and BaiduNaviUtils objects that
 * the subway lookup and marker taps use. The host must also forward onResume, onPause, onDestroy
 * and permission results. setDate fills title, address, targetLng and targetLat, which both
 * radio-group listeners copy into the Intent extras. searchRadius1, set by the range group, is
 * also sent when a facility type is picked.
 */
package cn.belvazo.yingke.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.BaiduNearbyInfoActivity;
import cn.belvazo.yingke.bean.HouseDetailInfo;
import cn.belvazo.yingke.map.MapUtils;
import cn.belvazo.yingke.map.base.MapPoiType;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.BaiduNaviUtils;
import cn.belvazo.yingke.utils.LogUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The layout is inflated in the constructor, so the view can be declared directly in XML; the
 * two-argument constructor is the one the layout inflater calls.
 */
public class activity_detail_item3 extends RelativeLayout implements BaiduMapWithNaviView.OnNaviMarkerClick {

    @ViewInject(R.id.detail_item3_moreTag)
    private LinearLayout detail_item3_moreTag;
    @ViewInject(R.id.detail_item3_tag)
    private TextView detail_item3_tag;
    @ViewInject(R.id.detail_item3_more)
    private LinearLayout detail_item3_more;
    @ViewInject(R.id.map_iconlist)
    private LinearLayout map_iconlist;
    @ViewInject(R.id.mymapView)
    private BaiduMapWithNaviView mymapView;
    @ViewInject(R.id.houstdetail_map_tab)
    private RadioGroup mRadioGroup;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.rl_address)
    RelativeLayout rl_address;
    @ViewInject(R.id.rela_subway)
    RelativeLayout rela_subway;
    @ViewInject(R.id.rg)
    RadioGroup rg;//搜索附近

    @ViewInject(R.id.tv_map_top_distance)
    TextView tv_map_top_distance;


    private String title = "";//目标位置的名称
    private String address = "";//目标位置的地址
    /**
     * Longitude text from the first part of detailInfo.ip; it stays empty until setDate gets at
     * least two comma-separated parts, and while empty it blocks both nearby-search launches.
     */
    private String targetLng = "";//目标Lng
    /**
     * Latitude text from the second part of detailInfo.ip, with the same empty-value rule as
     * targetLng.
     */
    private String targetLat = "";//目标Lat
    /**
     * Fixed 1000-metre radius used only by searchSubway.
     */
    private int searchRadius = 1000;//周边检索半径
    /**
     * Radius sent as the setRadius extra; it stays 0 until a button in rg picks minDis, midDis or
     * maxDis, and then keeps that value for later facility taps too.
     */
    private int searchRadius1 = 0;//周边检索半径

    /**
     * Created in setActivity and released and nulled in onDestroy, so searchSubway can only run
     * between those two calls.
     */
    private PoiSearch mPoiSearch = null;//百度检索对象

    private BaiduNaviUtils naviUtils;
    MapUtils mapUtils;
    private Activity mActivity;
    /**
     * Holds one loading dialog at a time; showLoadingDialog dismisses a showing one before
     * creating the next.
     */
    private Dialog loadingDialog;
    private Context mContext;// 上下文对象


    /**
     * Injected views exist as soon as the constructor returns, while the map, navigation and
     * search helpers wait for setActivity.
     */
    public activity_detail_item3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        InitUI();
    }

    /**
     * Without this call, onMarkerClick returns at once and searchSubway has no PoiSearch to use.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        naviUtils = new BaiduNaviUtils(mActivity, "ykdata");
        mapUtils = new MapUtils(mContext);
        mPoiSearch = PoiSearch.newInstance();  //百度周边检索
    }

    //RadioButton恢复 未选中状态
    private void restRadioGroup() {
        // clearCheck fires the checked-change listener with id -1; findViewById(-1) returns null
        // there, so the listener returns without starting an activity.
        mRadioGroup.clearCheck();

    }

    private void InitUI() {
        View view = View.inflate(getContext(), R.layout.item_of_house_detail_map, this);
        // Binds each @ViewInject field to its view in the inflated layout; setListner dereferences
        // these fields right after.
        ViewUtils.inject(view, this);
        setListner();
    }

    private void setListner() {
        //点击“查看具体XX”
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The listener is also reached when the check is removed, as by clearCheck in
                // onResume, so the guard below blocks the launch unless a button is now actually
                // checked.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if (radioButton == null || radioButton.isChecked() == false) {

                    return;
                }

                // An id outside the six cases leaves mapPoiType null, the same value the range
                // listener sends.
                MapPoiType mapPoiType = null;
                switch (checkedId) {
                    case R.id.house_detail_rb1:
                        mapPoiType = MapPoiType.SUB;
                        break;
                    case R.id.house_detail_rb2:
                        mapPoiType = MapPoiType.BUS;
                        break;
                    case R.id.house_detail_rb3:
                        mapPoiType = MapPoiType.RESTAURANTE;
                        break;
                    case R.id.house_detail_rb4:
                        mapPoiType = MapPoiType.SCHOOL;
                        break;
                    case R.id.house_detail_rb5:
                        mapPoiType = MapPoiType.HOSPITAL;
                        break;
                    case R.id.house_detail_rb6:
                        mapPoiType = MapPoiType.SHOP;
                        break;
                }
                Intent intent = new Intent(mContext, BaiduNearbyInfoActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("address", address);
                intent.putExtra("mapPoiType", mapPoiType);
                intent.putExtra("showBottomItem", true);
                intent.putExtra("setRadius", searchRadius1);
                // The check comes after the extras are set but before startActivity, so with no
                // coordinates only a toast appears; setDate leaves both fields empty when
                // detailInfo.ip has fewer than two parts.
                if (targetLat.isEmpty() || targetLng.isEmpty()) {
                    AppUtils.showShortToast("位置信息异常");
                    return;
                }
                intent.putExtra("lng", targetLng);
                intent.putExtra("lat", targetLat);
                mContext.startActivity(intent);

            }

        });


        //点击“查看XX范围”
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other id keeps the previous searchRadius1; for example, picking rb2 and
                // later a facility type sends midDis along with that type.
                if (i == R.id.rb3) {//最远距离
                    searchRadius1 = BaiduNearbyInfoActivity.maxDis;
                } else if (i == R.id.rb2) {
                    searchRadius1 = BaiduNearbyInfoActivity.midDis;
                } else if (i == R.id.rb1) {
                    searchRadius1 = BaiduNearbyInfoActivity.minDis;
                }

                Intent intent = new Intent(mContext, BaiduNearbyInfoActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("address", address);
                // The cast gives the null a type, so the same putExtra overload is chosen as for
                // the facility listener's mapPoiType.
                intent.putExtra("mapPoiType", (MapPoiType) null);
                intent.putExtra("showBottomItem", true);
                intent.putExtra("setRadius", searchRadius1);
                if (targetLat.isEmpty() || targetLng.isEmpty()) {
                    AppUtils.showShortToast("位置信息异常");
                    return;
                }
                intent.putExtra("lng", targetLng);
                intent.putExtra("lat", targetLat);
                mContext.startActivity(intent);

            }
        });
        //地图设置点击监听回调
        mymapView.setOnNaviMarkerClick(this);
    }

    /**
     * Expects detailInfo.ip as "lng,lat": for "116.40,39.91" the map is centred at latitude 39.91,
     * longitude 116.40, targetLng becomes "116.40" and targetLat "39.91". A value without a comma
     * leaves the map and coordinates as they were, and the subway lookup is skipped. Parts that
     * are not numbers make parseDouble throw.
     */
    public void setDate(HouseDetailInfo.Detailed detailInfo) {
        //中心位置
        String[] ips = detailInfo.ip.split(",");
        if (ips.length > 1) {
            // The map view takes latitude first, hence ips[1] before ips[0].
            mymapView.setDate(Double.parseDouble(ips[1]), Double.parseDouble(ips[0]), detailInfo.houseName, detailInfo.address);
            targetLng = ips[0];
            targetLat = ips[1];
        }
        title = detailInfo.houseName;
        address = detailInfo.address;
        // The address row is shown on every call, even when the coordinates could not be parsed.
        rl_address.setVisibility(View.VISIBLE);
        tv_address.setText(address);
        //检索附近地铁站
        if (!targetLat.isEmpty() && !targetLng.isEmpty()) {
            // mPoiSearch must already exist here, so setActivity has to come before this call.
            searchSubway();
        }


    }


    public void onResume() {
        mymapView.onResume();
        // Clearing the facility group on return lets the same type be picked again, since the
        // listener fires only when the checked button changes.
        restRadioGroup();
    }


    public void onPause() {
        // Closes any dialog left open by a pending navigation setup before the page goes to the
        // background.
        hideLoadingDialog();
        mymapView.onPause();

    }


    public void onDestroy() {
        hideLoadingDialog();
        // The null check and reset make a second onDestroy, or one before setActivity, skip the
        // release.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        mymapView.onDestroy();
    }


    /**
     * Shows the dialog, registers the location callback and the navigation-init callback, and then
     * starts whichever step is still missing. Guidance begins only in the location callback. The
     * dialog closes on auth failure, init success or failure, or in the branches below.
     */
    @Override
    public void onMarkerClick(final LatLng target, final String centerPosAddress) {
        // Returns before any dialog appears when setActivity was never called, since naviUtils and
        // mapUtils are built there.
        if (mActivity == null) {
            return;
        }
        showLoadingDialog("初始化导航");
        //定位回调，定位成功后开始导航
        mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
            @Override
            public void ReceiveLocation(BDLocation bdLocation) {
                LogUtils.d("定位成功");
                // A null location, or a navigation engine not yet initialised, ends in a toast
                // instead of guidance.
                if (naviUtils.isNaviInited() && bdLocation != null) {
                    //定位成功，准备进入语音导航
                    naviUtils.StartGuide(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr(),
                            target.latitude, target.longitude, centerPosAddress);
                } else {
                    Toast.makeText(mContext, "暂时无法导航，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //初始化导航->开启定位
        naviUtils.setOnNaviUtilsInitListener(new BaiduNaviUtils.NaviUtilsInitListener() {
            @Override
            public void onAuthResult(boolean status) {
                // Only a failed check closes the dialog here; on success it stays open until
                // initSuccess or initFailed.
                if (!status) {
                    //导航鉴权失败
                    hideLoadingDialog();
                }
            }

            @Override
            public void initStart() {
            }


            @Override
            public void initSuccess() {
                // Location is requested only when MyApplication.Location_Falg is false; its result
                // goes to ReceiveLocation above.
                if (!MyApplication.Location_Falg) {
                    mapUtils.FristLocationStrat();
                }
                hideLoadingDialog();
            }

            @Override
            public void initFailed() {
                //导航初始化失败
                hideLoadingDialog();

            }
        });

        // Both listeners are set before InitNavi so its callbacks find them in place. If the
        // engine is initialised but MyApplication.NaviInitSuccess_Falg is false, no location is
        // requested and only a toast shows.
        if (!naviUtils.isNaviInited()) {//未初始化导航，进行初始化
            naviUtils.InitNavi();

        } else if (!MyApplication.NaviInitSuccess_Falg) {//初始化导航异常
            hideLoadingDialog();
            Toast.makeText(mActivity, "百度导航初始化异常", Toast.LENGTH_SHORT).show();
        } else {
            if (!MyApplication.Location_Falg) {//未开启定位，进行定位
                mapUtils.FristLocationStrat();
            }
            hideLoadingDialog();
        }

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // naviUtils is null until setActivity, so permission results that arrive earlier are
        // dropped.
        if (naviUtils != null) {
            naviUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void searchSubway() {

        // Searches for the keyword within searchRadius metres of the target, nearest first, first
        // result page only.
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
                .keyword("地铁".toString()).sortType(PoiSortType.distance_from_near_to_far)
                .location(new LatLng(Double.parseDouble(targetLat), Double.parseDouble(targetLng)))
                .radius(searchRadius).pageNum(0);

        //设置检索结果回调监听器
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Only a null result or RESULT_NOT_FOUND hides the row; other error codes fall to
                // the else branch, which fills the row only if getAllPoi returns a list.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    rela_subway.setVisibility(GONE);
                } else {
                    if (poiResult.getAllPoi() != null) {
                        String add = "";
                        // -1 marks that no station is kept yet, so the first POI is always taken.
                        int dis = -1;
                        for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                            // Straight-line distance from the target, truncated to whole metres:
                            // 310.8 becomes 310. The loop keeps the smallest computed distance
                            // rather than relying on the sort order.
                            int tempDis = (int) DistanceUtil.getDistance(new LatLng(Double.valueOf(targetLat), Double.valueOf(targetLng)), poiResult.getAllPoi().get(i).location);
                            if (dis == -1) {
                                add = poiResult.getAllPoi().get(i).name + "站" + "(" + poiResult.getAllPoi().get(i).address + ")";
                                dis = tempDis;
                            } else {
                                // Strict less-than keeps the earlier POI on ties; for distances
                                // 420, 310, 310, 530 the second entry is kept with 310.
                                if (tempDis < dis) {
                                    add = poiResult.getAllPoi().get(i).name + "站" + "(" + poiResult.getAllPoi().get(i).address + ")";
                                    dis = tempDis;
                                }
                            }

                        }
                        rela_subway.setVisibility(VISIBLE);
                        // For the nearest POI this reads 距离 + name + 站(address) + 310 + 米.
                        tv_map_top_distance.setText("距离" + add + dis + "米");
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                //获取Place详情页检索结果
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });

        //发起周边检索，指定检索中心坐标，检索半径，检索关键字搜索周边Poi
        mPoiSearch.searchNearby(poiNearbySearchOption);
    }
    //显示等待提示
    public void showLoadingDialog(String loadingText) {
        // A still-showing dialog is dismissed first, so a new call replaces the old dialog rather
        // than stacking on it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog().reateLoadingDialogs(mContext, loadingText);
        loadingDialog.show();
    }

    //关闭加载提示
    public void hideLoadingDialog() {
        // The reference is kept after dismissal, so later calls dismiss the same dialog again
        // until showLoadingDialog creates a new one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
