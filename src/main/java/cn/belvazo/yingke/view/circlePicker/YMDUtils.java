/*
 * Builds the text entries a year/month/day wheel picker shows, each a number followed by a unit
 * suffix, and parses such entries back into numbers. Four static day lists of 28, 29, 30 and 31
 * entries are shared state: getCustomYear or getYear fills them, and getDay and check read them,
 * so one of those two must run first or the reads see empty lists. getDay and check choose a list
 * from the month's length, with February following the Gregorian leap-year rule; check also hands
 * that list to a CircleLoopView and adjusts its selected index.
 */
package cn.belvazo.yingke.view.circlePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class YMDUtils {
    /**
     * Months with 31 days, kept as strings so they can be matched against String.valueOf of a
     * parsed month number.
     */
    static String[] months_big = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    /**
     * Months with 30 days; February is in neither list and falls through to the leap-year branch.
     */
    static String[] months_little = new String[]{"4", "6", "9", "11"};

    final static List<String> list_big = Arrays.asList(months_big);
    final static List<String> list_little = Arrays.asList(months_little);
    public static String YEARUNIT = "年";
    public static String MONTHUNIT = "月";
    public static String DAYUNIT = "日";
    /**
     * Years back from the current year where getYear starts; with a current year of 2024 and 20
     * here it lists 2004 to 2024.
     */
    public static int controlYear=20;//当前年以前20年
    /**
     * Shared day lists; the entries are reused by getDay and check rather than rebuilt per call.
     */
    static List<String> threeOneDay = new ArrayList<>();
    static List<String> thrityDay = new ArrayList<>();
    static List<String> twonineDay = new ArrayList<>();
    static List<String> twoeightDay = new ArrayList<>();


    /**
     * 获取一定年限的日期
     *
     * @param priorYear      起始年
     * @param subsequentYear 结束年（含）
     * @return 年份列表
     */
    public static List<String> getCustomYear(int priorYear, int subsequentYear) {
        List<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int controlYear = priorYear;
        // Both bounds are inclusive, so 2000 to 2002 gives three entries; a start after the end
        // gives an empty list.
        for (int i = controlYear; i <= subsequentYear; i++) {
            list.add(String.valueOf(i) + YEARUNIT);
        }

        // Clearing before refilling keeps repeated calls from appending a second set of days to
        // the shared lists.
        threeOneDay.clear();
        thrityDay.clear();
        twonineDay.clear();
        twoeightDay.clear();

        // Upper bounds are exclusive, so 32 yields days 1 to 31 and the following loops yield 30,
        // 29 and 28 days.
        for (int i = 1; i < 32; i++) {
            threeOneDay.add(String.valueOf(i) + DAYUNIT);
        }

        for (int i = 1; i < 31; i++) {
            thrityDay.add(String.valueOf(i) + DAYUNIT);
        }

        for (int i = 1; i < 30; i++) {
            twonineDay.add(String.valueOf(i) + DAYUNIT);
        }

        for (int i = 1; i < 29; i++) {
            twoeightDay.add(String.valueOf(i) + DAYUNIT);
        }
        return list;
    }
    /**
     * 获取至现在20年以前的日期
     *
     * @return 日期列表
     */
    public static List<String> getYear() {
        List<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // This local shadows the static field of the same name, which is read here through the
        // class name.
        int controlYear = calendar.get(Calendar.YEAR) - YMDUtils.controlYear;

        // The bound is the current year plus one, exclusive, so the current year is included: 21
        // entries when controlYear is 20.
        for (int i = controlYear; i < calendar.get(Calendar.YEAR) + 1; i++) {
            list.add(String.valueOf(i) + YEARUNIT);
        }

        // Same refill of the shared day lists as in getCustomYear.
        threeOneDay.clear();
        thrityDay.clear();
        twonineDay.clear();
        twoeightDay.clear();

        for (int i = 1; i < 32; i++) {
            threeOneDay.add(String.valueOf(i) + DAYUNIT);
        }

        for (int i = 1; i < 31; i++) {
            thrityDay.add(String.valueOf(i) + DAYUNIT);
        }

        for (int i = 1; i < 30; i++) {
            twonineDay.add(String.valueOf(i) + DAYUNIT);
        }

        for (int i = 1; i < 29; i++) {
            twoeightDay.add(String.valueOf(i) + DAYUNIT);
        }
        return list;
    }
    /**
     * 获取至现在指定年数以前的日期
     *
     * @return 日期列表
     */
    public static List<String> getToCurrentYear(int yersBefore) {
        List<String> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // yersBefore of 0 lists only the current year; a negative value gives an empty list.
        for (int i = calendar.get(Calendar.YEAR) - yersBefore; i < calendar.get(Calendar.YEAR) + 1; i++) {
            list.add(String.valueOf(i) + YEARUNIT);
        }
        return list;
    }
    /**
     * 获取月份日期
     *
     * @return 日期列表
     */
    public static List<String> getMonth() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            list.add(String.valueOf(i) + MONTHUNIT);
        }
        return list;
    }

    /**
     * 获取当前月份之前的月份日期
     *
     * @return 日期列表
     */
    public static List<String> getToCurrentMonths(int currentYear) {
        Calendar calendar = Calendar.getInstance();
        int maxMonth = 12;
        // For the current year the months stop at the current month; Calendar.MONTH counts from 0,
        // so in March it reads 2 and the list gets 3 entries.
        if (calendar.get(Calendar.YEAR) == (currentYear)) {
            maxMonth = calendar.get(Calendar.MONTH) + 1;
        }
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= maxMonth; i++) {
            list.add(String.valueOf(i) + MONTHUNIT);
        }
        return list;
    }


    /**
     * 得到每月日
     *
     * @param currentYear  当前年
     * @param currentMonth 当前月
     * @return 当前月的日
     */
    public static List<String> getDaysByYearMonth(int currentYear, int currentMonth) {
        Calendar calendar = Calendar.getInstance();
        // Defaults to today's day of the month, so for the current year and month the list ends at
        // today, e.g. 15 entries on the 15th.
        int max=calendar.get(Calendar.DATE);
        // currentMonth is 1-based while Calendar.MONTH is 0-based, hence the minus one here and
        // below.
        if(calendar.get(Calendar.YEAR)!=currentYear||calendar.get(Calendar.MONTH)!=(currentMonth-1)) {
            calendar.set(Calendar.YEAR, currentYear);
            calendar.set(Calendar.MONTH, currentMonth - 1);//当前月
            // Day 1 is valid in every month; rolling back one day then wraps inside that month to
            // its last day without changing the month, so February 2024 gives 29 and April gives
            // 30.
            calendar.set(Calendar.DATE, 1);
            calendar.roll(Calendar.DATE, -1);
             max = calendar.get(Calendar.DATE);
        }

        List<String> list = new ArrayList<>();
        for (int i = 1; i <= max; i++) {
            list.add(i + DAYUNIT);
        }
        return list;
    }


    /**
     * Parses the suffixed year and month and returns a new list filled from the matching shared
     * day list; February 2000 and 2024 get 29 days, 1900 and 2023 get 28.
     */
    public static List<String> getDay(String year, String month) {
        int intYear = deleteUnit(year, YEARUNIT);
        int intMonth = deleteUnit(month, MONTHUNIT);
        List<String> list = new ArrayList<>();
        if (list_big.contains(String.valueOf(intMonth))) {
            list.addAll(threeOneDay);
        } else if (list_little.contains(String.valueOf(intMonth))) {
            list.addAll(thrityDay);
        } else {
            if ((intYear % 4 == 0 && intYear % 100 != 0) || intYear % 400 == 0) {
                list.addAll(twonineDay);
            } else {
                list.addAll(twoeightDay);
            }
        }
        return list;
    }

    /**
     * Loads the day list for the year and month into loopView. In February an index past the end
     * moves to the last day, e.g. 30 becomes 27 in a 28-day month; in 31- and 30-day months the
     * index is set only when it fits and otherwise left as it was.
     */
    public static void check(String year, String month, CircleLoopView loopView, int currentIndex) {

        int iyear = deleteUnit(year, YEARUNIT);
        int imonth = deleteUnit(month, MONTHUNIT);

        if (imonth == 2) {
            if (iyear % 4 == 0 && iyear % 100 != 0 || iyear % 400 == 0) {
                loopView.setItems(twonineDay);
                if (currentIndex <= twonineDay.size() - 1) {
                    loopView.setCurrentItem(currentIndex);
                } else {
                    loopView.setCurrentItem(twonineDay.size() - 1);
                }
            } else {
                loopView.setItems(twoeightDay);
                if (currentIndex <= twoeightDay.size() - 1) {
                    loopView.setCurrentItem(currentIndex);
                } else {
                    loopView.setCurrentItem(twoeightDay.size() - 1);
                }
            }
        } else if (list_big.contains(String.valueOf(imonth))) {
            loopView.setItems(threeOneDay);
            if (currentIndex <= threeOneDay.size() - 1) {
                loopView.setCurrentItem(currentIndex);
            }
        } else if (list_little.contains(String.valueOf(imonth))) {
            loopView.setItems(thrityDay);
            if (currentIndex <= thrityDay.size() - 1) {
                loopView.setCurrentItem(currentIndex);
            }
        }
    }

    /**
     * Removes every occurrence of the unit and parses the rest, so "2024年" gives 2024; text that
     * is not then a plain integer makes Integer.valueOf throw NumberFormatException.
     */
    public static int deleteUnit(String dataString, String deleteString) {
        return Integer.valueOf(dataString.replace(deleteString, ""));
    }
}
