/*
 * Builds the commission search header. It inflates one shared parameter layout, then hides or
 * relabels parts of it for the given ComissionViewType, and lets the user pick a start and end
 * date, tick settlement-status checkboxes and type a project or broker name. A click on either
 * search button gathers the current field values into a CommissionSearchBean through
 * getSearchParam and passes it to the OnEvent listener, if one was set with setOnEvent. The two
 * date text views are both the display and the stored state: the picker reads them back to keep
 * the start before the end, and the public getters and setters share them with callers.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.CommissionSearchBean;
import cn.belvazo.yingke.utils.ComissionSettleStatus;
import cn.belvazo.yingke.utils.ComissionViewType;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.view.circlePicker.PickerDialog;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 佣金查询,及展示序列化控件
 */
public class CommissionRecordHead extends LinearLayout{
    @ViewInject(R.id.tv_startdate)
    TextView tv_startdate;
    @ViewInject(R.id.iv_delete_left)
    ImageView iv_delete_left;
    @ViewInject(R.id.iv_start)
    ImageView iv_start;
    @ViewInject(R.id.tv_enddate)
    TextView tv_enddate;
    @ViewInject(R.id.iv_end)
    ImageView iv_end;
    @ViewInject(R.id.iv_delete_right)
    ImageView iv_delete_right;


    @ViewInject(R.id.btn_commission_search)
    Button btn_commission_search;
    @ViewInject(R.id.btn_project_commission_search)
    Button btn_broker_commission_search;

    @ViewInject(R.id.et_broker)
    EditText et_broker;
    @ViewInject(R.id.linear_broker)
    LinearLayout linear_broker;
    @ViewInject(R.id.linear_project)
    LinearLayout linear_project;

    @ViewInject(R.id.et_projectname)
    EditText et_projectname;

    @ViewInject(R.id.linear_deal_datepicker_content)
    LinearLayout linear_deal_datepicker_content;


    @ViewInject(R.id.checkbox_1)
    CheckBox checkbox_1;
    @ViewInject(R.id.checkbox_2)
    CheckBox checkbox_2;
    @ViewInject(R.id.checkbox_3)
    CheckBox checkbox_3;
    @ViewInject(R.id.checkbox_4)
    CheckBox checkbox_4;
    @ViewInject(R.id.checkbox_5)
    CheckBox checkbox_5;



    @ViewInject(R.id.tv_date_info)
    TextView tv_date_info;

    @ViewInject(R.id.rela_bottom_search_content)
    RelativeLayout rela_bottom_search_content;

    @ViewInject(R.id.rela_status_content)
    LinearLayout rela_status_content;

    @ViewInject(R.id.rela_checkbox)
    RelativeLayout rela_checkbox;
    /**
     * Context given to the constructor. It is kept for the picker dialog and its toasts, while the
     * layout itself is inflated with the application context.
     */
    private Context mContext;
    private OnEvent mOnEvent;

    ComissionViewType mViewType;
    /**
     * Maps each status checkbox label, as shown on screen, to its settle-status code.
     * getCheckBoxMsg looks codes up by the ticked box's text, so a label and its key must match
     * exactly.
     */
    private HashMap<String,String > sellterStatus = new LinkedHashMap<>();

    public CommissionRecordHead(Context context, ComissionViewType type) {
        super(context);
        this.mContext = context;
        this.mViewType =type;
        // initUI receives the application context, and its parameter shadows the field, so inside
        // initUI every mContext use means the application context.
        initUI(context.getApplicationContext());
    }



