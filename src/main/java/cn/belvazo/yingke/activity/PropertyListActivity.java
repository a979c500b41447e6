/*
 * Shows property listings either as a paged pull-to-refresh list or as markers on a Baidu map,
 * with filters, house detail navigation and single-house selection for recommendations. Start-up
 * reads the intent, turns the project type into filter settings, fetches the filter options and
 * requests page 1. Each list request ends by posting a message to the handler: what 4 replaces and
 * what 5 appends to the lists field the adapter reads, while map mode replaces mapMarkerData
 * instead. ComeFrom decides how taps, back and the title bar behave. In MyRecommend mode,
 * selections are checked for expiry on the server before back() returns them.
 */
package cn.belvazo.yingke.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.PropertyAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.HouseCityBean;
import cn.belvazo.yingke.bean.HouseisexpiredInfo;
import cn.belvazo.yingke.bean.PropertyList_Info;
import cn.belvazo.yingke.bean.RecommendHouseItem;
import cn.belvazo.yingke.dao.CityDao;
import cn.belvazo.yingke.map.MapUtils;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.MapHelper;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.AutoListView;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.SelectTitleBar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registers itself in oncreateSuccessed as the list's refresh, load-more and item-click listener,
 * and as the map's status-change, marker-click and map-loaded listener.
 */
