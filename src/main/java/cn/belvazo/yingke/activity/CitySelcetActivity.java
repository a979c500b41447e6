/*
 * Lets the user pick a city from a locally stored list, or use the city found by device location,
 * and returns the choice to the calling activity. On first use, the city list is downloaded,
 * parsed with Gson and written through CityDao. Later opens read straight from the database.
 * Network results and location fixes are posted to one Handler, so page-state changes and view
 * updates run on the thread that owns it. The shared MyApplication.Location flag decides whether a
 * location request is started and whether the located city can be tapped. Every exit finishes with
 * result code 1 and a "city" extra.
 */
package cn.belvazo.yingke.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.CityInfo;
import cn.belvazo.yingke.dao.CityDao;
import cn.belvazo.yingke.map.MapUtils;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.UIUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 选择城市
 * 
 */
public class CitySelcetActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_line)
	private View title_line;
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	@ViewInject(R.id.city_lv)
	private ListView city_lv;
	@ViewInject(R.id.location)
	private ImageView location;
	private ArrayAdapter<String> adapter;// 适配器
	private String title = "切换地区";

	private MapUtils mapUtils;// 百度地图SDK

	private String current_city;// 当前城市
	private String current_province;// 当前省
	/**
	 * Message code for location fixes, kept apart from the page-state codes 0 to 3 that the same
	 * handler receives.
	 */
	private final int mlocation_handler = 5;
	private CityDao dao;
	private InternetUtils internetUtils;
	private String find_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetParameter(title, DeFault, 0, 0, Color.BLACK);
		super.onCreate(savedInstanceState);
		dao = new CityDao(CitySelcetActivity.this);
		// Unless the DownCity flag has been saved as true, the city list is fetched from the
		// network before the page can show its content.
		boolean data = SharedPreferencesUtil.getBoolean(
				CitySelcetActivity.this, "DownCity");
		if (!data) {//true表示，市级信息已经导入数据库
			SendHttp(IP.SELECT_CITY + MD5Utils.md5("yk"));// 网络下载城市信息
		} else {
			// The data is already local, so the page goes straight to its success state: message 0
			// maps to show("sucess") in the handler.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 网络加载
	 * 
	 * @param url
	 */
	private void SendHttp(String url) {
		LogUtils.i("选择城市:: " + url);
		http(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				try {
					JSONTokener jsonTokener = new JSONTokener(
							responseInfo.result);
					JSONObject jsonObject = (JSONObject) jsonTokener
							.nextValue();
					// Only a result code of 10000 counts as success. Any other code, or a parse
					// failure, switches the page to its error state.
					if (jsonObject.getInt("result") == 10000) {
						Gson gson = new Gson();
						CityInfo cityInfo = gson.fromJson(responseInfo.result,
								CityInfo.class);
						// The flag is saved only when the insert reports success, so a failed
						// write leaves it unset and the list is downloaded again on the next open.
						// The page still moves to its success state either way.
						boolean data = dao.Add_cityDate(cityInfo);
						if (data) {
							SharedPreferencesUtil.saveBoolean(
									UIUtils.getContext(), "DownCity", true);
						}
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * Holds the names read from CityDao. List-view positions index into it, and tv1 taps are
	 * matched against it.
	 */
	private List<String> city_list = new ArrayList<String>();

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(CitySelcetActivity.this,
				R.layout.activity_cityselect, null);
		ViewUtils.inject(CitySelcetActivity.this, view);
		title_bar_centre.setTextColor(Color.BLACK);
		title_bar_centre.setText(title);
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);
		city_list = dao.FindAllCity();
		// The adapter gets its own copy, so city_list stays the source for position lookups in the
		// click handler.
		List<String> city = new ArrayList<String>();
		for (int i = 0; i < city_list.size(); i++) {
			city.add(city_list.get(i));
		}
		adapter = new ArrayAdapter<String>(CitySelcetActivity.this,
				R.layout.item_cityselcet, city);
		city_lv.setAdapter(adapter);
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("city", city_list.get(position));
				// The tapped name is returned with result code 1, the same shape back() produces.
				setResult(1, intent);
				finish();
			}
		});
		// 定位当前位置
		mapUtils = new MapUtils(CitySelcetActivity.this);
		// Each fix is wrapped in a Message with code 5 and handled by handler, where tv1 and the
		// toasts are updated.
		mapUtils.SetonLocationListenner(new MapUtils.SetonLocationListenner() {
			@Override
			public void ReceiveLocation(BDLocation bdLocation) {
				Message message = new Message();
				message.obj = bdLocation;
				message.what = mlocation_handler;
				handler.sendMessage(message);
			}
		});
		// Location starts automatically only while the shared flag is false. When it is already
		// true, only the toast is shown and no request is made.
		if (!MyApplication.Location) {
			mapUtils.FristLocationStrat();
		} else {
			Toast.makeText(CitySelcetActivity.this, "定位出错，请稍后重试...", 0).show();
		}
		return view;
	}

	private Handler handler = new Handler() {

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
			case mlocation_handler:
				BDLocation location = (BDLocation) msg.obj;
				// 显示定位到的城市
				current_city = location.getCity();
				LogUtils.d("current_city="+current_city);
				current_province = location.getProvince();
				// A missing or empty city name is treated as a failed fix. tv1 then shows error
				// text that matches no stored city, so tapping it returns nothing.
				if (current_city == null || current_city.equals("")) {
					tv1.setText("定位出错");
					Toast.makeText(CitySelcetActivity.this, "定位失败", 0).show();
				} else {
					// The located name is looked up together with its province. A non-empty
					// database match is shown in preference to the raw name, so the text can equal
					// a city_list entry and be tapped to return.
					find_city = dao.find_city(current_city,current_province);
					if (!find_city.equals("")) {
						tv1.setText(find_city);
					} else {
						tv1.setText(current_city);
					}
					Toast.makeText(CitySelcetActivity.this, "定位成功", 0).show();
				}
				break;
			default:
				break;
			}
		};

	};

	@OnClick({ R.id.title_bar_left, R.id.location,
			R.id.tv1 })
	public void chick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_left:
			back("");
			break;
		case R.id.location:
			// The flag is set before the request starts, which also blocks the tv1 tap below and
			// the automatic start in oncreateSuccessed. This activity never sets it back to false.
			if (!MyApplication.Location) {
				tv1.setText("定位中...");
				MyApplication.Location = true;
				mapUtils.FristLocationStrat();
			}
			break;
		case R.id.tv1:
			// Only text equal to a stored city name is returned. Placeholders such as 定位中... or
			// 定位出错 never match.
			if (!MyApplication.Location) {
				for (String s : city_list) {
					if (s.equals(tv1.getText().toString())) {
						back(tv1.getText().toString());
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back("");
	}

	@Override
	public void layout_return() {
		back("");
	}

	/**
	 * Every exit uses result code 1. An empty city string means the user left without choosing.
	 */
	public void back(String city) {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(1, intent);
		finish();
	}
}
