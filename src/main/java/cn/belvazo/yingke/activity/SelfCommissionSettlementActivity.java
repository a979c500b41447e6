/*
 * Builds the personal commission settlement screen from three custom views: a search header, a
 * horizontal column title and a record list. These sit in a sticky scroll view wrapped by a
 * pull-to-refresh layout. The list reloads on first display, on a pull, and when a
 * "settlementRefresh" broadcast arrives, and OnLoaded stops the spinner after each load.
 * Horizontal scrolling is mirrored both ways between the list rows and a separate column header
 * that is visible only while pinned.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.BaseActivity;
import cn.belvazo.yingke.bean.CommissionSearchBean;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.ComissionViewType;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.view.ComissionRecordList;
import cn.belvazo.yingke.view.CommissionRecordHead;
import cn.belvazo.yingke.view.CommissionSettleHorizontalTitle;
import cn.belvazo.yingke.view.StickyScrollView;
import cn.belvazo.yingke.view.mHorizontalScrollview;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 功能：佣金结算:个人业绩结算
 */
public class SelfCommissionSettlementActivity extends BaseActivity implements CommissionRecordHead.OnEvent, StickyScrollView.OnScrollStickStatusListner, ComissionRecordList.OnloadDataFinish, SwipeRefreshLayout.OnRefreshListener, StickyScrollView.OnScrollToBottomListener {
    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.title_bar_left)
    private TextView title_bar_left;
    InternetUtils mInternetUtils;
    @ViewInject(R.id.sticky_content)
    StickyScrollView mStickyScrollView;
    @ViewInject(R.id.title_line)
    private View title_line;

    ComissionRecordList listContent;
    CommissionRecordHead selectContent;

    @ViewInject(R.id.mhorizontal)
    mHorizontalScrollview mhorizontal;

    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.linear_commission_first)
    LinearLayout linear_commission_first;

    @ViewInject(R.id.linear_commission_second)
    LinearLayout linear_commission_second;


    @ViewInject(R.id.include_sticky_list_title_content)
    LinearLayout include_sticky_list_title_content;
   /*
* 个人业绩结算code
* */
    public static  String SEIF="SEIF";
    /*
    * 团队业绩结算code
    * */
    public static  String TEAM="TEAM";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mInternetUtils = new InternetUtils(SelfCommissionSettlementActivity.this);
        // Goes straight to the success state; no network check runs before the content is built.
        show("sucess");
    }



    @Override
    public void layout_return() {
        finish();
    }

    @Override
    public View oncreateSuccessed() {
        View view = LayoutInflater.from(SelfCommissionSettlementActivity.this).inflate(R.layout.activity_selfcommission, null);
        ViewUtils.inject(this, view);
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        registerBroast();
        listContent = new ComissionRecordList(SelfCommissionSettlementActivity.this, ComissionViewType.SELFCOMMISSION_SETTLEMENT, "");

        selectContent = new CommissionRecordHead(SelfCommissionSettlementActivity.this, ComissionViewType.SELFCOMMISSION_SETTLEMENT);
        CommissionSettleHorizontalTitle settle = new CommissionSettleHorizontalTitle(SelfCommissionSettlementActivity.this, ComissionViewType.SELFCOMMISSION_SETTLEMENT);

        include_sticky_list_title_content.addView(settle);
        linear_commission_first.addView(selectContent);
        linear_commission_second.addView(listContent);
        title_bar_left.setVisibility(View.VISIBLE);

        title_line.setVisibility(View.VISIBLE);
        title_bar_centre.setText("个人业绩结算");

        //滑动交互:子部件间的滑动改变第一个布局上的滑动
        listContent.setInnerHorizontalChanged(new ComissionRecordList.InnerHorizontalChanged() {
            @Override
            public void onInnerChanged(int l,  int t) {
                mhorizontal.scrollTo(l, t);

            }
        });

        //滑动交互:第一个布局上的滑动改变子部件间的滑动
        mhorizontal.setChanged(new mHorizontalScrollview.onHorizontalScrollChanged() {
            @Override
            public void onHChange(int l, int t) {
                listContent.outterHorizontalChanged(l, t);
            }
        });


        listContent.setOnloadDataFinish(this);
        title_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        selectContent.setOnEvent(this);

        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown before the first load and turned off in OnLoaded when the list
        // reports completion.
        refreshLayout.setRefreshing(true);
        listContent.refreshData(true);
        mStickyScrollView.setScrollToBottomListener(this);
        mStickyScrollView.setScrollStickStatusListner(this);

        mStickyScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only at scrollY 0. At scrollY 120, for example, a
                // downward drag scrolls the content instead of starting a refresh.
                refreshLayout.setEnabled(mStickyScrollView.getScrollY() == 0);
            }
        });
        return view;
    }


    /**
     * On "settlementRefresh" the view returns to the top, shows the spinner and reloads, the same
     * path as a pull.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mStickyScrollView.scrollTo(0,0);//滚到顶部
            refreshLayout.setRefreshing(true);
            listContent.refreshData(true);

        }
    };

    /**
     * 注册刷新广播
     */
    private void registerBroast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("settlementRefresh");
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void OnSearch(CommissionSearchBean time) {
        refreshLayout.setRefreshing(true);
        listContent.queryData(time);
        AppUtils.hideKeybord(SelfCommissionSettlementActivity.this);
    }


    @Override
    public void onScrollToStick() {
        // The separate column header is shown only while the list title is stuck to the top, and
        // it is hidden again in onScrollFromStick.
        mhorizontal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollFromStick() {
        mhorizontal.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public void OnLoaded() {
        // Called after any load. The check makes it harmless when no spinner is running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is already showing because the user's pull started it, so only the reload is
        // needed here.
        listContent.refreshData(true);
    }

    @Override
    public void onScrollToBottom() {
        // Passes the bottom-reached state to the list as true; onNotScrollToBottom sends nothing
        // back.
        listContent.setOutterScrolltoBottom(true);

    }

    @Override
    public void onNotScrollToBottom() {

    }
}
