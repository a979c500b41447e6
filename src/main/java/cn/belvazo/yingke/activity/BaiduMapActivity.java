/*
 * Shows one target place on a Baidu map and, when its marker is tapped, gets the device location
 * and starts route guidance from there to the place. onCreate reads the title from the intent and
 * posts a network-state message. oncreateSuccessed builds the map, reads the lat, lng and address
 * extras, starts a reverse geocode and a camera move, and registers a location listener. The
 * geocode callback draws the marker. A marker tap asks for one location fix, which comes back
 * through the handler as message 4 and feeds startNavi.
 */
package cn.belvazo.yingke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.map.MapUtils;
import cn.belvazo.yingke.utils.BaiduNaviUtils;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BaiduMapActivity extends BaseActivity implements OnGetGeoCoderResultListener,
		BaiduMap.OnMarkerClickListener {

	@ViewInject(R.id.bmapView)
	private MapView bmapView;// 地图控件

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;

	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;

	@ViewInject(R.id.title_line)
	private View title_line;

	private BaiduMap baiduMap;// 百度地图

	private Intent intent = null;

	private String name, address;// 标题，地址
	private Float lng, lat;// 经度，纬度
	private MapUtils mapUtils;

	private InternetUtils internetUtils;
	double mLon1 = 0.0;
	double mLat1 = 0.0;// 现在的坐标
	private String maddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent is assigned before super.onCreate because oncreateSuccessed reads its extras.
		intent = getIntent();
		name = intent.getStringExtra("title");

		SetParameter(name, DeFault, 0, 0, Color.BLACK);
		super.onCreate(savedInstanceState);
		internetUtils = new InternetUtils(this);
		// Connected posts 0 and not connected posts 2; the handler maps these to show states.
		if (internetUtils.getNetConnect()) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 网络状态
	 */
	private Handler handler = new Handler() {
		// Codes 0 to 3 pick a page state. Code 4 carries a BDLocation in obj, sent by the location
		// listener.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				show("sucess");
				break;
			case 1:
				show("empty");
				break;
			case 2:
				show("error");
				break;
			case 3:
				show("loading");
				break;
			case 4:
				msg.getData();
				BDLocation locate = (BDLocation) msg.obj;
				if (locate != null) {
					double mylat = locate.getLatitude();
					double mylng = locate.getLongitude();
					maddr = locate.getAddrStr();
					// These become the start point that startNavi reads, so they must be stored
					// before it runs.
					mLon1 = mylng;// 现在的调度的经度
					mLat1 = mylat;// 现在的调度的纬度
					startNavi();
				} else {
					// With no fix only a toast is shown and navigation is not started.
					Toast.makeText(BaiduMapActivity.this, "暂时无法定位，请稍后再试",
							Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	};

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_baidumap, null);
		ViewUtils.inject(this, view);
		bmapView.showZoomControls(false);
		bmapView.showScaleControl(false);// 设置比例尺
		baiduMap = bmapView.getMap();
		baiduMap.setOnMarkerClickListener(this);
		// This first shows a fixed overview; setMapStatus below then animates to the target at
		// zoom 18.
		Rest_Map();// 地图标准化

		// Both extras must be numeric strings; a missing or malformed one throws here and stops
		// the screen from building.
		lng = Float.valueOf(intent.getStringExtra("lng"));
		lat = Float.valueOf(intent.getStringExtra("lat"));
		address = intent.getStringExtra("address");

		title_bar_centre.setText(name);
		title_bar_left.setVisibility(View.VISIBLE);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// The marker is drawn only once this request calls back into onGetReverseGeoCodeResult.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(lat,lng)));
		setMapStatus(0, new LatLng(lat,lng), 18);// 地图定位

		mapUtils = new MapUtils(this);
		mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
			public void ReceiveLocation(BDLocation locate) {

				// Wrapping the fix in message 4 hands its handling to the handler, which was
				// created with the activity.
				Message msg3 = new Message();
				msg3.obj = locate;
				msg3.what = 4;
				handler.sendMessage(msg3);
			}
		});

		return view;
	}

	/**
	 * 绘制目标位置的标注
	 * 
	 * @param content
	 */
	public synchronized void initOverlay(String content) {

		// Clearing first means each call leaves exactly one marker on the map.
		baiduMap.clear();
		View view = View.inflate(this, R.layout.map_overlay2, null);

		TextView dt_title = (TextView) view.findViewById(R.id.dt_title);
		TextView dt_content = (TextView) view.findViewById(R.id.dt_content);
		ImageView dt_dh = (ImageView) view.findViewById(R.id.dt_dh);

		dt_title.setText(name);
		// Null or empty content leaves the layout's own text in dt_content.
		if (content != null && !content.equals("")) {
			dt_content.setText(content);
		}

		// The inflated view is rendered into the marker image; the bitmap is recycled once the
		// overlay has been added.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		LatLng ll = new LatLng(lat, lng);
		MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap)
				.zIndex(9);
		baiduMap.addOverlay(option);
		bitmap.recycle();

	}

	/**
	 * 地图定位
	 */
	public void setMapStatus(final int time, final LatLng latLng,
			final float zoom) {
		// A worker thread waits time ms and then animates the camera, so a time of 0 moves it at
		// once.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(time);
					MapStatusUpdate update = MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder().target(latLng)
									.zoom(zoom).overlook(0).build());
					baiduMap.animateMapStatus(update);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 地图状态重置
	 */
	public void Rest_Map() {

		SharedPreferencesUtil.getString(this, "CityLng");

		SharedPreferencesUtil.getString(this, "CityLat");
		// The fixed centre at zoom 11 is used whatever the stored values are.
		MapStatusUpdate update = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder()
						.target(new LatLng(Float.parseFloat("23.135308"), Float
								.parseFloat("113.270793"))).zoom(11).overlook(0)
						.build());
		baiduMap.animateMapStatus(update);

	}

	@Override
	protected void onResume() {
		if (bmapView != null)
			bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (bmapView != null)
			bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (bmapView != null) {
			bmapView.onDestroy();
		}
		// Destroying the geocoder ends its pending callbacks, and setting it to null stops a
		// second destroy.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroy();
	}

	@Override
	public void layout_return() {
		finish();
	}

	@OnClick({ R.id.title_bar_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		}

	}

	GeoCoder mSearch = null;
	private BaiduNaviUtils naviUtils;

	/** 从当前位置导航到楼盘：导航未初始化时先初始化，成功后再算路 */
	public void startNavi() {
		// A new helper is built on each call, with the current fix as the start point and the
		// target as the end point.
		naviUtils = new BaiduNaviUtils(this, "ykdata");
		naviUtils.setStartPoint(mLat1, mLon1, maddr);
		naviUtils.setEndPoint(lat, lng, name);
		// If navigation is already initialised, guidance starts at once. Otherwise it starts only
		// in initSuccess; on failure nothing happens.
		if (naviUtils.isNaviInited()) {
			naviUtils.StartGuide();
			return;
		}
		naviUtils.setOnNaviUtilsInitListener(new BaiduNaviUtils.NaviUtilsInitListener() {
			public void initStart() {
			}

			public void initSuccess() {
				naviUtils.StartGuide();
			}

			public void initFailed() {
			}

			public void onAuthResult(boolean result) {
			}
		});
		// The listener is set before InitNavi so that the success callback is not missed.
		naviUtils.InitNavi();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to naviUtils only after startNavi has created it.
		if (naviUtils != null) {
			naviUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult Result) {
		if (Result != null
				&& Result.error == SearchResult.ERRORNO.NO_ERROR) {

			ReverseGeoCodeResult.AddressComponent AddResult = Result.getAddressDetail();
			// The city and province names are stripped from the full address. For example, "P" +
			// "C" + "Road 5", with province P and city C, becomes "Road 5".
			String mAddress = Result.getAddress().replace(AddResult.city, "");
			mAddress = mAddress.replace(AddResult.province, "");
			initOverlay(mAddress);
		} else {
			// On error or a null result, the address passed in the intent is shown instead.
			initOverlay(address);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// The shared flag lets only the first tap start a location request; it is not cleared
		// here, so later taps do nothing. Returning true consumes the click.
		if (!MyApplication.Location) {
			MyApplication.Location = true;
			mapUtils.FristLocationStrat();
		}

		return true;
	}

}
