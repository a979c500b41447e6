/*
 * Shows a paged, filterable list of performance detail rows in one of three views (personal,
 * company or project), picked by the "currentViewType" Intent extra. onCreate reads the extras and
 * a "params" bundle into the filter widgets, starts two lookups that fill the status and
 * project/company dropdowns, and runs the first search. search builds a GET URL from the widgets'
 * current text, page and timestamp, and posts the raw response to mHandler with the operation code
 * as the message type. mHandler parses the response and either replaces the list (refresh) or
 * appends to it (load more), advancing page each time rows arrive. The three date-range pickers
 * share currentDialogType, which must be set before showDatePicker so the getters and setters know
 * which pair of fields to read and write.
 */
package cn.belvazo.yingke.activity;

import android.net.Uri;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.ProjectListAdapter;
import cn.belvazo.yingke.adapter.ReplacementListAdapter2;
import cn.belvazo.yingke.adapter.StatisticsDetailAdapter;
import cn.belvazo.yingke.bean.ProjectNameBean;
import cn.belvazo.yingke.bean.PushStatesBean;
import cn.belvazo.yingke.bean.StatisticsDetailInfoBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.UserInfoUtils;
import cn.belvazo.yingke.view.RefreshLayout2;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 业绩统计详情列表。
 */
public class StatisticsDetailActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout2.OnLoadListener {

	/**
	 * Log tag used only by the URL log line in search.
	 */
	private static final String TAG = "StatisticsDetailActivit";

	@ViewInject(R.id.title_bar_left_black)
	TextView title_bar_left;
	@ViewInject(R.id.title_bar_centre)
	TextView title_bar_centre;

	@ViewInject(R.id.ll_nodata)
	LinearLayout ll_nodata;

	/**
	 * These values are stored in currentDialogType to pick which of the three start/end date pairs
	 * the picker reads and writes.
	 */
	private int TYPE_DIALOG_PUSH = 1;
	private int TYPE_DIALOG_ARRIVE = 2;
	private int TYPE_DIALOG_DEAL = 3;

	@ViewInject(R.id.linear_push_datapicker_left)
	RelativeLayout linear_push_datapicker_left;
	@ViewInject(R.id.tv_push_date_startdate)
	TextView tv_push_date_startdate;
	@ViewInject(R.id.iv_delete_left_push)
	ImageView iv_delete_left_push;

	@ViewInject(R.id.linear_push_datapicker_right)
	RelativeLayout linear_push_datapicker_right;
	@ViewInject(R.id.tv_push_date_enddate)
	TextView tv_push_date_enddate;
	@ViewInject(R.id.iv_delete_right_push)
	ImageView iv_delete_right_push;

	@ViewInject(R.id.linear_arrive_datapicker_left)
	RelativeLayout linear_arrive_datapicker_left;// 到访
	@ViewInject(R.id.tv_arrive_startdate)
	TextView tv_arrive_startdate;
	@ViewInject(R.id.iv_delete_left_arrive)
	ImageView iv_delete_left_arrive;

	@ViewInject(R.id.linear_arrive_datapicker_right)
	RelativeLayout linear_arrive_datapicker_right;
	@ViewInject(R.id.tv_arrive_enddate)
	TextView tv_arrive_enddate;
	@ViewInject(R.id.iv_delete_right_arrive)
	ImageView iv_delete_right_arrive;

	@ViewInject(R.id.linear_deal_datapicker_left)
	RelativeLayout linear_deal_datapicker_left;// 成交
	@ViewInject(R.id.tv_deal_startdate)
	TextView tv_deal_startdate;
	@ViewInject(R.id.iv_delete_left_deal)
	ImageView iv_delete_left_deal;

	@ViewInject(R.id.linear_deal_datapicker_right)
	RelativeLayout linear_deal_datapicker_right;
	@ViewInject(R.id.tv_deal_enddate)
	TextView tv_deal_enddate;
	@ViewInject(R.id.iv_delete_right_deal)
	ImageView iv_delete_right_deal;

	@ViewInject(R.id.et_push_state)
	EditText et_push_state;
	@ViewInject(R.id.et_keywork)
	EditText et_keywork;
	@ViewInject(R.id.ll_push_status)
	LinearLayout ll_push_status;
	@ViewInject(R.id.list_push_names)
	ListView list_push_names;
	@ViewInject(R.id.ll_push_content)
	LinearLayout ll_push_content;

	@ViewInject(R.id.btn_search_control)
	Button btn_search_control;

	@ViewInject(R.id.btn_search)
	Button btn_search;

	@ViewInject(R.id.rl_pushes)
	RelativeLayout rl_pushes;
	@ViewInject(R.id.rl_names)
	RelativeLayout rl_names;

	@ViewInject(R.id.ll_root)
	LinearLayout ll_root;

	@ViewInject(R.id.list_project_names)
	private ListView list_project_names;
	@ViewInject(R.id.ll_names_content)
	LinearLayout ll_names_content;
	@ViewInject(R.id.et_projectname)
	EditText et_projectname;
	@ViewInject(R.id.ll_project_name)
	LinearLayout ll_project_name;

	@ViewInject(R.id.tv_names)
	TextView tv_names;
	@ViewInject(R.id.tv_top_msg)
	TextView tv_top_msg;// 【标题】业绩统计

