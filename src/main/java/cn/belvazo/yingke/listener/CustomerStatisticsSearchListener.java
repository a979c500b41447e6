/*
 * Callback contract through which statistics views ask a handler to run a search or show company,
 * project or date choices, with each request tagged by a
 * CustomerStatisticsActivity.StatisticsType.
 */
package cn.belvazo.yingke.listener;

import android.view.View;

import cn.belvazo.yingke.activity.CustomerStatisticsActivity;

public interface CustomerStatisticsSearchListener {

    void toSearch(CustomerStatisticsActivity.StatisticsType action, boolean resetSearchInfo);

    void showCompanyList(View view, CustomerStatisticsActivity.StatisticsType type);

    void showProjectList(View view, CustomerStatisticsActivity.StatisticsType type);

    void showDateList(View view, CustomerStatisticsActivity.StatisticsType type, int startOrEndTime, final int year,final  int month);

}
