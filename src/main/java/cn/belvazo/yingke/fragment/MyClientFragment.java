/*
 * Shows the user's customer referrals as a paged, pull-to-refresh list, filtered by a horizontal
 * tab strip, a report date range and a search box. Each row can open a QR code, the report detail,
 * a visit-confirmation form or a deal/settlement screen. onRefresh resets page to 1 and copies the
 * filter inputs into fields; loadData builds a query URL from those fields and merges the parsed
 * rows into mRows; setView draws each row's progress steps and action links from its status and
 * check fields. linkCustomerProjectId and textView record the row last acted on, and the observers
 * and onActivityResult use them to patch that row in place instead of reloading. Init must run
 * before initView, because the list adapter is built over mRows.
 */
package cn.belvazo.yingke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.AlbumActivity;
import cn.belvazo.yingke.activity.RecommendStatusActivity;
import cn.belvazo.yingke.activity.SettlementApplyActivity;
import cn.belvazo.yingke.activity.VisitConfirmationActivity;
import cn.belvazo.yingke.base.BaseFragment;
import cn.belvazo.yingke.base.abs.CommonAdapter;
import cn.belvazo.yingke.base.abs.ViewHolder;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.bean.Customer_Info;
import cn.belvazo.yingke.category.dealRecord.DealRecordStatus;
import cn.belvazo.yingke.category.dealRecord.observer.CheckObserver;
import cn.belvazo.yingke.category.dealRecord.observer.DealRecordCheckObserver;
import cn.belvazo.yingke.utils.AlbumInfoUtils;
import cn.belvazo.yingke.utils.AlbumObserver;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.AuthenticationUtil;
import cn.belvazo.yingke.utils.BoxingMediaUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.PermissionUtils;
import cn.belvazo.yingke.utils.PicSelectPopCallBack;
import cn.belvazo.yingke.utils.PictureSelectUtils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ToastUtils;
import cn.belvazo.yingke.view.ClearTextView;
import cn.belvazo.yingke.view.DialogUtils;
import cn.belvazo.yingke.view.HorizontalListView;
import cn.belvazo.yingke.view.NotifyDialog;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.RefreshLayout;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;
import cn.belvazo.yingke.view.dialog.DialogViewHolder;
import cn.belvazo.yingke.view.dialog.XXDialog;
import cn.belvazo.yingke.view.pickerview.OptionsPickerView;
import cn.belvazo.yingke.view.pickerview.listener.CustomListener;
import cn.belvazo.yingke.view.pickerview.listener.OnDismissListener;
import cn.belvazo.yingke.view.popupWindow.CommonBottomPopupWindow;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description: 我的客户
 */
