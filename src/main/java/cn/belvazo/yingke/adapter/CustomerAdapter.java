/*
 * Binds customer referral records to list rows and runs a visit-notification flow from each row.
 * getView fills a recycled row through a ViewHolder kept in shared fields, then Clear, setTv and
 * setIv recolor a four-step progress track to match the record's status. Clicking a row in the
 * list passed to setListView flips that record's flag and redraws, which expands or collapses its
 * detail area. A row's notify button opens a NotifyDialog whose date field is filled from a day
 * and time-slot picker built in the constructor. Submitting builds url, and http() sends it,
 * dismissing the dialog only when the server returns result 10000.
 */
package cn.belvazo.yingke.adapter;

import android.net.Uri;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.Customer_Info;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.AutoListView;
import cn.belvazo.yingke.view.NotifyDialog;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.pickerview.OptionsPickerView;
import cn.belvazo.yingke.view.pickerview.listener.CustomListener;
import cn.belvazo.yingke.view.pickerview.listener.OnDismissListener;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAdapter extends MyBaseAdapter {
    private List<Customer_Info.Data.Rows> list;
    private AutoListView lv;
    /**
     * Holder of the row most recently bound by getView; Clear reads this field, so it must run
     * after getView has set it for the current row.
     */
    private ViewHolder holder;
    private View view;

    //通知项目方到访相关数据
    private NotifyDialog dialog;

    //到访时间选项
    private List<String> weekList = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();

    /**
     * Request address assembled on notify submit and read by http(); it is overwritten on every
     * submit.
     */
    private String url;

    /**
     * Chosen visit day and slot, percent-encoded on submit before being appended to url.
     */
    private String notifyVisitDate = "";
    private String notifyReceptionSales = "";
    /**
     * Id of the record whose notify button was pressed last; captured when the dialog opens so the
     * submit step can send it.
     */
    private String linkCustomerProjectId = "";

    private Dialog loadingDialog;
    private HttpUtils httpUtils;

    /**
     * Two-column picker over weekList and timeList, created once in initOptions and reused by
     * every notify dialog.
     */
    private OptionsPickerView pvNoLinkOptions;

    /**
     * initOptionData must run before initOptions, because the picker is given weekList and
     * timeList through setNPicker and those lists must already be filled.
     */
    public CustomerAdapter(List<Customer_Info.Data.Rows> list, Context context) {
        super(list, context);
        this.list = list;

        initOptionData();
        initOptions();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no view to recycle; a recycled view brings its
        // holder back through its tag, so all later steps just overwrite values.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_customerrecord, null);
            holder = new ViewHolder();
            holder.item_title = (TextView) view.findViewById(R.id.tv_kh_title);
            holder.item_tv_pptname = (TextView) view.findViewById(R.id.tv_pptname);
            holder.item_tel = (ImageView) view.findViewById(R.id.iv_tel);
            holder.item_msg = (ImageView) view.findViewById(R.id.iv_msg);
            holder.item_tv_more = (TextView) view.findViewById(R.id.tv_more);
            holder.rl_more = (RelativeLayout) view.findViewById(R.id.RL_more);
            holder.item_more = (LinearLayout) view.findViewById(R.id.more);
            holder.item_line1 = (ImageView) view.findViewById(R.id.line1);
            holder.item_line0 = (ImageView) view.findViewById(R.id.line0);
            holder.item_line2 = (ImageView) view.findViewById(R.id.line2);
            holder.item_line3 = (ImageView) view.findViewById(R.id.line3);
            holder.item_line4 = (ImageView) view.findViewById(R.id.line4);
            holder.item_pro1 = (TextView) view.findViewById(R.id.tv_pro1);
            holder.item_pro0 = (TextView) view.findViewById(R.id.tv_pro0);
            holder.item_pro2 = (TextView) view.findViewById(R.id.tv_pro2);
            holder.item_pro3 = (TextView) view.findViewById(R.id.tv_pro3);
            holder.item_count = (TextView) view.findViewById(R.id.tx_count);
            holder.item_date = (TextView) view.findViewById(R.id.tx_date);

            holder.tv_checkStatus = (TextView) view.findViewById(R.id.tv_checkStatus);
            holder.tt = (LinearLayout) view.findViewById(R.id.tt);
            holder.layout_yes = (LinearLayout) view.findViewById(R.id.layout_yes);
            holder.layout_no = (LinearLayout) view.findViewById(R.id.layout_no);
            holder.tx_remark = (TextView) view.findViewById(R.id.tx_remark);
            holder.tv_tips = (TextView) view.findViewById(R.id.tv_tips);

            holder.text_notify = (TextView) view.findViewById(R.id.text_notify);
            int width = ScreenUtils.getScreenWidth(context);
            // Caps the title at the screen width minus 200dp, leaving room for the icons beside it
            // on the same row.
            holder.item_title.setMaxWidth(width - DensityUtil.dip2px(context, 200));
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Name and phone share one line, separated by three spaces.
        holder.item_tv_pptname.setText(list.get(position).customerName + "   " + list.get(position).customerPhone);
        holder.item_title.setText(list.get(position).houseName);

        //带客时隐藏电话短信
        if (list.get(position).isDaike == 1) {
            holder.item_tel.setVisibility(View.GONE);
            holder.item_msg.setVisibility(View.GONE);
            // The tips text takes the place of the call and SMS icons for these records.
            holder.tv_tips.setVisibility(View.VISIBLE);

        } else {
            holder.item_tel.setVisibility(View.VISIBLE);
            holder.item_msg.setVisibility(View.VISIBLE);
            holder.tv_tips.setVisibility(View.GONE);
        }
        // All three views share one listener type, which picks its action from the clicked view's
        // id, so the position passed here decides which record is used.
        holder.item_tel.setOnClickListener(new SmsOrCall(position));
        holder.item_msg.setOnClickListener(new SmsOrCall(position));
        holder.text_notify.setOnClickListener(new SmsOrCall(position));

        // checkStatus picks one of three layouts: "YES" shows the status text, expiry date and
        // remaining days; "NO" shows the rejection remark; anything else shows pending and hides
        // the expand toggle.
        if (list.get(position).checkStatus.equals("YES")) {
            //已审核
            if (list.get(position).status.equals("YET_BAOBEI")) {
                holder.tv_checkStatus.setText("成功报备");
            } else if (list.get(position).status.equals("YET_AFFIRM")) {
                holder.tv_checkStatus.setText("已到访");
            } else if (list.get(position).status.equals("YET_DEAL")) {
                holder.tv_checkStatus.setText("已成交");
            } else if (list.get(position).status.equals("KONT_COMMISSION")) {
                holder.tv_checkStatus.setText("已结佣");
            }
            holder.item_tv_more.setVisibility(View.VISIBLE);
            holder.tt.setVisibility(View.VISIBLE);
            holder.layout_no.setVisibility(View.GONE);
            holder.layout_yes.setVisibility(View.VISIBLE);
            // Format turns the yyyy-MM-dd end time into the Chinese year-month-day form; an empty
            // end time stays empty.
            holder.item_date.setText("有效期到 " + Format(list.get(position).endTime));
            // The remaining-day count is wrapped in a font tag so Html.fromHtml draws it in red
            // inside the sentence.
            holder.item_count.setText(Html.fromHtml("还剩 <font color=#FF0000>"
                    + list.get(position).time_remaining + "</font> 天"));

        } else if (list.get(position).checkStatus.equals("NO")) {
            //报备无效
            holder.item_tv_more.setVisibility(View.VISIBLE);
            holder.tv_checkStatus.setText("报备无效");
            holder.tt.setVisibility(View.GONE);
            holder.layout_no.setVisibility(View.VISIBLE);
            holder.layout_yes.setVisibility(View.GONE);
            holder.tx_remark.setText("无效原因：" + list.get(position).remark);
        } else {
            //待审核
            holder.tv_checkStatus.setText("待审核");
            holder.item_tv_more.setVisibility(View.GONE);
        }

        // Each step label gets its date on a second line only when a date exists; an empty date
        // leaves the plain label.
        if (list.get(position).createDate.isEmpty()) {
            holder.item_pro0.setText("报备");
        } else {
            holder.item_pro0.setText("报备\n" + list.get(position).createDate);
        }
        if (list.get(position).affirmDate.isEmpty()) {
            holder.item_pro1.setText("到访");
        } else {
            holder.item_pro1.setText("到访\n" + list.get(position).affirmDate);
        }
        if (list.get(position).dealDate.isEmpty()) {
            holder.item_pro2.setText("成交");
        } else {
            holder.item_pro2.setText("成交\n" + list.get(position).dealDate);
        }
        if (list.get(position).kontDate.isEmpty()) {
            holder.item_pro3.setText("结佣");
        } else {
            holder.item_pro3.setText("结佣\n" + list.get(position).kontDate);
        }

        // A null flag counts the same as "0", so records never clicked start collapsed with the
        // down arrow.
        if (list.get(position).getFlag() == null||list.get(position).getFlag().equals("0")) {
            holder.item_more.setVisibility(View.GONE);
            holder.item_tv_more.setBackground(context.getResources().getDrawable(R.drawable.down));
        } else {
            holder.item_more.setVisibility(View.VISIBLE);
            holder.item_tv_more.setBackground(context.getResources().getDrawable(R.drawable.up));
        }

        // Resets the track to gray first, because a recycled row may still show a later stage from
        // the record it last displayed.
        Clear();
        String roleType = SharedPreferencesUtil.getString(context,"roleType");
        // The notify button appears only for reported records, and only when the stored role
        // contains "APP_PARTNERS_" or equals the APP_IHK_STAFF string resource.
        if (list.get(position).status.equals("YET_BAOBEI")
                && (
                roleType.contains("APP_PARTNERS_")
                        ||
                        roleType.equals(context.getResources().getString(R.string.APP_IHK_STAFF))
        )) {
            holder.text_notify.setVisibility(View.VISIBLE);

        } else {
            holder.text_notify.setVisibility(View.GONE);

        }
        // Each later status lights every earlier step too; for example YET_DEAL turns steps 0 to 2
        // red and the two lines between them.
        if (list.get(position).status.equals("YET_BAOBEI")) {
            setTv(holder.item_pro0);
        }
        if (list.get(position).status.equals("YET_AFFIRM")) {
            setTv(holder.item_pro0);
            setTv(holder.item_pro1);
            setIv(holder.item_line1);
        }
        if (list.get(position).status.equals("YET_DEAL")) {
            setTv(holder.item_pro0);
            setTv(holder.item_pro1);
            setTv(holder.item_pro2);
            setIv(holder.item_line1);
            setIv(holder.item_line2);
        }
        if (list.get(position).status.equals("KONT_COMMISSION")) {
            setTv(holder.item_pro0);
            setTv(holder.item_pro1);
            setTv(holder.item_pro2);
            setTv(holder.item_pro3);
            setIv(holder.item_line1);
            setIv(holder.item_line2);
            setIv(holder.item_line3);
        }
        return view;
    }

    private void Clear() {
        holder.item_line1.setBackgroundColor(Color.parseColor("#F2F2F2"));
        holder.item_line2.setBackgroundColor(Color.parseColor("#F2F2F2"));
        holder.item_line3.setBackgroundColor(Color.parseColor("#F2F2F2"));

        holder.item_pro0.setTextColor(Color.parseColor("#999999"));
        holder.item_pro0.setBackgroundResource(R.drawable.round_gray);
        holder.item_pro1.setTextColor(Color.parseColor("#999999"));
        holder.item_pro1.setBackgroundResource(R.drawable.round_gray);
        holder.item_pro2.setTextColor(Color.parseColor("#999999"));
        holder.item_pro2.setBackgroundResource(R.drawable.round_gray);
        holder.item_pro3.setTextColor(Color.parseColor("#999999"));
        holder.item_pro3.setBackgroundResource(R.drawable.round_gray);
    }

    private class ViewHolder {
        TextView item_tv_pptname;
        TextView item_title;
        ImageView item_tel;
        ImageView item_msg;
        TextView item_tv_more;
        RelativeLayout rl_more;
        LinearLayout item_more;
        ImageView item_line0;
        ImageView item_line1;
        ImageView item_line2;
        ImageView item_line3;
        ImageView item_line4;
        TextView item_pro0;
        TextView item_pro1;
        TextView item_pro2;
        TextView item_pro3;

        TextView item_count;
        TextView item_date;

        TextView tv_checkStatus;
        LinearLayout tt;
        LinearLayout layout_yes;
        LinearLayout layout_no;
        TextView tx_remark;

        TextView tv_tips;

        TextView text_notify;
    }

    /**
     * Parses a yyyy-MM-dd string and reformats it as yyyy年MM月dd日; empty input returns as is, and a
     * parse failure logs the exception and returns an empty string.
     */
    private String Format(String format) {
        String time = "";

        if (format.isEmpty()) {
            return format;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(format);
            time = new SimpleDateFormat("yyyy年MM月dd日").format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Marks a connector line between two steps as reached by painting it red.
     */
    private void setIv(ImageView item_line) {
        item_line.setBackgroundColor(Color.parseColor("#ff0000"));
    }

    /**
     * Marks a step as reached with white text on the red round background, the opposite of Clear's
     * gray.
     */
    private void setTv(TextView item_pro) {
        item_pro.setTextColor(Color.parseColor("#ffffff"));
        item_pro.setBackgroundResource(R.drawable.round_red);
    }

    /**
     * The item listener reads position minus one, so position 0 is skipped and click position k+1
     * maps to record k; positions past list.size() are also ignored.
     */
    public void setListView(AutoListView lv) {
        this.lv = lv;

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("lvaaaaa");
                if (position <= 0 || position > list.size()) {
                    return;
                }
                // Unreviewed records are forced collapsed, matching getView, which hides their
                // expand toggle; other records toggle between "0" and "1".
                if (list.get(position-1).checkStatus.equals("UNTREATED")) {
                    list.get(position-1).setFlag("0");
                } else {
                    if (list.get(position-1).getFlag() == null || list.get(position-1).getFlag().equals("0")) {
                        list.get(position-1).setFlag("1");
                    } else {
                        list.get(position-1).setFlag("0");
                    }
                }
                // Redrawing makes getView read the new flag and show or hide the detail area and
                // arrow.
                CustomerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    //网络请求
    private void http() {
        // The loading dialog opens before the request and is closed on both success and failure,
        // so it never stays up after a reply.
        showDialog();
        LogUtils.d(url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "通知失败", Toast.LENGTH_LONG).show();
                closeDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The server's msg is shown whatever the result; the notify dialog is dismissed
                // only on result 10000, so a failed notify leaves it open for another try.
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getInt("result") == 10000) {
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks msg or result, only logs the
                    // exception; the notify dialog stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Click handler bound to one row position; each getView call creates fresh instances, so the
     * position always matches the record now shown.
     */
    class SmsOrCall implements View.OnClickListener {
        final int position;

        public SmsOrCall(int position) {
            this.position = position;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_tel:
                    AppUtils.callPhone(context, list.get(position).customerPhone);

                    break;
                case R.id.iv_msg:
                    AppUtils.sendSMS(context, list.get(position).customerPhone);

                    break;
                case R.id.text_notify:
                    linkCustomerProjectId = list.get(position).linkCustomerProjectId;
                    // The dialog height follows the picker height; the fallback of a third of the
                    // screen plus 30dp applies only when the picker is null.
                    dialog = new NotifyDialog(context, "到访信息确认", "确认", "取消",
                            pvNoLinkOptions != null ? pvNoLinkOptions.getHeight() : ScreenUtils.getScreenHeight(context) / 3 + DensityUtil.dip2px(context, 30));
                    // Takes the part of the dialog's current time after the first space and finds
                    // its index in timeList, so the picker opens on the matching slot.
                    String nowTime = dialog.getCurrentTime().split(" ")[1];
                    int selectIndex = timeList.size();
                    for (int i = 0; i < timeList.size(); i++) {
                        if (timeList.get(i).equals(nowTime)) {
                            selectIndex = i;
                            break;
                        }
                    }
                    // Preselects the last day in weekList, which is always "今天", together with the
                    // matched slot.
                    pvNoLinkOptions.setSelectOptions(weekList.size() - 1, selectIndex, 0);
                    dialog.setClicklistener(new NotifyDialog.ClickListenerInterface() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.edt_wheel:
                                    if (pvNoLinkOptions != null) {
                                        // setAttributes changes the dialog before the picker
                                        // opens; the picker's dismiss listener calls
                                        // resetAttributes to undo it.
                                        dialog.setAttributes();
                                        pvNoLinkOptions.getDialog().getWindow().setGravity(Gravity.BOTTOM);
                                        pvNoLinkOptions.show();
                                    }
                                    break;
                                case R.id.text_submit:
                                    // Both values are percent-encoded as UTF-8, because they
                                    // go into the query string.
                                    notifyVisitDate = Uri.encode(dialog.getEdt_wheel().getText().toString());

                                    notifyReceptionSales = Uri.encode(dialog.getEdt_name().getText().toString());
                                    // md5("yk") is appended right after the base address, and the
                                    // three fields follow as query parameters.
                                    url = IP.notifyCustomerVisit + MD5Utils.md5("yk")
                                            + "&linkCustomerProjectId=" + linkCustomerProjectId
                                            + "&notifyVisitDate=" + notifyVisitDate
                                            + "&notifyReceptionSales=" + notifyReceptionSales;

                                    http();
                                    break;
                            }
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    }

    private void initOptions() {
        //初始化时间
        pvNoLinkOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (weekList.get(options1).equals("今天") ?
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                        :
                        weekList.get(options1).replace("年", "-").replace("月", "-").replace("日", "")) + " ";

                // A single space separates the date from the slot label, matching the split on
                // space used when the dialog opens.
                tx += timeList.get(options2);

                // Reads the dialog field directly, so this listener relies on a notify dialog
                // having been created first; the picker is only shown from inside that dialog.
                dialog.getEdt_wheel().setText(tx);
            }
        })
                .setLayoutRes(R.layout.layout_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.text_submit);
                        TextView tvCancel = (TextView) v.findViewById(R.id.text_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom layout's confirm button calls returnData, which
                                // passes the chosen indices on to the select listener.
                                pvNoLinkOptions.returnData();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNoLinkOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .setBgColor(Color.parseColor("#FFF3E5"))
                .build();

        // The two lists are independent columns: any day can pair with any of the three slots.
        pvNoLinkOptions.setNPicker(weekList, timeList);

        pvNoLinkOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                dialog.resetAttributes();
            }
        });

        //初始化http请求
        httpUtils = new HttpUtils();
    }

    /**
     * Replaces the field initializers' empty lists with the filled ones.
     */
    private void initOptionData() {
        weekList = getWeekList();
        timeList = getTimeList();
    }

    private List<String> getWeekList() {
        List<String> options2Items = new ArrayList<String>();

        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();

        // Counts down from 6 to 0, so entries run oldest first: index 0 is six days back and index
        // 6 is today, giving seven entries.
        for (int i = 6; i >= 0; i--) {
            // Each step moves back by exactly 86,400,000 ms, so i equal to 3 means three full days
            // before now.
            long diffTimeMillis = currentTimeMillis - 24 * 60 * 60 * 1000L * i;
            calendar.setTimeInMillis(diffTimeMillis);

            // Today gets the word "今天" instead of a date; the select listener maps it back to the
            // real date.
            if (i == 0) {
                options2Items.add("今天");
            } else {
                options2Items.add(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar
                        .get(Calendar.DAY_OF_MONTH) + "日");
            }
        }

        return options2Items;
    }

    /**
     * Three fixed slots: morning, afternoon and evening. The current-time lookup in SmsOrCall
     * matches against these exact strings.
     */
    private List<String> getTimeList() {
        List<String> options3Items01 = new ArrayList<String>();
        options3Items01.add("上午");
        options3Items01.add("下午");
        options3Items01.add("晚上");

        return options3Items01;
    }

    /**
     * 加载框
     */
    private void showDialog(){

        // A fresh loading dialog is created on each call and replaces any earlier reference in
        // loadingDialog.
        loadingDialog = new ProgressDialog().reateLoadingDialog(context);
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     * */
    private void closeDialog(){
        // Cancels only a dialog that is still showing and then drops the reference, so a second
        // call, from success after failure or the reverse, does nothing.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
