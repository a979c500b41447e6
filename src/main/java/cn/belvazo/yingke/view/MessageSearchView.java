/*
 * Builds a full-screen filter panel that show() lays over a parent layout and dismiss() peels back
 * one layer at a time before removing it. The user fills text fields and picks a source and a
 * recommend type from anchored popups. A status comes from RecommendStateView, a house name from a
 * suggestion list fetched over HTTP and parsed with Gson, start and end dates from three shared
 * WheelViews, and contact hours from a dialog. The search button copies all of this into a
 * MessageSearchBean for MyCallBack. Opening any popup first closes the others, and each popup is
 * stretched over relativeLayout_containner and placed just below the control that opened it. The
 * date and hour wheels are rebuilt after each change from the committed start and end values, so
 * the offered range keeps the start at or before the end and the dates no later than today.
 */
package cn.belvazo.yingke.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.MessageSearchBean;
import cn.belvazo.yingke.bean.SearchHouse_Info;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.KeyBoardUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.wheel.WheelView;
import cn.belvazo.yingke.view.wheel.WheelViewAdapter;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * InitView registers this view on its own three date wheels, so every scroll comes back through
 * onChanged and re-derives the dependent month and day ranges.
 */
public class MessageSearchView extends RelativeLayout implements WheelView.OnWheelChangedListener {
    @ViewInject(R.id.textView_status)
    private TextView textView_status;
    @ViewInject(R.id.editText_houseName)
    private EditText editText_houseName;
    @ViewInject(R.id.editText_customerName)
    private EditText editText_customerName;
    @ViewInject(R.id.editText_customerPhone)
    private EditText editText_customerPhone;
    @ViewInject(R.id.editText_referrerPhone)
    private EditText editText_referrerPhone;
    @ViewInject(R.id.editText_referrerRealName)
    private EditText editText_referrerRealName;
    @ViewInject(R.id.checkbox_status)
    private CheckBox checkbox_status;
    /**
     * Filtered house suggestions shown in the list. The adapter holds this same list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    public List<SearchHouse_Info.Data> projectDatas = new ArrayList<>();
    @ViewInject(R.id.relativeLayout_containner)
    private RelativeLayout relativeLayout_containner;
    private View convertView;
    private RecommendStateView stateView;
    @ViewInject(R.id.rel_pop1)
    private RelativeLayout rel_pop1;
    @ViewInject(R.id.ll_project_type)
    private MyLinearLayout ll_project_type;
    @ViewInject(R.id.rel_project_type)
    private RelativeLayout rel_project_type;
    @ViewInject(R.id.textView_source)
    private TextView textView_source;
    @ViewInject(R.id.tv_type1)
    private TextView tv_type1;
    @ViewInject(R.id.tv_type2)
    private TextView tv_type2;
    @ViewInject(R.id.tv_type3)
    private TextView tv_type3;
    @ViewInject(R.id.imageView_source)
    private ImageView imageView_source;
    @ViewInject(R.id.imageView_search)
    private ImageView imageView_search;
    @ViewInject(R.id.rel_date)
    private View rel_date;
    private RelativeLayout parentVLayout;
    /**
     * Filter result handed to MyCallBack. Only the two-argument constructor creates it, and the
     * status callback and setParameter write into it, so those paths need that constructor.
     */
    private MessageSearchBean bean;
    @ViewInject(R.id.wheelView_year)
    private WheelView wheelView_year;
    @ViewInject(R.id.wheelView_month)
    private WheelView wheelView_month;
    @ViewInject(R.id.wheelView_day)
    private WheelView wheelView_day;
    //日期对话框使用WheelView，需要日期数据列表
    private List<Integer> years;//年
    private List<Integer> months;//月
    private List<Integer> days;//日
    private List<Integer> hours;//时

    /**
     * Wheel positions being edited on each side. They start at today, are updated while a wheel
     * moves so a rebuilt list can reselect them, and are committed to the _final fields only on
     * confirm.
     */
    private int year_pre;
    private int month_pre;
    private int day_pre;
    private int year_end;
    private int month_end;
    private int day_end;
    private int nowYear;
    private int nowMonth;
    private int nowDay;
    @ViewInject(R.id.tv_pre_time)
    private TextView tv_pre_time;
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;
    private boolean selectLeftDate = true;//标识设置的是开始日期还是结束日期
    private boolean selectLeftCallDate = true;//标识设置的是联系开始时间还是结束时间

    /**
     * Committed start and end dates. A value of 0 in all three fields means that side has no date
     * and puts no limit on the other side's wheels.
     */
    private int year_pre_final = 0;
    private int month_pre_final = 0;
    private int day_pre_final = 0;
    private int year_end_final = 0;
    private int month_end_final = 0;
    private int day_end_final = 0;
    @ViewInject(R.id.img_pre_time_clear)
    private ImageView img_pre_time_clear;
    @ViewInject(R.id.img_end_time_clear)
    private ImageView img_end_time_clear;
    @ViewInject(R.id.ll_project_list)
    private MyLinearLayout ll_project_list;
    @ViewInject(R.id.rel_pop2)
    private RelativeLayout rel_pop2;
    @ViewInject(R.id.listview_project_list)
    private ListView listview_project_list;
    @ViewInject(R.id.ll_getleft)
    private LinearLayout ll_getleft;
    private MyProjectAdapter myProjectAdapter;
    private SearchHouse_Info searchHouse_Info;
    private InternetUtils internetUtils;
    private Dialog loadingDialog;
    private Context context;
    /**
     * Each message redraws the day wheel and posts the next one a second later. The loop runs
     * while the view is attached and starts again when it is re-attached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            wheelView_day.invalidate();
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    private MyCallBack myCallBack;
    @ViewInject(R.id.tv_call_pre_time)
    private TextView tv_call_pre_time;//联系时间开始
    @ViewInject(R.id.tv_call_end_time)
    private TextView tv_call_end_time;//联系时间结束
    /**
     * Hour wheel of the current call-date dialog, replaced each time the dialog is built.
     * updateHour does nothing while it is null.
     */
    private WheelView wheelView_call_hour;
    private AlertDialog callDateDialog;
    @ViewInject(R.id.img_call_pre_time_clear)
    private ImageView img_call_pre_time_clear;
    @ViewInject(R.id.img_call_end_time_clear)
    private ImageView img_call_end_time_clear;