@SuppressLint("ValidFragment")
public class MyClientFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * These are the what codes for loadData: 1 is a refresh that clears mRows before adding rows,
     * and any other value except 3 appends. 3 is the notify-visit request, which loadData handles
     * on its own path.
     */
    private static final int REFRESH = 0x00000001;
    private static final int MORE = 0x00000002;
    private static final int OTHER = 0x00000003;

    HorizontalListView mListView;
    RefreshLayout refreshLayout;
    ClearTextView text_calendar_from, text_calendar_to;
    EditText edt_input;
    RelativeLayout layout_empty;
    CommonAdapter mAdapter;
    /**
     * Backing list of the customer adapter. A refresh replaces its contents, a load-more appends,
     * and the observers and onActivityResult patch single entries in place.
     */
    List<Customer_Info.Data.Rows> mRows;
    Gson gson;
    TextView empty_tv;
    String uri;
    /**
     * Loading dialog shown only for searches. It is created on first use and reused after that.
     */
    private Dialog loadingDialog;
    private CommonBottomPopupWindow commonBottomPopupWindow;
    private final int REQUEST_CODE_SUBMIT_INFO = 300;
    /**
     * Visit-time picker built by initOptions. The notify dialog reads its height and sets its
     * default selection.
     */
    private OptionsPickerView pvNoLinkOptions;
    /**
     * Notify dialog for the row last tapped. The picker callbacks and the notify response both
     * reach it through this field.
     */
    private NotifyDialog dialog;
    /**
     * Tab labels. Index 0 starts selected and clears both filters; the tab click handler turns a
     * label into filters by matching it against values and checkValues.
     */
    String[] names = {"全部", "成功报备", "已到访", "已成交", "已确佣", "报备无效"};
    /**
     * statusValues, values and statusIds are parallel arrays. For each index i, statusIds[i] is
     * the server status code, values[i] is the label shown for it, and statusValues[i] is the step
     * caption in a row's progress track.
     */
    String[] statusValues = {"报备", "到访", "成交", "确佣"};
    String[] values = {"成功报备", "已到访", "已成交", "已确佣"};
    String[] statusIds = {"YET_BAOBEI", "YET_AFFIRM", "YET_DEAL", "KONT_COMMISSION"};//状态Id
    /**
     * checkValues and checkIds are parallel arrays. setView and the tab handler rely on index 0
     * meaning pending, 1 invalid and 2 valid.
     */
    String[] checkValues = {"待审核", "报备无效", "报备有效"};
    String[] checkIds = {"UNTREATED", "NO", "YES"};//审核状态Id
    private InternetUtils internetUtils;
    /**
     * Sent as the time query parameter. Nothing in this class changes it from empty.
     */
    private String time = "";
    private String recommendDateStart = "";//报备开始时间
    private String recommendDateEnd = "";//报备截止时间
    private String status = "";//状态Id
    private String checkStatus = "";//审核状态:
    /**
     * URL-encoded search text, copied from edt_input by onRefresh.
     */
    private String content = "";
    /**
     * page is the next page to request. onRefresh resets it to 1, and loadData increments it only
     * when a response brings at least one row.
     */
    private int page = 1, pageSize = 10;
    /**
     * Column data for the visit-time picker, replaced by initOptionData with seven recent dates
     * and four time-of-day labels.
     */
    private List<String> weekList = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();
    /**
     * Values for the notify-visit request, taken from NotifyDialog on submit. The date has its
     * spaces turned into %20 so it can go straight into the URL.
     */
    private String notifyVisitDate = "";
    private String notifyReceptionSales = "";
    /**
     * Project id of the row last acted on. Row clicks set it; request building, launched
     * activities and the status-change handlers read it to find the row to update.
     */
    private String linkCustomerProjectId = "";
    /**
     * Set by the search button. The next loadData reads and clears it to decide whether to show
     * the loading dialog and which empty-list message to use.
     */
    private boolean isSearch;

    /**
     * Maps the what codes 0 to 3 onto the page states passed to show. Init posts 0 to switch to
     * the content view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://加载成功页面
                    show("sucess");
                    break;
                case 1://空视图
                    show("empty");
                    break;
                case 2://错误页面
                    show("error");
                    break;
                case 3:
                    show("loading");
                    break;
            }
        }
    };
    /**
     * Action link last tapped in a row. Non-null means an update for linkCustomerProjectId is
     * awaited; it is cleared once that row has been patched.
     */
    private TextView textView;
    private BoxingMediaUtils boxingMediaUtils;
    private String picName;
    /**
     * Applies a check-status change only when it concerns the row last tapped, meaning textView is
     * set and the id matches linkCustomerProjectId. It updates that row's dealInfoCheckStatus,
     * rebinds the list and clears textView, so later notifications are ignored until another tap.
     */
    private CheckObserver checkObserver = new CheckObserver() {//监听审核状态变更
        @Override
        public void onStatusChange(String linkCustomerProjectId, String dealInfoCheckStatus, String checkStatus) {
            LogUtils.i("我的客户审核状态" + linkCustomerProjectId + "," + dealInfoCheckStatus + "," + checkStatus);
            if (textView != null && linkCustomerProjectId != null && linkCustomerProjectId.equals(MyClientFragment.this.linkCustomerProjectId)) {
                for (Customer_Info.Data.Rows rows : mRows) {
                    if (rows.linkCustomerProjectId.equals(linkCustomerProjectId)) {
                        rows.dealInfoCheckStatus = dealInfoCheckStatus;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                textView = null;
            }
        }
    };
    /**
     * Receives album picks. This fragment opens AlbumActivity with its simple class name as the
     * type extra, so only picks whose where equals that name start the upload screen.
     */
    private AlbumObserver mAlbumObserver = new AlbumObserver() {

        @Override
        public void onStatusChange(String action, boolean isOk) {
        }

        @Override
        public void onSelectNoFinish(List<AlbumInfo.ImageItem> imageItems, String where) {
            // An empty pick shows a toast, closes the album screen and stops here.
            if (imageItems == null || imageItems.isEmpty()) {
                Toast.makeText(getActivity(), "没有选择任何图片", Toast.LENGTH_SHORT).show();
                AlbumInfoUtils.getInstance().finishAlbumActivity();
                return;
            }
            if (!TextUtils.isEmpty(where) && where.equals(MyClientFragment.class.getSimpleName())) {

                // Opens the upload screen with the picked items as a Serializable list. Request
                // code 100 routes the upload result to onActivityResult, which patches the row.
                Intent intent = new Intent(getActivity(), VisitConfirmationActivity.class);
                intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
                intent.putExtra("type", "uploadVisitConfirmation");
                intent.putExtra("imageItemsList", (Serializable) imageItems);
                startActivityForResult(intent, 100);
            }
        }
    };

    @SuppressLint("ValidFragment")
    public MyClientFragment(String title) {
        super(title);
    }

    /**
     * Binds the views, sizes the status-bar spacer, fills the filter tab strip and attaches the
     * customer adapter over mRows. mRows must already exist at this point; Init creates it.
     */
    private void initView(View view) {
        // 适配状态栏
        View view_empty = view.findViewById(R.id.view_empty);
        // The spacer takes exactly the status bar height, so the title bar sits below the status
        // bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_empty.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(getContext());
        view_empty.setLayoutParams(layoutParams);

        mListView = (HorizontalListView) view.findViewById(R.id.horizontalListView);
        TextView title_bar_centre = (TextView) view.findViewById(R.id.title_bar_centre);
        text_calendar_from = (ClearTextView) view.findViewById(R.id.text_calendar_from);
        text_calendar_to = (ClearTextView) view.findViewById(R.id.text_calendar_to);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        Button btn_search = (Button) view.findViewById(R.id.btn_search);
        edt_input = (EditText) view.findViewById(R.id.edt_input);
        layout_empty = (RelativeLayout) view.findViewById(R.id.layout_empty);
        empty_tv = (TextView) view.findViewById(R.id.empty_tv);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        text_calendar_from.setOnClickListener(this);
        text_calendar_to.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        title_bar_centre.setText("我的客户");

        // Each tab is a map holding a name and a selected flag. Only the first tab, 全部, starts
        // selected.
        List<Map> mapList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map map = new HashMap();
            map.put("name", names[i]);
            boolean selected = false;
            if (i == 0) {
                selected = true;
            }
            map.put("selected", selected);
            mapList.add(map);
        }
        // A tab cell shows its selection on both the label and the underline beneath it.
        mListView.setAdapter(new CommonAdapter<Map>(getActivity(), R.layout.layout_item_listview, mapList) {
            @Override
            protected void convert(ViewHolder holder, Map t, int p) {
                holder.setSelected(R.id.text_name, (boolean) t.get("selected"));
                holder.setSelected(R.id.text_line, (boolean) t.get("selected"));
                holder.setText(R.id.text_name, (String) t.get("name"));
            }
        });
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Clears every tab's flag and marks only the tapped one, so exactly one tab is
                // highlighted at a time.
                CommonAdapter adapter = (CommonAdapter) parent.getAdapter();
                reset(adapter.getList());
                Map map = (Map) adapter.getItem(position);
                map.put("selected", true);
                adapter.notifyDataSetChanged();
                String text = (String) map.get("name");
                // Each loop pass that does not match assigns fallback filters; a match overwrites
                // them and stops the loop. For 已到访, pass 0 sets both filters empty, then pass 1
                // matches and sets status YET_AFFIRM with checkStatus YES. For 报备无效 no pass
                // matches, so every pass sets status empty and checkStatus NO. For 全部 both filters
                // end empty.
                for (int i = 0; i < values.length; i++) {
                    if (text.equals(values[i])) {
                        status = statusIds[i];
                        checkStatus = checkIds[2];
                        break;
                    } else {
                        if (text.equals(checkValues[0])) {//查待审核
                            status = "";
                            checkStatus = checkIds[0];
                        } else if (text.equals(checkValues[1])) {//查报备无效
                            status = "";
                            checkStatus = checkIds[1];
                        } else {//查全部
                            status = "";
                            checkStatus = "";
                        }
                    }
                }
                // A tab change reloads the list from page 1 with the new filters.
                onRefresh();
            }
        });
        // Shows the refresh spinner at once for the first load.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorScheme(R.color.red, R.color.red,
                R.color.yellow, R.color.black);
        // Row binding is handed to setView, with mRows as the data.
        refreshLayout.setAdapter(mAdapter = new CommonAdapter<Customer_Info.Data.Rows>(getActivity(), R.layout.layout_item_myclient, mRows) {
            @Override
            protected void convert(ViewHolder holder, Customer_Info.Data.Rows t, int p) {
                setView(holder, t, p);
            }
        });
    }


    /**
     * Fills one customer row. Fixed text fields come first, then either the invalid-report reason
     * or the four-step progress track with the action links that fit the row's status and
     * dealInfoCheckStatus. Last, click listeners are attached with the row stored as each view's
     * tag, so onClick can read it back with getTag under the same view id.
     */
    protected void setView(ViewHolder holder, Customer_Info.Data.Rows d, int position) {
        //楼盘名称
        holder.setText(R.id.text_houseName, d.houseName);
        //推荐时间
        holder.setText(R.id.text_tuijianDate, "报备时间：" + d.tuijian_date);
        //预计到访时间
        holder.setText(R.id.text_visitingTime, "预计到访时间：" + d.visitingTime);
        //客户
        holder.setText(R.id.text_customerName, "客户：" + d.customerName);
        //客户电话
        if (TextUtils.isEmpty(d.customerPhone) || d.customerPhone.contains("*"))//去除没有电话或者加密的电话，无法识别连接
            ((TextView) holder.getView(R.id.text_customerPhone)).setAutoLinkMask(0);
        else
            ((TextView) holder.getView(R.id.text_customerPhone)).setAutoLinkMask(Linkify.PHONE_NUMBERS);
        // An empty phone number is shown as --.
        holder.setText(R.id.text_customerPhone, "电话：" + (TextUtils.isEmpty(d.customerPhone) ? "--" : d.customerPhone));
        //通知接待
        holder.setVisible(R.id.text_notify, false);
        //确认状态
        holder.setSelected(R.id.text_status0, false);
        // All steps, connectors and both action links are reset before the branches below set
        // them. Without this, state from a previously bound row would carry over when its view is
        // reused.
        holder.setSelected(R.id.text_status1, false);
        holder.setSelected(R.id.text_status2, false);
        holder.setSelected(R.id.text_status3, false);
        holder.setSelected(R.id.line1, false);
        holder.setSelected(R.id.line2, false);
        holder.setSelected(R.id.line3, false);
        holder.getView(R.id.tv_commit_deal).setVisibility(View.GONE);
        holder.getView(R.id.tv_commit_declarationForm).setVisibility(View.GONE);

        //设置审核状态 及剩余天数
        if (d.checkStatus.equals(checkIds[1])) {//设置无效原因
            // An invalid report hides the progress track and shows its remark in red instead.
            holder.setText(R.id.text_checkStatus, checkValues[1]);
            holder.setVisible(R.id.layout_status, false);
            holder.setText(R.id.text_remark, Html.fromHtml("无效原因：<font color=#FF0000>" + d.remark + "</font>"));
            holder.setVisible(R.id.ll_remark, true);
        } else {
            // The role read here decides, at the end of this branch, whether the action links stay
            // visible.
            String roleType = SharedPreferencesUtil.getString(getActivity(), "roleType");
            // Each step caption gets its date on a second line only when that date is non-empty.
            // For example, statusValues[1] with affirmDate set reads 到访, then the date on the next
            // line.
            holder.setText(R.id.text_status0, statusValues[0] + (d.createDate.isEmpty() ? "" : "\n" + d.createDate));
            holder.setText(R.id.text_status1, statusValues[1] + (d.affirmDate.isEmpty() ? "" : "\n" + d.affirmDate));
            holder.setText(R.id.text_status2, statusValues[2] + (d.dealDate.isEmpty() ? "" : "\n" + d.dealDate));
            holder.setText(R.id.text_status3, statusValues[3] + (d.kontDate.isEmpty() ? "" : "\n" + d.kontDate));

            String color = AppUtils.getColorHexString(getContext(), R.color.colorTheme, false);
            // The remaining days are tinted with the theme color through inline HTML.
            holder.setText(R.id.text_endTime, Html.fromHtml("还剩 <font color=" + color + ">" + d.time_remaining + "</font> 天，项目有效期至 " + d.endTime));
            holder.setVisible(R.id.layout_status, true);
            holder.setVisible(R.id.ll_remark, false);

            // A pending check lights only the first step and leaves both action links hidden.
            if (d.checkStatus.equals(checkIds[0])) {//待审核
                holder.setText(R.id.text_checkStatus, checkValues[0]);
                holder.setSelected(R.id.text_status0, true);
            } else {
                //设置状态文字
                for (int i = 0; i < statusIds.length; i++) {
                    if (d.status.equals(statusIds[i])) {
                        holder.setText(R.id.text_checkStatus, values[i]);
                        break;
                    }
                }
                // At the report stage only the visit-confirmation link is offered. Its text and
                // color follow dealInfoCheckStatus, and an unrecognized value hides it.
                if (d.status.equals(statusIds[0])) {//报备
                    if (roleType.contains("APP_PARTNERS_") || roleType.equals(getResources().getString(R.string.APP_IHK_STAFF) )) {
                    }
                    holder.setSelected(R.id.text_status0, true);
                    holder.getView(R.id.tv_commit_declarationForm).setVisibility(View.VISIBLE);
                    // An empty dealInfoCheckStatus means no confirmation has been submitted yet.
                    if (d.dealInfoCheckStatus.equals("")) {//待提交
                        holder.setText(R.id.tv_commit_declarationForm, "提交到访确认单>");
                        holder.setTextColorRes(R.id.tv_commit_declarationForm, R.color.colorSecondaryTheme);
                    } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.AFFIRM_WAIT_CHECK.toString())) {//待审核
                        holder.setText(R.id.tv_commit_declarationForm, "到访确认单审核中>");
                        holder.setTextColorRes(R.id.tv_commit_declarationForm, R.color.gray_600);
                    } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.AFFIRM_WAIT_RE_CHECK.toString())) {//重待审
                        holder.setText(R.id.tv_commit_declarationForm, "到访确认单重审中>");
                        holder.setTextColorRes(R.id.tv_commit_declarationForm, R.color.gray_600);
                    } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.AFFIRM_CHECK_YES.toString())) {//审核通过
                        holder.setText(R.id.tv_commit_declarationForm, "查看到访确认单>");
                        holder.setTextColorRes(R.id.tv_commit_declarationForm, R.color.gray_600);
                    } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.AFFIRM_CHECK_NO.toString())) {//不通过
                        holder.setText(R.id.tv_commit_declarationForm, "重新提交到访确认单>");
                        holder.setTextColorRes(R.id.tv_commit_declarationForm, R.color.colorSecondaryTheme);
                    } else {
                        holder.getView(R.id.tv_commit_declarationForm).setVisibility(View.GONE);
                    }
                } else {//到访及之后
                    // From the visit step on, the confirmation link appears only as a view link,
                    // and only when visitImg is set.
                    if (TextUtils.isEmpty(d.visitImg)) {//未提交到访过
                        holder.getView(R.id.tv_commit_declarationForm).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.tv_commit_declarationForm, "查看到访确认单>");
                        holder.setTextColorRes(R.id.tv_commit_declarationForm, R.color.gray_600);
                        holder.getView(R.id.tv_commit_declarationForm).setVisibility(View.VISIBLE);
                    }

                    holder.getView(R.id.tv_commit_deal).setVisibility(View.VISIBLE);
                    // At the visit step two steps and one connector are lit, and the deal link
                    // follows dealInfoCheckStatus. States the user can resubmit use the secondary
                    // theme color, waiting or finished states use gray, and any other value hides
                    // the link.
                    if (d.status.equals(statusIds[1])) {//到访
                        holder.setSelected(R.id.text_status0, true);
                        holder.setSelected(R.id.text_status1, true);
                        holder.setSelected(R.id.line1, true);
                        if (d.dealInfoCheckStatus.equals(DealRecordStatus.WAIT_UPLOAD.toString())) {//待提交
                            holder.setText(R.id.tv_commit_deal, "提交成交资料>");
                            holder.setTextColorRes(R.id.tv_commit_deal, R.color.colorSecondaryTheme);
                        } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.WAIT_CHECK.toString())) {//审核中
                            holder.setText(R.id.tv_commit_deal, "成交审核中>");
                            holder.setTextColorRes(R.id.tv_commit_deal, R.color.gray_600);
                        } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.WAIT_RE_CHECK.toString())) {//重待审
                            holder.setText(R.id.tv_commit_deal, "成交审核中>");
                            holder.setTextColorRes(R.id.tv_commit_deal, R.color.gray_600);
                        } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.WAIT_FULL_DEPOSIT.toString())) {//待确定
                            holder.setText(R.id.tv_commit_deal, "提交齐订信息>");
                            holder.setTextColorRes(R.id.tv_commit_deal, R.color.gray_600);
                        } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.CHECK_YES.toString())) {//审核通过
                            holder.setText(R.id.tv_commit_deal, "查看成交信息>");
                            holder.setTextColorRes(R.id.tv_commit_deal, R.color.gray_600);
                        } else if (d.dealInfoCheckStatus.equals(DealRecordStatus.CHECK_NO.toString())) {//不通过
                            holder.setText(R.id.tv_commit_deal, "重新提交成交资料>");
                            holder.setTextColorRes(R.id.tv_commit_deal, R.color.colorSecondaryTheme);
                        } else {
                            holder.getView(R.id.tv_commit_deal).setVisibility(View.GONE);
                        }
                    } else {
                        // The deal and commission steps only offer viewing the deal. The track
                        // lights three steps for a deal and all four for a commission.
                        holder.setText(R.id.tv_commit_deal, "查看成交信息>");
                        holder.setTextColorRes(R.id.tv_commit_deal, R.color.gray_600);
                        if (d.status.equals(statusIds[2])) {//成交
                            holder.setSelected(R.id.text_status0, true);
                            holder.setSelected(R.id.text_status1, true);
                            holder.setSelected(R.id.text_status2, true);
                            holder.setSelected(R.id.line1, true);
                            holder.setSelected(R.id.line2, true);
                        } else if (d.status.equals(statusIds[3])) {//确佣
                            holder.setSelected(R.id.text_status0, true);
                            holder.setSelected(R.id.text_status1, true);
                            holder.setSelected(R.id.text_status2, true);
                            holder.setSelected(R.id.text_status3, true);
                            holder.setSelected(R.id.line1, true);
                            holder.setSelected(R.id.line2, true);
                            holder.setSelected(R.id.line3, true);
                        }
                    }
                }
            }

            // This check runs after the status branches, so for this role both links end hidden
            // whatever the status.
            if (roleType.equals(getResources().getString(R.string.APP_IHK_SALES))) {//展业人员不显示 提交到访确认单和提交成交资料
                holder.getView(R.id.tv_commit_declarationForm).setVisibility(View.GONE);
                holder.getView(R.id.tv_commit_deal).setVisibility(View.GONE);
            }
        }

        //客户二维码
        holder.setOnClickListener(R.id.image_phone, d, this);
        //通知接待
        holder.setOnClickListener(R.id.text_notify, d.linkCustomerProjectId, this);
        //查看报备详情
        holder.setOnClickListener(R.id.text_recommend_detail, d, this);
        //提交到访确认单
        holder.setOnClickListener(R.id.tv_commit_declarationForm, d, this);
        //提交成交资料
        holder.setOnClickListener(R.id.tv_commit_deal, d, this);


    }

    /**
     * Clears the selected flag on every tab map before one tab is selected again.
     */
    private void reset(List<Map> list) {
        for (Map map : list) {
            map.put("selected", false);
        }
    }


    /***
     * 显示日期选择器
     */
    private void showDatePicker(final boolean isStart) {
        // Shows a date dialog for the start field (isStart) or the end field. A picked date is
        // written only if it keeps the start strictly before the other field's date; otherwise a
        // toast appears and the dialog stays open.
        final PickerDialog dialog = new PickerDialog(getActivity(), R.style.CommissionDialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is as wide as the screen minus 80dp.
        lp.width = ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 80);
        dialogWindow.setAttributes(lp);
        dialog.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] date) {
                // The stored field is split on hyphens into year, month and day for Calendar.set,
                // the same way the picked values are set. Because the check is result >= 0, a
                // start equal to the end is refused too.
                if (isStart) {
                    if (!getEndDate().isEmpty()) {
                        String[] strings = getEndDate().split("-");
                        Calendar end = Calendar.getInstance();
                        end.set(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
                        Calendar star = Calendar.getInstance();
                        star.set(date[0], date[1], date[2]);
                        int result = star.compareTo(end);
                        if (result >= 0) {// 开始时间大于结束时间
                            Toast.makeText(getActivity(), "起始时间要小于结束时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Picker values are joined without padding, so a single-digit month or day
                        // is written as one digit.
                        setStartDate(date[0] + "-" + date[1] + "-" + date[2]);
                    } else {
                        setStartDate(date[0] + "-" + date[1] + "-" + date[2]);
                    }
                } else {
                    if (!getStartDate().isEmpty()) {
                        Calendar end = Calendar.getInstance();
                        end.set(date[0], date[1], date[2]);
                        String[] strings = getStartDate().split("-");
                        Calendar star = Calendar.getInstance();
                        star.set(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]), Integer.valueOf(strings[2]));
                        int result = star.compareTo(end);
                        if (result >= 0) {//开始时间大于结束时间
                            Toast.makeText(getActivity(), "结束时间要大于开始时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        setEndDate(date[0] + "-" + date[1] + "-" + date[2]);
                    } else {
                        setEndDate(date[0] + "-" + date[1] + "-" + date[2]);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Trimmed text of the start field. An empty value means no start date is chosen, and the order
     * check is then skipped.
     */
    public String getStartDate() {
        return text_calendar_from.getText().toString().trim();
    }


    public String getEndDate() {
        return text_calendar_to.getText().toString().trim();
    }


    public void setStartDate(String date) {
        text_calendar_from.setText(date);
    }


    public void setEndDate(String date) {
        text_calendar_to.setText(date);
    }

    /**
     * Handles the search button, the date fields and every row action. Row handlers read the row
     * stored as the view's tag and record its project id before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search://开始搜索
                // Marks the next load as a search, so it shows the loading dialog and, if nothing
                // is found, the no-match empty text.
                isSearch = true;
                onRefresh();
                break;
            case R.id.image_phone://显示客户二维码
                Customer_Info.Data.Rows item = (Customer_Info.Data.Rows) v.getTag(R.id.image_phone);
                showQR(item);
                break;
            case R.id.text_calendar_from://开始时间
                showDatePicker(true);
                break;
            case R.id.text_calendar_to://结束时间
                showDatePicker(false);
                break;
            case R.id.text_notify://通知接待
                linkCustomerProjectId = (String) v.getTag(R.id.text_notify);
                // The dialog height matches the picker's height when the picker exists; otherwise
                // it is a third of the screen plus 30dp.
                dialog = new NotifyDialog(getActivity(), "到访信息确认", "确认", "取消",
                        pvNoLinkOptions != null ? pvNoLinkOptions.getHeight()
                                : ScreenUtils.getScreenHeight(getActivity()) / 3
                                + DensityUtil.dip2px(getActivity(), 30));
                //获取当前时间
                String current = dialog.getCurrentTime().split(" ")[1];
                // Finds the time-of-day entry equal to the second space-separated token of the
                // dialog's current time, for the picker's second column. The first column defaults
                // to weekList's last entry, which getWeekList makes today.
                int index = 0;
                while (index < timeList.size() && !timeList.get(index).equals(current)) {
                    index++;
                }

                //设置选择器的默认选中项
                pvNoLinkOptions.setSelectOptions(weekList.size() - 1, index, 0);

                dialog.setClicklistener(new NotifyDialog.ClickListenerInterface() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.edt_wheel://唤起到访时间选择器
                                if (pvNoLinkOptions != null) {
                                    // Adjusts the notify dialog's window before the picker opens
                                    // over it. The picker's dismiss listener calls resetAttributes
                                    // to undo the change.
                                    dialog.setAttributes();
                                    pvNoLinkOptions.getDialog().getWindow().setGravity(Gravity.BOTTOM);
                                    pvNoLinkOptions.show();
                                }
                                break;
                            case R.id.text_submit://至接待人员完成提交
                                // Spaces become %20 so the date can sit in the request URL. The
                                // name is encoded later, in loadData.
                                notifyVisitDate = dialog.getEdt_wheel().getText().toString().replace(" ", "%20");
                                notifyReceptionSales = dialog.getEdt_name().getText().toString();
                                // 3 selects the notify-visit request. A successful response
                                // dismisses this dialog.
                                loadData(3);
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.text_recommend_detail://查看报备详情
                Customer_Info.Data.Rows d = (Customer_Info.Data.Rows) v.getTag(R.id.text_recommend_detail);
                linkCustomerProjectId = d.linkCustomerProjectId;
                Intent intent = new Intent(getActivity(), RecommendStatusActivity.class);
                intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
                intent.putExtra("where", MyClientFragment.class.getSimpleName());
                intent.putExtra("houseName", d.houseName);
                startActivity(intent);
                break;
            case R.id.tv_commit_deal://提交成交资料
                // Kept so that onActivityResult and checkObserver know an update for this row is
                // pending.
                textView = (TextView) v;
                Customer_Info.Data.Rows dealRows = (Customer_Info.Data.Rows) v.getTag(R.id.tv_commit_deal);
                linkCustomerProjectId = dealRows.linkCustomerProjectId;
                // Only a deal that has not been submitted needs the identity check. PASS_VERIFIED
                // or PENDING_AUDIT may go on; AUDIT_FAILURE or NOT_VERIFIED prompts for
                // verification only for the staff role; any other verifiedStatus does nothing.
                // Every other deal state opens the settlement screen directly.
                if (dealRows.dealInfoCheckStatus.equals(DealRecordStatus.WAIT_UPLOAD.toString())) {//待提交
                    if (SharedPreferencesUtil.getString("verifiedStatus").equals("PASS_VERIFIED") || SharedPreferencesUtil.getString("verifiedStatus").equals("PENDING_AUDIT")) {
                        //如果登录用户的 verifiedStatus 为 PASS_VERIFIED （已实名认证）或 PENDING_AUDIT(认证待审核)，可提交结算
                        goToSettlementApply();
                        //否则未实名认证且用户为 APP_IHK_STAFF 时提示实名认证，其他情况不可提交结算
                    } else if (SharedPreferencesUtil.getString("verifiedStatus").equals("AUDIT_FAILURE") || SharedPreferencesUtil.getString("verifiedStatus").equals("NOT_VERIFIED")) {
                        if (SharedPreferencesUtil.getString("roleType").equals(getResources().getString(R.string.APP_IHK_STAFF))) { //APP_IHK_STAFF
                            DialogUtils.RealNameAuthenticationDialog(getActivity());
                        }
                    }

                } else {
                    goToSettlementApply();
                }
                break;
            case R.id.tv_commit_declarationForm://提交到访确认单
                // visitConfirmation reads the row from this view's tag.
                textView = (TextView) v;
                visitConfirmation();
                break;
        }
    }

    /**
     * Opens the settlement screen in editable mode. Its result code 99 is handled under
     * REQUEST_CODE_SUBMIT_INFO in onActivityResult.
     */
    private void goToSettlementApply() {//跳转进入结算申请
        Intent intent = new Intent(getActivity(), SettlementApplyActivity.class);
        intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
        intent.putExtra("from", getClass().getSimpleName());
        intent.putExtra("editable", true);
        startActivityForResult(intent, REQUEST_CODE_SUBMIT_INFO);
    }

    /**
     * The popup is built once and reused. 拍照 starts the camera, and 手机相册 opens AlbumActivity for a
     * single image, whose pick comes back through mAlbumObserver.
     */
    private void showCommonBottomPopupWindow() {
        if (commonBottomPopupWindow == null) {
            commonBottomPopupWindow = new CommonBottomPopupWindow(getActivity(), Arrays.asList(new String[]{"拍照", "手机相册"}));
            commonBottomPopupWindow.getBottomRootView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_300));
            commonBottomPopupWindow.setBackgroundDrawable(null);
            commonBottomPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commonBottomPopupWindow.setOnMenuItemClickListener(new CommonBottomPopupWindow.OnMenuItemClickListener() {
                @Override
                public void click(String position) {
                    switch (position) {
                        case "拍照":
                            Takephoto();
                            break;
                        case "手机相册":
                            Intent intent = new Intent(getActivity(), AlbumActivity.class);
                            intent.putExtra("maxCount", 1);
                            intent.putExtra("directBack", false);
                            intent.putExtra("type", MyClientFragment.class.getSimpleName());
                            startActivity(intent);
                            break;
                    }
                }
            });

        }
        // The popup is anchored at the bottom of the activity's decor view.
        commonBottomPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * 到访确认单
     */
    private void visitConfirmation() {
        // A row with no confirmation, or a rejected one, goes to the upload flow. Any other state
        // opens the stored visitImg for viewing.
        Customer_Info.Data.Rows d = (Customer_Info.Data.Rows) textView.getTag(R.id.tv_commit_declarationForm);
        linkCustomerProjectId = d.linkCustomerProjectId;
        if (d.dealInfoCheckStatus.equals("") || d.dealInfoCheckStatus.equals(DealRecordStatus.AFFIRM_CHECK_NO.toString())) {//待提交或不通过，进入上传到访确认单页面，否则进入查看到访确认单页面
            //6.0以上申请权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the picker opens only after the permission answer. Code 1001
                // is the one onRequestPermissionsResult handles.
                String[] permissons = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                ActivityCompat.requestPermissions(getActivity(), permissons, 1001);
            } else {
                showPicSelectPop();
            }
        } else {
            // Opens the confirmation screen in view-only mode with the row's stored image.
            Intent intent = new Intent(getActivity(), VisitConfirmationActivity.class);
            intent.putExtra("linkCustomerProjectId", linkCustomerProjectId);
            intent.putExtra("type", "lookVisitConfirmation");
            intent.putExtra("visitImg", d.visitImg);
            startActivity(intent);
        }
    }

    /**
     * 选择图片
     */
    private void showPicSelectPop() {
        // Dims the window to half opacity while the picker is up. Each callback restores full
        // opacity before it acts.
        lightOff();

        PictureSelectUtils.showPicSelectPop(getActivity(), "", textView, new PicSelectPopCallBack() {
            @Override
            public void toCamera(String s) {
                lightOn();
                //拍照
                Takephoto();
            }

            @Override
            public void toAlbum(String s) {
                lightOn();
                //打开手机相册
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                // maxCount 1 limits the pick to one image, and type names this class so
                // mAlbumObserver accepts the result.
                intent.putExtra("maxCount", 1);
                intent.putExtra("directBack", false);
                intent.putExtra("type", MyClientFragment.class.getSimpleName());
                startActivity(intent);
            }

            @Override
            public void onCancel(String s) {
                lightOn();
            }
        });
    }

    /**
     * lightOff and lightOn set the activity window's alpha to 0.5 and 1, dimming and then
     * restoring the background.
     */
    private void lightOff() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
    }

    private void lightOn() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Collects every permission that was not granted. If none was denied, including when
        // grantResults is empty, the picker opens. Otherwise a dialog lists the denied permissions
        // by their Chinese names, with one 、 between each pair, placed between the fixed prefix
        // and suffix.
        if (requestCode == 1001) {
            List<String> names = new ArrayList<>();
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        names.add(permissions[i]);
                }
            }
            if (names.isEmpty()) {
                showPicSelectPop();
            } else {
                String msg = "请在设置-应用-盈客-权限中开启";
                for (int i = 0; i < names.size(); i++) {
                    if (i > 0) msg += "、";
                    msg += PermissionUtils.getPermissionChineseName(names.get(i));
                }
                msg += "权限，以正常使用该功能。";
                DialogUtils.showPermissionDialog(getActivity(), msg, null);
            }
        }
    }

    @Override
    public View oncreateSuccessed() {
        // Inflates the page, wires it and registers both observers. onDestroy removes the same
        // observer instances.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myclicent, null);
        initView(view);
        DealRecordCheckObserver.getInstance().setObserver(checkObserver);
        AlbumInfoUtils.getInstance().setObserver(mAlbumObserver);
        return view;
    }

    @Override
    public void refresh() {
        LogUtils.d("refresh()....");
        isSearch = false;
        onRefresh();
    }

    @Override
    public void Init() {
        // Creates the network helper, the parser and the row list before anything loads. It then
        // builds the picker data and the picker, so the notify dialog can use them.
        internetUtils = new InternetUtils(getActivity());
        gson = new Gson();
        mRows = new ArrayList<>();

        initOptionData();
        initOptions();

        // Switches the page to its content state.
        handler.sendEmptyMessage(0);
    }

    /**
     * Listens at high priority for the login action broadcast. The receiver refreshes the list
     * when the broadcast's action extra is MyRecommend.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("cn.belvazo.yingke.Login");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    private MessageReceiver mMessageReceiver;

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object where = intent.getExtras().get("action");
            if (where.equals("MyRecommend")) onRefresh();
        }
    }


    /**
     * Sends one request through http. what 3 sends the notify-visit form for
     * linkCustomerProjectId; any other value requests the current list page with every filter
     * field. Both response paths first stop the refresh and load-more spinners and close the
     * loading dialog. A response without a "result" key is ignored, and parse errors are only
     * printed.
     */
    private void loadData(final int what) {
        if (internetUtils.getNetConnect()) {
            if (what == 3) {
                // Each endpoint is followed by MD5Utils.md5 of a fixed string, then the query
                // fields. Here the receptionist name is encoded, while the date already had its
                // spaces replaced.
                uri = IP.notifyCustomerVisit + MD5Utils.md5("yk")
                        + "&linkCustomerProjectId=" + linkCustomerProjectId + "&notifyVisitDate=" + notifyVisitDate + "&notifyReceptionSales=" + Uri.encode(notifyReceptionSales);
            } else {
                // The list query carries the stored encrypt and pushToken values, plus page,
                // pageSize and every filter field. Empty filters are sent as empty parameters.
                uri = IP.CUSTOMERLIST + MD5Utils.md5("yk") + "&userEncrypt="
                        + SharedPreferencesUtil.getString(getActivity(), "encrypt")
                        + "&page=" + page + "&pageSize=" + pageSize + "&time=" + time
                        + "&content=" + content + "&status=" + status
                        + "&checkStatus=" + checkStatus
                        + "&userPushToken=" + SharedPreferencesUtil.getString(getActivity(), "pushToken")
                        + "&recommendDateStart=" + recommendDateStart + "&recommendDateEnd=" + recommendDateEnd;
            }

            // The search flag is read once and cleared, so it affects only this request: the
            // loading dialog now, and the no-match empty text later.
            final boolean search = isSearch;
            isSearch = false;
            if (search) showDialog();
            http(uri, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String msg) {
                    LogUtils.d("onFailure..." + msg);
                    if (refreshLayout != null && refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    if (refreshLayout != null && refreshLayout.isLoading())
                        refreshLayout.setLoading(false);
                    if (isShowing()) closeDialog();
                    ToastUtils.showToast(getActivity(), "请求失败，请重试");

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    LogUtils.d("onSuccess..." + result);
                    if (refreshLayout != null && refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    if (refreshLayout != null && refreshLayout.isLoading())
                        refreshLayout.setLoading(false);
                    if (isShowing()) closeDialog();

                    try {

                        if (result.indexOf("\"result\":") > 0) {
                            if (what == 3) {
                                JSONObject json = new JSONObject(responseInfo.result);
                                ToastUtils.showToast(getActivity(), json.getString("msg"));
                                // 10000 is the success result in both responses. For notify, the
                                // message is shown either way, but only success closes the dialog.
                                if (json.getInt("result") == 10000) {
                                    dialog.dismiss();
                                }
                            } else {
                                // An empty Rows string is rewritten as an empty array so Gson can
                                // map it to the row list. For example, "Rows":"" becomes
                                // "Rows":[].
                                if (result.indexOf("\"Rows\":\"\"") > 0) {
                                    result = result.replace("\"Rows\":\"\"", "\"Rows\":[]");
                                }
                                Customer_Info info = gson.fromJson(result,
                                        Customer_Info.class);
                                // Any other result shows the server's msg.
                                if (info.result == 10000) {
                                    if (info != null
                                            && info.data != null
                                            && info.data.Rows != null) {
                                        // A refresh (1) replaces the list; a load-more appends to
                                        // it.
                                        if (what == 1) {
                                            mRows.clear();
                                        }
                                        // page advances only when rows arrived. After a first page
                                        // of 10 rows the next onLoad asks for page 2, while an
                                        // empty page keeps asking for the same page.
                                        if (info.data.Rows.size() > 0) {
                                            page++;
                                            mRows.addAll(info.data.Rows);
                                        }
                                        mAdapter.notifyDataSetChanged();

                                        // The empty view shows when no rows remain after the
                                        // merge.
                                        layout_empty.setVisibility(mRows.size() > 0 ? View.GONE : View.VISIBLE);
                                        empty_tv.setText(search ? "抱歉，没有找到符合条件的结果！" : "暂时没有数据噢");

                                    }
                                } else {
                                    ToastUtils.showToast(getActivity(), info.msg);
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Without a connection no request is made.
            ToastUtils.showToast(getActivity(), "网络不给力");
        }

    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 and copies the date fields and search text into the query fields
        // before loading.
        page = 1;
        if (text_calendar_from != null || text_calendar_to != null) {
            recommendDateStart = text_calendar_from.getText().toString();
            recommendDateEnd = text_calendar_to.getText().toString();
            content = edt_input.getText().toString();
            // The search text is percent-encoded for the query string; notifyVisitDate has its
            // spaces replaced by %20.
            content = Uri.encode(content);
        }
        loadData(REFRESH);
    }

    @Override
    public void onLoad() {
        // Requests the page after the last one that returned rows and appends it to mRows.
        loadData(MORE);
    }

    /**
     * 到访时间选择器
     */
    private void initOptions() {
        // Two independent columns, date and time of day. A confirmed choice is written to the
        // notify dialog's time field as the date, a space, then the time, for example weekList's
        // last entry followed by 全天.
        pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String result = weekList.get(options1) + " " + timeList.get(option2);
                dialog.getEdt_wheel().setText(result);
            }
        })
                .setLayoutRes(R.layout.layout_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.text_submit);
                        final TextView ivCancel = (TextView) v.findViewById(R.id.text_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm hands the current selection back through returnData;
                                // cancel closes the picker without it.
                                pvNoLinkOptions.returnData();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNoLinkOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .setDividerColor(Color.GRAY)
                .build();
        // The date and time lists become the picker's two columns.
        pvNoLinkOptions.setNPicker(weekList, timeList);
        pvNoLinkOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object object) {
                // Undoes the window change made by dialog.setAttributes when the picker opened.
                dialog.resetAttributes();
            }
        });

    }

    //选项选择器
    private void initOptionData() {
        // Must run before initOptions, which hands these lists to the picker.
        weekList = getWeekList();
        timeList = getTimeList();
    }

    //获取最近一周日期
    private List<String> getWeekList() {
        // Builds seven day strings, oldest first, by stepping back from now by 6 down to 0 days of
        // 86400000 ms. Calendar.MONTH is zero-based, hence the +1, and the last entry is today.
        List<String> weekList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long currentTime = System.currentTimeMillis();
        for (int i = 6; i >= 0; i--) {
            long lastWeek = currentTime - i * 86400000L;
            calendar.setTimeInMillis(lastWeek);
            weekList.add(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        return weekList;
    }

    //获取时间
    private List<String> getTimeList() {
        // Fixed time-of-day labels that make up the picker's second column.
        List<String> timeList = new ArrayList<>();
        timeList.add("全天");
        timeList.add("上午");
        timeList.add("下午");
        timeList.add("晚上");
        return timeList;
    }


    //加载对话框
    public void showDialog() {
        // Created once on first use and reused for later searches.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog().reateLoadingDialogs(getActivity(), "请求中...");
        }
        loadingDialog.show();
    }

    public void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Lets the request callbacks close the dialog only when it is up.
     */
    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    //显示客户二维码
    private void showQR(final Customer_Info.Data.Rows item) {
        // A null row is ignored.
        if (item == null) return;
        XXDialog qrCodeDialog = new XXDialog(getActivity(), R.layout.layout_qr_code) {
            @Override
            public void convert(DialogViewHolder holder) {
                holder.setOnClick(R.id.iv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                holder.setText(R.id.tv_project_name, "项目：" + item.houseName);
                holder.setText(R.id.tv_project_customer, "客户：" + item.customerName + "(" + item.customerPhone + ")");

                // The QR image is loaded into a web view from the row's qrcodeUrl.
                holder.setWeb(R.id.web_qr, item.qrcodeUrl);
            }
        };
        // The dialog animates from top to middle and cannot be dismissed by tapping outside; only
        // the cancel icon closes it.
        qrCodeDialog.fromTopToMiddle().showDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        // Unregisters the observers added in oncreateSuccessed, so the singletons stop calling
        // into this fragment.
        super.onDestroy();
        if (checkObserver != null)
            DealRecordCheckObserver.getInstance().removeObserver(checkObserver);
        if (mAlbumObserver != null) {
            AlbumInfoUtils.getInstance().removeObserver(mAlbumObserver);
        }
    }

    public void Takephoto() {
        // The timestamped name gives each capture its own file. It is kept in picName because
        // onActivityResult rebuilds the path from it.
        picName = "yk_visit_confirmation_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        File file = new File(MyApplication.IMGPATH);
        // The image directory is created if it is missing, so the camera app can write into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(getActivity(), new File(MyApplication.IMGPATH, picName)));
        // Request code 200 brings the camera result back to onActivityResult.
        startActivityForResult(intent, 200);
    }

    public static Uri getUriForFile(Context context, File file) {
        // A null context or file throws NullPointerException straight away.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "cn.belvazo.yingke.file.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Upload result: the returned linkCustomerProjectId extra, held in status, must match
            // the row last tapped. That row's check status and visitImg are then patched without a
            // reload, and textView is cleared.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    final String status = data.getStringExtra("linkCustomerProjectId");
                    final String dealInfoCheckStatus = data.getStringExtra("dealInfoCheckStatus");
                    final String visitImg = data.getStringExtra("visitImg");
                    LogUtils.i("上传到访确认单状态", dealInfoCheckStatus);
                    if (textView != null && status != null && status.equals(linkCustomerProjectId)) {
                        for (Customer_Info.Data.Rows rows : mRows) {
                            if (rows.linkCustomerProjectId.equals(status)) {
                                rows.dealInfoCheckStatus = dealInfoCheckStatus;
                                rows.visitImg = visitImg;
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        textView = null;
                    }
                }
                break;
            case 200:
                // Camera result: if the photo file exists, the upload screen opens with its
                // absolute path under the same request code 100. If the file is missing or reading
                // it fails, a retry toast appears; a non-OK result shows a cancel toast.
                if (resultCode == Activity.RESULT_OK) {
                    //拍照成功
                    String imgUrl = MyApplication.IMGPATH + picName;
                    try {
                        File file = new File(imgUrl);
                        if (file.exists()) {

                            Intent intentVisitConfirmation = new Intent(getActivity(), VisitConfirmationActivity.class);
                            intentVisitConfirmation.putExtra("linkCustomerProjectId", linkCustomerProjectId);
                            intentVisitConfirmation.putExtra("type", "uploadVisitConfirmation");
                            intentVisitConfirmation.putExtra("imgUrl", file.getAbsolutePath());
                            startActivityForResult(intentVisitConfirmation, 100);
                        } else {
                            Toast.makeText(getActivity(), "拍照读取出错请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "拍照读取出错请重试", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "已取消", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_SUBMIT_INFO:
                // 99 comes back when the settlement screen went to add a bank card, and the bank
                // card check then runs.
                if (resultCode == 99) {//结算申请添加银行卡返回
                    AuthenticationUtil.getInstance().checkBankCar();
                }
                break;

        }

    }
}
