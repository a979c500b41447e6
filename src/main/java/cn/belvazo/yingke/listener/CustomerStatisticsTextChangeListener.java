/*
 * A single callback that reports changed text from a statistics view, together with its
 * StatisticsType and its start-or-end indicator.
 */
package cn.belvazo.yingke.listener;

import android.view.View;

import cn.belvazo.yingke.activity.CustomerStatisticsActivity;

public interface CustomerStatisticsTextChangeListener {

    void onTextChange(View view, String tex, CustomerStatisticsActivity.StatisticsType statisticsType, int startOrEndTime);
}
