/*
 * Search screen for addresses and house names. It keeps a local SQLite history of queries and,
 * when that history is empty, shows hot searches fetched for the user's city. initView resolves
 * the city id from the saved city name, binds the views and calls SelectDB, which loads the
 * history rows newest first and picks which of the two panels to show. Submitting a query or
 * tapping a history row calls InsertView to store the text, then opens PropertyListActivity with
 * it and finishes. Clearing the history deletes the rows and requests the hot-search list again
 * through RequestNetwork.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.HistoryRecordAdapter;
import cn.belvazo.yingke.adapter.HotSearchAdapter;
import cn.belvazo.yingke.bean.HotSearch_Info;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.dao.CityDao;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ProgressDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索Activity
 */
public class HotSearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher {

	/* 返回、搜索、编辑框 */
	private TextView textview_back, textview_search;
	private EditText editview_search;

	private ListView listView_historysearch;

	/* 爆数楼盘热点布局、历史搜索布局 */
	private LinearLayout linearLayout_hotsearch, linearLayout_historysearch;

	/* 横向热点搜索GridView */
	private GridView gridview_hotSearch;
	/* 删除搜索纪律 */
	private ImageButton imageview_dustbin;
	private ImageView del;

	private HotSearchAdapter hotSearchAdapter;
	private HistoryRecordAdapter historyAdapter;

	/* 城市ID */
	private int cityId;
	private String cityname;
	private CityDao citydao;

