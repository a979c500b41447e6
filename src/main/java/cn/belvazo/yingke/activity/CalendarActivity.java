/*
 * Shows a CalendarView and returns the first day the user changes to, then closes.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CalendarView;

import java.util.Calendar;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DateUtils;

/**
 * 日历：选中一天后以结果码 1 返回，extra "selectday" 为该日（与成交日期的格式相同）。
 */
public class CalendarActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_calendar);
        CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView and Calendar both count months from 0, so March is 2 in both and
                // passes through unchanged. The time of day keeps the current time.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                Intent data = new Intent();
                data.putExtra("selectday", DateUtils.getYMDTime(calendar.getTime()));
                // Result code 1, not RESULT_OK, so callers must check for 1.
                setResult(1, data);
                finish();
            }
        });
    }
}