	@ViewInject(R.id.rl_search_pane)
	RelativeLayout rl_search_pane;

	/**
	 * Dropdown source for the status field; after a successful getStatus it starts with a
	 * synthetic "全部" row, which is why list position 0 is treated as "no filter".
	 */
	private List<PushStatesBean.Data> pushStatesBeanList = new ArrayList<PushStatesBean.Data>();
	private PushStatesBean pushStatesBean;
	/**
	 * Holds company names in the project view and project names otherwise, also headed by a
	 * synthetic "全部" row once getProjects succeeds.
	 */
	private List<ProjectNameBean.Data> projectStringList = new ArrayList<ProjectNameBean.Data>();

	/**
	 * Holds one of the three ViewType values; it decides which id extra is read, the name-field
	 * label, which dropdown lookup and filter field are used, and which search endpoint is called.
	 */
	private int currentViewType = -1;// 当前viewType
	private String title = "";// 头部标题

	private String recommendUserId;
	private String linkProjectInfoId;
	private String companyId;
	/**
	 * Values expected in the "currentViewType" extra; when the extra is absent the personal view
	 * is used.
	 */
	public static int ViewTypePerseonal = 88;
	public static int ViewTypeCompany = 89;
	public static int ViewTypeProject = 87;

	/**
	 * Filled from the "params" bundle only to prefill the widgets; search reads the widgets, so
	 * later edits to the fields are what get sent.
	 */
	String dealPreDate;
	String dealEndDate;
	String visitPreDate;
	String visitEndDate;
	String recommendPreDate;
	String recommendEndDate;
	String referrer;
	String projectName;
	String companyName;

	StatisticsDetailAdapter adapter;

	/**
	 * 1-based page to request next; reset to 1 before each refresh search and incremented only
	 * after a response that returned at least one row, with pageSize rows asked for per request.
	 */
	private int page = 1;
	private int pageSize = 5;
	private String timestamp = "";
	ReplacementListAdapter2 replacementListAdapter;
	ProjectListAdapter projectListAdapter;

