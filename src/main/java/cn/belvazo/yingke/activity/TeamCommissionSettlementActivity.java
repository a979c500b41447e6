/*
 * Lists team commission records in one of three modes, chosen by the ComissionViewType extra
 * "viewtype": settlement (with a bottom button bar), project detail (with a project summary
 * header) and settlement-request record. oncreateSuccessed inflates the layout, injects views with
 * xUtils, sets each mode's visibility, and adds a search head (CommissionRecordHead) and a record
 * list (ComissionRecordList) into a StickyScrollView. Searches go from the head through OnSearch
 * to the list, and the list reports back through OnLoaded to stop the refresh spinner. A floating
 * copy of the table header (mhorizontal) is shown while the list header is stuck at the top, and
 * it is kept in horizontal step with the list. A broadcast with ACTION_COMISSION_REFRSH reloads
 * the list, but only in detail and record modes.
 */
package cn.belvazo.yingke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.CommissionSearchBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.ComissionViewType;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.view.ComissionRecordList;
import cn.belvazo.yingke.view.CommissionRecordHead;
import cn.belvazo.yingke.view.CommissionSettleHorizontalTitle;
import cn.belvazo.yingke.view.StickyScrollView;
import cn.belvazo.yingke.view.mHorizontalScrollview;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TeamCommissionSettlementActivity extends BaseActivity implements
		CommissionRecordHead.OnEvent, StickyScrollView.OnScrollStickStatusListner, SwipeRefreshLayout.OnRefreshListener,
		ComissionRecordList.OnloadDataFinish, StickyScrollView.OnScrollToBottomListener {

	public static String SEIF = "SEIF";
	public static String TEAM = "TEAM";
	@ViewInject(R.id.title_bar_centre)
	private TextView title_bar_centre;
	@ViewInject(R.id.title_bar_left)
	private TextView title_bar_left;
	@ViewInject(R.id.title_bar_myshare)
	private RelativeLayout title_bar_share;
	@ViewInject(R.id.title_line)
	private View title_line;
	@ViewInject(R.id.mhorizontal)
	mHorizontalScrollview mhorizontal;// 悬浮表头
	@ViewInject(R.id.sticky_content)
	StickyScrollView mStickyScrollView;
	@ViewInject(R.id.btn_to_record)
	Button btn_to_record;
	@ViewInject(R.id.refreshLayout)
	SwipeRefreshLayout refreshLayout;

	@ViewInject(R.id.linear_record)
	LinearLayout linear_record;
	@ViewInject(R.id.linear_button_content)
	LinearLayout linear_button_content;
	@ViewInject(R.id.include_sticky_list_title_content)
	LinearLayout include_sticky_list_title_content;

	@ViewInject(R.id.rela_title_tips)
	RelativeLayout rela_title_tips;
	@ViewInject(R.id.tv_tip_title)
	TextView tv_tip_title;
	@ViewInject(R.id.tv_project_name)
	TextView tv_project_name;
	@ViewInject(R.id.tv_deal_number)
	TextView tv_deal_number;
	@ViewInject(R.id.tv_total_number)
	TextView tv_total_number;
	@ViewInject(R.id.linear_content)
	LinearLayout linear_content;

	@ViewInject(R.id.linear_commission_first)
	LinearLayout linear_commission_first;
	@ViewInject(R.id.linear_commission_second)
	LinearLayout linear_commission_second;
	CommissionRecordHead selectContent;
	ComissionRecordList listContent;

	/**
	 * Read from the "viewtype" extra in oncreateSuccessed; it decides which header and button
	 * areas show and how the broadcast receiver reacts.
	 */
	private ComissionViewType currentViewType;
	/**
	 * Other screens send a broadcast with this action to make this screen reload; it is registered
	 * in oncreateSuccessed and unregistered in onDestroy.
	 */
	public static final String ACTION_COMISSION_REFRSH = "settlementRefresh";

	@Override
	public void layout_return() {
		finish();
	}

	private final String TAG = "TeamCommission";
	String title = "";
	String houseName = "";

	public static void newInstance(Context context, ComissionViewType type,
								   String title) {
		Intent intent = new Intent(context,
				TeamCommissionSettlementActivity.class);
		// NEW_TASK lets callers start the screen from a non-Activity context, such as an
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("viewtype", type);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * Opens the detail mode; projectName, yetDealNum and totalCommision fill the summary header,
	 * and projectName also filters the list through houseName.
	 */
	public static void newInstanceDetail(Context context, ComissionViewType type,
										 String title, String projectName, String totalCommision,
										 String yetDealNum) {
		Intent intent = new Intent(context,
				TeamCommissionSettlementActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("viewtype", type);
		intent.putExtra("projectName", projectName);
		intent.putExtra("totalCommision", totalCommision);
		intent.putExtra("yetDealNum", yetDealNum);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		show("sucess");
	}

	@Override
	public View oncreateSuccessed() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_commission, null);
		ViewUtils.inject(this, view);
		registerBroast();
		currentViewType = (ComissionViewType) this.getIntent()
				.getSerializableExtra("viewtype");

		include_sticky_list_title_content
				.addView(new CommissionSettleHorizontalTitle(this,
						currentViewType));

		title = this.getIntent().getStringExtra("title");
		// Settlement mode keeps the bottom button bar, so the scroll view gets a 60dp bottom
		// margin to stay above it.
		if (currentViewType == ComissionViewType.TEAMCOMMISSION_SETTLEMENT) {
			rela_title_tips.setVisibility(View.GONE);
			tv_tip_title.setVisibility(View.GONE);
			linear_record.setVisibility(View.GONE);
			linear_button_content.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) mStickyScrollView
					.getLayoutParams();
			pp.setMargins(0, 0, 0, DensityUtil.dip2px(this, 60));
		} else if (currentViewType == ComissionViewType.TEAMCOMMISSION_DETAIL) {
			linear_record.setVisibility(View.VISIBLE);
			tv_tip_title.setVisibility(View.GONE);
			rela_title_tips.setVisibility(View.VISIBLE);
			linear_button_content.setVisibility(View.GONE);
			tv_project_name.setText(this.getIntent()
					.getStringExtra("projectName"));
			// For example, yetDealNum "3" and totalCommision "1200" display as "已成交: 3套" and "¥
			// 1200".
			tv_deal_number.setText("已成交: "
					+ this.getIntent().getStringExtra("yetDealNum") + "套");
			tv_total_number.setText("¥ "
					+ this.getIntent().getStringExtra("totalCommision"));
			hideBottomButton();
		} else if (currentViewType == ComissionViewType.TEAMCOMMISSION_RECORD) {
			tv_tip_title.setVisibility(View.VISIBLE);
			linear_record.setVisibility(View.GONE);
			linear_button_content.setVisibility(View.GONE);
			hideBottomButton();
		}

		// houseName stays "" unless a non-empty projectName extra was passed, which only
		// newInstanceDetail does. getExtras() is non-null for every launch path shown here because
		// each one puts extras.
		if (this.getIntent().getExtras().get("projectName") != null
				&& !this.getIntent().getExtras().get("projectName")
						.equals(""))
			houseName = (String) this.getIntent().getExtras()
					.get("projectName");

		// Both views are built with the same mode; the list gets houseName so detail mode shows
		// only one project's records.
		listContent = new ComissionRecordList(this, currentViewType, houseName);
		selectContent = new CommissionRecordHead(this, currentViewType);
		linear_commission_first.addView(selectContent);
		linear_commission_second.addView(listContent);
		// Two-way sync: scrolling the list's inner table moves the floating header, and scrolling
		// the floating header moves the list, so columns stay aligned whichever one the user
		// drags.
		listContent
				.setInnerHorizontalChanged(new ComissionRecordList.InnerHorizontalChanged() {

					@Override
					public void onInnerChanged(int l, int t) {
						mhorizontal.scrollTo(l, t);
					}
				});
		mhorizontal.setChanged(new mHorizontalScrollview.onHorizontalScrollChanged() {

			@Override
			public void onHChange(int l, int t) {
				listContent.outterHorizontalChanged(l, t);
			}
		});
		title_bar_left.setVisibility(View.VISIBLE);
		title_line.setVisibility(View.VISIBLE);
		title_bar_centre.setText(title);
		selectContent.setOnEvent(this);
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TeamCommissionSettlementActivity.this.finish();
			}
		});

		// These arguments are colour resource IDs, not colour values.
		refreshLayout.setColorScheme(R.color.red, R.color.red, R.color.yellow,
				R.color.black);
		refreshLayout.setOnRefreshListener(this);
		listContent.setOnloadDataFinish(this);
		// Starts the spinner and the first load right away; OnLoaded turns the spinner off once
		// the list reports it has finished.
		refreshLayout.setRefreshing(true);
		listContent.refreshData(true);
		
		mStickyScrollView.setScrollToBottomListener(this);
		mStickyScrollView.setScrollStickStatusListner(this);
		mStickyScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged() {
				// Pull-to-refresh works only at scroll position 0, so a downward swipe inside
				// scrolled content scrolls the page back up instead of starting a reload.
				refreshLayout.setEnabled(mStickyScrollView.getScrollY()==0);
			}
		});
		return view;
	}

	private void registerBroast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_COMISSION_REFRSH);
		this.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Used in detail and record modes. It zeroes linear_content's margins so the content takes the
	 * space the button bar would use, and setLayoutParams makes the new margins apply.
	 */
	private void hideBottomButton() {
		linear_button_content.setVisibility(View.GONE);
		RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) linear_content
				.getLayoutParams();
		pp.setMargins(0, 0, 0, 0);
		linear_content.setLayoutParams(pp);
	}

	/**
	 * Bound by xUtils during ViewUtils.inject. The settlement button and the record row both open
	 * a new instance of this screen in record mode.
	 */
	@OnClick({ R.id.btn_to_record, R.id.title_bar_left,R.id.linear_record})
	public void Onclick(View view) {
		switch (view.getId()) {
		case R.id.btn_to_record:
		case R.id.linear_record:
			Intent intent = new Intent(this,
					TeamCommissionSettlementActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("viewtype",
					ComissionViewType.TEAMCOMMISSION_RECORD);
			intent.putExtra("title", "结算申请记录");
			this.startActivity(intent);
			break;
		case R.id.title_bar_left:
			TeamCommissionSettlementActivity.this.finish();
			break;
		}
	}

	@Override
	public void OnSearch(CommissionSearchBean bean) {
		refreshLayout.setRefreshing(true);
		listContent.queryData(bean);
		AppUtils.hideKeybord(this);

	}

	@Override
	public void onScrollToStick() {
		mhorizontal.setVisibility(View.VISIBLE);

	}

	@Override
	public void onScrollFromStick() {
		mhorizontal.setVisibility(View.GONE);

	}

	/**
	 * In settlement mode a refresh broadcast is ignored. In the other two modes the view scrolls
	 * back to the top before reloading, so the refresh gesture and the sticky header start from a
	 * known state.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (currentViewType == ComissionViewType.TEAMCOMMISSION_DETAIL
					|| currentViewType == ComissionViewType.TEAMCOMMISSION_RECORD) {
				mStickyScrollView.scrollTo(0, 0);
				refreshLayout.setRefreshing(true);
				listContent.refreshData(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		listContent.refreshData(true);
	}

	@Override
	public void OnLoaded() {
		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
	}

	@Override
	public void onScrollToBottom() {
		// Passes the bottom-reached signal down to the list, which cannot see the outer scroll
		// position itself.
		listContent.setOutterScrolltoBottom(true);
	}

	@Override
	public void onNotScrollToBottom() {

	}

}
