/*
 * Fills a statistics table of Row objects, naming each row by person, project or company according
 * to the StatisticsType fixed at construction. setData swaps in a new list, remembers the query
 * Bundle and refreshes the list. getView inflates a fresh row on every call, stripes the
 * backgrounds, colors a leading summary row differently and attaches a click listener to the name
 * cell. Clicking a name in a normal row opens StatisticsDetailActivity with that row's id and
 * title plus the stored Bundle, so setData has to run before clicks for the query parameters to
 * reach the detail screen.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.CustomerStatisticsActivity;
import cn.belvazo.yingke.activity.StatisticsDetailActivity;
import cn.belvazo.yingke.bean.CustomerStatisticsSearchInfo.Row;

import java.util.List;

public class CustomerStatisticsSearchAdapter extends BaseAdapter {
    private List<Row> list;

    private Context context;
    private CustomerStatisticsActivity.StatisticsType statisticsType;

    public CustomerStatisticsSearchAdapter(Context context, List<Row> list, CustomerStatisticsActivity.StatisticsType type) {
        this.list = list;
        this.context = context;
        statisticsType = type;
    }

    /**
     * Query parameters passed on to the detail screen on click; null until setData is first
     * called, so earlier clicks send a null "params" extra.
     */
    private Bundle params;

    public void setData(List<Row> list, Bundle params) {
        this.list = list;
        this.params = params;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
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
        // convertView is ignored and a new row is inflated on each call, so every view below
        // starts from its layout defaults.
        View view = View.inflate(context, R.layout.item_customer_statistics_search_project, null);
        View root = view.findViewById(R.id.root);

        // Alternating stripes: even positions (0, 2, 4 ...) get a white background, odd positions
        // get the gray one.
        if (position % 2 == 0) {
            root.setBackgroundColor(Color.WHITE);
        } else {
            root.setBackgroundColor(Color.parseColor("#e7e7e7"));
        }


        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTotal = (TextView) view.findViewById(R.id.tv_total);
        TextView tvRecommendCount = (TextView) view.findViewById(R.id.tv_recommend_count);
        TextView tvVisitCount = (TextView) view.findViewById(R.id.tv_visit_count);
        TextView tvDealCount = (TextView) view.findViewById(R.id.tv_deal_count);


        Row row = list.get(position);
        // The name column comes from a different Row field per type, while the three count columns
        // below are the same for every type.
        switch (statisticsType) {
            case TYPE_PEOPLE:
                tvName.setText(row.recommendUserName);
                break;
            case TYPE_PROJECT:
                tvName.setText(row.houseName);
                break;
            case TYPE_COMPANY:
                tvName.setText(row.companyName);
                break;
        }

        boolean isStatistics;
        // Only position 0 with a trimmed name of "统计" is treated as the summary row; the same text
        // at any other position is an ordinary row. The summary row uses one color for all five
        // cells, other rows a separate name color and count color.
        if (position == 0 && tvName.getText().toString().trim().equals("统计")) {
            isStatistics = true;
        } else {
            isStatistics = false;
        }
        if (isStatistics) {
            tvName.setTextColor(Color.parseColor("#f73333"));
            tvTotal.setTextColor(Color.parseColor("#f73333"));
            tvRecommendCount.setTextColor(Color.parseColor("#f73333"));
            tvVisitCount.setTextColor(Color.parseColor("#f73333"));
            tvDealCount.setTextColor(Color.parseColor("#f73333"));
        } else {
            tvName.setTextColor(Color.parseColor("#0066cc"));
            tvTotal.setTextColor(Color.parseColor("#333333"));
            tvRecommendCount.setTextColor(Color.parseColor("#333333"));
            tvVisitCount.setTextColor(Color.parseColor("#333333"));
            tvDealCount.setTextColor(Color.parseColor("#333333"));
        }

        tvTotal.setText(row.recommendTotal);
        tvRecommendCount.setText(row.validRecommendNum);
        tvVisitCount.setText(row.affirmNum);
        tvDealCount.setText(row.dealNum);

        // A new listener per bind captures this row, the type and the summary flag, so a click
        // acts on the data shown when the row was bound; only the name cell reacts to clicks.
        View.OnClickListener itemCilckListener = new MyItemClickListener(row, statisticsType, isStatistics);

        tvName.setOnClickListener(itemCilckListener);
        return view;
    }

    /**
     * Click handler for a name cell: summary rows do nothing, every other row starts the detail
     * screen.
     */
    private class MyItemClickListener implements View.OnClickListener {

        private Row row;
        private CustomerStatisticsActivity.StatisticsType type;
        private boolean isStatistics;

        public MyItemClickListener(Row row, CustomerStatisticsActivity.StatisticsType type, boolean isStatistics) {
            this.row = row;
            this.type = type;
            this.isStatistics = isStatistics;
        }

        @Override
        public void onClick(View v) {
            if (!isStatistics) {
                // Each type sends its own id extra (recommendUserId, linkProjectInfoId or
                // companyId) with the matching currentViewType, the row's name as title and the
                // shared params Bundle.
                switch (type) {
                    case TYPE_PEOPLE:
                        Intent intent1 = new Intent(context, StatisticsDetailActivity.class);
                        intent1.putExtra("recommendUserId", row.recommendUserId);
                        intent1.putExtra("currentViewType", StatisticsDetailActivity.ViewTypePerseonal);
                        intent1.putExtra("title", row.recommendUserName);
                        intent1.putExtra("params", params);
                        context.startActivity(intent1);
                        break;
                    case TYPE_PROJECT:
                        Intent intent2 = new Intent(context, StatisticsDetailActivity.class);
                        intent2.putExtra("currentViewType", StatisticsDetailActivity.ViewTypeProject);
                        intent2.putExtra("linkProjectInfoId", row.linkProjectInfoId);
                        intent2.putExtra("title", row.houseName);
                        intent2.putExtra("params", params);
                        context.startActivity(intent2);
                        break;
                    case TYPE_COMPANY:
                        Intent intent3 = new Intent(context, StatisticsDetailActivity.class);
                        intent3.putExtra("companyId", row.companyId);
                        intent3.putExtra("currentViewType", StatisticsDetailActivity.ViewTypeCompany);
                        intent3.putExtra("title", row.companyName);
                        intent3.putExtra("params", params);
                        context.startActivity(intent3);
                        break;
                }
            }
        }
    }
}
