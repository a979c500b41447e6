/*
 * Draws a centre marker and one marker per search result on a Baidu map, and turns marker taps
 * into result indexes. setData only stores its inputs; nothing is drawn until addToMap. addToMap
 * clears the map first, so it has to run again after each setData. Each marker carries its index
 * in its extra Bundle. onMarkerClick reads the index back and hands it to onPoiClick, which is
 * overridden to act on a tap.
 */
package cn.belvazo.yingke.map.mappoi;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.BaiduPoiResult;
import cn.belvazo.yingke.map.base.MapPoiType;

/**
 * 类描述：周边配套的地图覆盖物：中心点（楼盘，序号 -1）和检索到的各个地点（序号为其在结果中的位置）。
 * 选中的地点用该类型的彩色图标，其余用灰色图标；点击标记时交给 onPoiClick(序号)。
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    /**
     * Bundle key shared by addToMap and onMarkerClick.
     */
    private static final String KEY_INDEX = "index";

    private final BaiduMap baiduMap;
    private BaiduPoiResult poiResult;
    private MapPoiType type;
    private LatLng center;
    private String address;
    private String name;

    public PoiOverlay(BaiduMap baiduMap, Context context) {
        this.baiduMap = baiduMap;

    }

    /**
     * poiResult 为 null 时只画中心点
     */
    public void setData(BaiduPoiResult poiResult, MapPoiType type, LatLng center, String address, String name) {
        this.poiResult = poiResult;
        this.type = type;
        this.center = center;
        this.address = address;
        this.name = name;
    }

    public BaiduPoiResult getPoiResult() {
        return poiResult;
    }

    /**
     * 清掉地图上原有的覆盖物，重新画中心点和各地点
     */
    public void addToMap() {
        // clear() removes every overlay on the map, including ones this class did not add.
        baiduMap.clear();
        if (center != null) {
            Bundle extra = new Bundle();
            // -1 marks the centre and cannot clash with a result, because result indexes start at
            // 0. The address and name travel with the marker for whoever handles the tap.
            extra.putInt(KEY_INDEX, -1);
            extra.putString("address", address);
            extra.putString("name", name);
            baiduMap.addOverlay(new MarkerOptions().position(center)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_house)).zIndex(10).extraInfo(extra));
        }
        List<BaiduPoiResult.BaiduPoiInfo> infos = poiResult == null ? null : poiResult.getBaiduPoiInfos();
        if (infos == null) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            BaiduPoiResult.BaiduPoiInfo info = infos.get(i);
            // A result with no location is skipped, but i still advances, so each marker's index
            // equals its position in the result list. For example, if result 1 has no location,
            // the markers carry indexes 0 and 2.
            if (info.getInfo() == null || info.getInfo().location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putInt(KEY_INDEX, i);
            // zIndex stacks the centre (10) above a checked result (9), and a checked result above
            // the rest (5), where markers overlap.
            baiduMap.addOverlay(new MarkerOptions().position(info.getInfo().location)
                    .icon(BitmapDescriptorFactory.fromResource(iconOf(type, info.isCheak())))
                    .zIndex(info.isCheak() ? 9 : 5).extraInfo(extra));
        }
    }

    private static int iconOf(MapPoiType type, boolean checked) {
        // A null type falls back to HOUSE. HOUSE has no case of its own, so it reaches the default
        // branch, which returns the house icons.
        if (type == null) {
            type = MapPoiType.HOUSE;
        }
        switch (type) {
            case SUB:
                return checked ? R.drawable.icon_sub : R.drawable.ionc_sub_gray;
            case BUS:
                return checked ? R.drawable.icon_bus : R.drawable.icon_bus_gray;
            case RESTAURANTE:
                return checked ? R.drawable.icon_restaurant : R.drawable.icon_restaurant_gray;
            case SCHOOL:
                return checked ? R.drawable.icon_shcool1 : R.drawable.icon_shcool1_gray;
            case HOSPITAL:
                return checked ? R.drawable.icon_hospital : R.drawable.icon_hospital_gray;
            case SHOP:
                return checked ? R.drawable.icon_shop : R.drawable.icon_shop_gray;
            default:
                return checked ? R.drawable.icon_house : R.drawable.icon_house_gray;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extra = marker.getExtraInfo();
        if (extra == null || !extra.containsKey(KEY_INDEX)) {
            // Returns false, leaving the tap unhandled, for a marker without an index.
            return false;
        }
        return onPoiClick(extra.getInt(KEY_INDEX));
    }

    /**
     * 点击了第 index 个地点（-1 为中心点），子类处理；返回是否已处理
     */
    public boolean onPoiClick(int index) {
        // This base version handles nothing, so onMarkerClick returns false unless a subclass
        // overrides it.
        return false;
    }
}