    @ViewInject(R.id.iv_recommend_source)
    private ImageView iv_recommend_source;
    @ViewInject(R.id.tv_recommend_type)
    private TextView tv_recommend_type;
    @ViewInject(R.id.rel_recommend_type)
    private RelativeLayout rel_recommend_type;
    @ViewInject(R.id.ll_recommend_type)
    private MyLinearLayout ll_recommend_type;
    @ViewInject(R.id.tv_recommend_type1)
    private TextView tv_recommend_type1;
    @ViewInject(R.id.tv_recommend_type2)
    private TextView tv_recommend_type2;
    @ViewInject(R.id.tv_recommend_type3)
    private TextView tv_recommend_type3;
    @ViewInject(R.id.tv_recommend_type4)
    private TextView tv_recommend_type4;
    @ViewInject(R.id.tv_recommend_type5)
    private TextView tv_recommend_type5;
    @ViewInject(R.id.tv_recommend_type6)
    private TextView tv_recommend_type6;
    @ViewInject(R.id.rel_recommend_pop1)
    private RelativeLayout rel_recommend_pop1;
    /**
     * Empty means no source filter; otherwise it holds the fixed code set by the tv_type2 or
     * tv_type3 choice.
     */
    private String souce = "";//推荐渠道
    /**
     * Tag of the chosen recommend-type option; empty means no filter.
     */
    private String recommendType = "";//推荐类型
    @ViewInject(R.id.tv_date_cancel)
    private TextView tv_date_cancel;
    @ViewInject(R.id.tv_date_confirm)
    private TextView tv_date_confirm;

    /**
     * Leaves bean and parentVLayout null and only builds the layout. show, the final removal step
     * of dismiss, the status callback and search all rely on the other constructor.
     */
    public MessageSearchView(Context context) {
        super(context);
        this.context = context;
        InitView();
    }

    /**
     * Usual constructor: the panel will be added to and removed from parentVLayout.
     */
    public MessageSearchView(Context context, RelativeLayout parentVLayout) {
        super(context);
        this.parentVLayout = parentVLayout;
        this.context = context;
        bean = new MessageSearchBean();
        InitView();
    }

    /**
     * Builds and wires the whole panel. It is called once from each constructor after context is
     * stored, because every step below uses context.
     */
    private void InitView() {
        internetUtils = new InternetUtils(context);
        // A background plus a clickable root keep touches from falling through to parentVLayout's
        // content beneath the panel.
        setBackgroundResource(R.color.filter_background);
        setClickable(true);
        convertView = View.inflate(context, R.layout.view_message_search, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins of 10dp on the top, left and right and none at the bottom, converted to pixels
        // for the device density.
        layoutParams.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), 0);
        addView(convertView, layoutParams);
        //相当于findViewById，不过ViewUtils是直接加 @ViewInject(R.id.button_search)注解就可以了
        ViewUtils.inject(this, convertView);
        // The status picker is given this view as its host. Its callback stores the two status
        // codes in bean and a label in textView_status.
        stateView = new RecommendStateView(context, this);
        stateView.setMyCallBack(new RecommendStateView.MyCallBack() {
            @Override
            public void onCallBack(String checkStatus, String status, String isFir, String isStay) {
                // The two labels are joined with a slash only when both are non-empty: "A" and ""
                // give "A", while "A" and "B" give "A/B".
                textView_status.setText(isFir + (isStay.isEmpty() || isFir.isEmpty() ? "" : "/") + isStay);
                bean.setCheckStatus(checkStatus);
                bean.setStatus(status);
            }
        });