	private RestResult rest;
	private HotSearch_Info hotSearch_Info;
	private List<HotSearch_Info.Data> list;
	/* 从数据库查询出来的数据存储到自定义mList中 */
	private List<String> mList;
	private Dialog loadingDialog;
	private String uri;
	private InternetUtils internetUtils;
	private String search_editview;
	private String hot;
	/**
	 * Holds the text of the history row SelectDB read most recently; it is overwritten for each
	 * row.
	 */
	private String context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hotsearch);
		initView();
	}

	private void initView() {

		citydao = new CityDao(HotSearchActivity.this);
		internetUtils = new InternetUtils(HotSearchActivity.this);
		rest = new RestResult<String>();
		hotSearch_Info = new HotSearch_Info();

		// 对象实例化
		list = new ArrayList<HotSearch_Info.Data>();
		mList = new ArrayList<String>();
		cityname = SharedPreferencesUtil.getString(HotSearchActivity.this,
				"city");

		// The city id is looked up through CityDao by the saved city name and is used only in the
		// hot-search URL.
		cityId = citydao.find_cityId(cityname);
		// 返回、搜索
		textview_back = (TextView) findViewById(R.id.textview_back);
		textview_search = (TextView) findViewById(R.id.textview_search);
		editview_search = (EditText) findViewById(R.id.editview_search);
		// 历史搜索
		listView_historysearch = (ListView) findViewById(R.id.listView_historysearch);
		linearLayout_historysearch = (LinearLayout) findViewById(R.id.linearLayout_historysearch);

		gridview_hotSearch = (GridView) findViewById(R.id.gridview_hotSearch);
		linearLayout_hotsearch = (LinearLayout) findViewById(R.id.linearLayout_hotsearch);
		imageview_dustbin = (ImageButton) findViewById(R.id.imageview_dustbin);
		del = (ImageView) findViewById(R.id.del);
		// 监听事件
		imageview_dustbin.setOnClickListener(this);
		textview_back.setOnClickListener(this);
		textview_search.setOnClickListener(this);
		listView_historysearch.setOnItemClickListener(this);
		editview_search.addTextChangedListener(this);
		del.setOnClickListener(this);
		// 从数据库查询历史搜索记录
		SelectDB();
	}

	/**
	 * 查询数据库中历史记录
	 */
	private void SelectDB() {
		// The database name comes from a string resource. InsertView and the clear dialog open the
		// same name, so all three work on one history table.
		SQLiteDatabase database = this.openOrCreateDatabase(getResources()
				.getString(R.string.dbname), MODE_PRIVATE, null);
		// Only HOTSEARCH rows are read, newest date first, so mList index 0 is the latest search.
		Cursor query = database
				.rawQuery(
						"SELECT  * FROM history where type = 'HOTSEARCH' order by date desc ",
						null);
		// mList is cleared first so repeated calls don't duplicate entries. The adapter is built
		// over this same list, so clearing it later also empties the view after
		// notifyDataSetChanged.
		mList.clear();
		// 查询出来的结果在历史搜索存在,判断是否要显示历史搜索界面
		while (query.moveToNext()) {
			context = query.getString(query.getColumnIndex("context"));
			mList.add(context);
		}
		// Any history row hides the hot panel and shows the history list. With none, the hot panel
		// is shown and the hot list is requested with tag "1".
		if (query.getCount() > 0) {
			linearLayout_hotsearch.setVisibility(View.GONE);
			linearLayout_historysearch.setVisibility(View.VISIBLE);
			historyAdapter = new HistoryRecordAdapter(HotSearchActivity.this,
					mList);
			listView_historysearch.setAdapter(historyAdapter);
			listView_historysearch.setOnItemClickListener(this);
		} // 没有历史记录时显示热点搜索
		else {
			linearLayout_hotsearch.setVisibility(View.VISIBLE);
			linearLayout_historysearch.setVisibility(View.GONE);
			uri = IP.HOT_HOUSES+MD5Utils.md5("yk")+"&cityId=" + cityId;
			RequestNetwork("1", uri);
		}
		// The cursor is closed before the database. The network request started above runs
		// asynchronously and needs neither.
		query.close();
		database.close();
	}

	/**
	 * 插入最新数据到本地
	 */
	public void InsertView() {

		search_editview = editview_search.getText().toString().trim();

		// Straight single quotes become a typographic quote so the text can sit inside the quoted
		// SQL literals below. For example, O'Hare is stored as O’Hare.
		search_editview = search_editview.replace("'", "’");

		// The trimmed box text is tested, so input of only spaces stores nothing.
		if (!editview_search.getText().toString().trim().equals("")) {
			// The SELECT supplies one row of values in the INSERT's column order: an id from
			// AppUtils.getDate("3"), the type, the query text, an empty param and a date from
			// AppUtils.getDate("1").
			String sql = " select '" + AppUtils.getDate("3") + "','HOTSEARCH','"
					+ search_editview + "','','" + AppUtils.getDate("1")
					+ "'";
			if (sql.length() > 0) {
				SQLiteDatabase database = this.openOrCreateDatabase(
						getResources().getString(R.string.dbname),
						MODE_PRIVATE, null);
				// The delete and the insert run in one transaction, so a repeated query moves to
				// the newest date instead of being stored twice. If either statement throws,
				// endTransaction rolls both back.
				database.beginTransaction();
				try {
					database.execSQL("delete from history where type='HOTSEARCH' and context='"
							+ search_editview + "'");
					database.execSQL("INSERT INTO history(id,type,context,param,date) "
							+ sql);
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				database.close();
			}
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del:
			// setText fires onTextChanged, which also hides the clear button.
			editview_search.setText("");
			del.setVisibility(View.GONE);
			break;
		// 清除搜索记录
		case R.id.imageview_dustbin:
			Dialog();
			break;
		case R.id.textview_back:
			finish();
			break;
		case R.id.textview_search:
			// Only non-blank input is searched. The query is saved first, then passed as content
			// with ComeFrom naming this screen, and this activity finishes so Back does not return
			// to it.
			if (!editview_search.getText().toString().trim().isEmpty()) {
				del.setVisibility(View.VISIBLE);
				InsertView();
				Intent intent = new Intent(HotSearchActivity.this,
						PropertyListActivity.class);
				intent.putExtra("title", "搜索结果");
				intent.putExtra("ComeFrom", "HotSearchActivity");
				intent.putExtra("content", editview_search.getText().toString()
						.trim());
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "请输入地址和楼盘名称", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 清除记录的dialog
	 */
	public void Dialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// setLayout and setContentView are applied after show, once the dialog has built its own
		// content, so the custom layout replaces it.
		dlg.show();
		Window window = dlg.getWindow();
		View inflate = View.inflate(this, R.layout.dialog_truefalse, null);
		TextView textview_msg = (TextView) inflate
				.findViewById(R.id.textview_msg);
		textview_msg.setText("是否清除所有的搜索记录?");
		textview_msg.setTextSize(18);
		// The dialog is sized to 250 by 120 dp, converted to pixels for this screen.
		window.setLayout(DensityUtil.dip2px(this, 250),
				DensityUtil.dip2px(this, 120));
		window.setContentView(inflate);
		// dialog确认
		((TextView) window.findViewById(R.id.textview_confirm))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SQLiteDatabase database = HotSearchActivity.this
								.openOrCreateDatabase(
										getResources().getString(
												R.string.dbname), MODE_PRIVATE,
										null);
						database.beginTransaction();
						try {
							// Confirming deletes every HOTSEARCH row, empties mList and refreshes
							// the adapter, then requests the hot list, whose success switches the
							// panels back.
							database.execSQL(" delete from  history where type='HOTSEARCH'");
							mList.clear();
							historyAdapter.notifyDataSetChanged();
							// 记录删除后刷新热点搜索的数据
							uri = IP.HOT_HOUSES
									+MD5Utils.md5("yk")+
									"&cityId=" + cityId;
							RequestNetwork("1", uri);
							database.setTransactionSuccessful();
						} finally {
							database.endTransaction();
						}
						database.close();
						dlg.dismiss();
					}
				});
		// dialog取消
		((TextView) window.findViewById(R.id.textview_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
	}

	/**
	 * 设置listview的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listView_historysearch) {
			// The tapped entry is put in the edit box so InsertView saves it and moves it to the
			// top of the history.
			editview_search.setText(mList.get(position));
			InsertView();
			Intent intent = new Intent(HotSearchActivity.this,
					PropertyListActivity.class);
			intent.putExtra("title", "搜索结果");
			intent.putExtra("ComeFrom", "HotSearchActivity");
			// The content extra is taken from mList, so it is the stored history text as it was
			// saved.
			intent.putExtra("content", mList.get(position));
			startActivity(intent);
			finish();
		}
	}

	/*
	 * 请求网络加载热点搜索数据
	 */
	private void RequestNetwork(String tag, String url) {
		LogUtils.i("搜索："+url);
		// Without a connection, only a toast is shown and the panels stay as SelectDB set them.
		if (internetUtils.getNetConnect()) {
			// The loading dialog cannot be cancelled, so it blocks input until one of the
			// callbacks dismisses it.
			loadingDialog = (new ProgressDialog())
					.reateLoadingDialog(HotSearchActivity.this);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			// The xUtils HttpUtils constructor takes the connection timeout in milliseconds, here
			// 10000.
			final HttpUtils httpUtils = new HttpUtils(10000);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(HotSearchActivity.this, "加载失败",
							Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					loadingDialog.dismiss();
					// Only tag "1", which both callers pass, updates the view: it shows the hot
					// panel again, parses the reply into hotSearch_Info and puts a new
					// HotSearchAdapter on the grid.
					if (tag.equals("2")) {
					} else if (tag.equals("1")) {
						linearLayout_hotsearch.setVisibility(View.VISIBLE);
						linearLayout_historysearch.setVisibility(View.GONE);

						hotSearch_Info = JsonUtils.getHotSearchJSON(
								HotSearchActivity.this, hotSearch_Info, result);
						hotSearchAdapter = new HotSearchAdapter(hotSearch_Info,
								gridview_hotSearch, HotSearchActivity.this);
						gridview_hotSearch.setAdapter(hotSearchAdapter);
					}
				}
			});
		} else {
			Toast.makeText(HotSearchActivity.this, "请检查网络！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including setText calls from code, so the clear button follows the
		// box text whatever changed it.
		if (editview_search.getText().length() != 0) {
			del.setVisibility(View.VISIBLE);
		} else {
			del.setVisibility(View.GONE);
		}
	}
}
