/*
 * Shows a Baidu map around a target place passed in the Intent and finds nearby points of interest
 * of one chosen category within a chosen radius. The activity implements MapPoiContract.View:
 * onCreate builds a MapPoiPresenter over the shared MapPoiDataManager. The contract methods it
 * overrides (getIntentData, initView, setUpMapParameter, setAddress, drawPoi and others) fill and
 * read the shared fields lat, lng, address, searchRadius, currentZoom and currentSelectType. Both
 * the bottom category items and the radius radio group end in startSearch, which asks the
 * presenter for results around the Intent's coordinates. Results are drawn by a PoiOverlay
 * subclass, whose taps either ask for navigation or pick a point whose title showDistance then
 * shows.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.BaiduPoiResult;
import cn.belvazo.yingke.map.base.MapPoiContract;
import cn.belvazo.yingke.map.base.MapPoiDataManager;
import cn.belvazo.yingke.map.base.MapPoiPresenter;
import cn.belvazo.yingke.map.base.MapPoiType;
import cn.belvazo.yingke.map.mappoi.PoiOverlay;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MapPoiBottomItem;
import cn.belvazo.yingke.view.ProgressDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

public class BaiduNearbyInfoActivity extends Activity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapLoadedCallback, MapPoiContract.View {

    private final String TAG = "BaiduMapActivity";
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;

    @ViewInject(R.id.title_line)
    private View title_line;

    @ViewInject(R.id.title_bar_left)
    TextView title_bar_left;

    @ViewInject(R.id.bmapView)
    private MapView mapLoc;

    @ViewInject(R.id.include_bottom)
    private LinearLayout include_bottom;

    @ViewInject(R.id.RelativeLayout1)

    private RelativeLayout RelativeLayout1;
    @ViewInject(R.id.item1)
    private MapPoiBottomItem mItem1;

    @ViewInject(R.id.item2)
    private MapPoiBottomItem mItem2;

    @ViewInject(R.id.item3)
    private MapPoiBottomItem mItem3;

    @ViewInject(R.id.item4)
    private MapPoiBottomItem mItem4;

    @ViewInject(R.id.item5)
    private MapPoiBottomItem mItem5;

    @ViewInject(R.id.item6)
    private MapPoiBottomItem mItem6;

    @ViewInject(R.id.item7)
    private MapPoiBottomItem mItem7;

    /**
     * Holds the seven category items in display order; initView fills it and change walks it to
     * reset every item other than the selected one.
     */
    private ArrayList<MapPoiBottomItem> bottomItemList = new ArrayList<MapPoiBottomItem>();

    @ViewInject(R.id.rele_msg_content)
    private RelativeLayout msgContent;

    @ViewInject(R.id.tv_msg_name)
    private TextView msgTitle;

    @ViewInject(R.id.tv_msg_distance)
    private TextView msgDistance;

    // 存放各个item对应的图标
    private HashMap<String, Integer> iconList = new HashMap<String, Integer>();
    // 存放各个item被选中时对应的图标
    private HashMap<String, Integer> iconListChecked = new HashMap<String, Integer>();

    // 当前选中的item
    private MapPoiBottomItem currentSeletedItem = null;
    @ViewInject(R.id.rg)
    private RadioGroup mRadioGroup;
    /**
     * At most one loading dialog is kept here, because showLoadingDialog dismisses a showing one
     * before replacing it.
     */
    private Dialog loadingDialog;

    private BaiduMap baiduMap;
    /**
     * 地图加载完成后才允许返回
     */
    private Boolean Back_Enable = false;
    /**
     * Title for the info panel in showDistance; MyPoiOverlay.onPoiClick sets it just before
     * telling the presenter which point was tapped.
     */
    private String selectPoiText = "";
    /**
     * 最小半径对应的缩放级别
     */
    private int minIndex = 17;
    /**
     * 中等半径对应的缩放级别
     */
    private int midIndex = 16;
    /**
     * Zoom for the largest radius; each zoom step down doubles the visible span, matching the 500,
     * 1000 and 2000 metre radii below.
     */
    private int maxIndex = 15;


    /**
     * 搜索半径（米）
     **/
    public static int minDis = 500;
    public static int midDis = 1000;
    public static int maxDis = 2000;
    /**
     * Zoom paired with searchRadius; getIntentData and the radio group listener set the two
     * together, and startSearch applies it when no category is chosen.
     */
    private int currentZoom = minIndex;
    private Float lng;

    private Float lat;
    private String name;
    private String address;
    /**
     * Static, so every instance of this activity shares it; getIntentData overwrites it from the
     * Intent, defaulting to 500.
     */
    private static int searchRadius = minDis;
    private MapPoiDataManager mapPoiDataManager;
    private MapPoiContract.Presenter mMapPoiPresenter;
    private PoiOverlay overlay;

    private Message message;
    /**
     * Read from the Intent in getIntentData and applied to mItem1's visibility in initView, so
     * that order is needed for the house item to show.
     */
    private boolean isShowNeabyHouse = false;
    /**
     * Category to search; null means none is chosen, in which case setAddress only redraws the
     * centre marker and startSearch only re-zooms.
     */
    private MapPoiType currentSelectType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearyby_info);
        ViewUtils.inject(this);
        // The presenter is built with this activity as its view and started before any field below
        // is used.
        mapPoiDataManager = MapPoiDataManager.getInstance(this);
        mMapPoiPresenter = new MapPoiPresenter(mapPoiDataManager,this);
        mMapPoiPresenter.onPresenterStart();
        // name, lat and lng are assigned only in getIntentData, so they must be filled by now; a
        // null lat or lng would fail when unboxed into new LatLng below.
        title_bar_centre.setText(name);
        title_bar_left.setVisibility(View.VISIBLE);
        // Highlights the item for a category passed in the Intent without searching yet;
        // setAddress starts the search once an address for the target is known.
        cheackDefualt();
        include_bottom.setVisibility(View.VISIBLE);
        mRadioGroup.setVisibility(View.VISIBLE);
        mMapPoiPresenter.mapReverseGeoCode(new LatLng(lat,lng),address);
    }

    /**
     * Maps the incoming category to its bottom item and highlights it with hasEvent true, so
     * change starts no search; a null category leaves every item gray.
     */
    private void cheackDefualt() {
        if(currentSelectType != null) {
            mRadioGroup.setClickable(true);
            if (currentSelectType == MapPoiType.HOUSE) {
                change(mItem1,true);
            } else if (currentSelectType == MapPoiType.SUB) {
                change(mItem2,true);
            } else if (currentSelectType == MapPoiType.BUS) {
                change(mItem3,true);
            } else if (currentSelectType == MapPoiType.RESTAURANTE) {
                change(mItem4,true);
            } else if (currentSelectType == MapPoiType.SCHOOL) {
                change(mItem5,true);
            } else if (currentSelectType == MapPoiType.HOSPITAL) {
                change(mItem6,true);
            } else if (currentSelectType == MapPoiType.SHOP) {
                change(mItem7,true);
            }
        }
    }

    /**
     * Gives each item its gray icon and label, then builds the two icon maps keyed by the same
     * label strings. change looks icons up by an item's text, so this must run before any change
     * call or the lookups find nothing.
     */
    @Override
    public void initView() {
        mItem1.setIcon(R.drawable.icon_house_gray);
        mItem2.setIcon(R.drawable.ionc_sub_gray);
        mItem3.setIcon(R.drawable.icon_bus_gray);
        mItem4.setIcon(R.drawable.icon_restaurant_gray);
        mItem5.setIcon(R.drawable.icon_shcool1_gray);
        mItem6.setIcon(R.drawable.icon_hospital_gray);
        mItem7.setIcon(R.drawable.icon_shop_gray);
        mItem1.setText(R.string.house);
        mItem2.setText(R.string.sub);
        mItem3.setText(R.string.bus);
        mItem4.setText(R.string.restaurant);
        mItem5.setText(R.string.school);
        mItem6.setText(R.string.hospital);
        mItem7.setText(R.string.shop);
        bottomItemList.clear();
        bottomItemList.add(mItem1);
        bottomItemList.add(mItem2);
        bottomItemList.add(mItem3);
        bottomItemList.add(mItem4);
        bottomItemList.add(mItem5);
        bottomItemList.add(mItem6);
        bottomItemList.add(mItem7);

// 初始化各个item对应的图标
        iconList.put(getString(R.string.house), R.drawable.icon_house_gray);
        iconList.put(getString(R.string.sub), R.drawable.ionc_sub_gray);
        iconList.put(getString(R.string.bus), R.drawable.icon_bus_gray);
        iconList.put(getString(R.string.restaurant), R.drawable.icon_restaurant_gray);
        iconList.put(getString(R.string.school), R.drawable.icon_shcool1_gray);
        iconList.put(getString(R.string.hospital), R.drawable.icon_hospital_gray);
        iconList.put(getString(R.string.shop), R.drawable.icon_shop_gray);

        iconListChecked.put(getString(R.string.house), R.drawable.icon_house);
        iconListChecked.put(getString(R.string.sub), R.drawable.icon_sub);
        iconListChecked.put(getString(R.string.bus), R.drawable.icon_bus);
        iconListChecked.put(getString(R.string.restaurant), R.drawable.icon_restaurant);
        iconListChecked.put(getString(R.string.school), R.drawable.icon_shcool1);
        iconListChecked.put(getString(R.string.hospital), R.drawable.icon_hospital);
        iconListChecked.put(getString(R.string.shop), R.drawable.icon_shop);
        // GONE rather than INVISIBLE, so the hidden house item takes no space in the row.
        mItem1.setVisibility(isShowNeabyHouse ? View.VISIBLE : View.GONE);


    }

    /**
     * Stores the geocoded address, then either searches the chosen category or, with no category,
     * only draws the centre marker for the target.
     */
    @Override
    public void setAddress(String address) {
        this.address = address;
        if(currentSelectType != null && currentSeletedItem  != null) {
            startSearch();
        }else {
            resetCenterMarker();
        }
    }

    @Override
    public void initMapStatus() {
        setMapStatus(0,new LatLng(lat,lng),currentZoom);
    }

    /**
     * Waits time milliseconds on a new background thread, then animates the camera to latLng at
     * the given zoom with no tilt; initMapStatus passes 0, so the move starts at once. If the
     * sleep is interrupted, the stack trace is printed and the camera does not move.
     */
    @Override
    public void setMapStatus(final int time, final LatLng latLng, final float zoom) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoom).overlook(0).build());
                    baiduMap.animateMapStatus(mapStatusUpdate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * This and the next two lifecycle overrides forward to the MapView, which the Baidu map SDK
     * expects so it can pause, resume and release its rendering.
     */
    @Override
    protected void onResume() {
        if (mapLoc != null) {
            mapLoc.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mapLoc != null) {
            mapLoc.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapLoc != null) {

            mapLoc.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * Each category item records its MapPoiType and calls change with hasEvent false, which starts
     * a search; the left title button closes the screen even while back presses are still blocked.
     */
    @OnClick({R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.title_bar_left})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.item1:
                currentSelectType = MapPoiType.HOUSE;
                change(mItem1, false);
                break;
            case R.id.item2:
                currentSelectType = MapPoiType.SUB;
                change(mItem2, false);
                break;

            case R.id.item3:
                currentSelectType = MapPoiType.BUS;
                change(mItem3, false);
                break;

            case R.id.item4:
                currentSelectType = MapPoiType.RESTAURANTE;
                change(mItem4, false);
                break;
            case R.id.item5:
                currentSelectType = MapPoiType.SCHOOL;
                change(mItem5, false);
                break;

            case R.id.item6:
                currentSelectType = MapPoiType.HOSPITAL;
                change(mItem6, false);
                break;

            case R.id.item7:
                currentSelectType = MapPoiType.SHOP;
                change(mItem7, false);
                break;
            case R.id.title_bar_left:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Selects view: hides the info panel, gives it its checked icon and yellow text, and restores
     * the gray icon and gray text of every other item.
     */
    private void change(MapPoiBottomItem view, boolean hasEvent) {
        mRadioGroup.setClickable(true);
        msgContent.setVisibility(View.GONE);
        currentSeletedItem = view;
        // 改变被选中的item里面的图标
        Integer iconId = iconListChecked.get(currentSeletedItem.getTextContent());
        currentSeletedItem.setIcon(iconId);
        currentSeletedItem.getTextView().setTextColor(getResources().getColor(R.color.yellow2));

        // 恢复其他item里面的图标
        for (MapPoiBottomItem item : bottomItemList) {
            // Items are matched by label text, so two items sharing a label would both stay
            // highlighted.
            if (!currentSeletedItem.getTextContent().equals(item.getTextContent())) {
                item.setIcon(iconList.get(item.getTextContent()));
                item.getTextView().setTextColor(getResources().getColor(R.color.gray_700));
            }
        }

        // hasEvent true (from cheackDefualt) only highlights; false runs startSearch straight
        // away.
        if (!hasEvent) {
            startSearch();
        }
    }

    /**
     * With both a category and a selected item, asks the presenter for that category around the
     * Intent's coordinates, not the current map centre. The search covers searchRadius and carries
     * the item label and the Intent's title extra. Otherwise it only animates to currentZoom and
     * keeps the current centre.
     */
    @Override
    public void startSearch() {
        if(currentSelectType != null && currentSeletedItem  != null) {
        mMapPoiPresenter.mapSearchNearbyInfoByLatlng(new LatLng(lat,lng),currentSeletedItem.getTextContent(),searchRadius, currentSelectType,getIntent().getStringExtra("title")   );
        }else {
            //仅设置当前缩放层级
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(currentZoom).build());
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Enables back presses once the map reports it has loaded; see onBackPressed.
     */
    @Override
    public void onMapLoaded() {
        Back_Enable = true;
    }

    /**
     * 返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back presses that come before the map has loaded are swallowed.
        if (Back_Enable) {
            super.onBackPressed();
        }
    }


    @Override
    public void showLoadingDialog(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog().reateLoadingDialogs(this, message);
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        // The dialog is dismissed but kept, so a later showLoadingDialog finds it not showing and
        // simply replaces it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hides the map's built-in controls, keeps the BaiduMap handle and creates the overlay.
     * baiduMap and overlay are null until this runs, so resetCenterMarker, drawPoi, startSearch's
     * zoom branch and setUpListner depend on it.
     */
    @Override
    public void setUpMapParameter() {
        // 设置缩放控件不可见
        mapLoc.showZoomControls(false);
        // 设置比例尺比例不可见
        mapLoc.showScaleControl(false);
        // 去除百度map标志
        mapLoc.removeViewAt(1);

        baiduMap = mapLoc.getMap();
        // 设置地图加载完成的回调接口
        baiduMap.setOnMapLoadedCallback(this);
        // Tapping empty map hides the info panel; taps on the map's own POIs return false and so
        // are not consumed.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                msgContent.setVisibility(View.GONE);
            }
        });

        overlay = new MyPoiOverlay(baiduMap, this);
    }

    /**
     * Passes no search result, so the overlay gets only the target's centre point with its address
     * and name.
     */
    @Override
    public void resetCenterMarker() {
        overlay.setData(null,currentSelectType,new LatLng(lat, lng), address,name);
        overlay.addToMap();
    }

    /**
     * Same as resetCenterMarker, but with the presenter's result for currentSelectType.
     */
    @Override
    public void drawPoi(BaiduPoiResult baiduPoiResult, boolean isPullMap) {
        overlay.setData(baiduPoiResult,currentSelectType,new LatLng(lat, lng), address,name);
        overlay.addToMap();
    }

    @Override
    public void restSetMap() {
        SharedPreferencesUtil.getString(this, "CityLng");
        SharedPreferencesUtil.getString(this, "CityLat");
        // Moves the camera to a fixed coordinate at zoom 11 with overlook 0.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(Float.parseFloat("23.135308"), Float.parseFloat("113.270793"))).zoom(11).overlook(0).build());
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Shows the info panel with the tapped point's title and its distance in metres; for example
     * "320" is shown as "320m".
     */
    @Override
    public void showDistance(String distance) {
        AnimationSet set = new AnimationSet(true);
        //设置渐显动画
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(50);
        set.addAnimation(animation);
        //设置位移动画
        Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation2.setDuration(100);
        set.addAnimation(animation2);
        // The fade (50 ms) and a slide down from one own height above (Y from -1 to 0, 100 ms)
        // play together on each child of msgContent. Each child starts half an animation length
        // after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        msgContent.setVisibility(View.VISIBLE);
        msgContent.setLayoutAnimation(controller);
        msgTitle.setText(selectPoiText);

        msgDistance.setText(distance + "m");
    }

    /**
     * Reads the target and search settings from the Intent. lat and lng arrive as strings, so a
     * missing or non-numeric extra makes Float.valueOf throw.
     */
    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        lng = Float.valueOf(intent.getStringExtra("lng"));
        lat = Float.valueOf(intent.getStringExtra("lat"));
        address = intent.getStringExtra("address");
        name = intent.getStringExtra("title");
        searchRadius = intent.getIntExtra("setRadius",500);
        // The radius picks a zoom and a radio button: 0 or 500 gives zoom 17 and rb1, 1000 gives
        // 16 and rb2, and 2000 gives 15 and rb3. Any other value, such as 1500, is kept as the
        // search radius, while the zoom keeps its current value (17 from the initializer) and no
        // button is checked.
        if (searchRadius == 0 || searchRadius == minDis) {
            currentZoom = minIndex;
            searchRadius = minDis;
            // RadioGroup.check fires the group's change listener if setUpListner has already
            // attached it, and that listener starts a search.
            mRadioGroup.check(R.id.rb1);

        }
        else if (searchRadius == midDis) {
            currentZoom = midIndex;
            searchRadius = midDis;
            mRadioGroup.check(R.id.rb2);
        }
        else if (searchRadius == maxDis) {
            currentZoom = maxIndex;
            searchRadius = maxDis;
            mRadioGroup.check(R.id.rb3);
        }
        isShowNeabyHouse = intent.getBooleanExtra("isShowNeabyHouse",false);
        // A missing extra leaves currentSelectType null, meaning no category.
        currentSelectType = (MapPoiType)intent.getSerializableExtra("mapPoiType");
    }

    /**
     * Marker taps go to the overlay, not to this activity's onMarkerClick. Each radio button sets
     * a matching zoom and radius (rb1 17 and 500 m, rb2 16 and 1000 m, rb3 15 and 2000 m) and
     * searches again at once.
     */
    @Override
    public void setUpListner() {
        baiduMap.setOnMarkerClickListener(overlay);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb1) {
                    currentZoom = minIndex;
                    searchRadius = minDis;

                } else if (checkedId == R.id.rb2) {
                    currentZoom = midIndex;
                    searchRadius = midDis;

                } else if (checkedId == R.id.rb3) {
                    currentZoom = maxIndex;
                    searchRadius = maxDis;

                }
                startSearch();
            }
        });
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets the presenter replace the one created in onCreate.
     */
    @Override
    public void setPresenter(MapPoiContract.Presenter presenter) {
        mMapPoiPresenter = presenter;
    }

    /**
     * Permission results are handed to the data manager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(mapPoiDataManager != null) {
            mapPoiDataManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }

    }

    /**
     * Consumes marker taps without acting; setUpListner registers the overlay, not this method, as
     * the map's marker listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Overlay that reacts to taps on its points using the activity's target, address and current
     * category.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap, Context context) {
            super(baiduMap, context);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // Index -1 asks the presenter to navigate to the target coordinates; any other index
            // picks that entry of the current result.
            if(index == -1) {
                mMapPoiPresenter.mapNavigator(lat,lng,address);
            }else {
                BaiduPoiResult.BaiduPoiInfo poiInfo = (BaiduPoiResult.BaiduPoiInfo) getPoiResult().getBaiduPoiInfos().get(index);
                // House results get no title. Bus stops get the name plus " 公交站" (bus stop),
                // subway stops get "address-name站 " (站 meaning station), and other categories get
                // just the name; for example, a bus stop named A reads "A 公交站". The text is stored
                // before onPoiClicked because showDistance reads it.
                if (currentSelectType != MapPoiType.HOUSE) {
                    String poiText = currentSelectType.equals(MapPoiType.BUS) ? poiInfo.getInfo().name + " 公交站" : currentSelectType.equals(MapPoiType.SUB) ? poiInfo.getInfo().address + "-" + poiInfo.getInfo().name + "站 " : poiInfo.getInfo().name;
                    selectPoiText = poiText;
                    mMapPoiPresenter.onPoiClicked(new LatLng(lat,lng),getPoiResult(),index);
                }
            }
            return true;
        }
    }

}