        // A touch on the dim area of the source popup closes it, and returning true consumes the
        // touch.
        rel_pop1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showProjectType(false);
                return true;
            }
        });
        // Same for the house suggestion overlay.
        rel_pop2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showProjectList(false);
                return true;
            }
        });
        editText_houseName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only after a successful load. Each change rebuilds projectDatas
                // from the full cached list by substring match, so an empty field matches every
                // name and shows the whole list.
                if (searchHouse_Info != null && searchHouse_Info.result == 10000) {
                    projectDatas.clear();
                    for (int i = 0; i < searchHouse_Info.data.size(); i++) {
                        if (searchHouse_Info.data.get(i).houseName.contains(s)) {
                            projectDatas.add(searchHouse_Info.data.get(i));
                        }
                    }
                    // When nothing matches, the list is hidden instead of showing an empty box.
                    if (projectDatas.size() == 0) {
                        showProjectList(false);
                    } else {
                        showProjectList(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the checkbox in step with the field: it is checked exactly when the
                // trimmed name is empty, so a field holding only spaces checks it.
                checkbox_status.setChecked(editText_houseName.getText().toString().trim().isEmpty());
            }
        });
        checkbox_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box empties the field, which re-enters afterTextChanged and leaves
                // the box checked. Unchecking clears nothing; typing is what unchecks it.
                if (isChecked) {
                    editText_houseName.setText("");
                }
            }
        });
        // Swallows every touch on the date panel so taps in its blank area reach nothing behind
        // it.
        rel_date.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //获取东八区当前时间
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        nowYear = t.year;
        nowMonth = t.month + 1;//0--11
        nowDay = t.monthDay;//1--31
        // These lists are owned here and reused. The update methods clear and refill them in
        // place, and each new adapter keeps a reference to the same list.
        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        hours = new ArrayList<>();
        // Both sides' wheel positions start at today, so the first opening of either picker lands
        // on the current date.
        year_pre = nowYear;
        month_pre = nowMonth;
        day_pre = nowDay;
        year_end = nowYear;
        month_end = nowMonth;
        day_end = nowDay;
        // Five rows are visible per wheel. Registering this view on all three lets onChanged
        // cascade year to month to day.
        wheelView_year.setVisibleItems(5);
        wheelView_month.setVisibleItems(5);
        wheelView_day.setVisibleItems(5);
        wheelView_year.addChangingListener(this);
        wheelView_month.addChangingListener(this);
        wheelView_day.addChangingListener(this);
        // Fills the wheels once for the start side, since selectLeftDate starts true.
        updateYear();
        updateMonth(wheelView_year.getCurrentItem());
        updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
    }

    // 获取每个月的天数
    private int getDayCount(int year, int month) {
        // clear() drops the current time's fields so only the year and month are set. MONTH is
        // 0-based, hence month - 1. For month 2 the result is 28 or 29 depending on the year; for
        // month 4 it is 30.
        Calendar actualMaximum = Calendar.getInstance();
        actualMaximum.clear();
        actualMaximum.set(Calendar.YEAR, year);
        actualMaximum.set(Calendar.MONTH, month - 1);
        return actualMaximum.getActualMaximum(Calendar.DATE);
    }

    /**
     * Call only while isDismiss() is true, because a View already inside a parent cannot be added
     * again. Measuring with unspecified specs gives the children sizes before the suggestion list
     * is forced hidden.
     */
    public void show() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentVLayout.addView(this, layoutParams);
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        showProjectList(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
    }

    /**
     * Clearing any pending tick first keeps only one tick queued across re-attaching; the first
     * redraw comes 500 ms after attaching.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop is stopped before the view is detached so no tick is left queued for a removed
        // view.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Closes one layer per call, like a back step: first the hour dialog, then the date panel, the
     * suggestion list, the source popup and the status picker. Only when none of these is open
     * does it remove the panel and reset the form. The keyboard is hidden on every call, which
     * casts context to Activity, so the view must be built with an Activity context.
     */
    public void dismiss() {
        if (!closeCallDateDialog()) {
            if (rel_date.getVisibility() == VISIBLE) {
                rel_date.setVisibility(GONE);
            } else if (rel_pop2.getVisibility() == VISIBLE) {
                showProjectList(false);
            } else if (rel_pop1.getVisibility() == VISIBLE) {
                rel_pop1.setVisibility(GONE);
            } else if (!stateView.isDismiss()) {
                stateView.dismiss();
            } else {
                parentVLayout.removeView(MessageSearchView.this);
                // reSet runs after removal, and focus returns to the house name field for the next
                // show.
                reSet();
                editText_houseName.requestFocus();
            }
        }
        KeyBoardUtils.hideKeyboard((Activity) context);
    }

    /**
     * Returns status, contact fields, source and recommend type to unrestricted; dates and hours
     * are not touched here. Checking the box clears the house name through its listener when the
     * box was unchecked, which by afterTextChanged is whenever the name was non-empty.
     */
    public void reSet() {
        stateView.reSet(false);
        checkbox_status.setChecked(true);
        editText_customerPhone.setText("");
        editText_customerName.setText("");
        editText_referrerRealName.setText("");
        editText_referrerPhone.setText("");
        textView_status.setText("不限");
        textView_source.setText("不限");
        tv_recommend_type.setText("不限");
        souce = "";
        recommendType = "";
        // The unrestricted labels take the same color as choosing the first source option.
        textView_source.setTextColor(Color.parseColor("#E51A18"));
        tv_recommend_type.setTextColor(Color.parseColor("#E51A18"));
    }

    private void Child_Dismiss() {
        removeView(relativeLayout_containner);
    }

    /**
     * True when the panel is not in any parent, either before the first show or after removal.
     */
    public boolean isDismiss() {
        return getParent() == null;
    }

    /**
     * ViewUtils binds these ids to onclick when inject runs in InitView; the switch below picks
     * the action by the clicked view's id.
     */
    @OnClick({R.id.button_search,
            R.id.tv_date_cancel,
            R.id.tv_date_confirm,
            R.id.editText_houseName,
            R.id.rel_project_type,
            R.id.tv_type1,
            R.id.tv_type2,
            R.id.tv_type3,
            R.id.imageView_search,
            R.id.imageView_filter,
            R.id.relativeLayout_containner,
            R.id.tv_pre_time,
            R.id.tv_end_time,
            R.id.img_pre_time_clear,
            R.id.img_end_time_clear,
            R.id.tv_call_pre_time,//联系时间开始
            R.id.tv_call_end_time,//联系时间结束
            R.id.img_call_pre_time_clear,//联系时间清除
            R.id.img_call_end_time_clear,//联系时间清除
            R.id.rel_recommend_type,//推荐类型
            R.id.tv_recommend_type1,
            R.id.tv_recommend_type2,
            R.id.tv_recommend_type3,
            R.id.tv_recommend_type4,
            R.id.tv_recommend_type5,
            R.id.tv_recommend_type6
    })
    public void onclick(View v) {
        switch (v.getId()) {
            // Search snapshots the form into bean, reports it, then takes one dismissal step. That
            // step removes the panel only when no popup is open.
            case R.id.button_search:
                setParameter();
                if (myCallBack != null) {
                    myCallBack.onCallBack(bean);
                }
                dismiss();
                break;
            // Confirm closes the panel first, then commits the three wheel values to the side
            // being edited and prints them zero-padded: year Y, month 3 and day 7 become
            // "Y-03-07".
            case R.id.tv_date_confirm:
                showDate(selectLeftDate, false);
                try {
                    if (selectLeftDate) {
                        year_pre_final = years.get(wheelView_year.getCurrentItem());
                        month_pre_final = months.get(wheelView_month.getCurrentItem());
                        day_pre_final = days.get(wheelView_day.getCurrentItem());

                        String monthS = month_pre_final < 10 ? "0" + month_pre_final : (month_pre_final + "");
                        String daS = day_pre_final < 10 ? "0" + day_pre_final : (day_pre_final + "");
                        tv_pre_time.setText(year_pre_final + "-" + monthS + "-" + daS);
                        // When both sides now hold the same day, the hour on the side just set is
                        // cleared so it is picked again under the same-day hour limits in
                        // updateHour.
                        if (isSameDate()) {
                            clearCallDate(true);
                        }
                        img_pre_time_clear.setVisibility(VISIBLE);
                    } else {
                        year_end_final = years.get(wheelView_year.getCurrentItem());
                        month_end_final = months.get(wheelView_month.getCurrentItem());
                        day_end_final = days.get(wheelView_day.getCurrentItem());

                        String monthS = month_end_final < 10 ? "0" + month_end_final : (month_end_final + "");
                        String daS = day_end_final < 10 ? "0" + day_end_final : (day_end_final + "");
                        tv_end_time.setText(year_end_final + "-" + monthS + "-" + daS);
                        if (isSameDate()) {
                            clearCallDate(false);
                        }
                        img_end_time_clear.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                }
                break;
            // Cancel only hides the panel. The committed dates stay as they were, while the
            // _pre/_end positions keep whatever was scrolled to.
            case R.id.tv_date_cancel:
                showDate(selectLeftDate, false);
                break;
            // Toggles the status picker.
            case R.id.imageView_filter:
                if (stateView.isDismiss()) {
                    stateView.show();
                } else {
                    stateView.dismiss();
                }
                break;
            case R.id.rel_project_type:
                showProjectType(true);
                break;
            // The first option clears the source filter, and the label color marks unrestricted
            // versus a chosen source.
            case R.id.tv_type1:
                souce = "";
                textView_source.setText(tv_type1.getText().toString().trim());
                textView_source.setTextColor(Color.parseColor("#E51A18"));
                showProjectType(false);
                break;
            case R.id.tv_type2:
                // The source sent with the search is this fixed code, not the option's visible
                // text.
                souce = "IHK";
                textView_source.setText(tv_type2.getText().toString().trim());
                textView_source.setTextColor(Color.parseColor("#222222"));
                showProjectType(false);
                break;
            case R.id.tv_type3:
                souce = "PKT";
                textView_source.setText(tv_type3.getText().toString().trim());
                textView_source.setTextColor(Color.parseColor("#222222"));
                showProjectType(false);
                break;
            // Tapping the name field opens the keyboard after 200 ms and toggles the suggestion
            // list. A tap with no successful load yet fetches the house list.
            case R.id.editText_houseName:
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.showSoftInput(editText_houseName, 0);
                    }
                }, 200);
                if (!(rel_pop2.getVisibility() == VISIBLE)) {
                    //为了获取正确的属性值
                    measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    // No successful data yet, so it is requested and the response handler opens
                    // the list.
                    if (searchHouse_Info == null || searchHouse_Info.result != 10000) {
                        String encrypt = SharedPreferencesUtil.getString(context, "encrypt");
                        String userPushToken = SharedPreferencesUtil.getString(context, "pushToken");
                        //请求楼盘数据
                        requestData(IP.SEARCH_HOUSE + MD5Utils.md5("yk") + "&userEncrypt=" + encrypt + "&userPushToken=" + userPushToken);
                    } else {
                        // Reuses the current filter result when there is one; an empty field falls
                        // back to the full list, and a name with no matches keeps the list hidden.
                        if (projectDatas.size() > 0) {
                            showProjectList(true);
                        } else if (editText_houseName.getText().toString().trim().equals("") && searchHouse_Info.data != null) {
                            projectDatas.clear();
                            projectDatas.addAll(searchHouse_Info.data);
                            showProjectList(true);
                        } else {
                            showProjectList(false);
                        }
                    }
                } else {
                    showProjectList(false);
                }
                break;
            // A tap on the form's container closes the suggestion list, source popup and date
            // panel.
            case R.id.relativeLayout_containner:
                showProjectList(false);
                rel_pop1.setVisibility(GONE);
                rel_date.setVisibility(GONE);
                break;
            case R.id.imageView_search:
                dismiss();
                break;
            // The end and start fields open the shared date panel for their side.
            case R.id.tv_end_time:
                showDate(false, true);
                break;
            case R.id.tv_pre_time:
                showDate(true, true);
                break;
            // Clearing a date also clears that side's hour, since showCallDate needs a date on the
            // side being picked.
            case R.id.img_end_time_clear:
                clearDate(false);
                clearCallDate(false);
                break;
            case R.id.img_pre_time_clear:
                clearDate(true);
                clearCallDate(true);
                break;
            // Hour fields open the hour dialog; showCallDate refuses with a toast when the
            // matching date is empty.
            case R.id.tv_call_pre_time://联系时间开始
                showCallDate(true, true);
                break;
            case R.id.tv_call_end_time://联系时间结束
                showCallDate(false, true);
                break;
            case R.id.img_call_pre_time_clear://联系时间开始清除
                clearCallDate(true);
                break;
            case R.id.img_call_end_time_clear://联系时间结束清除
                clearCallDate(false);
                break;
            case R.id.tv_call_date_cancel://联系时间-取消
                showCallDate(selectLeftCallDate, false);
                break;
            case R.id.tv_call_date_confirm://联系时间-确定
                showCallDate(selectLeftCallDate, false);
                break;
            case R.id.rel_recommend_type://推荐类型
                showRecommendType(true);
                break;
            // All six recommend options share one handler. The view's tag is the code sent with
            // the search, and an empty tag means unrestricted, shown in the unrestricted color.
            case R.id.tv_recommend_type1:
            case R.id.tv_recommend_type2:
            case R.id.tv_recommend_type3:
            case R.id.tv_recommend_type4:
            case R.id.tv_recommend_type5:
            case R.id.tv_recommend_type6:
                recommendType = (String) v.getTag();
                tv_recommend_type.setText(((TextView) v).getText().toString().trim());
                tv_recommend_type.setTextColor(Color.parseColor(recommendType.equals("") ? "#E51A18" : "#222222"));
                showRecommendType(false);
                break;
            default:
                break;
        }
    }

    /**
     * True only when a start date is set and the end field shows the same text. Both fields use
     * the same zero-padded format, so equal text means the same day.
     */
    private boolean isSameDate() {
        return !tv_pre_time.getText().toString().trim().equals("") &&
                tv_pre_time.getText().toString().trim().equals(tv_end_time.getText().toString().trim());
    }

    /**
     * 项目列表展现方式
     */
    private void showProjectList(boolean flag) {
        // Nothing can be listed until a response has been parsed, so the overlay is just kept
        // hidden.
        if (searchHouse_Info == null) {
            rel_pop2.setVisibility(GONE);
            return;
        }
        // Past that guard, opening or closing the list closes the other popups and the hour
        // dialog.
        rel_pop1.setVisibility(GONE);
        rel_date.setVisibility(GONE);
        closeCallDateDialog();
        rel_recommend_pop1.setVisibility(GONE);
        if (flag) {
            // The overlay is sized to cover relativeLayout_containner, so a tap anywhere outside
            // the list lands on rel_pop2's touch listener.
            LayoutParams layoutParams = (LayoutParams) rel_pop2.getLayoutParams();
            layoutParams.width = relativeLayout_containner.getWidth();
            layoutParams.height = relativeLayout_containner.getHeight();
            rel_pop2.setLayoutParams(layoutParams);

            int[] point = new int[2];
            imageView_search.getLocationInWindow(point);
            int[] point2 = new int[2];
            ll_getleft.getLocationInWindow(point2);
            int[] point3 = new int[2];
            editText_houseName.getLocationInWindow(point3);

            LayoutParams layoutParams2 = (LayoutParams) ll_project_list.getLayoutParams();
            layoutParams2.width = LayoutParams.MATCH_PARENT;
            layoutParams2.height = LayoutParams.WRAP_CONTENT;
            // The list's top sits just under the name field: the field's window y minus
            // imageView_search's window y, plus the field's height. A field at 400 px, an icon at
            // 150 px and a field 120 px tall give a 370 px margin.
            layoutParams2.topMargin = point3[1] - point[1] + editText_houseName.getHeight();
            layoutParams2.leftMargin = DensityUtil.dip2px(context, 5);
            layoutParams2.rightMargin = DensityUtil.dip2px(context, 5);
            ll_project_list.setLeftLenght(point3[0]);
            ll_project_list.setLayoutParams(layoutParams2);

            rel_pop2.setVisibility(VISIBLE);
            // The adapter is created once and afterwards only notified; both paths pass the same
            // projectDatas list.
            if (myProjectAdapter == null) {
                myProjectAdapter = new MyProjectAdapter(context, projectDatas);
                listview_project_list.setAdapter(myProjectAdapter);
            } else {
                myProjectAdapter.setData(projectDatas);
            }

            // Measures the list at ll_getleft's width plus 10dp with an unspecified height. That
            // measured height is taken as one row and multiplied by the item count below.
            listview_project_list.measure(MeasureSpec.makeMeasureSpec(ll_getleft.getWidth() + DensityUtil
                            .dip2px(context, 10),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            int projectListHeight = listview_project_list.getMeasuredHeight() * projectDatas.size();
            // The cap is ll_getleft's height, minus how far the name field sits below its top,
            // minus 30dp. For 1500 px, a field 300 px down and 90 px for 30dp at density 3, the
            // cap is 1110 px; 15 rows of 120 px exceed it, so the box is fixed at 1110 px.
            int maxHeight = ll_getleft.getHeight() - (point3[1] - point2[1]) - DensityUtil.dip2px(context,
                    30);
            if (projectListHeight > maxHeight) {
                layoutParams2.width = LayoutParams.MATCH_PARENT;
                layoutParams2.height = ll_getleft.getHeight() - (point3[1] - point2[1]) - DensityUtil.dip2px(context,
                        30);
                ll_project_list.setLayoutParams(layoutParams2);
            } else {
                layoutParams2.width = LayoutParams.MATCH_PARENT;
                layoutParams2.height = LayoutParams.WRAP_CONTENT;
                ll_project_list.setLayoutParams(layoutParams2);
            }
        } else {
            rel_pop2.setVisibility(GONE);
        }
    }

    /**
     * Opens or closes the source popup. Either way the suggestion list, recommend popup, date
     * panel and hour dialog are closed first.
     */
    private void showProjectType(boolean flag) {
        rel_pop2.setVisibility(GONE);
        rel_recommend_pop1.setVisibility(GONE);
        rel_date.setVisibility(GONE);
        closeCallDateDialog();
        if (flag) {
            LayoutParams layoutParams = (LayoutParams) rel_pop1.getLayoutParams();
            layoutParams.width = relativeLayout_containner.getWidth();
            layoutParams.height = relativeLayout_containner.getHeight();
            rel_pop1.setLayoutParams(layoutParams);
            // Highlights the current choice: IHK marks the second option, PKT the third, and
            // anything else, including the empty default, the first.
            if (souce.equals("IHK")) {
                tv_type1.setTextColor(Color.parseColor("#222222"));
                tv_type2.setTextColor(Color.parseColor("#f73333"));
                tv_type3.setTextColor(Color.parseColor("#222222"));
            } else if (souce.equals("PKT")) {
                tv_type1.setTextColor(Color.parseColor("#222222"));
                tv_type2.setTextColor(Color.parseColor("#222222"));
                tv_type3.setTextColor(Color.parseColor("#f73333"));
            } else {
                tv_type1.setTextColor(Color.parseColor("#f73333"));
                tv_type2.setTextColor(Color.parseColor("#222222"));
                tv_type3.setTextColor(Color.parseColor("#222222"));
            }
            int[] point = new int[2];
            imageView_search.getLocationInWindow(point);
            int[] point2 = new int[2];
            ll_getleft.getLocationInWindow(point2);
            int[] point3 = new int[2];
            rel_project_type.getLocationInWindow(point3);

            LayoutParams layoutParams2 = (LayoutParams) ll_project_type.getLayoutParams();
            layoutParams2.width = LayoutParams.MATCH_PARENT;
            layoutParams2.height = LayoutParams.WRAP_CONTENT;
            // Positioned like the suggestion list: below rel_project_type, measured from
            // imageView_search's window y.
            layoutParams2.topMargin = point3[1] - point[1] + rel_project_type.getHeight();
            layoutParams2.leftMargin = DensityUtil.dip2px(context, 5);
            layoutParams2.rightMargin = DensityUtil.dip2px(context, 5);
            ll_project_type.setLeftLenght(point3[0]);
            ll_project_type.setLayoutParams(layoutParams2);
            rel_pop1.setVisibility(VISIBLE);
        } else {
            rel_pop1.setVisibility(GONE);
        }
    }

    /**
     * 推荐类型
     */
    private void showRecommendType(boolean isShow) {
        // Other overlays and the hour dialog close first. With isShow true the popup is sized,
        // highlighted and anchored below rel_recommend_type; with false it ends hidden.
        rel_pop2.setVisibility(GONE);
        rel_date.setVisibility(GONE);
        rel_pop1.setVisibility(GONE);
        closeCallDateDialog();
        rel_recommend_pop1.setVisibility(VISIBLE);
        if (isShow) {
            LayoutParams layoutParams = (LayoutParams) rel_recommend_pop1.getLayoutParams();
            layoutParams.width = relativeLayout_containner.getWidth();
            layoutParams.height = relativeLayout_containner.getHeight();
            rel_recommend_pop1.setLayoutParams(layoutParams);

            // Guards the equals call below, since a null tag from an option would leave this field
            // null.
            if (recommendType == null) {
                recommendType = "";
            }
            // Walks the popup's children and highlights each TextView whose tag equals
            // recommendType; children that are not text views are skipped.
            for (int i = 0; i < ll_recommend_type.getChildCount(); i++) {
                View child = ll_recommend_type.getChildAt(i);
                if (child instanceof TextView) {
                    if (recommendType.equals(child.getTag())) {
                        ((TextView) child).setTextColor(Color.parseColor("#f73333"));
                    } else {
                        ((TextView) child).setTextColor(Color.parseColor("#222222"));
                    }
                }
            }

            int[] point = new int[2];
            imageView_search.getLocationInWindow(point);
            int[] point2 = new int[2];
            ll_getleft.getLocationInWindow(point2);
            int[] point3 = new int[2];
            rel_recommend_type.getLocationInWindow(point3);

            LayoutParams layoutParams2 = (LayoutParams) ll_recommend_type.getLayoutParams();
            layoutParams2.width = LayoutParams.MATCH_PARENT;
            layoutParams2.height = LayoutParams.WRAP_CONTENT;
            layoutParams2.topMargin = point3[1] - point[1] + rel_recommend_type.getHeight();
            layoutParams2.leftMargin = DensityUtil.dip2px(context, 5);
            layoutParams2.rightMargin = DensityUtil.dip2px(context, 5);
            ll_recommend_type.setLeftLenght(point3[0]);
            ll_recommend_type.setLayoutParams(layoutParams2);
            rel_recommend_pop1.setVisibility(VISIBLE);
        } else {
            rel_recommend_pop1.setVisibility(GONE);
        }
    }

    /**
     * Resets one side's committed date to 0, so the other side's wheels lose that bound, and hides
     * its clear icon.
     */
    private void clearDate(boolean isLeft) {
        if (isLeft) {
            year_pre_final = 0;
            month_pre_final = 0;
            day_pre_final = 0;
            tv_pre_time.setText("");
            img_pre_time_clear.setVisibility(GONE);
        } else {
            year_end_final = 0;
            month_end_final = 0;
            day_end_final = 0;
            tv_end_time.setText("");
            img_end_time_clear.setVisibility(GONE);
        }
    }

    /**
     * Empties one hour field; updateHour treats a field without the 点 suffix as unset.
     */
    private void clearCallDate(boolean isLeft) {
        if (isLeft) {
            tv_call_pre_time.setText("");
            img_call_pre_time_clear.setVisibility(GONE);
        } else {
            tv_call_end_time.setText("");
            img_call_end_time_clear.setVisibility(GONE);
        }
    }

    /**
     * Adapter for the suggestion list. It holds the same list as projectDatas, so setData mainly
     * serves to call notifyDataSetChanged.
     */
    private class MyProjectAdapter extends BaseAdapter {
        private Context context;
        private List<SearchHouse_Info.Data> data;

        public MyProjectAdapter(Context context, List<SearchHouse_Info.Data> data) {
            this.context = context;
            this.data = data;
        }

        public void setData(List<SearchHouse_Info.Data> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Holder reuse: a row is inflated and tagged only when the ListView offers no recycled
            // view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_recommend_project_list, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(data.get(position).houseName);
            // A new click listener is attached on each bind; the row's text, not its position,
            // decides what fills the field.
            viewHolder.tv_name.setOnClickListener(new MyOnClickListener());
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_name;
        }

        private class MyOnClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    // Filling the field triggers onTextChanged, which shows the filtered list
                    // again. The next call hides it, so the order of these two lines matters.
                    editText_houseName.setText(((TextView) v).getText().toString().trim());
                    showProjectList(false);
                }
            }
        }
    }

    private void showDate(boolean isLeft, boolean flag) {
        // Closes the other overlays and records which side is being edited. With flag true all
        // three wheels are rebuilt for that side before the panel is shown; with flag false the
        // panel is only hidden.
        rel_pop2.setVisibility(GONE);
        rel_pop1.setVisibility(GONE);
        rel_recommend_pop1.setVisibility(GONE);
        closeCallDateDialog();
        selectLeftDate = isLeft;
        if (flag) {
            // Order matters: months depend on the year index and days on both indices, so year,
            // month and day are filled in that sequence.
            updateYear();
            updateMonth(wheelView_year.getCurrentItem());
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
            //为了获取正确的属性值
            relativeLayout_containner.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The panel takes the container's measured size, from the unspecified-spec measure
            // just above, rather than its laid-out size.
            LayoutParams layoutParams2 = new LayoutParams(relativeLayout_containner.getMeasuredWidth(),
                    relativeLayout_containner.getMeasuredHeight());
            rel_date.setLayoutParams(layoutParams2);
            rel_date.setVisibility(VISIBLE);
        } else {
            rel_date.setVisibility(GONE);
        }
    }

    /**
     * 联系日期
     */
    private void showCallDate(boolean isLeft, boolean flag) {
        // Shows a toast and stops when the start hour is opened without a start date. It does the
        // same when the end side is targeted without an end date, whether opening or closing.
        if ((flag && isLeft && tv_pre_time.getText().toString().trim().equals(""))
                || (!isLeft && tv_end_time.getText().toString().trim().equals(""))) {
            Toast.makeText(getContext(), "请先选择日期", Toast.LENGTH_SHORT).show();
            return;
        }
        rel_pop2.setVisibility(GONE);
        rel_pop1.setVisibility(GONE);
        rel_recommend_pop1.setVisibility(GONE);
        rel_date.setVisibility(GONE);
        // Remembered for the dialog's confirm button and for updateHour's bounds.
        selectLeftCallDate = isLeft;
        if (flag) {
            showCallDateDialog();
        } else {
            closeCallDateDialog();
        }
    }

    private void showCallDateDialog() {
        // Only one hour dialog exists at a time; any open one is dismissed before a new one is
        // built.
        closeCallDateDialog();

        callDateDialog = new AlertDialog.Builder(getContext()).create();
        // The content is set on the window after show, replacing the alert's default layout, and
        // outside taps do not cancel the dialog.
        callDateDialog.show();
        callDateDialog.setCanceledOnTouchOutside(false);
        Window windows = callDateDialog.getWindow();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        windows.setContentView(View.inflate(getContext(), R.layout.dialog_message_call_date, null),
                layoutParams);
        RelativeLayout rel_call_date = (RelativeLayout) windows.findViewById(R.id.rel_call_date);
        wheelView_call_hour = (WheelView) windows.findViewById(R.id.wheelView_call_hour);
        wheelView_call_hour.setCenterLineColor(Color.parseColor("#e5e5e5"));
        // The wheel spans the full screen width, and each item is centered.
        wheelView_call_hour.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getContext()), LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        wheelView_call_hour.setItemLayoutParams(layoutParams2);
        // Filled only after the wheel is found, because updateHour returns early while it is null.
        updateHour();
        windows.findViewById(R.id.tv_call_date_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCallDateDialog();
            }
        });
        windows.findViewById(R.id.tv_call_date_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheelView_call_hour == null) {
                    return;
                }
                try {
                    // Writes the hour with the 点 suffix that updateHour and setParameter strip
                    // off, so 9 becomes "9点".
                    if (selectLeftCallDate) {
                        tv_call_pre_time.setText(hours.get(wheelView_call_hour.getCurrentItem()) + "点");
                        img_call_pre_time_clear.setVisibility(VISIBLE);
                    } else {
                        tv_call_end_time.setText(hours.get(wheelView_call_hour.getCurrentItem()) + "点");
                        img_call_end_time_clear.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                }
                closeCallDateDialog();
            }
        });
    }

    /**
     * Returns true only when a showing dialog was dismissed, which lets dismiss() count that as
     * its step. An exception counts as nothing closed.
     */
    private boolean closeCallDateDialog() {
        try {
            if (callDateDialog != null && callDateDialog.isShowing()) {
                callDateDialog.dismiss();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void updateHour() {
        // Builds the hour list for the side being edited; without the wheel there is nothing to
        // fill.
        if (wheelView_call_hour == null) {
            return;
        }
        hours.clear();
        int maxHour = -1;//同一天时，开始时间可选的最大值
        int minHour = -1;//同一天时，结束时间可选的最小值
        // Hour limits apply only when both dates are the same day: the start list stops at the
        // chosen end hour, and the end list begins at the chosen start hour.
        if (isSameDate()) {
            if (selectLeftCallDate) {
                String string = tv_call_end_time.getText().toString().trim();
                if (string.indexOf("点") > 0) {
                    try {
                        // An end of "15点" gives maxHour 15, so the start wheel offers 0 to 15.
                        // Negative values are raised to 0.
                        maxHour = Integer.valueOf(string.replace("点", "").trim());
                        if (maxHour < 0) {
                            maxHour = 0;
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                String string = tv_call_pre_time.getText().toString().trim();
                if (string.indexOf("点") > 0) {
                    try {
                        // A start of "9点" gives minHour 9, so the end wheel offers 9 to 23. Values
                        // above 23 are lowered to 23.
                        minHour = Integer.valueOf(string.replace("点", "").trim());
                        if (minHour > 23) {
                            minHour = 23;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        int index = -1;
        if (selectLeftCallDate) {
            String string = tv_call_pre_time.getText().toString().trim();
            // With no start hour yet, the wheel aims for 0.
            int selectHour = 0;
            if (string.indexOf("点") > 0) {
                selectHour = Integer.valueOf(string.replace("点", "").trim());
            }
            if (maxHour == -1) {
                for (int i = 0; i <= 23; i++) {
                    hours.add(i);
                }
            } else {
                for (int i = 0; i <= Math.min(maxHour, 23); i++) {
                    hours.add(i);
                }
            }
            for (int i = 0; i < hours.size(); i++) {
                if (selectHour == hours.get(i)) {
                    index = i;
                }
            }
        } else {
            String string = tv_call_end_time.getText().toString().trim();
            // With no end hour yet, the wheel aims for 23.
            int selectHour = 23;
            if (string.indexOf("点") > 0) {
                selectHour = Integer.valueOf(string.replace("点", "").trim());
            }
            if (minHour == -1) {
                for (int i = 0; i <= 23; i++) {
                    hours.add(i);
                }
            } else {
                for (int i = Math.max(minHour, 0); i <= 23; i++) {
                    hours.add(i);
                }
            }
            for (int i = 0; i < hours.size(); i++) {
                if (selectHour == hours.get(i)) {
                    index = i;
                }
            }
        }
        // If the wanted hour is not in the new range, the last hour offered is selected instead.
        if (index == -1) {
            index = hours.size() - 1;
        }
        if (hours.size() == 0) {
            return;
        }
        // Each call builds a new adapter over the shared hours list, labelled with 点.
        wheelView_call_hour.setViewAdapter(new CallDateAdapter(hours, context, "点"));
        wheelView_call_hour.setCurrentItem(index);
    }

    private void updateYear() {
        // Start side: years run from 1982 up to the end date's year, or up to this year when no
        // end date is set. End side: from the start date's year, or 1982, up to this year.
        years.clear();
        int index = -1;
        if (selectLeftDate) {
            if (year_end_final == 0) {
                for (int i = 1982; i <= nowYear; i++) {
                    years.add(i);
                }
            } else {
                for (int i = 1982; i <= year_end_final; i++) {
                    years.add(i);
                }
            }
            // Selects the remembered year for the side; a year missing from the list falls back to
            // the last entry.
            for (int i = 0; i < years.size(); i++) {
                if (year_pre == years.get(i)) {
                    index = i;
                }
            }
        } else {
            if (year_pre_final == 0) {
                for (int i = 1982; i <= nowYear; i++) {
                    years.add(i);
                }
            } else {
                for (int i = year_pre_final; i <= nowYear; i++) {
                    years.add(i);
                }
            }
            for (int i = 0; i < years.size(); i++) {
                if (year_end == years.get(i)) {
                    index = i;
                }
            }
        }
        if (index == -1) {
            index = years.size() - 1;
        }
        if (years.size() == 0) {
            return;
        }
        wheelView_year.setViewAdapter(new DateAdapter(years, context, "年"));
        wheelView_year.setCurrentItem(index);
    }


    private void updateMonth(int index) {
        // index is the year wheel's position, not a year value. On the start side, the last year
        // offered ends at the end date's month when one is set, otherwise at the current month;
        // earlier years get 1 to 12.
        months.clear();
        int indexM = -1;
        if (selectLeftDate) {
            if (index == years.size() - 1) {
                if (year_end_final != 0 && month_end_final != 0) {
                    for (int i = 1; i <= month_end_final; i++) {
                        months.add(i);
                    }
                } else {
                    for (int i = 1; i <= nowMonth; i++) {
                        months.add(i);
                    }
                }
            } else {
                for (int i = 1; i <= 12; i++) {
                    months.add(i);
                }
            }
            for (int i = 0; i < months.size(); i++) {
                if (month_pre == months.get(i)) {
                    indexM = i;
                }
            }
        } else {
            if (index == 0) {
                // On the end side with a start date, the first year offered is the start year.
                // Months begin at its month and end at the current month if that year is this
                // year, otherwise at 12; a start in month 10 of an earlier year gives 10 to 12.
                if (year_pre_final != 0 && month_pre_final != 0) {
                    if (year_pre_final == nowYear) {
                        for (int i = month_pre_final; i <= nowMonth; i++) {
                            months.add(i);
                        }
                    } else {
                        for (int i = month_pre_final; i <= 12; i++) {
                            months.add(i);
                        }
                    }
                } else {
                    // With no start date the first year is 1982, so all twelve months are offered
                    // unless the list holds a single year, which is then this year.
                    for (int i = 1; i <= (index == years.size() - 1 ? nowMonth : 12); i++) {
                        months.add(i);
                    }
                }
            } else if (index == years.size() - 1) {
                // The last year on the end side is this year, so months stop at the current month.
                for (int i = 1; i <= nowMonth; i++) {
                    months.add(i);
                }
            } else {
                for (int i = 1; i <= 12; i++) {
                    months.add(i);
                }
            }
            for (int i = 0; i < months.size(); i++) {
                if (month_end == months.get(i)) {
                    indexM = i;
                }
            }
        }
        // As with years, a remembered month outside the new range falls back to the last month
        // offered.
        if (indexM == -1) {
            indexM = months.size() - 1;
        }
        if (months.size() == 0) {
            return;
        }
        wheelView_month.setViewAdapter(new DateAdapter(months, context, "月"));
        wheelView_month.setCurrentItem(indexM);
    }


    private void updateDay(int year, int month) {
        // year and month are wheel indices. Days run to the month's real length from getDayCount,
        // except at the last year and last month, where the range is cut short.
        days.clear();
        int indexD = -1;
        if (selectLeftDate) {
            if (day_end_final == 0) {
                // Start side with no end date: the last year and month offered are today's, so
                // days stop at today.
                if (year == years.size() - 1 && month == months.size() - 1) {
                    for (int i = 1; i <= nowDay; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i <= getDayCount(years.get(year), months.get(month)); i++) {
                        days.add(i);
                    }
                }
            } else {
                // Start side with an end date: at the end date's year and month, days stop at the
                // end day, so an end day of 15 offers 1 to 15.
                if (year == years.size() - 1 && month == months.size() - 1) {
                    for (int i = 1; i <= day_end_final; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i <= getDayCount(years.get(year), months.get(month)); i++) {
                        days.add(i);
                    }
                }
            }
            for (int i = 0; i < days.size(); i++) {
                if (day_pre == days.get(i)) {
                    indexD = i;
                }
            }
        } else {
            // End side without a start date follows the start side's rule and cuts at today on the
            // last year and month.
            if (day_pre_final == 0) {
                if (year == years.size() - 1 && month == months.size() - 1) {
                    for (int i = 1; i <= nowDay; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i <= getDayCount(years.get(year), months.get(month)); i++) {
                        days.add(i);
                    }
                }
            } else {
                // End side with a start date: the first year and month offered are the start
                // date's, so days begin at the start day. They run to today when that month is the
                // current month, else to the month's length; a start on day 20 of an earlier
                // 31-day month offers 20 to 31.
                if (year == 0 && month == 0) {
                    if (years.get(year) == nowYear && months.get(month) == nowMonth) {
                        for (int i = day_pre_final; i <= nowDay; i++) {
                            days.add(i);
                        }
                    } else {
                        for (int i = day_pre_final; i <= getDayCount(years.get(year), months.get(month)); i++) {
                            days.add(i);
                        }
                    }
                } else {
                    // At any later position the full month is offered, except the last year and
                    // month, which stop at today.
                    if (year == years.size() - 1 && month == months.size() - 1) {
                        for (int i = 1; i <= nowDay; i++) {
                            days.add(i);
                        }
                    } else {
                        for (int i = 1; i <= getDayCount(years.get(year), months.get(month)); i++) {
                            days.add(i);
                        }
                    }
                }
            }
            for (int i = 0; i < days.size(); i++) {
                if (day_end == days.get(i)) {
                    indexD = i;
                }
            }
        }
        // A remembered day outside the new range falls back to the last day offered.
        if (indexD == -1) {
            indexD = days.size() - 1;
        }
        if (days.size() == 0) {
            return;
        }
        wheelView_day.setViewAdapter(new DateAdapter(days, context, "日"));
        wheelView_day.setCurrentItem(indexD);
    }

    /**
     * Wheel adapter that labels each integer with a unit suffix, so 5 with "月" shows "5月". It
     * keeps the list reference and so reflects whatever the update methods last put in the shared
     * list.
     */
    private class DateAdapter implements WheelViewAdapter {
        private Context context;
        private List<Integer> dates;
        private String unit;

        public DateAdapter(List<Integer> dates, Context context, String unit) {
            this.context = context;
            this.dates = dates;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return dates.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // A new centered TextView is built on each call; cachedView is not reused.
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(dates.get(index) + unit);
            textView.setSingleLine(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }
    }

    private void setParameter() {
        // Copies the form into bean just before the callback. All text is trimmed, and empty
        // fields become empty strings.
        bean.setHouseName(editText_houseName.getText().toString().trim());
        bean.setCustomerName(editText_customerName.getText().toString().trim());
        bean.setCustomerPhone(editText_customerPhone.getText().toString().trim());
        bean.setReferrerPhone(editText_referrerPhone.getText().toString().trim());
        bean.setReferrerRealName(editText_referrerRealName.getText().toString().trim());
        bean.setStartTime(tv_pre_time.getText().toString().trim());
        bean.setEndTime(tv_end_time.getText().toString().trim());
        // Hours drop the 点 suffix, so "9点" becomes "9"; an unset hour gives an empty string.
        bean.callStartTime = tv_call_pre_time.getText().toString().replace("点", "").trim();
        bean.callEndTime = tv_call_end_time.getText().toString().replace("点", "").trim();
        bean.recommendSource = souce;
        bean.recommendType = recommendType;
        // When the status label reads 不限, codes stored earlier by the status picker are cleared so
        // the search has no status filter.
        if (textView_status.getText().toString().equals("不限")) {
            bean.setCheckStatus("");
            bean.setStatus("");
        }
    }

    /**
     * Receiver of the search result; with none set, Search still takes its dismissal step.
     */
    public void setMyCallBack(MyCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Called for each of the three date wheels. The moved wheel's value is stored for the side
        // being edited, then that wheel and the ones after it are rebuilt, so a year change can
        // shorten the month and day lists.
        if (wheel == wheelView_year) {
            if (selectLeftDate) {
                // The value is read before rebuilding, because updateYear refills the list and
                // resets the current item.
                year_pre = years.get(wheelView_year.getCurrentItem());
            } else {
                year_end = years.get(wheelView_year.getCurrentItem());
            }
            updateYear();
            updateMonth(wheelView_year.getCurrentItem());
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
        } else if (wheel == wheelView_month) {
            if (selectLeftDate) {
                month_pre = months.get(wheelView_month.getCurrentItem());
            } else {
                month_end = months.get(wheelView_month.getCurrentItem());
            }
            updateMonth(wheelView_year.getCurrentItem());
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
        } else if (wheel == wheelView_day) {
            if (selectLeftDate) {
                day_pre = days.get(wheelView_day.getCurrentItem());
            } else {
                day_end = days.get(wheelView_day.getCurrentItem());
            }
            // Rebuilding on a day change reselects the stored day_pre or day_end in a fresh list.
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
        }
    }

    /**
     * Implemented by the host to receive the filled bean when Search is tapped.
     */
    public interface MyCallBack {
        void onCallBack(MessageSearchBean bean);
    }

    private void requestData(final String url) {
        // With no connection only a toast is shown, and searchHouse_Info keeps its previous value.
        if (internetUtils.getNetConnect()) {
            // A loading dialog covers the request and is dismissed in both callbacks.
            loadingDialog = new ProgressDialog().reateLoadingDialog(context);
            loadingDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // On failure searchHouse_Info is not replaced, so the next tap on the name
                    // field tries again unless an earlier load succeeded.
                    loadingDialog.dismiss();
                    Toast.makeText(context, "请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    //空字符串的data替换为空数组，便于解析
                    if (json.indexOf("\"data\":\"\"") > 0) {
                        json = json.replace("\"data\":\"\"", "\"data\":[]");
                    }
                    Gson gson = new Gson();
                    // Stored even when the result code is not 10000; elsewhere in this view only
                    // 10000 counts as loaded, which makes the next tap request again.
                    searchHouse_Info = gson.fromJson(json, SearchHouse_Info.class);
                    if (searchHouse_Info.result == 10000) {//请求成功
                        // The list opens only if neither the date panel nor the source popup was
                        // opened while the request was in flight.
                        if (rel_date.getVisibility() != VISIBLE && rel_pop1.getVisibility() != VISIBLE) {
                            projectDatas.clear();
                            projectDatas.addAll(searchHouse_Info.data);
                            if (projectDatas.size() > 0) {
                                showProjectList(true);
                            } else {
                                showProjectList(false);
                            }
                        }
                    } else {
                        Toast.makeText(context, searchHouse_Info.msg, Toast.LENGTH_SHORT).show();
                    }
                    loadingDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as DateAdapter but for the hour wheel, except that each label fills the wheel's width.
     */
    private class CallDateAdapter implements WheelViewAdapter {
        private Context context;
        private List<Integer> dates;
        private String unit;

        public CallDateAdapter(List<Integer> dates, Context context, String unit) {
            this.context = context;
            this.dates = dates;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return dates.size();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(dates.get(index) + unit);
            textView.setSingleLine(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }
    }
}