	/**
	 * English status code sent as recommendStatus while the field shows the Chinese name; empty
	 * means no status filter.
	 */
	private String currentStatus = "";// 报备状态

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_detail);
		ViewUtils.inject(this);
		// currentViewType must be read first, because getBundle, checkTitle, getProjects and
		// search all branch on it.
		currentViewType = getIntent().getIntExtra("currentViewType",
				ViewTypePerseonal);
		title = getIntent().getStringExtra("title");
		String roleType = SharedPreferencesUtil.getString(this, "roleType");
		if (!TextUtils.isEmpty(title)) {
			tv_top_msg.setText("【" + title + "】" + "业绩统计");
		} else {
			tv_top_msg.setText("【 】业绩统计");
		}
		if (currentViewType == ViewTypeCompany) {// 当前视图类型为公司视图
			companyId = getIntent().getStringExtra("companyId");
			tv_names.setText("项目名称:");
		} else if (currentViewType == ViewTypePerseonal) {// 当前视图类型为个人视图
			// Users whose role equals APP_PARTNERS_DUTY don't see the name filter row in the
			// personal and project views.
			if (roleType.equals(getString(R.string.APP_PARTNERS_DUTY))) {
				ll_project_name.setVisibility(View.GONE);
			}
			recommendUserId = getIntent().getStringExtra("recommendUserId");
			tv_names.setText("项目名称:");

		} else if (currentViewType == ViewTypeProject) {
			// The project view filters by company instead of project, so the label changes and the
			// id read here becomes linkProjectInfoId in search.
			linkProjectInfoId = getIntent().getStringExtra("linkProjectInfoId");
			tv_names.setText("公司名称:");
			if (roleType.equals(getString(R.string.APP_PARTNERS_DUTY))) {
				ll_project_name.setVisibility(View.GONE);
			}
		}

		getBundle();
		title_bar_left.setVisibility(View.VISIBLE);

		checkTitle();

		initEvents();

		// Dropdown adapters are attached lazily by showProjects and showStatus, which refill them
		// from the latest lists each time.
		replacementListAdapter = new ReplacementListAdapter2(this);
		projectListAdapter = new ProjectListAdapter(this);

		adapter = new StatisticsDetailAdapter(this);

		refreshLayout.setColorScheme(R.color.red, R.color.red, R.color.yellow,
				R.color.black);
		// The list adapter must be attached before search, because mHandler pushes rows into it.
		refreshLayout.setAdapter(adapter);
		getProjects();

		getStatus();

		// The first search runs with the fields getBundle prefilled, page 1 and an empty
		// timestamp.
		search(OPT_REFRESH);

	}

	private void getBundle() {
		// Requires a "params" bundle extra; each non-empty value is copied into its widget and
		// shows that field's clear icon.
		Bundle bundle = getIntent().getBundleExtra("params");
		projectName = bundle.getString("projectName");
		companyName = bundle.getString("companyName");
		referrer = bundle.getString("referrer");
		recommendPreDate = bundle.getString("recommendPreDate");
		recommendEndDate = bundle.getString("recommendEndDate");
		visitPreDate = bundle.getString("visitPreDate");
		visitEndDate = bundle.getString("visitEndDate");
		dealPreDate = bundle.getString("dealPreDate");
		dealEndDate = bundle.getString("dealEndDate");

		// The shared name field holds a project name in the company and personal views and a
		// company name in the project view.
		if (currentViewType == ViewTypeCompany
				|| currentViewType == ViewTypePerseonal) {
			if (!TextUtils.isEmpty(projectName)) {
				et_projectname.setText(projectName);
			}

		} else {
			if (!TextUtils.isEmpty(companyName)) {
				et_projectname.setText(companyName);
			}
		}

		if (!TextUtils.isEmpty(referrer)) {
			et_keywork.setText(referrer);
		}

		// A visible clear icon tracks a filled date field; the delete cases in Onclick blank the
		// field and hide the icon again.
		if (!TextUtils.isEmpty(recommendPreDate)) {
			tv_push_date_startdate.setText(recommendPreDate);
			iv_delete_left_push.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(recommendEndDate)) {
			tv_push_date_enddate.setText(recommendEndDate);
			iv_delete_right_push.setVisibility(View.VISIBLE);
		}

		// 到访时间开始
		if (!TextUtils.isEmpty(visitPreDate)) {
			tv_arrive_startdate.setText(visitPreDate);
			iv_delete_left_arrive.setVisibility(View.VISIBLE);
		}
		// 到访时间结束
		if (!TextUtils.isEmpty(visitEndDate)) {
			tv_arrive_enddate.setText(visitEndDate);
			iv_delete_right_arrive.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(dealPreDate)) {
			tv_deal_startdate.setText(dealPreDate);
			iv_delete_left_deal.setVisibility(View.VISIBLE);

		}
		// 成交时间
		if (!TextUtils.isEmpty(dealEndDate)) {
			tv_deal_enddate.setText(dealEndDate);
			iv_delete_right_deal.setVisibility(View.VISIBLE);
		}

	}

	private void checkTitle() {
		// Any view type other than the three known values leaves the centre title unchanged.
		if (currentViewType == ViewTypePerseonal) {
			title_bar_centre.setText("个人业绩详情");
		}
		if (currentViewType == ViewTypeCompany) {
			title_bar_centre.setText("公司业绩详情");
		}
		if (currentViewType == ViewTypeProject) {
			title_bar_centre.setText("项目业绩详情");
		}
	}

	private void initEvents() {
		// Touching anywhere on the root closes both dropdown panels and the keyboard; returning
		// false lets the touch still reach child views.
		ll_root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideKeybord(StatisticsDetailActivity.this);
				ll_names_content.setVisibility(View.GONE);
				ll_push_content.setVisibility(View.GONE);
				return false;
			}
		});

		// Taps on the dimmed area of either panel close both panels, so at most one dropdown is
		// ever open.
		ll_names_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppUtils.hideKeybord(StatisticsDetailActivity.this);
				ll_names_content.setVisibility(View.GONE);
				ll_push_content.setVisibility(View.GONE);

			}
		});
		ll_push_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppUtils.hideKeybord(StatisticsDetailActivity.this);
				ll_names_content.setVisibility(View.GONE);
				ll_push_content.setVisibility(View.GONE);
			}
		});
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		list_project_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// Position 0 is the synthetic "全部" row; search maps that text to an empty filter.
				if (positon == 0) {
					et_projectname.setText("全部");

				} else {
					// Rows show the company name in the project view and the project name
					// otherwise, matching what getProjects loaded.
					if (currentViewType == ViewTypeProject) {
						et_projectname.setText(projectListAdapter
								.getItem(positon).getCompanyName());
					} else {
						et_projectname.setText(projectListAdapter
								.getItem(positon).getHouseName());
					}
				}
				// Moves the cursor to the end of the new text before closing the list.
				et_projectname.setSelection(et_projectname.getText().length());
				AppUtils.hide_keyboard(StatisticsDetailActivity.this);
				hidePop();
			}
		});

		list_push_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking "全部" clears the status code; any other row stores its English code after
				// setText, because the text watcher clears currentStatus on every change.
				if (position == 0) {
					et_push_state.setText("全部");
					currentStatus = "";
				} else {
					PushStatesBean.Data status = replacementListAdapter.getItem(position);
					et_push_state.setText(status.getStatusZhCn());
					currentStatus = status.getStatusEnUs();
				}
				et_push_state.setSelection(et_push_state.getText().length());
				AppUtils.hide_keyboard(StatisticsDetailActivity.this);
				hidePop();
			}
		});
		// Gaining focus opens the project list and losing it closes it; the click listener below
		// covers taps on a field that already has focus and so gets no new focus event.
		et_projectname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				if (isFocus) {
					showProjects();
				} else {
					hidePop();
				}

			}
		});
		et_projectname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showProjects();
			}
		});
		et_push_state.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {
				if (isFocus) {
					showStatus();
				} else {
					hidePop();
				}

			}
		});
		et_push_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showStatus();
			}
		});
		et_push_state.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Any edit drops the chosen status; a list pick sets it again after setText.
				currentStatus = "";
				// The list is narrowed to statuses whose Chinese name contains the trimmed text,
				// behind a fresh "全部" row; for example names A, AB and C with key B give [全部, AB].
				// Empty text restores the full list.
				if (et_push_state.getText().toString().trim().length() > 0) {
					String key = et_push_state.getText().toString().trim();
					List<PushStatesBean.Data> tempList = new ArrayList<PushStatesBean.Data>();
					for (PushStatesBean.Data data : pushStatesBeanList) {
						if (data.getStatusZhCn().contains(key)) {
							tempList.add(data);
						}
					}

					List<PushStatesBean.Data> dList = new ArrayList<PushStatesBean.Data>();
					PushStatesBean.Data data = new PushStatesBean.Data();
					data.setStatusZhCn("全部");
					dList.add(data);
					dList.addAll(tempList);
					replacementListAdapter.setDatas(dList);
				} else {
					replacementListAdapter.setDatas(pushStatesBeanList);
				}
			}
		});
		et_projectname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The emptiness test trims, but the match key is the raw text, so leading or
				// trailing spaces take part in the contains check.
				if (et_projectname.getText().toString().trim().length() > 0) {
					String key = et_projectname.getText().toString();
					List<ProjectNameBean.Data> tempList = new ArrayList<ProjectNameBean.Data>();
					for (ProjectNameBean.Data data : projectStringList) {
						// Matches on company name in the project view and on project name
						// otherwise; the synthetic row sets both names so the adapter can show it
						// in either mode.
						if (currentViewType == ViewTypeProject) {
							if (data.getCompanyName().contains(key)) {
								tempList.add(data);
							}
						} else {
							if (data.getHouseName().contains(key)) {
								tempList.add(data);
							}
						}
					}
					List<ProjectNameBean.Data> dList = new ArrayList<ProjectNameBean.Data>();
					ProjectNameBean.Data data = new ProjectNameBean.Data();
					data.setHouseName("全部");
					data.setCompanyName("全部");
					dList.add(data);
					dList.addAll(tempList);
					projectListAdapter
							.setDatas(dList, StatisticsDetailActivity.this.currentViewType);

				} else {
					projectListAdapter
							.setDatas(projectStringList, StatisticsDetailActivity.this.currentViewType);
				}
			}
		});

	}

	/**
	 * Date tiles set currentDialogType and open the picker on the field's current text; delete
	 * icons blank their field and hide themselves; the search button collapses the pane and runs a
	 * fresh first-page search.
	 */
	@OnClick({ R.id.linear_push_datapicker_left, R.id.linear_push_datapicker_right,
			R.id.iv_delete_left_push, R.id.iv_delete_right_push, R.id.iv_delete_right_arrive, R.id.linear_arrive_datapicker_left,
			R.id.linear_arrive_datapicker_right, R.id.iv_delete_left_arrive, R.id.iv_delete_left_deal,
			R.id.iv_delete_right_deal, R.id.linear_deal_datapicker_left, R.id.linear_deal_datapicker_right,
			R.id.btn_search })
	public void Onclick(View v) {

		switch (v.getId()) {
		case R.id.linear_push_datapicker_left:// 推荐报备日期开始
			// currentDialogType must be set before showDatePicker, because the OK callback reads
			// and writes the dates through it.
			currentDialogType = TYPE_DIALOG_PUSH;
			showDatePicker(true, tv_push_date_startdate.getText().toString().trim());
			break;
		case R.id.linear_push_datapicker_right:
			currentDialogType = TYPE_DIALOG_PUSH;
			showDatePicker(false, tv_push_date_enddate.getText().toString().trim());
			break;
		case R.id.iv_delete_left_push:
			tv_push_date_startdate.setText("");
			iv_delete_left_push.setVisibility(View.GONE);
			break;
		case R.id.iv_delete_right_push:
			tv_push_date_enddate.setText("");
			iv_delete_right_push.setVisibility(View.GONE);
			break;
		case R.id.linear_arrive_datapicker_left:// 到访
			currentDialogType = TYPE_DIALOG_ARRIVE;
			showDatePicker(true, tv_arrive_startdate.getText().toString().trim());
			break;
		case R.id.linear_arrive_datapicker_right:
			currentDialogType = TYPE_DIALOG_ARRIVE;
			showDatePicker(false, tv_arrive_enddate.getText().toString().trim());
			break;
		case R.id.iv_delete_left_arrive:
			tv_arrive_startdate.setText("");
			iv_delete_left_arrive.setVisibility(View.GONE);
			break;
		case R.id.iv_delete_right_arrive:
			tv_arrive_enddate.setText("");
			iv_delete_right_arrive.setVisibility(View.GONE);
			break;
		case R.id.linear_deal_datapicker_left:// 成交
			currentDialogType = TYPE_DIALOG_DEAL;
			showDatePicker(true, tv_deal_startdate.getText().toString().trim());
			break;
		case R.id.linear_deal_datapicker_right:
			currentDialogType = TYPE_DIALOG_DEAL;
			showDatePicker(false, tv_deal_enddate.getText().toString().trim());
			break;
		case R.id.iv_delete_left_deal:
			tv_deal_startdate.setText("");
			iv_delete_left_deal.setVisibility(View.GONE);
			break;
		case R.id.iv_delete_right_deal:
			tv_deal_enddate.setText("");
			iv_delete_right_deal.setVisibility(View.GONE);
			break;
		case R.id.btn_search:
			hideSearchPano();
			AppUtils.hideKeybord(this);
			// Resetting page makes this a first-page search whose result replaces the current
			// list.
			page = 1;
			search(OPT_REFRESH);
			break;
		}

	}

	@OnClick({ R.id.ll_push_status, R.id.title_bar_left_black,
			R.id.ll_project_name, R.id.btn_search_control })
	public void Onclick1(View v) {

		switch (v.getId()) {
		case R.id.ll_push_status:
			showStatus();
			break;
		case R.id.title_bar_left_black:
			finish();
			break;
		case R.id.btn_search_control:
			// The toggle follows the pane's current visibility, and the button text switches
			// between expand and collapse to match.
			if (rl_search_pane.getVisibility() == View.VISIBLE) {
				hideSearchPano();
			} else {
				showSearchPano();
			}
			break;
		case R.id.ll_project_name:
			showProjects();
			break;
		}

	}

	private void hideSearchPano() {
		rl_search_pane.setVisibility(View.GONE);
		btn_search_control.setText("展开搜索");
	}

	private void showSearchPano() {
		rl_search_pane.setVisibility(View.VISIBLE);
		btn_search_control.setText("收起搜索");

	}

	/**
	 * Opens only once getProjects has filled the list, which then holds at least the "全部" row; the
	 * status panel is closed first, and the adapter is reset to the full list, discarding any
	 * earlier filter.
	 */
	private void showProjects() {
		ll_push_content.setVisibility(View.GONE);
		if (projectStringList.size() > 0) {
			ll_names_content.setVisibility(View.VISIBLE);
			list_project_names.setAdapter(projectListAdapter);
			projectListAdapter.setDatas(projectStringList, currentViewType);
		}
	}

	/**
	 * Unlike showProjects this opens even while the status list is still empty.
	 */
	private void showStatus() {
		ll_push_content.setVisibility(View.VISIBLE);
		ll_names_content.setVisibility(View.GONE);
		list_push_names.setAdapter(replacementListAdapter);
		replacementListAdapter.setDatas(pushStatesBeanList);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open dropdown; only a back press with no dropdown open leaves the
		// screen.
		if (ll_names_content.getVisibility() == View.VISIBLE
				|| ll_push_content.getVisibility() == View.VISIBLE) {
			ll_push_content.setVisibility(View.GONE);
			ll_names_content.setVisibility(View.GONE);
			AppUtils.hideKeybord(StatisticsDetailActivity.this);
		} else {
			AppUtils.hideKeybord(this);
			super.onBackPressed();
		}
	}

	private void hidePop() {
		ll_push_content.setVisibility(View.GONE);
		ll_names_content.setVisibility(View.GONE);
	}

	@ViewInject(R.id.refreshLayout_statistics)
	RefreshLayout2 refreshLayout;

	private void getStatus() {

		// The query string carries the user's credentials from UserInfoUtils; the request runs
		// only when InternetUtils reports a connection, otherwise only a toast is shown and the
		// list stays empty.
		String pushStatesUrl = IP.getRecommendStatus
				+ MD5Utils.md5("yk")
				+ "&userEncrypt="
				+ UserInfoUtils.getUserEncrypt(StatisticsDetailActivity.this)
				+ "&userPushToken="
				+ UserInfoUtils
						.getUserPushToken(StatisticsDetailActivity.this);

		if (new InternetUtils(StatisticsDetailActivity.this).getNetConnect()) {
			AppUtils.showLoadingDialog(StatisticsDetailActivity.this);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, pushStatesUrl,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							AppUtils.hideDailog();
							AppUtils.showShortToast("请求失败，请稍后再试！");

						}

						@Override
						public void onSuccess(ResponseInfo<String> result) {
							AppUtils.hideDailog();
							String reProjectName = result.result;
							try {
								Gson gson = new Gson();
								pushStatesBean = gson.fromJson(reProjectName,
										PushStatesBean.class);
								// A result code of 10000 counts as success; any other code shows
								// the server's message and leaves the list as it was.
								if (pushStatesBean.getResult() == 10000) {
									List<PushStatesBean.Data> tempList = new ArrayList<PushStatesBean.Data>();
									PushStatesBean.Data data = new PushStatesBean.Data();
									data.setStatusZhCn("全部");
									tempList.add(data);
									tempList.addAll(pushStatesBean.getData());
									// The list is replaced rather than appended, so a repeated
									// call does not stack extra "全部" rows.
									pushStatesBeanList = tempList;

								} else {
									AppUtils.showShortToast(pushStatesBean
											.getMsg());
								}
							} catch (Exception e) {
								// Any exception while parsing, including a missing field in the
								// response, ends in a toast rather than a crash.
								AppUtils.showShortToast("数据解析异常");
								e.printStackTrace();
							}
						}
					});
		} else {
			AppUtils.showShortToast("请检查网络");
		}
	}

	private void getProjects() {
		String url = "";
		// 项目视图下请求公司列表，其余视图请求项目列表
		if (currentViewType == ViewTypeProject) {
			// The project view loads companies for the name dropdown; the other two views load
			// projects.
			url = IP.getCompanysByUser
					+ MD5Utils.md5("yk")
					+ "&userEncrypt="
					+ UserInfoUtils
							.getUserEncrypt(StatisticsDetailActivity.this)
					+ "&userPushToken="
					+ UserInfoUtils
							.getUserPushToken(StatisticsDetailActivity.this);
		} else {
			url = IP.getProjectsByUser
					+ MD5Utils.md5("yk")
					+ "&userEncrypt="
					+ UserInfoUtils
							.getUserEncrypt(StatisticsDetailActivity.this)
					+ "&userPushToken="
					+ UserInfoUtils
							.getUserPushToken(StatisticsDetailActivity.this);
		}
		if (new InternetUtils(StatisticsDetailActivity.this).getNetConnect()) {
			AppUtils.showLoadingDialog(StatisticsDetailActivity.this);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							AppUtils.hideDailog();
							AppUtils.showShortToast("请求失败，请稍后再试！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							AppUtils.hideDailog();
							String result = responseInfo.result;
							try {
								Gson gson = new Gson();
								ProjectNameBean projectName = gson.fromJson(result,
										ProjectNameBean.class);
								if (projectName.getResult() == 10000) {
									List<ProjectNameBean.Data> tempList = new ArrayList<ProjectNameBean.Data>();
									ProjectNameBean.Data data = new ProjectNameBean.Data();
									data.setHouseName("全部");
									data.setCompanyName("全部");
									tempList.add(data);
									tempList.addAll(projectName.getData());
									// Assigned wholesale, so showProjects starts offering the
									// dropdown only after this point.
									projectStringList = tempList;
								} else {
									AppUtils.showShortToast(projectName
											.getMsg());
								}
							} catch (Exception e) {
								AppUtils.showShortToast("数据解析异常");
								e.printStackTrace();
							}
						}
					});
		} else {
			AppUtils.showShortToast("请检查网络");
		}

	}

	/**
	 * Used as Message.what values for mHandler, so the three must stay distinct; opt passed to
	 * search is echoed back as the message type.
	 */
	private final int HANDLER_FAIL = 29;
	private final int OPT_REFRESH = 123;
	private final int OPT_MORE = 1123;
	/**
	 * Server-reported total row count, handed to refreshLayout with the loaded count after each
	 * response.
	 */
	private int totalSize = 0;
	/**
	 * Rows currently shown; a refresh replaces this list and a load-more appends to it.
	 */
	List<StatisticsDetailInfoBean.DataBean.DetailsBean> details = new ArrayList<StatisticsDetailInfoBean.DataBean.DetailsBean>();

	private void search(final int opt) {
		String url = "";
		// When refreshLayout is hidden after a no-data result its spinner can't be seen, so a
		// loading dialog is shown instead.
		refreshLayout.setRefreshing(true);
		if (refreshLayout.getVisibility() == View.GONE) {
			AppUtils.showLoadingDialog(StatisticsDetailActivity.this);
		}
		if (currentViewType == ViewTypeProject) {

			// A name field reading "全部" sends an empty name; any other text is trimmed and
			// URI-encoded.
			url = IP.projectAchievementDetail + MD5Utils.md5("yk")
					+ "&linkProjectInfoId=" + linkProjectInfoId
					+ "&companyName="
					+ ((et_projectname.getText().toString().trim()).equals("全部")
							? "" : Uri.encode(et_projectname.getText().toString().trim()));
		} else if (currentViewType == ViewTypePerseonal) {

			url = IP.userAchievementDetail + MD5Utils.md5("yk")
					+ "&recommendUserId=" + recommendUserId + "&houseName="
					+ ((et_projectname.getText().toString().trim()).equals("全部")
							? "" : Uri.encode(et_projectname.getText().toString().trim()));
		} else if (currentViewType == ViewTypeCompany) {

			url = IP.companyAchievementDetail
					+ MD5Utils.md5("yk")
					+ "&companyId="
					+ companyId
					+ "&houseName="
					+ ((et_projectname.getText().toString().trim()).equals("全部")
							? "" : Uri.encode(et_projectname.getText().toString().trim()));
		}
		// timestamp is echoed from the last successful response (empty before the first one).
		// Typed text fields are URL-encoded, and empty date fields send empty values.
		url = url
				+ "&userEncrypt="
				+ UserInfoUtils
						.getUserEncrypt(StatisticsDetailActivity.this)
				+ "&userPushToken="
				+ UserInfoUtils
						.getUserPushToken(StatisticsDetailActivity.this)

				+ "&timestamp=" + timestamp + "&page=" + page + "&pageSize="
				+ pageSize + "&keyWord="
				+ Uri.encode(et_keywork.getText().toString().trim())
				+ "&recommendStatus="
				+ (et_push_state.getText().toString().trim().equals("全部") ? "" : currentStatus)
				+ "&recommendDateStart="
				+ tv_push_date_startdate.getText().toString().trim()
				+ "&recommendDateEnd="
				+ tv_push_date_enddate.getText().toString().trim()

				+ "&affirmDateStart="
				+ tv_arrive_startdate.getText().toString().trim()
				+ "&affirmDateEnd="
				+ tv_arrive_enddate.getText().toString().trim()
				+ "&dealDateStart="
				+ tv_deal_startdate.getText().toString().trim()
				+ "&dealDateEnd="
				+ tv_deal_enddate.getText().toString().trim();
		// 日志中隐去用户凭证
		LogUtils.i(TAG, url.replaceAll("(userEncrypt|userPushToken)=[^&]*", "$1=***"));

		// Both callbacks go through mHandler so parsing and list updates run in handleMessage;
		// failure sends HANDLER_FAIL without the opt code.
		if (new InternetUtils(StatisticsDetailActivity.this).getNetConnect()) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(final ResponseInfo<String> responseInfo) {
					mHandler.obtainMessage(opt, responseInfo.result)
							.sendToTarget();

				}

				@Override
				public void onFailure(HttpException e, String s) {
					mHandler.obtainMessage(HANDLER_FAIL).sendToTarget();
				}
			});

		} else {
			// Without a network this undoes what search began: the spinner, the dialog and, for a
			// load-more, the loading state.
			refreshLayout.setRefreshing(false);
			AppUtils.hideDailog();
			if (opt == OPT_MORE) {
				refreshLayout.setLoading(false);
			}
			AppUtils.showShortToast("网络异常");
		}

	}

	// 处理搜索请求结果的Handler
	Handler mHandler = new Handler() {
		// Created during field initialisation, so the handler is bound to the main thread's
		// looper; every message first stops the refresh spinner and the dialog.
		public void handleMessage(Message msg) {
			refreshLayout.setRefreshing(false);
			AppUtils.hideDailog();
			// 根据请求结果 更新列表

			switch (msg.what) {
			case HANDLER_FAIL:// 请求失败
				// Loading is cleared on failure whichever operation failed, since the message
				// doesn't carry the opt code.
				refreshLayout.setLoading(false);
				AppUtils.hideDailog();
				AppUtils.showShortToast("请求异常");
				break;

			// 下拉刷新
			case OPT_REFRESH:
				String reProjectName = (String) msg.obj;
				try {
					Gson gson = new Gson();
					StatisticsDetailInfoBean statisticsDetailInfoBean = gson
							.fromJson(reProjectName,
									StatisticsDetailInfoBean.class);
					// The result code is compared here as the string "10000", unlike the integer
					// checks in getStatus and getProjects.
					if (statisticsDetailInfoBean.getResult().equals("10000")) {
						timestamp = statisticsDetailInfoBean.getData().getTimestamp();
						totalSize = statisticsDetailInfoBean.getData()
								.getTotal();
						// A total of zero or less swaps the list for the no-data view; the list
						// stays hidden until a later refresh returns rows.
						if (totalSize <= 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.GONE);
						} else {
							ll_nodata.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.VISIBLE);
							List<StatisticsDetailInfoBean.DataBean.DetailsBean> tempDetails = statisticsDetailInfoBean
									.getData().getDetails();
							refreshLayout.setResultSize(tempDetails.size(),
									totalSize);
							// Rows replace the shown list and page advances; after a first page of
							// 5 rows page becomes 2, so the next onLoad asks for page 2.
							if (statisticsDetailInfoBean.getData().getDetails().size() > 0) {
								page++;
								details = tempDetails;
								adapter.setDetails(details);
							}

						}
					} else {
						AppUtils.showShortToast("数据异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showShortToast("数据解析异常");
				}
				break;

			// 上拉加载
			case OPT_MORE:
				// Load-more appends: with 5 rows shown, 3 more and a total of 8, the second
				// setResultSize call reports 8 of 8. With no new rows only the first call runs,
				// reporting 0 of the total, and page stays put.
				refreshLayout.setLoading(false);
				reProjectName = (String) msg.obj;
				try {
					Gson gson = new Gson();
					StatisticsDetailInfoBean statisticsDetailInfoBean = gson
							.fromJson(reProjectName,
									StatisticsDetailInfoBean.class);
					if (statisticsDetailInfoBean.getResult().equals("10000")) {
						timestamp = statisticsDetailInfoBean.getData().getTimestamp();
						totalSize = statisticsDetailInfoBean.getData()
								.getTotal();
						List<StatisticsDetailInfoBean.DataBean.DetailsBean> tempDetails = statisticsDetailInfoBean
								.getData().getDetails();
						refreshLayout.setResultSize(tempDetails.size(),
								totalSize);
						if (statisticsDetailInfoBean.getData().getDetails().size() > 0) {
							page++;
							details.addAll(tempDetails);
							refreshLayout.setResultSize(details.size(),
									totalSize);
							adapter.setDetails(details);
						}

					} else {
						AppUtils.showShortToast("数据异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showShortToast("数据解析异常");
				}
				break;
			default:
				break;
			}

		};
	};
	/**
	 * -1 means no date pair is selected; Onclick sets it before opening a picker and setStartDate
	 * or setEndDate put it back to -1 once a date is accepted.
	 */
	private int currentDialogType = -1;

	/**
	 * Opens a PickerDialog on the given date or, if that is empty, on today's date; OK joins the
	 * three picked values with "-" and, when the opposite end of the same pair is set, rejects a
	 * range that isn't strictly increasing.
	 */
	private void showDatePicker(final boolean isStart, String date) {
		final PickerDialog dialog = new PickerDialog(this,
				R.style.CommissionDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 获取屏幕宽度
		int width = ScreenUtils
				.getScreenWidth(StatisticsDetailActivity.this);
		// Dialog width is the screen width minus 80dp; for example a 1080px screen at density 3
		// gives 1080 - 240 = 840px.
		lp.width = width - DensityUtil.dip2px(StatisticsDetailActivity.this, 80);
		window.setAttributes(lp);
		if (!TextUtils.isEmpty(date)) {
			dialog.setTargetDate(date);
		} else {
			SimpleDateFormat dateFor2Ymd = new SimpleDateFormat(" yyyy-MM-dd");
			Date dateAndTime = new Date();
			String str = dateFor2Ymd.format(dateAndTime);
			dialog.setTargetDate(str);
		}
		dialog.setButtonClick(new PickerDialog.onButtonClick() {

			@Override
			public void OkButton(Integer[] Date) {
				// 比较开始时间跟结束时间
				if (!isStart) {
					// The start field is split on "-" and both dates go into Calendars; c2 holds
					// the start and c1 the picked end, and a same-day pair is rejected too.
					if (!StatisticsDetailActivity.this.getStartDate().isEmpty()) {
						Calendar c1 = Calendar.getInstance();
						c1.set(Integer.valueOf(Date[0]), Integer.valueOf(Date[1]),
								Integer.valueOf(Date[2]));
						String[] date2 = StatisticsDetailActivity.this.getStartDate()
								.split("-");
						Calendar c2 = Calendar.getInstance();
						c2.set(Integer.valueOf(date2[0]), Integer.valueOf(date2[1]),
								Integer.valueOf(date2[2]));
						if (c2.compareTo(c1) >= 0) {
							AppUtils.showShortToast("结束时间要大于开始时间");
							// Returning before dismiss keeps the dialog open so another date can
							// be picked.
							return;
						}
						StatisticsDetailActivity.this.setEndDate(Date[0] + "-"
								+ Date[1] + "-" + Date[2]);
					} else {
						StatisticsDetailActivity.this.setEndDate(Date[0] + "-"
								+ Date[1] + "-" + Date[2]);
					}
				} else {
					// Mirror of the end-date check: the picked start must come before the stored
					// end.
					if (!StatisticsDetailActivity.this.getEndDate().isEmpty()) {
						String[] date = StatisticsDetailActivity.this.getEndDate()
								.split("-");
						Calendar c2 = Calendar.getInstance();
						c2.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]),
								Integer.valueOf(date[2]));
						Calendar c1 = Calendar.getInstance();
						c1.set(Integer.valueOf(Date[0]), Integer.valueOf(Date[1]),
								Integer.valueOf(Date[2]));
						if (c1.compareTo(c2) >= 0) {
							AppUtils.showShortToast("起始时间要小于结束时间");
							return;
						}
						StatisticsDetailActivity.this.setStartDate(Date[0] + "-"
								+ Date[1] + "-" + Date[2]);
					} else {
						StatisticsDetailActivity.this.setStartDate(Date[0] + "-"
								+ Date[1] + "-" + Date[2]);

					}

				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 获取开始时间
	 */
	public String getStartDate() {
		// Reads the start field of the pair named by currentDialogType; with -1 the empty string
		// makes the picker skip its range check.
		if (currentDialogType == TYPE_DIALOG_PUSH) {
			return tv_push_date_startdate.getText().toString().trim();
		} else if (currentDialogType == TYPE_DIALOG_ARRIVE) {
			return tv_arrive_startdate.getText().toString().trim();
		} else if (currentDialogType == TYPE_DIALOG_DEAL) {
			return tv_deal_startdate.getText().toString().trim();
		} else {
			return "";
		}
	}

	/**
	 * 获取结束时间
	 */
	public String getEndDate() {
		// Same selection as getStartDate, for the end field of the pair.
		if (currentDialogType == TYPE_DIALOG_PUSH) {
			return tv_push_date_enddate.getText().toString().trim();
		} else if (currentDialogType == TYPE_DIALOG_ARRIVE) {
			return tv_arrive_enddate.getText().toString().trim();
		} else if (currentDialogType == TYPE_DIALOG_DEAL) {
			return tv_deal_enddate.getText().toString().trim();
		} else {
			return "";
		}
	}

	// 设置开始时间
	public void setStartDate(String date) {
		// Writes the date and shows that field's clear icon, then resets currentDialogType so a
		// later picker must set it again.
		if (currentDialogType == TYPE_DIALOG_PUSH) {
			tv_push_date_startdate.setText(date);
			iv_delete_left_push.setVisibility(View.VISIBLE);
		} else if (currentDialogType == TYPE_DIALOG_ARRIVE) {
			tv_arrive_startdate.setText(date);
			iv_delete_left_arrive.setVisibility(View.VISIBLE);
		} else if (currentDialogType == TYPE_DIALOG_DEAL) {
			tv_deal_startdate.setText(date);
			iv_delete_left_deal.setVisibility(View.VISIBLE);
		}
		currentDialogType = -1;
	}

	// 设置结束时间
	public void setEndDate(String date) {
		// Same as setStartDate for the end field of the selected pair.
		if (currentDialogType == TYPE_DIALOG_PUSH) {
			tv_push_date_enddate.setText(date);
			iv_delete_right_push.setVisibility(View.VISIBLE);
		} else if (currentDialogType == TYPE_DIALOG_ARRIVE) {
			tv_arrive_enddate.setText(date);
			iv_delete_right_arrive.setVisibility(View.VISIBLE);
		} else if (currentDialogType == TYPE_DIALOG_DEAL) {
			tv_deal_enddate.setText(date);
			iv_delete_right_deal.setVisibility(View.VISIBLE);
		}
		currentDialogType = -1;
	}

	@Override
	public void onLoad() {
		search(OPT_MORE);
	}

	@Override
	public void onRefresh() {
		page = 1;
		search(OPT_REFRESH);
	}
}
