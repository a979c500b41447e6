/*
 * Lets the user pick property projects from a list fetched from the server once, when the screen
 * opens. Results are shown through SearchHouseAdapter and can be narrowed by a name search.
 * Clearing the search box restores the full list. The commit button returns the adapter's chosen
 * items to the caller with result code 200. The BaseActivity state machine is driven through
 * handler messages, and oncreateSuccessed builds the content view over the shared list.
 */
package cn.belvazo.yingke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.SearchHouseAdapter;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.SearchHouse_Info;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ClearEditText;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPropertyActivity extends BaseActivity {

	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_right_tv)
	private TextView title_bar_right_tv;
	@ViewInject(R.id.title_bar_right_search)
	private TextView title_bar_right_search;
	@ViewInject(R.id.title_line)
	private View title_line;
	@ViewInject(R.id.propetylist_commit)
	private Button propetylist_commit;
	@ViewInject(R.id.edt_name)
	private ClearEditText edt_name;

	@ViewInject(R.id.lv)
	private ListView lv;
	/**
	 * list is what the adapter shows and what searches narrow, while allList keeps the full server
	 * result so a cleared search can restore it.
	 */
	private List<SearchHouse_Info.Data> list;
	private List<SearchHouse_Info.Data> allList;
	private String userEncrypt = SharedPreferencesUtil.getString(this, "encrypt");
	private String userPushToken = SharedPreferencesUtil.getString(this,"pushToken");

	private SearchHouseAdapter adapter;
	private SearchHouse_Info searchHouse_Info;

	private boolean selected = false;
	private int unselect = 0;
	private int select =1;
	private int commit=2;
	private InternetUtils internetUtils;

	// 0 成功, 1 空, 2 错误, 3 加载中
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The "title" extra becomes layout_name, which oncreateSuccessed later puts into the
		// centre title.
		layout_name = getIntent().getStringExtra("title");
		SetParameter(layout_name, DeFault, View.GONE, View.GONE, 0xFFCCCCCC);
		super.onCreate(savedInstanceState);
		internetUtils =new InternetUtils(this);
		list=new ArrayList<>();
		allList =new ArrayList<>();
		if(internetUtils.getNetConnect()){
		if(internetUtils.getNetConnect()){
			getlist();
		}}
		else
		{
			// With no connection, no request is made and only the error state (code 2) is posted.
			handler.sendEmptyMessage(2);
		}
	}

	private void getlist()
	{
		LogUtils.i("选择楼盘项目url:"+IP.SEARCH_HOUSE + MD5Utils.md5("yk"));
		// The request carries the stored token and push token. A failed request only shows a
		// toast, and the screen state is left as it was.
		http(IP.SEARCH_HOUSE + MD5Utils.md5("yk") +
						"&userEncrypt=" + userEncrypt+"&userPushToken="+userPushToken, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(SelectPropertyActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("选择楼盘项目结果:"+responseInfo.result);
						Gson gson = new Gson();
						// A body that cannot be parsed is handled like a failed request.
						try {
							searchHouse_Info = gson.fromJson(responseInfo.result, SearchHouse_Info.class);
						} catch (JsonParseException e) {
							searchHouse_Info = null;
						}
						// Gson returns null for an empty body, so this check covers an empty body
						// as well as a parse error.
						if (searchHouse_Info == null) {
							Toast.makeText(SelectPropertyActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						if (searchHouse_Info.result == 10000) {
							// Both lists are replaced only when rows came back. A successful reply
							// with zero rows keeps the previous contents, which are empty on first
							// load, and still posts success (0) rather than empty (1).
							if (searchHouse_Info.data.size() > 0) {
								list.clear();
								allList.clear();
								list.addAll(searchHouse_Info.data);
								allList.addAll(searchHouse_Info.data);
							}
							LogUtils.i("选择楼盘的条目：" + list.size());
							handler.sendEmptyMessage(0);
						}
						else if (searchHouse_Info.result == 10020){
							Toast.makeText(SelectPropertyActivity.this, searchHouse_Info.msg, Toast.LENGTH_SHORT).show();
							MainActivity mainActivity = new MainActivity();
							mainActivity.Kicked(SelectPropertyActivity.this, searchHouse_Info.msg);
						}else {
							Toast.makeText(SelectPropertyActivity.this, searchHouse_Info.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
		);
	}



	@Override
	public void layout_return() {
	}

	@Override
	public View oncreateSuccessed() {
		View view = View.inflate(this, R.layout.activity_searchlist, null);
		ViewUtils.inject(this, view);
		// The adapter wraps the same list instance that getlist and the search refill in place.
		adapter=new SearchHouseAdapter(list,this);
		lv.setAdapter(adapter);
		title_bar_centre.setText(layout_name);
		title_bar_centre.setVisibility(View.VISIBLE);
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);
		// Clearing the text copies allList back into list, undoing every earlier narrowing.
		edt_name.setOnClear(new ClearEditText.OnClear() {
			@Override
			public void onListener() {
				list.clear();
				list.addAll(allList);
				adapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	@OnClick({R.id.propetylist_commit,R.id.title_bar_left,R.id.title_bar_right_search,R.id.btn_search})
	public void chick(View v) {
		switch (v.getId()) {
			case R.id.propetylist_commit:
				// An empty selection only warns. Otherwise the list goes back in a Bundle under
				// "datas" with result code 200, and the screen closes.
				List<SearchHouse_Info.Data> datas = adapter.getDatas();
				if (datas.size() == 0) {
					Toast.makeText(SelectPropertyActivity.this, "还没有选择项目哦！", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("datas", (Serializable) datas);
					intent.putExtras(bundle);
					setResult(200, intent);
					finish();
				}
				break;
			case R.id.title_bar_left:
				finish();
				break;
			case R.id.btn_search:
				// The emptiness check does not trim the input, so a single space searches for
				// names that contain a space.
				if (edt_name.getText().toString().isEmpty())
				{
					ToastUtils.showToast(SelectPropertyActivity.this, "请输入项目名");
				}else
				{
					List<SearchHouse_Info.Data> listdata=new ArrayList<>();
					// Filters the current list, not allList, so searches stack: after "花园" then
					// "城", only names containing both remain. The match is a case-sensitive
					// substring test.
					for (SearchHouse_Info.Data data:list)
					{
						if (data.houseName.contains(edt_name.getText().toString())==true)
						{
							listdata.add(data);
						}
					}
					list.clear();
					list.addAll(listdata);
					adapter.notifyDataSetChanged();
				}
				break;
		}

	}
}
