/*
 * Builds the deal record screen from three views added at runtime: a filter head, a horizontal
 * title row in the sticky header, and the record list. It then wires them together. Searches from
 * the head, pull-to-refresh and reaching the bottom all go to the list view. The list reports back
 * through OnLoaded and isEmpty to stop the spinner and toggle the empty text. The list's
 * horizontal scroll and mhorizontal follow each other. A CheckObserver, set in onCreate and
 * removed in onDestroy, keeps rows in step after an application is submitted.
 */
package cn.belvazo.yingke.category.dealRecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.SettlementApplyActivity;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.category.dealRecord.bean.DealRecordListBean;
import cn.belvazo.yingke.category.dealRecord.bean.DealRecordSearchBean;
import cn.belvazo.yingke.category.dealRecord.observer.CheckObserver;
import cn.belvazo.yingke.category.dealRecord.observer.DealRecordCheckObserver;
import cn.belvazo.yingke.category.dealRecord.view.DealRecordListHead;
import cn.belvazo.yingke.category.dealRecord.view.DealRecordListHorizontalTitle;
import cn.belvazo.yingke.category.dealRecord.view.DealRecordListView;
import cn.belvazo.yingke.utils.KeyBoardUtils;
import cn.belvazo.yingke.view.StickyScrollView;
import cn.belvazo.yingke.view.mHorizontalScrollview;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 成交记录：筛选头、随滚动悬停的表头和分页的成交记录表。点一行打开该记录的成交申请，
 * 成交申请提交后经 DealRecordCheckObserver 更新本表的状态。
 */
public class DealRecordListActivity extends Activity implements DealRecordListHead.OnEvent, DealRecordListView.OnloadDataFinish,
        SwipeRefreshLayout.OnRefreshListener, StickyScrollView.OnScrollStickStatusListner, StickyScrollView.OnScrollToBottomListener {

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.sticky_content)
    private StickyScrollView mStickyScrollView;
    @ViewInject(R.id.mhorizontal)
    private mHorizontalScrollview mhorizontal;
    @ViewInject(R.id.include_sticky_list_title_content)
    private LinearLayout include_sticky_list_title_content;
    @ViewInject(R.id.linear_commission_first)
    private LinearLayout linear_commission_first;
    @ViewInject(R.id.linear_commission_second)
    private LinearLayout linear_commission_second;
    @ViewInject(R.id.tv_deal_record_empty)
    private TextView tv_deal_record_empty;

    private DealRecordListView listContent;

    /**
     * Kept as a field so that onDestroy passes removeObserver the same instance that onCreate
     * passed to setObserver.
     */
    private CheckObserver checkObserver = new CheckObserver() {
        @Override
        public void onStatusChange(String checkID, String checkMsg, String search) {
            // 提交后待审核的记录只改本行状态，其他状态变更重新加载
            if (DealRecordStatus.WAIT_CHECK.toString().equals(checkMsg)) {
                // checkID names the row to change; the search argument is not used here.
                listContent.updateState(checkID);
            } else {
                listContent.refreshData(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_record_list);
        ViewUtils.inject(this);
        title_bar_centre.setText("成交记录");

        // The head's search events come back to OnSearch because this activity is registered as
        // its OnEvent.
        DealRecordListHead selectContent = new DealRecordListHead(this);
        selectContent.setOnEvent(this);
        linear_commission_first.addView(selectContent);
        include_sticky_list_title_content.addView(new DealRecordListHorizontalTitle(this));
        // Kept in a field because the observer, OnSearch, onRefresh and onScrollToBottom all call
        // into it later.
        listContent = new DealRecordListView(this, "");
        linear_commission_second.addView(listContent);

        //表头与表格的横向滑动互相跟随
        listContent.setInnerHorizontalChanged(new DealRecordListView.InnerHorizontalChanged() {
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
        listContent.setListItemClickListener(new DealRecordListView.ListItemClickListener() {
            @Override
            public void onItemClick(DealRecordListBean.Row mRow) {
                // The row's linkCustomerProjectId picks the application to open. The from extra
                // gives SettlementApplyActivity this class's simple name.
                Intent intent = new Intent(DealRecordListActivity.this, SettlementApplyActivity.class);
                intent.putExtra("linkCustomerProjectId", mRow.linkCustomerProjectId);
                intent.putExtra("from", DealRecordListActivity.class.getSimpleName());
                startActivity(intent);
            }
        });
        listContent.setOnloadDataFinish(this);
        // Registered only after listContent exists, because the observer's callback calls into
        // listContent.
        DealRecordCheckObserver.getInstance().setObserver(checkObserver);

        refreshLayout.setOnRefreshListener(this);
        mStickyScrollView.setScrollToBottomListener(this);
        mStickyScrollView.setScrollStickStatusListner(this);
        // Pull-to-refresh is enabled only while scrollY is 0. Away from the top, a downward drag
        // scrolls the content back up instead of starting a refresh.
        mStickyScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                refreshLayout.setEnabled(mStickyScrollView.getScrollY() == 0);
            }
        });
        // Shows the spinner before the first load; OnLoaded turns it off once the list reports its
        // data.
        refreshLayout.setRefreshing(true);
        listContent.refreshData(true);
    }

    @OnClick(R.id.title_bar_left)
    private void onClick(View v) {
        // Bound to the title bar's left button by xUtils through @OnClick, which works only after
        // ViewUtils.inject has run in onCreate.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DealRecordCheckObserver.getInstance().removeObserver(checkObserver);
    }

    @Override
    public void OnSearch(DealRecordSearchBean searchBean) {
        refreshLayout.setRefreshing(true);
        // The spinner is turned on before the query so that it stays visible until OnLoaded.
        listContent.queryData(searchBean);
        KeyBoardUtils.hideKeyboard(this);
    }

    @Override
    public void OnLoaded() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void isEmpty(boolean isEmpty) {
        // GONE rather than INVISIBLE, so the hidden text takes no space next to the table.
        tv_deal_record_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Reloads with the same call as the first load. The swipe layout shows its own spinner,
        // which OnLoaded clears.
        listContent.refreshData(true);
    }

    @Override
    public void onScrollToStick() {
        // mhorizontal is visible only while the header is stuck; onScrollFromStick hides it again.
        mhorizontal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollFromStick() {
        mhorizontal.setVisibility(View.GONE);
    }

    @Override
    public void onScrollToBottom() {
        // Only reaching the bottom is passed on. onNotScrollToBottom is empty, so this activity
        // never passes false to the list.
        listContent.setOutterScrolltoBottom(true);
    }

    @Override
    public void onNotScrollToBottom() {
    }
}