    private void initUI(Context mContext) {
        View b = LayoutInflater.from(mContext).inflate(R.layout.include_of_commission_param_selected, null);
        // Fills every @ViewInject field from b and binds the OnClick method. All later field
        // access in this class depends on this running first.
        ViewUtils.inject(CommissionRecordHead.this, b);//注入view和事件

        // Each view type shows a different subset of the shared layout. A type not listed here
        // keeps the layout's default visibility and labels.
        if (mViewType== ComissionViewType.SELFCOMMISSION_SETTLEMENT){
            linear_broker.setVisibility(GONE);
            btn_broker_commission_search.setVisibility(GONE);
        }else if (mViewType== ComissionViewType.TEAMCOMMISSION_SETTLEMENT){
            linear_deal_datepicker_content.setVisibility(GONE);
            btn_broker_commission_search.setVisibility(VISIBLE);
            linear_broker.setVisibility(GONE);
            rela_status_content.setVisibility(GONE);
            rela_bottom_search_content.setVisibility(GONE);
        }else if (mViewType== ComissionViewType.TEAMCOMMISSION_RECORD){
            // The first checkbox is relabelled. Because getCheckBoxMsg maps by label text, ticking
            // it then yields the YET_ACCOUNT code instead of the code for its layout label.
            checkbox_1.setText(mContext.getString(R.string.YET_ACCOUNT));//// 设置到账项目
            tv_date_info.setText("提交日期");
            linear_broker.setVisibility(VISIBLE);
            checkbox_5.setVisibility(GONE);
        }else if (mViewType== ComissionViewType.TEAMCOMMISSION_DETAIL){
            linear_project.setVisibility(GONE);

        }
        sellterStatus.put(mContext.getResources().getString(R.string.WAIT_ACCOUNT), ComissionSettleStatus.WAIT_ACCOUNT.toString());
        sellterStatus.put(mContext.getString(R.string.WAIT_CHECK), ComissionSettleStatus.WAIT_CHECK.toString());
        sellterStatus.put(mContext.getString(R.string.CHECK_FAILURE), ComissionSettleStatus.CHECK_FAILURE.toString());
        sellterStatus.put(mContext.getString(R.string.BEING_ACCOUNT), ComissionSettleStatus.BEING_ACCOUNT.toString());
        sellterStatus.put(mContext.getString(R.string.YET_ACCOUNT), ComissionSettleStatus.YET_ACCOUNT.toString());

        // 设置初始时间
        Calendar calendar = Calendar.getInstance();//获取日历对象
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so index 0 becomes 1. Month and day are written without
        // zero padding, the same y-m-d form that the picker writes and later splits on the dash.
        int month = calendar.get(Calendar.MONTH) + 1;//月份从0开始
        int day = calendar.get(Calendar.DATE);
        tv_enddate.setText(year + "-" + month + "-" + day);

        addView(b);
    }

    /**
     * Only one listener is kept; a later call replaces it. Without one, the search buttons do
     * nothing.
     */
    public void setOnEvent(OnEvent event){
        mOnEvent = event;
    }


    public interface OnEvent {
        void OnSearch(CommissionSearchBean bean);
    }

    /**
     * The start text and its icon both open the start picker, and the end text and its icon both
     * open the end picker. The delete icons clear a date, so it is then sent as an empty string.
     */
    @OnClick(value = {R.id.iv_start, R.id.iv_delete_left, R.id.iv_end, R.id.iv_delete_right,
            R.id.btn_commission_search, R.id.btn_project_commission_search,R.id.tv_startdate,R.id.tv_enddate})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_startdate:
            case R.id.iv_start:
                this.showDatePicker(true);
                break;
            case R.id.iv_delete_left:
                tv_startdate.setText("");
                break;
            case R.id.tv_enddate:
                this.showDatePicker(false);
                break;
            case R.id.iv_end:
                this.showDatePicker(false);
                break;
            case R.id.iv_delete_right:
                tv_enddate.setText("");
                break;

            // Both search buttons send the same bean, so the listener cannot tell which one was
            // pressed.
            case R.id.btn_commission_search:
                if (mOnEvent != null) {
                    mOnEvent.OnSearch(getSearchParam());
                }

