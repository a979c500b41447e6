/*
 * Wraps a Baidu TextureMapView as a fixed, non-interactive map that shows one point with a title
 * and address. InitUI builds the map with gestures, zoom controls and scale controls turned off,
 * and centres it on a fixed starting point. setDate then clears the overlays, draws an info window
 * and a marker at the given coordinates, and recentres there after 1500 ms. The host must forward
 * onResume, onPause and onDestroy to the map view, and setDate needs the map, so it must be called
 * before onDestroy.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

public class BaiduMapWithNaviView extends RelativeLayout {
	private TextureMapView bmapView = null;
	private BaiduMap baiduMap;
	private Context mContext;
	private InfoWindow mInfoWindow;
	/**
	 * Shared by the marker, the info window and its click listener, which reports this position
	 * together with centerPosAddress.
	 */
	LatLng centerPos;
	private String name, centerPosAddress;
	/**
	 * Used both for the starting status and for each recentring.
	 */
	private int zoom = 15;

	// 设置监听
	private OnNaviMarkerClick mOnNaviMarkerClick;
	private OnMapLoaded mMapLoaded;

	public BaiduMapWithNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		InitUI();
	}

	public void setOnNaviMarkerClick(OnNaviMarkerClick markerClick) {
		this.mOnNaviMarkerClick = markerClick;
	}

	public void setMapLoaded(OnMapLoaded mapLoaded) {
		this.mMapLoaded = mapLoaded;
	}

	private void InitUI() {
		bmapView = new TextureMapView(getContext());
		addView(bmapView);
		bmapView.showZoomControls(false);
		bmapView.showScaleControl(false);
		bmapView.removeViewAt(1);
		baiduMap = bmapView.getMap();
		baiduMap.getUiSettings().setAllGesturesEnabled(false);
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				if(mMapLoaded != null){
					mMapLoaded.OnMapLoad();
				}
			}
		});
		Rest_Map();
	}

	/**
	 * The marker is drawn at once, and the map is recentred after 1500 ms.
	 */
	public void setDate(double latitude, double longitude, String name, String address) {
		this.name = name;
		this.centerPosAddress = address;
		renderCenterMarker(latitude, longitude);
		setMapStatus(1500, new LatLng(latitude, longitude));
	}

	/**
	 * 延时设置中心坐标点
	 */
	public void setMapStatus(final int delay, final LatLng l) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The delay runs on a new background thread, so the caller is not blocked; an
					// interrupt only ends the wait early.
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 中心点在屏幕上的位置
				int width = ScreenUtils.getScreenWidth(getContext());
				int height = DensityUtil.dip2px(getContext(), 380);
				// The target is placed at half the screen width and two thirds of a 380 dp height
				// rather than at the view's centre. If dip2px gives 1140 px on a 1080 px-wide
				// screen, the point is (540, 760).
				Point point=new Point(1 * width / 2, 2 * height / 3);
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.targetScreen(point)
						.target(l).zoom(zoom).overlook(0).build());
				// Skipped when onDestroy has already cleared the map before the delay ends.
				if (baiduMap != null) {
					baiduMap.setMapStatus(mapStatusUpdate);
				}
			}
		}).start();
	}
	
	/**
	 * 渲染中心坐标点
	 */
	private void renderCenterMarker(double latitude, double longitude) {
		// Clears earlier overlays so that repeated setDate calls do not pile up markers.
		baiduMap.clear();
		centerPos = new LatLng(latitude, longitude);
		View view = View.inflate(mContext, R.layout.mappoi_center, null);
		TextView title = (TextView) view.findViewById(R.id.dt_title);
		TextView content = (TextView) view.findViewById(R.id.dt_content);
		title.setText(name);
		// With a null or empty address, the content view keeps its layout text.
		if(centerPosAddress != null  && !centerPosAddress.equals("")){
			content.setText(centerPosAddress);
		}
		
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
		mInfoWindow = new InfoWindow(bitmapDescriptor, centerPos,
				-DensityUtil.dip2px(mContext, 30), new InfoWindow.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {
						if(mOnNaviMarkerClick != null){
							mOnNaviMarkerClick.onMarkerClick(centerPos, centerPosAddress);
						}
					}
				});
		baiduMap.showInfoWindow(mInfoWindow);
		OverlayOptions icenterPosPointOption = new MarkerOptions().position(centerPos)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.dt2));
		baiduMap.addOverlay(icenterPosPointOption);
		bitmapDescriptor.recycle();
	}

	private void Rest_Map() {
		SharedPreferencesUtil.getString(getContext(), "CityLng");
		SharedPreferencesUtil.getString(getContext(), "CityLat");
		
        // Fixed starting coordinates, parsed from strings as floats before the map gets its first
        // status.
        LatLng point = new LatLng(Float.parseFloat("23.135308"), Float.parseFloat("113.270793"));
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(point).zoom(zoom).overlook(0).build());
		baiduMap.setMapStatus(mapStatusUpdate);

	}

	public void onResume() {
		if (bmapView != null) {
			bmapView.onResume();
		}
	}

	public void onPause() {
		if (bmapView != null) {
			bmapView.onPause();
		}
	}

	public void onDestroy() {
		if (bmapView != null) {
			bmapView.onDestroy();
			// The references are dropped so that later setMapStatus runs and lifecycle calls find
			// null and do nothing.
			bmapView = null;
		}
		if (baiduMap != null) {
			baiduMap = null;
		}
	}

	public interface OnNaviMarkerClick {
		void onMarkerClick(LatLng like, String address);
	}

	public interface OnMapLoaded {
		void OnMapLoad();
	}

}
