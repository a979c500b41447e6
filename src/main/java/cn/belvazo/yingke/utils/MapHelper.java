/*
 * Draws property markers on a Baidu map and moves its view. addMarker stores the list it draws,
 * and move2Center later reads that same list to center on the markers' bounding box; before any
 * addMarker, it falls back to the current location. Coordinates come from each property's ip
 * string through toLatLng, and entries that fail to parse are skipped in both places. The map
 * object comes from the MapView, either through InitMap or lazily through map().
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.PropertyList_Info;

/**
 * 类描述：楼盘地图：初始化地图、移动视野、按楼盘画标记。
 * 楼盘坐标在 ip 字段里，格式为 "经度,纬度"；每个标记的 extraInfo 带 "markerinfo"（楼盘）和 "markerindex"（在列表中的位置）。
 */
public class MapHelper {

    /**
     * 楼盘地图的默认缩放级别
     */
    public static final float ZOOMINDEX = 14.0F;

    private final MapView mapView;
    private BaiduMap baiduMap;
    private List<PropertyList_Info.Data.HouseList> markerData;

    public MapHelper(Context context, MapView mapView) {
        this.mapView = mapView;
    }

    public BaiduMap InitMap(MapView mapView) {
        // Hides the zoom buttons; the returned map is also cached for the other methods.
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        return baiduMap;
    }

    private BaiduMap map() {
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }
        return baiduMap;
    }

    /**
     * 把视野移到 latLng 并缩放到 zoom；type 为 0 时直接跳过去，否则动画移动
     */
    public void setMapStatus(int type, LatLng latLng, float zoom) {
        MapStatus status = new MapStatus.Builder().target(latLng).zoom(zoom).build();
        if (type == 0) {
            map().setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
        } else {
            map().animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
        }
    }

    /**
     * 以 latLng 为中心，缩放级别不变
     */
    public void setMapCenter(LatLng latLng) {
        MapStatus current = map().getMapStatus();
        // Keeps the current zoom level; if the map reports no status, ZOOMINDEX is used.
        float zoom = current == null ? ZOOMINDEX : current.zoom;
        map().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoom).build()));
    }

    /**
     * "经度,纬度" 拆成 [经度, 纬度]
     */
    public String[] getStingLatLng(String lngLat) {
        // Splits on an ASCII or full-width comma with any spaces around it: "113.3 ，23.1" gives
        // ["113.3", "23.1"].
        return lngLat.trim().split("\\s*[,，]\\s*");
    }

    /**
     * 清掉原有标记，按顺序为每个楼盘画一个标记（后画的在上面）；
     * 弹窗显示时（popShowing）选中的楼盘（cheak）用醒目的图标
     */
    public void addMarker(List<PropertyList_Info.Data.HouseList> list, boolean popShowing) {
        // list must not be null. It is kept so move2Center can use it later.
        markerData = list;
        // Removes every overlay on the map, not only markers from an earlier call.
        map().clear();
        for (int i = 0; i < list.size(); i++) {
            PropertyList_Info.Data.HouseList house = list.get(i);
            LatLng position = toLatLng(house.ip);
            if (position == null) {
                continue;
            }
            // The highlighted icon requires both the popup to be open and the house's cheak flag
            // to be set.
            boolean selected = popShowing && house.cheak;
            Bundle extra = new Bundle();
            extra.putSerializable("markerinfo", house);
            // The index is the list position even when earlier entries were skipped, so it can be
            // used to look the house up in the list.
            extra.putInt("markerindex", i);
            // zIndex i stacks later entries above earlier ones.
            map().addOverlay(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(selected ? R.drawable.icon_house : R.drawable.icon_house_gray))
                    .zIndex(i).extraInfo(extra));
        }
    }

    /**
     * 视野移到所有楼盘标记的中心；没有标记时移到当前定位
     */
    public void move2Center() {
        // Starting from the extreme values means the first valid point sets all four bounds.
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        int count = 0;
        if (markerData != null) {
            for (PropertyList_Info.Data.HouseList house : markerData) {
                LatLng p = toLatLng(house.ip);
                if (p == null) {
                    continue;
                }
                minLat = Math.min(minLat, p.latitude);
                maxLat = Math.max(maxLat, p.latitude);
                minLng = Math.min(minLng, p.longitude);
                maxLng = Math.max(maxLng, p.longitude);
                count++;
            }
        }
        if (count == 0) {
            setMapCenter(new LatLng(MyApplication.CurrentLat, MyApplication.CurrentLng));
        } else {
            // Uses the midpoint of the bounding box: latitudes 23.0 and 23.2 with longitudes 113.0
            // and 113.4 give (23.1, 113.2).
            setMapCenter(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2));
        }
    }

    /**
     * 坐标缺失或格式不对时为 null（不画标记）
     */
    private LatLng toLatLng(String lngLat) {
        if (lngLat == null) {
            return null;
        }
        String[] parts = getStingLatLng(lngLat);
        // A string with no comma yields a single part and is rejected.
        if (parts.length < 2) {
            return null;
        }
        try {
            // LatLng takes latitude first, so the second part is passed before the first.
            return new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