                break;
            case R.id.btn_project_commission_search:
                if (mOnEvent != null) {
                    mOnEvent.OnSearch(getSearchParam());
                }
                break;
        }
    }

    /*搜索参数获取*/
    public CommissionSearchBean getSearchParam() {
        // Reads the fields as they are at call time. Only the broker text is trimmed; the dates
        // and the project name pass through unchanged.
        CommissionSearchBean bean = new CommissionSearchBean();
        bean.setSearchStartDate(tv_startdate.getText().toString());
        bean.setSearchEndDate(tv_enddate.getText().toString());
        bean.setSearchProjectName(et_projectname.getText().toString());
        bean.setSettleStatus(getCheckBoxMsg());
        bean.setSearchBroker(et_broker.getText().toString().trim());
        return bean;
    }


    /**
     * 获取选中checkbox 数据
     */
    private String getCheckBoxMsg() {
        // Walks only the direct children of rela_checkbox, so a checkbox nested deeper is not
        // counted. Entries follow the layout's child order.
        List<String> status = new ArrayList<>();
        for (int i = 0; i < rela_checkbox.getChildCount(); i++) {
            if (rela_checkbox.getChildAt(i) instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) rela_checkbox.getChildAt(i);
                if (checkBox.isChecked()) {
                    String statu = checkBox.getText().toString();
                    String statuCode = sellterStatus.get(statu);
                    // Ticking the wait-check box also selects RE_SUBMIT_INFO, added as a second
                    // comma-joined code inside the same entry.
                    if (statu.equals(getResources().getString(R.string.WAIT_CHECK))) {
                        status.add(statuCode+","+ComissionSettleStatus.RE_SUBMIT_INFO);
                    }else {
                        status.add(statuCode);
                    }
                }
            }
        }
        // Joins the entries with commas; with nothing ticked the result is an empty string.
        // Example: if the WAIT_ACCOUNT box comes first in the layout and it and WAIT_CHECK are
        // ticked, the result is the WAIT_ACCOUNT code, the WAIT_CHECK code, then RE_SUBMIT_INFO,
        // separated by commas.
        String checkBoxValueList = "";
        for (String s : status) {
            if (checkBoxValueList.length() == 0) {
                checkBoxValueList = s;
            } else {
                checkBoxValueList += "," + s;
            }
        }
        return checkBoxValueList;

    }


    /**
     * These getters return trimmed text, which the picker uses to test whether a date is present
     * before splitting it.
     */
    public String getStartDate() {
        return this.tv_startdate.getText().toString().trim();
    }

    public String getEndDate() {
        return this.tv_enddate.getText().toString().trim();
    }

    public void setStartDate(String date) {
        this.tv_startdate.setText(date);
    }

    public void setEndDate(String date) {
        this.tv_enddate.setText(date);
    }

    private void cheackEmpty(){

    }

    /**
     * 显示日期选择函数
     *
     * @param isStart 是否开始时间
     */
    private void showDatePicker(final boolean isStart) {
        // A new dialog is built on every open. The listener closes over isStart to know which date
        // it sets.
        final PickerDialog dialog = new PickerDialog(mContext, R.style.CommissionDialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //对话框宽度
        lp.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 80);
        // The width set just above is the screen width minus 80 dp. For example, on a 1080 px
        // screen where 80 dp converts to 240 px, the dialog is 840 px wide.
        dialogWindow.setAttributes(lp);

        dialog.setButtonClick(new PickerDialog.onButtonClick() {
            @Override
            public void OkButton(Integer[] d) {
                // Picking the end date: if a start date exists, the pick must fall strictly after
                // it. An equal or earlier day shows a toast and returns before dismiss, which
                // leaves the dialog open for another try.
                if (!isStart) {
                    if (!CommissionRecordHead.this.getStartDate().isEmpty()) {
                        Calendar calendar = Calendar.getInstance();
                        // d holds year, month and day in that order. They go into Calendar.set the
                        // same way the stored text is split back, so both sides of the comparison
                        // use the same month convention.
                        calendar.set(d[0], d[1], d[2]);
                        String[] info = CommissionRecordHead.this.getStartDate().split("-");
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(Integer.valueOf(info[0]), Integer.valueOf(info[1]), Integer.valueOf(info[2]));
                        if (calendar2.compareTo(calendar) == 0 || calendar2.compareTo(calendar) > 0) {
                            Toast.makeText(mContext, "结束时间要小于结束时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        CommissionRecordHead.this.setEndDate(d[0] + "-" + d[1] + "-" + d[2]);
                    } else {
                        // With no start date there is nothing to compare, so any end date is
                        // accepted.
                        CommissionRecordHead.this.setEndDate(d[0] + "-" + d[1] + "-" + d[2]);
                    }
                } else {
                    // Picking the start date mirrors the end case: it must be strictly before an
                    // existing end date, and with no end date any value is taken.
                    if (!CommissionRecordHead.this.getEndDate().isEmpty()) {
                        String[] info = CommissionRecordHead.this.getEndDate().split("-");
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Integer.valueOf(info[0]), Integer.valueOf(info[1]), Integer.valueOf(info[2]));
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.set(d[0], d[1], d[2]);
                        if (calendar2.compareTo(calendar) == 0 || calendar2.compareTo(calendar) > 0) {
                            Toast.makeText(mContext, "起始时间要小于结束时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    CommissionRecordHead.this.setStartDate(d[0] + "-" + d[1] + "-" + d[2]);
                }
                // Reached only after the chosen date has been stored; a rejected pick returns
                // earlier.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