public class PropertyListActivity extends BaseActivity implements
        AutoListView.OnRefreshListener, AutoListView.OnLoadListener,
        AdapterView.OnItemClickListener, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLoadedCallback {

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    @ViewInject(R.id.title_bar_right_search)
    private TextView title_bar_right_search;
    @ViewInject(R.id.title_bar_right_map)
    private TextView title_bar_right_map;
    @ViewInject(R.id.title_bar_right_tv)
    private TextView title_bar_right_tv;
    @ViewInject(R.id.title_line)
    private View title_line;
    @ViewInject(R.id.propetylist_commit)
    private Button propetylist_commit;
    @ViewInject(R.id.lv)
    private AutoListView lv;
    @ViewInject(R.id.no_message)
    private RelativeLayout no_message;
    @ViewInject(R.id.no_message_search)
    private RelativeLayout no_message_search;

    //list / map content
    @ViewInject(R.id.content1_background)
    ImageView content1_background;
    @ViewInject(R.id.rela_webview_content)
    RelativeLayout webviewContent;
    @ViewInject(R.id.map_content)
    LinearLayout mapContent;

    @ViewInject(R.id.rela_bg)
    RelativeLayout rela_bg;
    @ViewInject(R.id.tv_pop_title)
    TextView tv_pop_title;
    @ViewInject(R.id.tv_pop_title_street)
    TextView tv_pop_title_street;
    @ViewInject(R.id.tv_pop_price_right)
    TextView tv_pop_price_right;
    @ViewInject(R.id.tv_popbottom_right)
    TextView tv_popbottom_right;
    @ViewInject(R.id.btn_pop_right)
    Button btn_pop_right;
    @ViewInject(R.id.rela_root)
    RelativeLayout viewRoot;
    @ViewInject(R.id.bmapView)
    MapView mMapView;
    @ViewInject(R.id.select_bar)
    SelectTitleBar select_bar;

    //comefrom:FristFragment,MyRecommend,HotSearchActivity,SearchHouse


    //current fragment mode:"BRAND_HOT_SALE","NOW_PUSH_PROJECT","OVERSEAS","HIGH_COMMISSION_PROJECT","OVERDUE";
    public String current_project_type = "";
    /**
     * Created in oncreateSuccessed by the ComeFrom branches. It wraps lists, so the handler
     * notifies it after changing that list in place.
     */
    private PropertyAdapter adapter;
    private HouseisexpiredInfo houseisexpiredInfo;
    /**
     * True while the map is shown. loadData then uses the map endpoint, and handler case 4 fills
     * mapMarkerData instead of lists.
     */
    private boolean MAPSHOW = false;
    /**
     * Entries are "name,id" strings, and index 1 after splitting on the comma is read as a
     * linkProjectInfoId. back() returns this list when the user leaves from MyRecommend without
     * confirming a new choice.
     */
    private ArrayList<String> selcet_house_history;//进入myrecommendactivity前，已经选中的楼盘
    /**
     * Backing list of the adapter. The handler clears and refills or appends to this same object,
     * so the adapter's reference stays valid. back() and onItemClick index into it.
     */
    private List<PropertyList_Info.Data.HouseList> lists = new ArrayList<PropertyList_Info.Data
            .HouseList>();
    BitmapUtils bitmapUtils;
    /**
     * Read from the intent. It selects the branch taken in oncreateSuccessed, chick,
     * layout_return, onItemClick, back-related calls and loadData.
     */
    private String ComeFrom = "";
    /**
     * Set to 1 or 0 by checkProjectType and sent as needOversea in the filter-options request.
     */
    private int needOversea;
    private boolean showSelectBar;
    private String content = "";
    /**
     * Starts from MyApplication.CurrentCityId, falls back to 1 when that id is 0, and is sent with
     * every list and filter-options request.
     */
    private int cityId;
    private InternetUtils internetUtils;
    private String city;
    private CityDao dao;
    /**
     * Set to CHINA_HOUSE or FOREIGN_HOUSE once checkProjectType matches a type, and sent as
     * countryType in getSearchParams.
     */
    private String countyType = "";
    /**
     * Timestamp sent with list requests. loadData renews it only for what 4, so load-more pages
     * reuse the value of the refresh that started the sequence.
     */
    private long time;
    private LatLng centerPos;
    private MapHelper mapHelper;
    private MapUtils mapUtils;
    /**
     * Composite of the map snapshot and the map container's drawing cache. It is built in the
     * snapshot callback and set on content1_background when switching to the map.
     */
    private Bitmap copyPic;
    private BaiduMap mBaiduMap;
    private boolean locationing = false;

    /**
     * Static, so every instance shares it. It is 10 in list mode and Integer.MAX_VALUE in map
     * mode, so a single map request carries every house as a marker.
     */
    public static int pageSize = 10;
    private PropertyList_Info.Data.HouseList currentSelectMarkerData;//Bottom Popwindows引用当前被选中Marker的数据
    /**
     * Source list for MapHelper.addMarker. showPop moves the tapped entry to the end, and hidePop
     * relies on that when it unchecks only the last element.
     */
    private ArrayList<PropertyList_Info.Data.HouseList> mapMarkerData = new
            ArrayList<PropertyList_Info.Data.HouseList>();
    private Dialog loadingDialog;
    /**
     * Handler code for a failed location fix, distinct from the codes 0 to 5 the handler also
     * handles.
     */
    private static final int LOCATE_FAIL = 879;
    /**
     * project info相关
     */
    public static String PROJECT_PREHEAT = "PREHEAT";//预热
    public static String PROJECT_OVERSEA = "OVERSEAS";//海外
    public static String PROJECT_PASS = "OVERDUE";//过期
    public static String PROJECT_HIGH = "HIGH_COMMISSION_PROJECT";//高佣
    public static String PROJECT_HOT = "BRAND_HOT_SALE";//热销中
    public static String PROJECT_THIS_PERIOD = "NOW_PUSH_PROJECT";//今日放盘

    // 当前楼盘类型, 用于查询条件
    private String moduleType;
    private String saleStatus = "";//销售状态
    //left bottom corner buttons on map
    @ViewInject(R.id.linear_loc)
    LinearLayout linear_loc;
    @ViewInject(R.id.linear_reset)
    LinearLayout linear_reset;

    /**
     * Right-hand filter value from the select bar; the empty string sends no property type.
     */
    private String propertyType = "";
    /**
     * district and cityName come from the left-hand filter value split at "-". Both go into list
     * requests, though the MyRecommend URL sends district but not cityName.
     */
    private String district = "";
    private String cityName = "";
    private String companyId = "";
    /**
     * Holds "houseName,linkProjectInfoId" strings. In MyRecommend mode onItemClick clears it
     * before adding, so a tap-select leaves exactly one entry.
     */
    private ArrayList<String> list_select = new ArrayList<String>();//我的推荐，记录楼盘名称和linkProjectInfoId
    /**
     * Marker tapped last. onMarkerClick compares its house id with the newly tapped one to decide
     * whether to reopen the popup.
     */
    private Marker lastClickMarker;
    @ViewInject(R.id.linear_map_bottom_root)
    private LinearLayout mapBottomPop;
    @ViewInject(R.id.map_relacontent)
    RelativeLayout map_relacontent;
    /**
     * Static, so it is shared across instances. It is true while the bottom house popup is
     * visible, and back() hides the popup instead of finishing while it is set.
     */
    public static boolean popwindowShowing = false;
    /**
     * 1-based page number. onRefresh resets it to 1, and onLoad increments it before requesting.
     */
    private int page=1;

    private final String TAG = "PropertyListActivity";

    /**
     * Resolves the city and the connection state before calling super.onCreate, then posts 0 or 2
     * to the handler, which passes "sucess" or "error" to show().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        city = SharedPreferencesUtil.getString(this, "city");
        dao = new CityDao(this);
        houseisexpiredInfo = new HouseisexpiredInfo();
        cityId = MyApplication.CurrentCityId;
        if (cityId == 0) {
            cityId = 1;
        }
        time = System.currentTimeMillis();
        SetParameter(layout_name, DeFault, 0, 0, Color.BLACK);
        super.onCreate(savedInstanceState);
        internetUtils = new InternetUtils(this);

        // Only the page state is chosen here; the first list request itself is made in
        // oncreateSuccessed.
        if (internetUtils.getNetConnect()) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * For MyRecommend, makes list_select a shallow copy of the selection passed in. Toggling items
     * then leaves selcet_house_history unchanged, and plain exits return that original list.
     */
    private void checkComeFrom() {
        if (ComeFrom.equals("MyRecommend")) {
            if (selcet_house_history != null && !selcet_house_history.equals("")) {
                list_select = (ArrayList<String>) selcet_house_history.clone();
            }
        }
        if (ComeFrom.equals("MyRecommend")) {
        }
    }

    /**
     * Reads the launch extras. showSelectBar defaults to true. project_type keeps its "" default
     * when absent, in which case checkProjectType matches none of its branches.
     */
    private void getIntentMsg() {
        Intent intent = getIntent();
        ComeFrom = intent.getStringExtra("ComeFrom");
        layout_name = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        showSelectBar = intent.getBooleanExtra("showSelectBar", true);
        selcet_house_history = intent.getStringArrayListExtra("selcet_house");
        if (intent.getStringExtra("project_type") != null) current_project_type = intent.getStringExtra("project_type");
        if (layout_name.equals("海外高佣")) {

        }

    }

    // 根据楼盘模块类型设置筛选栏和查询参数
    private void checkProjectType() {
        // Each branch sets the bar's search types and labels plus saleStatus, countyType and
        // needOversea, which getSearchParams sends. THIS_PERIOD, HIGH_COMMISSION_PROJECT and
        // BRAND_HOT_SALE share identical settings, and PREHEAT leaves the bar's labels as they
        // were. An unmatched type leaves saleStatus and countyType empty and needOversea at 0.
        moduleType = current_project_type;//模块名（用来加筛选项）
        select_bar.setModelType(current_project_type);
        if(current_project_type.equals(PROJECT_PASS)){//过期
            needOversea = 1;
            select_bar.setSearchType("", SelectTitleBar.SEARCH_PASSINFO);
            select_bar.setLable("区域","性质");
            saleStatus = SelectTitleBar.SEARCH_PASSINFO;
            countyType = "CHINA_HOUSE";
        }else if(current_project_type.equals(PROJECT_THIS_PERIOD)){//今日放盘
            needOversea = 0;
            select_bar.setSearchType(SelectTitleBar.CHINA_HOUSE, SelectTitleBar.SEARCH_TODAYHOUSE);
            select_bar.setLable("区域","性质");
            saleStatus = SelectTitleBar.SEARCH_TODAYHOUSE;
            countyType = "CHINA_HOUSE";
        }else if(current_project_type.equals(PROJECT_HIGH)){//高佣
            needOversea = 0;
            select_bar.setSearchType(SelectTitleBar.CHINA_HOUSE, SelectTitleBar.SEARCH_TODAYHOUSE);
            select_bar.setLable("区域","性质");
            saleStatus = SelectTitleBar.SEARCH_TODAYHOUSE;
            countyType = "CHINA_HOUSE";
        }else if(current_project_type.equals(PROJECT_HOT)){//热销
            needOversea = 0;
            select_bar.setSearchType(SelectTitleBar.CHINA_HOUSE, SelectTitleBar.SEARCH_TODAYHOUSE);
            select_bar.setLable("区域","性质");
            saleStatus = SelectTitleBar.SEARCH_TODAYHOUSE;
            countyType = "CHINA_HOUSE";
        }else if(current_project_type.equals(PROJECT_PREHEAT)){//预热
            needOversea = 1;
            select_bar.setSearchType("", SelectTitleBar.SEARCH_PERHEATINFO);
            saleStatus = SelectTitleBar.SEARCH_PERHEATINFO;
            countyType = "CHINA_HOUSE";
        }else if(current_project_type.equals(PROJECT_OVERSEA)){//海外
            // Overseas listings get country/type labels and FOREIGN_HOUSE, but the same saleStatus
            // value as the domestic branches.
            needOversea = 1;
            select_bar.setSearchType(SelectTitleBar.OVERSEASEARCH, SelectTitleBar.SEARCH_OVERSEA);
            select_bar.setLable("国家","性质");
            saleStatus = SelectTitleBar.SEARCH_TODAYHOUSE;
            countyType = "FOREIGN_HOUSE";
        }

    }

    @Override
    public View oncreateSuccessed() {
        View view = View.inflate(this, R.layout.activity_propertylist, null);
        ViewUtils.inject(this, view);
        getIntentMsg();
        checkProjectType();

        checkComeFrom();
        getSearchParams();
        if (internetUtils.getNetConnect()) {
            // The first page is requested with what 4, so the handler replaces, rather than
            // appends to, the list contents.
            loadData(4);
        } else {
            handler.sendEmptyMessage(2);
        }

        title_bar_centre.setText(layout_name);
        title_bar_centre.setVisibility(View.VISIBLE);
        title_bar_left.setVisibility(View.VISIBLE);
        title_line.setVisibility(View.VISIBLE);
        title_bar_right_map.setVisibility(View.GONE);
        select_bar.setVisibility(showSelectBar?View.VISIBLE:View.GONE);
        if (ComeFrom.equals("FristFragment")) {
            title_bar_right_search.setVisibility(View.VISIBLE);
            title_bar_right_map.setVisibility(View.GONE);
            propetylist_commit.setVisibility(View.GONE);
            adapter = new PropertyAdapter(lists, this);
        } else if (ComeFrom.equals("MyRecommend")) {
            select_bar.setVisibility(View.GONE);
            title_bar_right_tv.setVisibility(View.GONE);
            title_bar_right_map.setVisibility(View.GONE);
            // The label starts at the full size of the passed selection. RequestNetwork with tag 0
            // then lowers it by the number of entries the server reports.
            title_bar_right_tv.setText("已选择(" + list_select.size() + ")");
            String houseIds = "";
            // With entries "A,12" and "B,34", this loop builds "12,34". The comma is added only
            // once houseIds is non-empty, so there is no leading separator.
            for(int i=0;i<selcet_house_history.size();i++){
                String[] info = selcet_house_history.get(i).split(",");
                if(!houseIds.equals("")){
                    houseIds = houseIds+",";
                }
                houseIds += info[1];
            }
            // 判断是否过期action
            String url = IP.HOUSEISEXPIRED + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(PropertyListActivity.this) + "&userEncrypt=" + SharedPreferencesUtil.getString(PropertyListActivity.this, "encrypt") + "&linkProjectInfoIds=" + houseIds;
            // Tag 0 only updates the selected-count label; it does not return to the caller.
            RequestNetwork(url, 0);
            propetylist_commit.setVisibility(View.GONE);
            adapter = new PropertyAdapter(lists, this);
        } else if (ComeFrom.equals("HotSearchActivity")) {
            title_bar_right_map.setVisibility(View.GONE);
            title_bar_right_search.setVisibility(View.GONE);
            propetylist_commit.setVisibility(View.GONE);
            adapter = new PropertyAdapter(lists, this);
        } else if (ComeFrom.equals("SearchHouse")) {
            title_bar_right_search.setVisibility(View.GONE);
            title_bar_right_map.setVisibility(View.GONE);
            propetylist_commit.setVisibility(View.GONE);
            adapter = new PropertyAdapter(lists, this);
        }
        bitmapUtils = new BitmapUtils(this);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(this);
        lv.setOnLoadListener(this);
        lv.setOnItemClickListener(this);
        // MapHelper draws the markers and moves the camera. The listeners set below route map
        // events back into this activity.
        mapHelper = new MapHelper(this, mMapView);
        mBaiduMap = mapHelper.InitMap(mMapView);
        //设置地图监听
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMarkerClickListener(this);
        //截图
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {

                //把存在内存中的bitmap转换为我们想要的样式
                mapContent.setDrawingCacheEnabled(true);
                Bitmap bmp2 = mapContent.getDrawingCache();
                copyPic = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), bitmap.getConfig());
                Canvas cv = new Canvas(copyPic);
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                cv.drawBitmap(bitmap, new Matrix(), paint);
                cv.drawBitmap(bmp2, new Matrix(), paint);
                mapContent.setDrawingCacheEnabled(false);
            }
        });
        //百度地图相关
        mapUtils = new MapUtils(this);
        // Results of FristLocationStrat, triggered by the locate button, arrive here. A null
        // location posts LOCATE_FAIL to the handler; otherwise the map is centred on the fix at
        // zoom 18.
        mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
            @Override
            public void ReceiveLocation(BDLocation locationData) {
                if (locationData == null) {
                    //定位失败
                    handler.sendEmptyMessage(LOCATE_FAIL);
                    return;
                }
                mapHelper.setMapStatus(0, new LatLng(locationData
                        .getLatitude(), locationData.getLongitude()), 18.0F);//加载定位成功后的地图

                locationing = false;
            }
        });
        //select bar 选择后
        select_bar.setOnSelectBarClicked(new SelectTitleBar.OnSelectBarClicked() {
            @Override
            public void OnBarClick(String position,String data) {

                // POSITION_RIGHT carries a property type, and POSITION_LEFT carries
                // "city-district" or a city alone. For "X-Y", cityName becomes X and district
                // becomes Y. For "X", district is reset to "".
                if(position.equals(SelectTitleBar.POSITION_RIGHT)){
                    //select_bar右侧选择后，自动加载
                    propertyType = data;
                }else if(position.equals(SelectTitleBar.POSITION_LEFT)){
                    String[] t = data.split("-");
                    if(t.length>1) {
                        cityName = t[0];
                        district = t[1];
                    }else{
                        cityName = data;
                        district = "";
                    }
                }
                // Any selection reloads from page 1, which replaces the shown list (or the markers
                // in map mode).
                onRefresh();
            }
        });
        // The search button ends up hidden here whichever ComeFrom branch showed it above.
        title_bar_right_search.setVisibility(View.GONE);
        return view;
    }

    /**
     * 校验已选楼盘是否过期
     */

    private void requestCallBack() {
        // Builds the ids from list_select, the current working selection, and sends them with tag
        // 1. A success code then returns list_select through back(), and other codes only show the
        // server message. An empty selection sends an empty linkProjectInfoIds value.
        String houseIds = "";
        for(int i=0;i<list_select.size();i++){
            String[] info = list_select.get(i).split(",");
            if(!houseIds.equals("")){
                houseIds = houseIds+",";
            }
            houseIds += info[1];
        }
        // 判断是否过期action
        String url = IP.HOUSEISEXPIRED + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils
                .getJpushID
                (PropertyListActivity.this) + "&userEncrypt=" + SharedPreferencesUtil.getString
                (PropertyListActivity.this, "encrypt") + "&linkProjectInfoIds=" +
                houseIds;
        RequestNetwork(url, 1);
    }

    @OnClick({R.id.btn_pop_right, R.id.title_bar_left, R.id.title_bar_right_map, R.id
            .title_bar_right_search, R.id.linear_loc, R.id.linear_reset,R.id.propetylist_commit})
    public void chick(View view) {
        switch (view.getId()) {
            case R.id.btn_pop_right:
                //校验楼盘是否过期后进入我的推荐
                String send_loginName = SharedPreferencesUtil.getString(PropertyListActivity.this,
                        "loginName");
                // A non-empty stored loginName counts as logged in; otherwise the login screen
                // opens. currentSelectMarkerData is set by showPop, which runs before this popup
                // button is made visible.
                if (send_loginName != null && !send_loginName.equals("")) {
                    String url = IP.HOUSEISEXPIRED + MD5Utils.md5("yk") + "" +
                            "&userPushToken="
                            + AppUtils.getJpushID(PropertyListActivity.this) + "&userEncrypt=" +
                            SharedPreferencesUtil.getString(PropertyListActivity.this, "encrypt") +
                            "&linkProjectInfoIds=" + currentSelectMarkerData.linkProjectInfoId;
                    // The four-argument overload checks expiry and, on result 10000, opens
                    // MyRecommend with this single house.
                    RequestNetwork(url, currentSelectMarkerData.houseName,
                            currentSelectMarkerData.linkProjectInfoId, currentSelectMarkerData
                            .phoneHideWay);
                } else {
                    LoginActivity.toLoginActivity(PropertyListActivity.this, LoginActivity.class,
                            "");

                }
                break;
            case R.id.title_bar_left:
                // Only MyRecommend returns a result through back(); the other three sources just
                // finish.
                if (ComeFrom.equals("FristFragment")) {
                    finish();
                }
                if (ComeFrom.equals("MyRecommend")) {
                    back(selcet_house_history);
                }
                if (ComeFrom.equals("HotSearchActivity")) {
                    finish();
                }
                if (ComeFrom.equals("SearchHouse")) {
                    finish();
                }
                break;
            case R.id.title_bar_right_map:
                switchView();
                break;
            case R.id.title_bar_right_search:
                Intent intent = new Intent(this,HouseSearchActivity.class);
                intent.putExtra("project_type",moduleType);
                this.startActivity(intent);
                break;

            case R.id.linear_loc:
                mapUtils.FristLocationStrat();//定位到当前位置
                break;
            case R.id.linear_reset:
                // Redraws every marker from mapMarkerData, passing false as addMarker's second
                // argument, whereas the refresh path passes popwindowShowing.
                mapHelper.addMarker(mapMarkerData, false);
                break;
            case R.id.propetylist_commit:
                break;
        }
    }

    /**
     * Hides the locate and reset buttons while the bottom popup is open and shows them otherwise.
     * Callers run it after changing popwindowShowing.
     */
    private void changeLeftCornerBottomState(){
        linear_loc.setVisibility(popwindowShowing?View.GONE:View.VISIBLE);
        linear_reset.setVisibility(popwindowShowing?View.GONE:View.VISIBLE);
    }

    /**
     * Toggles between list and map. Leaving the map hides the popup, restores a page size of 10
     * and reloads page 1. Entering it shows the snapshot as background, centres on the app's
     * current coordinates and reloads with an unlimited page size.
     */
    private void switchView() {
        if (MAPSHOW) {
            MAPSHOW = false;
            hidePop();
            setTopRightIcon(R.drawable.switch_map);
            mapContent.setVisibility(View.INVISIBLE);
            webviewContent.setVisibility(View.VISIBLE);
            pageSize = 10;
            onRefresh();
        } else {
            LogUtils.d(TAG,"显示地图");
            setTopRightIcon(R.drawable.switch_list);
            MAPSHOW = true;
            content1_background.setImageBitmap(copyPic);
            mapContent.setVisibility(View.VISIBLE);
            webviewContent.setVisibility(View.INVISIBLE);
            mapHelper.setMapStatus(0, new LatLng(MyApplication.CurrentLat,
                    MyApplication.CurrentLng), MapHelper.ZOOMINDEX);//加载定位成功后的地图
            pageSize = Integer.MAX_VALUE;
            onRefresh();
        }
    }

    private void setTopRightIcon(int icon) {
        // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set to its
        // minimum size first.
        Drawable drawable = getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title_bar_right_map.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void layout_return() {
        if (ComeFrom.equals("FristFragment") || ComeFrom.equals("HotSearchActivity")) {
            finish();
        }
        if (ComeFrom.equals("MyRecommend")) {
            back(selcet_house_history);
        }
    }

    @Override
    public void onBackPressed(){
        back(selcet_house_history);
    }

    /**
     * 返回给上一级数据：house_title 和 phoneHideWays
     */

    public void back(ArrayList<String> title) {
        if(popwindowShowing){
            hidePop();
        }else{
            Intent intent = new Intent();
            if (title != null) {
                ArrayList<String> phoneHideWay = new ArrayList<String>();
                for (int i = 0; i < title.size(); i++) {
                    boolean issame = false;
                    String[] info = title.get(i).split(",");
                    for(int j=0;j<lists.size();j++){
                        if(info[1].equals(""+lists.get(j).linkProjectInfoId)){
                            phoneHideWay.add(lists.get(j).phoneHideWay);
                            issame = true;
                        }
                    }
                    if(!issame){
                        phoneHideWay.add("00011110000");
                    }
                }
                intent.putStringArrayListExtra("phoneHideWays", phoneHideWay);
            } else {
                title = new ArrayList<String>();
            }
            intent.putStringArrayListExtra("house_title", title);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onLoad() {
        page++;
        loadData(5);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(4);
    }

    /**
     * Copied from every parsed successful response.
     */
    private int totalCount;

    /**
     * Builds the list URL from the current filters and paging state, then posts the parsed house
     * list under the given what. Failure, non-success codes and parse errors post an empty list
     * instead. In every case the list view's refresh or load-more state receives a completion
     * message.
     */
    private void loadData(final int what) {
        showLoadingDialog("加载中");
        String urlStr = MAPSHOW ? IP.MAPHOUSELIST : IP.gethouselistByName;
        if(what==4){
            time = System.currentTimeMillis();
        }
        final String url;
        // MyRecommend queries its own endpoint with isOverdue, isPreheating and containsExpired
        // fixed at 0, and with no moduleType or cityName. Other sources use the map endpoint in
        // map mode and the name-search endpoint otherwise.
        if (ComeFrom.equals("MyRecommend")) {//我的推荐
            url = IP.HOUSELIST + MD5Utils.md5("yk") + "&cityId=" + cityId + "&page=" + page + "&pageSize=" + pageSize+ "&time=" + time + "&content=" + (content == null ? "" : content) + "&isOverseas=&isOverdue=0&isPreheating=0&containsExpired=0&district=" + district + "&propertyType=" + propertyType;
            LogUtils.i("查询推荐客户楼盘列表", url);
        } else {
            url = urlStr + MD5Utils.md5("yk") + "&cityId=" + cityId + "&page=" + page + "&pageSize=" + pageSize + "&time=" + time + "&content=" + (content == null ? "" : content) + "&moduleType=" + moduleType + "&district=" + district + "&propertyType=" + propertyType+"&cityName="+cityName;
            LogUtils.i("查询楼盘列表", url);
        }

        // The URL passes through WebViewActivity.urlparam before the request is sent.
        http(WebViewActivity.urlparam(PropertyListActivity.this, url), new RequestCallBack<String>() {
            private PropertyList_Info propertyList_Info;

            @Override
            public void onFailure(HttpException e, String arg1) {
                hideLoadingDialog();
                // For what 4, the handler later sets both empty views again from the list size, so
                // these settings last only until that message is handled.
                if (ComeFrom.equals("SearchHouse")) {
                    no_message_search.setVisibility(View.GONE);
                } else {
                    no_message.setVisibility(View.VISIBLE);
                }
                //请求失败
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = new ArrayList<PropertyList_Info.Data.HouseList>();
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                hideLoadingDialog();
                try {
                    JSONObject obj = (JSONObject) new JSONTokener(arg0.result).nextValue();
                    int result = obj.getInt("result");
                    // 10000 is the success code here. Any other result shows the server message
                    // and hands the handler an empty page, so the refresh or load-more ends.
                    if (result == 10000) {
                        String json = arg0.result;
                        // Every empty-string commissionAmount in the body is rewritten to 0 before
                        // Gson parses it. The check uses > 0 because the body starts with a brace,
                        // so a match can never sit at index 0.
                        if (json.indexOf("\"commissionAmount\":\"\"") > 0) {
                            json = json.replaceAll("\"commissionAmount\":\"\"", "\"commissionAmount\":0");
                        }
                        Gson gson = new Gson();
                        propertyList_Info = gson.fromJson(json, PropertyList_Info.class);
                        totalCount = propertyList_Info.data.totalCount;
                        if(propertyList_Info.data.houseList.size()>0) {

                            //验证选中状态
                            for(PropertyList_Info.Data.HouseList data : propertyList_Info.data.houseList){

                                for(String t: list_select) {
                                    String[] info = t.split(",");
                                    if((data.linkProjectInfoId+"").equals(info[1])){
                                        data.seclect = true;
                                        break;
                                    }else{
                                        data.seclect = false;
                                    }
                                }
                                if (ComeFrom.equals("MyRecommend")) {
                                    data.isshow = true;
                                } else {
                                    data.isshow = false;
                                }
                            }

                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = propertyList_Info.data.houseList;
                            handler.sendMessage(msg);
                            if (ComeFrom.equals("SearchHouse")) {
                                no_message_search.setVisibility(View.GONE);
                            } else {
                                no_message.setVisibility(View.GONE);
                            }
                        }else{
                            // An empty page is still posted so the list leaves its loading state.
                            // The empty view is shown only if no rows remain from earlier pages.
                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = propertyList_Info.data.houseList;
                            handler.sendMessage(msg);
                            no_message.setVisibility(View.GONE);
                            if(lists.size()<=0) {
                                if (ComeFrom.equals("SearchHouse")) {
                                    no_message_search.setVisibility(View.VISIBLE);
                                } else {
                                    no_message.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast
                                .LENGTH_SHORT).show();
                        handler.obtainMessage(what, new ArrayList<PropertyList_Info.Data.HouseList>()).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(what, new ArrayList<PropertyList_Info.Data.HouseList>()).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("dianji=" + position);
        if (position > 0 && position <= lists.size()) {
            if (ComeFrom.equals("FristFragment") || ComeFrom.equals("HotSearchActivity")) {
                Intent intent = new Intent(this, HouseDetailActivity.class);
                intent.putExtra("title", lists.get(position - 1).houseName);
                intent.putExtra("from", "PropertyListActivity");
                intent.putExtra("linkProjectInfoId", lists.get(position - 1).linkProjectInfoId);
                startActivity(intent);
            } else if (ComeFrom.equals("MyRecommend")) {
                // Deselecting removes the list_select entries whose id matches this row.
                if (lists.get(position - 1).seclect == true) {
                    lists.get(position - 1).seclect = false;
                    for(int i=0;i<list_select.size();i++){
                        String[] info = list_select.get(i).split(",");
                        if(info[1].equals(""+lists.get(position-1).linkProjectInfoId)){
                            list_select.remove(i);
                        }
                    }
                } else {
                    lists.get(position - 1).seclect = true;
                    // Selecting clears list_select first, so the list then holds only the tapped
                    // house.
                    list_select.clear();
                    list_select.add(lists.get(position - 1).houseName + "," + lists.get(position - 1)
                            .linkProjectInfoId);
                }
                title_bar_right_tv.setText("已选择(" + list_select.size() + ")");
                adapter.notifyDataSetChanged();
                requestCallBack();
            } else if (ComeFrom.equals("SearchHouse")) {
                Intent intent = new Intent(this, HouseDetailActivity.class);
                intent.putExtra("title", lists.get(position - 1).houseName);
                intent.putExtra("from", "PropertyListActivity");
                intent.putExtra("linkProjectInfoId", lists.get(position - 1).linkProjectInfoId);
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches the filter options with the values from checkProjectType plus the stored companyId,
     * using a 10 second timeout. Only result 10000 fills the bar's type and city lists; failures
     * and parse errors leave the bar as it was. Nothing is sent while offline.
     */
    private void getSearchParams () {
        if (internetUtils.getNetConnect()) {
            HttpUtils http = new HttpUtils(10000);
            companyId = SharedPreferencesUtil.getString(this, "companyId");
            String url = WebViewActivity.urlparam(IP.getCity + MD5Utils.md5("yk") +
                    "&cityId=" + cityId + "&companyId=" + companyId + "&saleStatus=" + saleStatus +
                    "&countryType=" + countyType + "&needOversea=" + needOversea + "&moduleType=" +
                    moduleType);
            LogUtils.i(url);
            http.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    LogUtils.i("onSuccess:"+result);
                    try {
                        HouseCityBean bean = new Gson().fromJson(result, HouseCityBean.class);
                        if(bean.getResult() == 10000){
                            select_bar.setTypeList(bean.getTypeList());
                            select_bar.setCityList(bean.getData());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Expiry check for the selected houses. With tag 0, results 10023 and 10026 set the label to
     * list_select size minus the returned entries: 3 selected and 1 returned shows 已选择(2). With
     * tag 1, those codes toast the message and 10000 returns list_select via back(). Other codes
     * show the message for either tag.
     */
    private void RequestNetwork(String url, final int tag) {
        showLoadingDialog("加载中");
        if (internetUtils.getNetConnect()) {
            // Uses a 10 second timeout, and the loading dialog is dismissed on every path,
            // including the offline branch.
            HttpUtils http = new HttpUtils(10000);
            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    hideLoadingDialog();
                    final String result = responseInfo.result;
                    Log.i("tag", "xxxx结果集：" + responseInfo.result);
                    houseisexpiredInfo = JsonUtils.gethouseisexpiredJSON(PropertyListActivity
                            .this, houseisexpiredInfo, result);
                    if (houseisexpiredInfo.result == 10023) {
                        if (tag == 0) {
                            int selectnums = list_select.size() - houseisexpiredInfo.data.size();
                            title_bar_right_tv.setText("已选择(" + selectnums + ")");
                        } else if (tag == 1) {
                            Toast.makeText(PropertyListActivity.this, houseisexpiredInfo.msg, Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else if (houseisexpiredInfo.result == 10026) {
                        if (tag == 0) {
                            int selectnums = list_select.size() - houseisexpiredInfo.data.size();
                            title_bar_right_tv.setText("已选择(" + selectnums + ")");
                        } else if (tag == 1) {
                            Toast.makeText(PropertyListActivity.this, houseisexpiredInfo.msg, Toast
                                    .LENGTH_SHORT).show();
                        }
                    } else if (houseisexpiredInfo.result == 10000) {
                        if (tag == 1) {
                            back(list_select);
                        }
                    } else {
                        AppUtils.showShortToast(houseisexpiredInfo.msg);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    hideLoadingDialog();
                    Toast.makeText(PropertyListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            hideLoadingDialog();
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // This callback only logs the zoom; moving or zooming the map does not reload data.
        LogUtils.i(TAG,"onMapStatusChangeFinish-zoom："+mapStatus.zoom);

    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int lastMarkerIndex = -1;
        if( lastClickMarker!=null) {
            PropertyList_Info.Data.HouseList currentSelectHouse = (PropertyList_Info.Data
                    .HouseList) lastClickMarker.getExtraInfo().getSerializable("markerinfo");
            lastMarkerIndex = currentSelectHouse.linkProjectInfoId;
        }
        PropertyList_Info.Data.HouseList currentSelectHouse = (PropertyList_Info.Data.HouseList)
                marker.getExtraInfo().getSerializable("markerinfo");
        if( lastMarkerIndex!= currentSelectHouse.linkProjectInfoId) {
            showPop(marker);

        }else{
            if(!popwindowShowing) {
                showPop(marker);
            }else{
                LogUtils.e(TAG,"同一个marker");
            }
        }
        return false;
    }
    private void showPop(Marker marker){
        //当Tag marker的时候
        if (!popwindowShowing) {//没有显示bottompop的时候
            popwindowShowing = true;
            changeLeftCornerBottomState();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rela_bg
                    .getLayoutParams();
            int screenWidth = ScreenUtils.getScreenWidth(this);
            int reseHight = 381;
            int realHeight = screenWidth * reseHight / 750;
            layoutParams.width = screenWidth;
            layoutParams.height = realHeight;
            rela_bg.setLayoutParams(layoutParams);
            //调整mapRelaCotent
            LinearLayout.LayoutParams map_layoutParams = (LinearLayout.LayoutParams) map_relacontent
                    .getLayoutParams();
            map_layoutParams.height = mapContent.getHeight() - (realHeight + DensityUtil.dip2px
                    (PropertyListActivity.this, 50.0F));
            map_relacontent.setLayoutParams(map_layoutParams);
        }
        PropertyList_Info.Data.HouseList currentSelectHouse = (PropertyList_Info.Data.HouseList)
                marker.getExtraInfo()
                .getSerializable("markerinfo");
        currentSelectMarkerData = currentSelectHouse;

        // The house's ip field holds its coordinates as text. After MapHelper splits it, index 1
        // is used as latitude and index 0 as longitude.
        String[] latlng = mapHelper.getStingLatLng(currentSelectHouse.ip);

        LatLng position = new LatLng(Double.valueOf(latlng[1]), Double.valueOf(latlng[0]));
        mapHelper.setMapCenter(position);
        mapHelper.setMapStatus(0, position, MapHelper.ZOOMINDEX);

        //只选中当前点击的marker，并把它移到最后绘制
        int thisindex = marker.getExtraInfo().getInt("markerindex");
        mapMarkerData.get(thisindex).cheak = true;
        for (int j = 0; j < mapMarkerData.size(); j++) {
            if (j != thisindex) {
                mapMarkerData.get(j).cheak = false;
            }
        }
        PropertyList_Info.Data.HouseList thisdata = mapMarkerData.get(thisindex);
        // Because the chosen entry ends up last, hidePop can clear the selection by looking only
        // at the final element.
        mapMarkerData.remove(thisindex);
        mapMarkerData.add(thisdata);
        // Markers are redrawn from the reordered list, with popwindowShowing, now true, as the
        // second argument.
        mapHelper.addMarker(mapMarkerData, popwindowShowing);
        lastClickMarker = marker;
        ShowBottonPopupWindow(currentSelectHouse);

    }
    /*BottonPopupWindow展示数据*/
    private void ShowBottonPopupWindow(PropertyList_Info.Data.HouseList currentSelectHouse) {
        bitmapUtils.display(rela_bg, currentSelectHouse.picUrl);
        tv_pop_title.setText(currentSelectHouse.houseName);
        tv_pop_title_street.setText(currentSelectHouse.address);
        tv_pop_price_right.setText(currentSelectHouse.price);
        //佣金描述，部分红色显示
        if (currentSelectHouse.commissionDesc != null) {
            // Element 0 stays plain, and elements 1 and 2 are shown red inside an h2 block. An
            // array shorter than three throws inside the try and keeps the earlier text. A null or
            // empty array shows the raw description, and a null description leaves the field
            // unchanged.
            String[] shuzu = AppUtils.checkStringComma(currentSelectHouse.commissionDesc);
            if (shuzu != null && shuzu.length > 0) {
                try {
                    tv_popbottom_right.setText(Html.fromHtml(shuzu[0] +
                            "<h2><font color=red>" + shuzu[1] + shuzu[2] + "</font></h2>"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_popbottom_right.setText(currentSelectHouse.commissionDesc);
            }
        }

        mapBottomPop.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Hides the popup and gives the map area the full container height again. popwindowShowing is
     * inverted rather than set to false; back() calls this only while the flag is true, so there
     * it ends up false. In map mode the last entry is unchecked, the markers are redrawn and the
     * map recentred.
     */
    private void hidePop() {
        mapBottomPop.setVisibility(View.GONE);
        popwindowShowing = (popwindowShowing ? false : true);
        ViewGroup.LayoutParams map_layoutParams = map_relacontent.getLayoutParams();
        map_layoutParams.height = mapContent.getHeight();
        map_relacontent.setLayoutParams(map_layoutParams);
        if (MAPSHOW){
            //取消选中状态
            mapMarkerData.get(mapMarkerData.size()-1).cheak = false;
            mapHelper.addMarker(mapMarkerData, true);
            mapHelper.move2Center();//把地图移动到中心
        }
        changeLeftCornerBottomState();
    }

    /**
     * Expiry check for the single house shown in the map popup, with no loading dialog and the
     * default timeout. 10023 and 10026 toast the server message. 10000 opens MyRecommend with one
     * RecommendHouseItem (id as text, name, phoneHideWay) under select_house, plus phoneHideWay as
     * its own extra. Other codes are ignored.
     */
    private void RequestNetwork(String url, final String houseName, final int linkid, final String
            phoneHideWay) {
        LogUtils.i("tag地址：" + IP.HOUSEISEXPIRED);
        if (internetUtils.getNetConnect()) {
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    final String result = responseInfo.result;

                    LogUtils.i("楼盘是否过期的结果集：" + responseInfo.result);
                    houseisexpiredInfo = JsonUtils.gethouseisexpiredJSON(PropertyListActivity
                            .this, houseisexpiredInfo, result);
                    if (houseisexpiredInfo.result == 10023) {
                        Toast.makeText(PropertyListActivity.this, houseisexpiredInfo.msg, Toast
                                .LENGTH_SHORT).show();
                    } else if (houseisexpiredInfo.result == 10026) {
                        Toast.makeText(PropertyListActivity.this, houseisexpiredInfo.msg, Toast
                                .LENGTH_SHORT).show();
                    } else if (houseisexpiredInfo.result == 10000) {
                        Intent intent = new Intent(PropertyListActivity.this, MyRecommend
                                .class);
                        ArrayList<RecommendHouseItem> title = new ArrayList<RecommendHouseItem>();
                        title.add(new RecommendHouseItem(linkid + "", houseName, phoneHideWay));
                        intent.putParcelableArrayListExtra("select_house", title);
                        intent.putExtra("phoneHideWay", phoneHideWay);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(PropertyListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "请检查网络！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Keeps at most one dialog: a visible one is dismissed and replaced before the new one shows.
     * hideLoadingDialog dismisses it but keeps the reference, which the next call replaces.
     */
    public void showLoadingDialog(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ProgressDialog().reateLoadingDialogs(this, msg);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Created with no Looper argument, so messages run on the thread that built the activity.
     * Codes 0 to 3 pass page states to show(). Codes 4 and 5 carry an ArrayList of houses in obj,
     * and LOCATE_FAIL shows a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOCATE_FAIL:
                    Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                    break;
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
                    //刷新数据
                    if (MAPSHOW) {
                        mapMarkerData.clear();
                        ArrayList<PropertyList_Info.Data.HouseList> lists = (ArrayList<PropertyList_Info
                                .Data.HouseList>) msg.obj;
                        for (int i = 0; i < lists.size(); i++) {
                            lists.get(i).cheak = false;
                        }
                        mapMarkerData.addAll(lists);
                        mapHelper.addMarker(mapMarkerData, popwindowShowing);
                        return;
                    }
                    ArrayList<PropertyList_Info.Data.HouseList> lists9 = (ArrayList<PropertyList_Info
                            .Data.HouseList>) msg.obj;
                    // List mode ends the refresh state, then replaces the contents of lists in
                    // place so the adapter keeps the same object.
                    lv.onRefreshComplete();
                    lists.clear();
                    lists.addAll(lists9);
                    lv.setResultSize(lists9.size());
                    if (lists9.size() == 0) {
                        lv.hideNoDataView();
                    }

                    // At most one empty view ends up visible: no_message_search for SearchHouse,
                    // no_message for the other sources, and only when the page is empty.
                    if (ComeFrom.equals("SearchHouse")) {
                        no_message_search.setVisibility(lists9.size() == 0 ? View.VISIBLE :
                                View.GONE);
                        no_message.setVisibility(View.GONE);
                    } else {
                        no_message_search.setVisibility(View.GONE);
                        no_message.setVisibility(lists9.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    //加载更多
                    ArrayList<PropertyList_Info.Data.HouseList> lists8 = (ArrayList<PropertyList_Info
                            .Data.HouseList>) msg.obj;
                    // Load-more appends the page and reports its size to the list view, without
                    // touching the empty views.
                    lv.onLoadComplete();
                    lists.addAll(lists8);
                    lv.setResultSize(lists8.size());
                    adapter.notifyDataSetChanged();

                    break;

            }
        }
    };

    @Override
    public void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

}
