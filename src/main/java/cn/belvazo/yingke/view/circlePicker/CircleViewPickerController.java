/*
 * Drives three CircleLoopView wheels found in the picker view. It keeps a string list for each
 * wheel and holds the chosen values as unit-suffixed strings in currentYear, currentMonth and
 * currentDay. Each constructor fills the lists for one mode, loads them into the wheels and moves
 * the wheels to today's date; only then does it attach the listeners, which read the wheel fields.
 * The year and month listeners rebuild the lists that depend on them and re-pick the matching day,
 * while the day listener only records its value. getResult converts the stored strings to numbers,
 * so it reflects the last callback or setTargetDate rather than reading the wheels.
 */
package cn.belvazo.yingke.view.circlePicker;

import android.util.Log;

import cn.belvazo.yingke.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CircleViewPickerController {

    private List<String> yearList;
    private List<String> monthList;
    private List<String> dayList;
    private CirclePickerView mPickerView;

    private CircleLoopView yearLoopView;
    private CircleLoopView monthLoopView;
    private CircleLoopView dayLoopView;
    /**
     * These strings are matched with equals and indexOf against list entries, so they must be
     * built the same way YMDUtils builds its lists: the number followed by its unit, with no
     * padding added here.
     */
    String currentYear;
    String currentMonth;
    String currentDay;
    /**
     * Set only by the third constructor. It selects the listener branches that rebuild the month
     * list for each year and the day list for each year and month.
     */
    private boolean toCurrentDate = false;


    /**
     * The setup method must run before setListner, since the listeners are attached to wheel
     * fields that the setup assigns.
     */
    public CircleViewPickerController(CirclePickerView mPickerView) {
        this.mPickerView = mPickerView;
        setDate();
        setListner();
    }

    public CircleViewPickerController(CirclePickerView mPickerView, int startYear, int endYear) {
        this.mPickerView = mPickerView;
        setCustomDate(startYear, endYear);
        setListner();
    }

    public CircleViewPickerController(CirclePickerView mPickerView, boolean toCurrentDate) {
        this.toCurrentDate = toCurrentDate;
        this.mPickerView = mPickerView;
        setToCurrentDate();
        setListner();
    }

    public CirclePickerView getPickerView() {
        return mPickerView;
    }

    /**
     * 设置自定义年份
     *
     * @param startYear
     * @param endYear
     */
    private void setCustomDate(int startYear, int endYear) {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();
        final Calendar currentCalendar = Calendar.getInstance();
        currentYear = currentCalendar.get(Calendar.YEAR) + YMDUtils.YEARUNIT;
        // Calendar.MONTH counts from 0, so March reads 2 and becomes 3 before the unit is
        // appended.
        currentMonth = (currentCalendar.get(Calendar.MONTH) + 1) + YMDUtils.MONTHUNIT;
        currentDay = (currentCalendar.get(Calendar.DAY_OF_MONTH)) + YMDUtils.DAYUNIT;
        yearList = YMDUtils.getCustomYear(startYear, endYear);
        monthList = YMDUtils.getMonth();
        dayList = YMDUtils.getDay(currentYear, currentMonth);

        // The casts assume the inflated layout holds CircleLoopView instances under these ids.
        yearLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_year);
        monthLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_month);
        dayLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_day);

        //设置加载时的滚动位置
        yearLoopView.setItems(yearList);
        monthLoopView.setItems(monthList);
        dayLoopView.setItems(dayList);
        setLoop(false);
        // indexOf gives -1 when today's value is not in a list.
        yearLoopView.setCurrentItem(yearList.indexOf(currentYear));
        monthLoopView.setCurrentItem(monthList.indexOf(currentMonth));
        dayLoopView.setCurrentItem(dayList.indexOf(currentDay));
    }

    private void setToCurrentDate() {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();
        final Calendar currentCalendar = Calendar.getInstance();
        currentYear = currentCalendar.get(Calendar.YEAR) + YMDUtils.YEARUNIT;
        currentMonth = (currentCalendar.get(Calendar.MONTH) + 1) + YMDUtils.MONTHUNIT;
        currentDay = (currentCalendar.get(Calendar.DAY_OF_MONTH)) + YMDUtils.DAYUNIT;
        yearList = YMDUtils.getToCurrentYear(10);
        // Here the helpers take a plain int year and month. The month list therefore depends on
        // this year, and the day list on this year and month, instead of on the unit strings the
        // other modes use.
        monthList = YMDUtils.getToCurrentMonths(currentCalendar.get(Calendar.YEAR));
        dayList = YMDUtils.getDaysByYearMonth(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1);

        yearLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_year);
        monthLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_month);
        dayLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_day);

        //设置加载时的滚动位置
        yearLoopView.setItems(yearList);
        monthLoopView.setItems(monthList);
        dayLoopView.setItems(dayList);
        setLoop(false);
        yearLoopView.setCurrentItem(yearList.indexOf(currentYear));
        monthLoopView.setCurrentItem(monthList.indexOf(currentMonth));
        dayLoopView.setCurrentItem(dayList.indexOf(currentDay));
    }

    private void setDate() {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();
        final Calendar currentCalendar = Calendar.getInstance();
        currentYear = currentCalendar.get(Calendar.YEAR) + YMDUtils.YEARUNIT;
        currentMonth = (currentCalendar.get(Calendar.MONTH) + 1) + YMDUtils.MONTHUNIT;
        currentDay = (currentCalendar.get(Calendar.DAY_OF_MONTH)) + YMDUtils.DAYUNIT;
        // Full year and month lists; the day list is derived from today's unit-suffixed year and
        // month strings.
        yearList = YMDUtils.getYear();
        monthList = YMDUtils.getMonth();
        dayList = YMDUtils.getDay(currentYear, currentMonth);

        yearLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_year);
        monthLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_month);
        dayLoopView = (CircleLoopView) mPickerView.findViewById(R.id.loopview_day);

        //设置加载时的滚动位置
        yearLoopView.setItems(yearList);
        monthLoopView.setItems(monthList);
        dayLoopView.setItems(dayList);
        setLoop(false);
        yearLoopView.setCurrentItem(yearList.indexOf(currentYear));
        monthLoopView.setCurrentItem(monthList.indexOf(currentMonth));
        dayLoopView.setCurrentItem(dayList.indexOf(currentDay));
    }

    /**
     * SimpleDateFormat is lenient by default, so "2020-02-30" parses as 1 March. An unparsable
     * string is only logged, and the wheels stay where they were. The lists are not rebuilt, so a
     * day missing from the current day list gives index -1. currentYear, currentMonth and
     * currentDay are set to the target date.
     */
    public void setTargetDate(String targetDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormat.parse(targetDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            currentYear = calendar.get(Calendar.YEAR) + YMDUtils.YEARUNIT;
            currentMonth = (calendar.get(Calendar.MONTH) + 1) + YMDUtils.MONTHUNIT;
            currentDay = (calendar.get(Calendar.DAY_OF_MONTH)) + YMDUtils.DAYUNIT;
            yearLoopView.setCurrentItem(yearList.indexOf(currentYear));
            monthLoopView.setCurrentItem(monthList.indexOf(currentMonth));
            dayLoopView.setCurrentItem(dayList.indexOf(currentDay));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers one listener per wheel. They share the lists and the current strings with the
     * setup methods, setTargetDate and getResult.
     */
    private void setListner() {
        yearLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                String selectYear = currentYear;
                Log.i("main", "time_index:" + index);
                // A negative index is treated as no selection and leaves all state unchanged.
                if (index >= 0) {
                    currentYear = yearList.get(index);
                    // In this mode the month list depends on the year, so it is rebuilt and the
                    // previous month is kept if it is still listed. Otherwise targetImonth stays
                    // at its start value, the last entry. For example, if the old month is missing
                    // from a shorter new list, the last month of that list is selected.
                    if (toCurrentDate) {
                        String selectMonth = currentMonth;
                        monthList = YMDUtils.getToCurrentMonths(YMDUtils.deleteUnit(currentYear, YMDUtils.YEARUNIT));
                        monthLoopView.setItems(monthList);
                        int targetImonth = monthList.size() - 1;
                        for (int i = 0; i < monthList.size(); i++) {
                            if (monthList.get(i).equals(selectMonth)) {
                                targetImonth = i;
                            }
                        }
                        currentMonth = monthList.get(targetImonth);
                        monthLoopView.setCurrentItem(targetImonth);
                        String selectDay = currentDay;
                        // The same rule applies to days: with an old day of 31 and a new list of
                        // 30 entries, no entry matches and index 29, the last day, is chosen.
                        dayList = YMDUtils.getDaysByYearMonth(YMDUtils.deleteUnit(currentYear, YMDUtils.YEARUNIT), YMDUtils.deleteUnit(currentMonth, YMDUtils.MONTHUNIT));
                        dayLoopView.setItems(dayList);
                        int targetIday = dayList.size() - 1;
                        //查找最接近的Day
                        for (int i = 0; i < dayList.size(); i++) {
                            if (dayList.get(i).equals(selectDay)) {
                                targetIday = i;
                            }
                        }
                        currentDay = dayList.get(targetIday);
                        dayLoopView.setCurrentItem(targetIday);
                    } else {
                        if (!selectYear.equals(currentDay)) {
                            // Outside that mode no list is rebuilt here; YMDUtils.check gets the
                            // picked year, the month under the month wheel and the day wheel's
                            // index.
                            String selectMonth = monthList.get(monthLoopView.getSelectedItem());
                            YMDUtils.check(yearList.get(index), selectMonth, dayLoopView, dayLoopView.getSelectedItem());
                        }
                    }
                }
            }
        });
        monthLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                String selectMonth = currentMonth;
                //监听状态下，确定当前年月的最大天数
                if (index >= 0) {
                    // currentMonth changes only for a real index.
                    currentMonth = monthList.get(index);
                }
                // With toCurrentDate the day list is rebuilt even for a negative index, using the
                // month already stored; otherwise only for a picked month. Both rebuild from the
                // stored year and month.
                if (toCurrentDate || index >= 0) {
                    String selectDay = currentDay;
                    dayList = toCurrentDate
                            ? YMDUtils.getDaysByYearMonth(YMDUtils.deleteUnit(currentYear, YMDUtils.YEARUNIT), YMDUtils.deleteUnit(currentMonth, YMDUtils.MONTHUNIT))
                            : YMDUtils.getDay(currentYear, currentMonth);
                    dayLoopView.setItems(dayList);
                    // Falls back to the last day when the previous day is absent; for example, day
                    // 31 going into a 28-entry list selects index 27.
                    int targetIday = dayList.size() - 1;
                    //查找最接近的Day
                    for (int i = 0; i < dayList.size(); i++) {
                        if (dayList.get(i).equals(selectDay)) {
                            targetIday = i;
                        }
                    }
                    currentDay = dayList.get(targetIday);
                    dayLoopView.setCurrentItem(targetIday);
                }
            }
        });
        dayLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                try {
                    Log.i("main", "time_index2:" + index);
                    if (index >= 0) {
                        // Only records the string. An exception, such as an index past the end of
                        // dayList, is printed and currentDay keeps its previous value.
                        currentDay = dayList.get(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each unit is removed from the stored string before conversion. For example, strings built
     * from 2024, 3 and 15 return [2024, 3, 15].
     */
    public Integer[] getResult() {
        Integer result[] = new Integer[3];
        int selectedYear = YMDUtils.deleteUnit(currentYear, YMDUtils.YEARUNIT);
        int selectedMonth = YMDUtils.deleteUnit(currentMonth, YMDUtils.MONTHUNIT);
        int selectedDay = YMDUtils.deleteUnit(currentDay, YMDUtils.DAYUNIT);
        result[0] = selectedYear;
        result[1] = selectedMonth;
        result[2] = selectedDay;
        return result;
    }


    /**
     * 设置年月日是否循环滚动
     *
     * @param isLoop
     */
    protected void setLoop(Boolean isLoop) {
        yearLoopView.setLoop(isLoop);
        monthLoopView.setLoop(isLoop);
        dayLoopView.setLoop(isLoop);
    }


}
