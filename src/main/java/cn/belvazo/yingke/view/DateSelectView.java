/*
 * A date picker overlay with year, month and day wheels that edits either a start date or an end
 * date, chosen by the selectLeftDate flag. updateYear, updateMonth and updateDay rebuild three
 * integer lists in that order, because each later list is built from the wheel positions the
 * earlier one set. On the start side the lists are capped at a confirmed end date or today; on the
 * end side they begin at a confirmed start date. Wheel changes write the picked value into the
 * *_pre or *_end working fields and rebuild the lists. Confirm copies the wheel values into the
 * *_final fields and reports them as yyyy-MM-dd to the OnSelectListener.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.CustomerStatisticsActivity;
import cn.belvazo.yingke.view.wheel.WheelView;
import cn.belvazo.yingke.view.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateSelectView extends RelativeLayout implements WheelView.OnWheelChangedListener, View.OnClickListener {
    private WheelView wheelView_year,wheelView_month,wheelView_day;
    /**
     * Held only for callers through setView, getView and setSelectTag; nothing in this class reads
     * it.
     */
    private View view ;
    private Context context;
    private List<Integer> years,months,days;//列表数据
    /**
     * Redraws the day wheel about once a second. Each message schedules the next, so the loop
     * keeps running while the view is attached to a window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            wheelView_day.invalidate();
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Pending messages are removed first, so re-attaching does not add a second redraw loop on top
     * of the one init already queued.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);
    }
    @Override
    protected void onDetachedFromWindow() {
        // Passing null removes every pending message, which stops the self-rescheduling redraw
        // loop.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    /**
     * Working start date; onChanged overwrites it on each wheel move, and the update methods use
     * it to find which wheel position to select.
     */
    private int year_pre,month_pre,day_pre;//默认当前日期
    /**
     * Working end date, used like the start fields when selectLeftDate is false.
     */
    private int year_end,month_end,day_end;//默认当前日期
    /**
     * Today's date, read once in init with a 1-based month; it is the default upper bound of the
     * lists.
     */
    private int nowYear,nowMonth,nowDay;//默认当前日期
    private boolean selectLeftDate = true; //默认true代表选择起始时间；否则代表选择结束时间
    //选择过的值
    private int year_pre_final = 0,month_pre_final = 0, day_pre_final = 0;
    private int year_end_final = 0,month_end_final = 0, day_end_final = 0;
    private CustomerStatisticsActivity.StatisticsType statisticsType;
    public DateSelectView(Context context) {
        super(context);
        init();
    }
    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Builds the wheels once so they have content before showDate is first called.
     */
    private void init(){
        context = getContext();
        View mView = View.inflate(getContext(), R.layout.view_date_select, null);// 实例化布局
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        wheelView_day = (WheelView)mView.findViewById(R.id.wheelView_day);
        wheelView_month = (WheelView)mView.findViewById(R.id.wheelView_month);
        wheelView_year = (WheelView)mView.findViewById(R.id.wheelView_year);
        mView.findViewById(R.id.tv_date_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_date_confirm).setOnClickListener(this);
        // 拦截内容区域的触摸事件
        mView.findViewById(R.id.ll_content).setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                return true;
            }
        });
        addView(mView, params);
        Time time = new Time("GMT+8");
        time.setToNow();
        nowYear = time.year;
        // Time.month is 0-based, so adding 1 matches the 1..12 values used in the month lists.
        nowMonth = time.month +1;
        nowDay = time.monthDay;

        years = new ArrayList<>();
        months = new ArrayList<>();
        days = new ArrayList<>();
        year_pre = nowYear;
        month_pre = nowMonth;
        day_pre = nowDay;

        year_end = nowYear;
        month_end = nowMonth;
        day_end = nowDay;

        wheelView_year.setVisibleItems(5);
        wheelView_month.setVisibleItems(5);
        wheelView_day.setVisibleItems(5);
        wheelView_year.addChangingListener(this);
        wheelView_month.addChangingListener(this);
        wheelView_day.addChangingListener(this);

        // The order is required, because updateMonth reads the year wheel's position and updateDay
        // reads both the year and month positions.
        updateYear();
        updateMonth(wheelView_year.getCurrentItem());
        updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
        handler.sendEmptyMessageDelayed(0, 500);

    }
    
    /**
     * 设置起始日期和结束日期。
     * @param year_pre
     * @param month_pre
     * @param day_pre
     */
    public void setData(int year_pre,int month_pre,int day_pre,int year_end,int month_end,int day_end){
        // Only stores the working dates; the wheels change at the next showDate(…, true) or wheel
        // move.
        this.year_pre = year_pre;
        this.month_pre = month_pre;
        this.day_pre = day_pre;
        this.year_end = year_end;
        this.month_end = month_end;
        this.day_end = day_end;
    }
    /**
     * Sets which side is edited and, when showing, rebuilds the lists first, so the wheels reflect
     * the other side's confirmed date before the view becomes visible.
     */
    public void showDate(boolean left, boolean visiable){
        selectLeftDate = left;
        if(visiable){
            updateYear();
            updateMonth(wheelView_year.getCurrentItem());
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }
    /**
     * Zeroing the confirmed start date removes the lower bound that the end side's lists start
     * from.
     */
    public void clearPreTime(){
        year_pre_final = 0;
        month_pre_final = 0;
        day_pre_final = 0;
    }
    /**
     * Zeroing the confirmed end date lets the start side run up to today again.
     */
    public void clearEndTime(){
        year_end_final = 0;
        month_end_final = 0;
        day_end_final = 0;
    }
    /**
     * Sets a confirmed start date and zeroes any confirmed end date, so afterwards only the start
     * side bounds the end side.
     */
    public void setPreTime(int year,int month,int day){
        year_pre_final = 0;
        month_pre_final = 0;
        day_pre_final = 0;
        year_end_final = 0;
        month_end_final = 0;
        day_end_final = 0;
        
        year_pre_final = year;
        month_pre_final = month;
        day_pre_final = day;
    }
    /**
     * Sets a confirmed end date and zeroes any confirmed start date, so afterwards only the end
     * side caps the start side.
     */
    public void setEndTime(int year,int month,int day){
        year_pre_final = 0;
        month_pre_final = 0;
        day_pre_final = 0;
        year_end_final = 0;
        month_end_final = 0;
        day_end_final = 0;
        
        year_end_final = year;
        month_end_final = month;
        day_end_final = day;
    }
    public View getView() {
        return view;
    }
    public void setView(View view) {
        this.view = view;
    }
    public CustomerStatisticsActivity.StatisticsType getStatisticsType() {
        return statisticsType;
    }
    public void setStatisticsType(CustomerStatisticsActivity.StatisticsType statisticsType) {
        this.statisticsType = statisticsType;
    }
    /**
     * On the start side, years run from 1982 up to the confirmed end year or, if there is none,
     * the current year. On the end side they run from the confirmed start year, or 1982, up to the
     * current year. The wheel is placed on the working year, so any later change to the range
     * keeps that year selected when it is still in range.
     */
    private void updateYear(){
        years.clear();
        int selected = -1;
        if(selectLeftDate){
            if(year_end_final == 0){
                for (int i = 1982; i <=nowYear; i++) {
                    years.add(i);
                }
            }else{
                for (int i = 1982; i <=year_end_final; i++) {
                    years.add(i);
                }
            }
            for (int i = 0; i < years.size(); i++) {
                if(year_pre==years.get(i)){
                    selected = i;
                }
            }
        }else{
            if(year_pre_final == 0){
                for (int i = 1982; i <= nowYear; i++) {
                    years.add(i);
                }
            }else{
                for (int i = year_pre_final; i <= nowYear; i++) {
                    years.add(i);
                }
            }
            for (int i = 0; i < years.size(); i++) {
                if(year_end==years.get(i)){
                    selected = i;
                }
            }
        }
        // A working year outside the range falls back to the last, latest entry.
        if(selected==-1){
            selected = years.size()-1;
        }
        // An empty list returns before touching the wheel, which keeps its previous adapter.
        if(years.size()==0) {
            return;
        }
        wheelView_year.setViewAdapter(new DateAdapter(years, context, "年"));
        wheelView_year.setCurrentItem(selected);
    }

    /**
     * yearIndex is the year wheel position, so comparing it with 0 and years.size()-1 tells
     * whether the first or the last listed year is selected. On the start side, the last year ends
     * at the confirmed end month, or at the current month when none is confirmed, and every other
     * year gets 1..12.
     */
    private void updateMonth(int yearIndex) {
        months.clear();
        int selected = -1;
        if(selectLeftDate){
            if (yearIndex == years.size()-1) {//选择的是最后一年
                if(year_end_final != 0 && month_end_final!=0){
                    for (int i = 1; i <= month_end_final; i++) {
                        months.add(i);
                    }
                }else{
                    for (int i = 1; i <= nowMonth; i++) {
                        months.add(i);
                    }
                }
            }else{
                for (int i = 1; i <= 12; i++) {
                    months.add(i);
                }
            }
            for (int i = 0; i < months.size(); i++) {
                if(month_pre==months.get(i))
                    selected = i;
            }
        }else{
            if (yearIndex == 0) {//选择的是第一年
                if(year_pre_final != 0 && month_pre_final!=0){
                    // Example: month_pre_final 4 in the current year with nowMonth 9 gives months
                    // 4..9, so position 0 is month 4, not 1.
                    if(year_pre_final==nowYear){
                        for (int i = month_pre_final; i <= nowMonth; i++) {
                            months.add(i);
                        }
                    }else{
                        for (int i = month_pre_final; i <= 12; i++) {
                            months.add(i);
                        }
                    }
                }else{
                    // When years holds one entry, the first year is also the last, so the list
                    // stops at the current month.
                    for (int i = 1; i <= (yearIndex == years.size()-1 ? nowMonth : 12); i++) {
                        months.add(i);
                    }
                }
            }else if(yearIndex == years.size()-1){//选择的是今年
                for (int i = 1; i <= nowMonth; i++) {
                    months.add(i);
                }
            }else{
                for (int i = 1; i <= 12; i++) {
                    months.add(i);
                }
            }
            for (int i = 0; i < months.size(); i++) {
                if(month_end==months.get(i))
                    selected = i;
            }
        }
        // A working month missing from the list, for example 2 when the list starts at 4, selects
        // the last month.
        if(selected==-1){
            selected = months.size()-1;
        }
        if(months.size()==0) {
            return;
        }
        wheelView_month.setViewAdapter(new DateAdapter(months, context, "月"));
        wheelView_month.setCurrentItem(selected);
    }

    /**
     * Days follow the month pattern one level down. On either side, the cell of the last year and
     * last month is capped at today, or on the start side at the confirmed end day when one is
     * set. On the end side, the cell of the first year and first month starts at the confirmed
     * start day. Every other cell gets the full month length from getDayCount.
     */
    private void updateDay(int yearIndex, int monthIndex) {
        days.clear();
        int selected = -1;
        if (selectLeftDate) {
            if(day_end_final==0){
                if (yearIndex == years.size() - 1 && monthIndex == months.size() - 1) {
                    for (int i = 1; i <= nowDay; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i <= getDayCount(years.get(yearIndex), months.get(monthIndex)); i++) {
                        days.add(i);
                    }
                }
            }else{
                if (yearIndex == years.size() - 1 && monthIndex == months.size() - 1) {
                    for (int i = 1; i <= day_end_final; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i <= getDayCount(years.get(yearIndex), months.get(monthIndex)); i++) {
                        days.add(i);
                    }
                }
            }
            for (int i=0;i<days.size();i++) {
                if (day_pre==days.get(i)) {
                    selected = i;
                }
            }
        } else {
            if (day_pre_final == 0) {
                if (yearIndex == years.size() - 1 && monthIndex == months.size() - 1) {
                    for (int i = 1; i <= nowDay; i++) {
                        days.add(i);
                    }
                } else {
                    for (int i = 1; i <= getDayCount(years.get(yearIndex), months.get(monthIndex)); i++) {
                        days.add(i);
                    }
                }
            } else {
                // Example: day_pre_final 20 in a 30-day month other than the current one gives
                // days 20..30.
                if (yearIndex == 0 && monthIndex == 0) {
                    if(years.get(yearIndex)==nowYear && months.get(monthIndex)==nowMonth){
                        for (int i = day_pre_final; i <=nowDay; i++) {
                            days.add(i);
                        }
                    }else{
                        for (int i = day_pre_final; i <= getDayCount(years.get(yearIndex), months.get(monthIndex)); i++) {
                            days.add(i);
                        }
                    }
                } else {
                    if (yearIndex == years.size() - 1 && monthIndex == months.size() - 1) {
                        for (int i = 1; i <= nowDay; i++) {
                            days.add(i);
                        }
                    } else {
                        for (int i = 1; i <= getDayCount(years.get(yearIndex), months.get(monthIndex)); i++) {
                            days.add(i);
                        }
                    }
                }
            }
            for (int i=0;i<days.size();i++) {
                if (day_end==days.get(i)) {
                    selected = i;
                }
            }
        }
        // An out-of-range working day selects the last day, for example today on the capped cell.
        if(selected==-1){
            selected = days.size()-1;
        }
        if(days.size()==0) {
            return;
        }
        wheelView_day.setViewAdapter(new DateAdapter(days, context, "日"));
        wheelView_day.setCurrentItem(selected);
    }

    /**
     * Clearing first leaves day-of-month at its default, so today's day cannot carry the date into
     * the next month before the maximum is read. The month is shifted to Calendar's 0-based
     * numbering. Example: month 2 in a leap year gives 29, and month 4 gives 30.
     */
    private int getDayCount(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Has the same effect as calling setView and setStatisticsType together.
     */
    public void setSelectTag(View v,CustomerStatisticsActivity.StatisticsType itemSelectPosition) {
        this.view = v;
        this.statisticsType = itemSelectPosition;
    }
    
    /**
     * wheelView的改变事件监听
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelView_year) {
            if(selectLeftDate){
                year_pre = years.get(wheelView_year.getCurrentItem());
            }else{
                year_end = years.get(wheelView_year.getCurrentItem());
            }
            updateYear();
            updateMonth(wheelView_year.getCurrentItem());
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
        } else if (wheel == wheelView_month) {
            if(selectLeftDate){
                month_pre = months.get(wheelView_month.getCurrentItem());
            }else{
                month_end = months.get(wheelView_month.getCurrentItem());
            }
            updateMonth(wheelView_year.getCurrentItem());
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
        } else if (wheel == wheelView_day) {
            if(selectLeftDate){
                day_pre = days.get(wheelView_day.getCurrentItem());
            }else{
                day_end = days.get(wheelView_day.getCurrentItem());
            }
            updateDay(wheelView_year.getCurrentItem(), wheelView_month.getCurrentItem());
        }
    }
    public interface OnSelectListener{
        void onSelect(Boolean isPre,int year,int month,int day,String date);
    }
    public OnSelectListener mOnSelectListener;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_date_cancel:
            setVisibility(View.GONE);
            break;
        case R.id.tv_date_confirm:
            setVisibility(View.GONE);
           try {
            if(selectLeftDate){
                year_pre_final = years.get(wheelView_year.getCurrentItem());
                month_pre_final = months.get(wheelView_month.getCurrentItem());
                day_pre_final = days.get(wheelView_day.getCurrentItem());
                String s1 =  "";
                String s2 =  "";
                // Month and day are zero-padded to two digits, so month 3 and day 7 give the text
                // year-03-07.
                if(month_pre_final<10){
                    s1="0"+month_pre_final;
                }else{
                    s1=month_pre_final+"";
                }
                if(day_pre_final<10){
                    s2="0"+day_pre_final;
                } else {
                    s2=day_pre_final+"";
                }
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(true,year_pre_final,month_pre_final,day_pre_final,year_pre_final+"-"+s1+"-"+s2);
                }
            }else{
                year_end_final = years.get(wheelView_year.getCurrentItem());
                month_end_final = months.get(wheelView_month.getCurrentItem());
                day_end_final = days.get(wheelView_day.getCurrentItem());
                String s1 =  "";
                String s2 =  "";
                if(month_end_final<10){
                    s1="0"+month_end_final;
                } else {
                    s1=month_end_final+"";
                }
                if(day_end_final<10){
                    s2="0"+day_end_final;
                } else {
                    s2=day_end_final+"";
                }
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(false,year_end_final,month_end_final,day_end_final,year_end_final+"-"+s1+"-"+s2);
                }
            }
           } catch (Exception e) {
        }
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Wheel adapter over one of the integer lists, holding the same list object rather than a
     * copy; each suffix passed in, 年, 月 or 日, is appended to every item.
     */
    private class DateAdapter implements WheelViewAdapter{
        private Context context;
        private List<Integer> dates;
        private String unit;

        public DateAdapter(List<Integer> datas, Context context, String unit) {
            this.context = context;
            this.dates = datas;
            this.unit = unit;
        }

        @Override
        public int getItemsCount() {
            return dates.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setText(String.valueOf(dates.get(index))+unit);
            tv.setSingleLine(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            tv.setLayoutParams(layoutParams);
            return tv;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // No view is supplied for empty positions.
            return null;
        }

        /**
         * Observers are ignored; the wheels pick up new data because each update sets a fresh
         * adapter.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }
}
