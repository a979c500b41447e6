/*
 * Lists deal-commission rows in two modes chosen by the constructor flag: an overview showing one
 * entity's name with its deal count, and a detail view showing the counterpart's name with each
 * deal's date. setRowsBeen replaces the rows together with a query type, which has to equal
 * QUERY_BY_BROKER or QUERY_BY_PROJECT from DealCommissionStatisticeDetailActivity for the first
 * column to be filled. getView reuses rows through a ViewHolder, and in both modes the third
 * column shows the total achievements.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.DealCommissionStatisticeDetailActivity;
import cn.belvazo.yingke.bean.DealCommisionDetailBean;

import java.util.ArrayList;
import java.util.List;

public class DealCommissonDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Empty until setRowsBeen supplies a type; with this default neither query type matches and
     * the first column is not set.
     */
    private String type = "";
    /**
     * Starts empty so getCount returns 0 before setRowsBeen is called.
     */
    List<DealCommisionDetailBean.DataBean.PageDataBean.RowsBean> mRowsBeen = new ArrayList();
    private boolean isViewDetail = false;

    public DealCommissonDetailAdapter(Context mContext, Boolean viewDetail) {
        this.mContext = mContext;
        isViewDetail = viewDetail;//是否为查看所有数据的详细，true是，false不是
        mInflater = LayoutInflater.from(mContext);
    }


    public void setRowsBeen(List<DealCommisionDetailBean.DataBean.PageDataBean.RowsBean> rowsBeen, String type) {
        this.type = type;
        mRowsBeen = rowsBeen;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list instance the adapter reads from.
     */
    public List<DealCommisionDetailBean.DataBean.PageDataBean.RowsBean> getRowsBeen() {

        return mRowsBeen;
    }

    @Override
    public int getCount() {

        return mRowsBeen.size() > 0 ? mRowsBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRowsBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_of_dealcommision_detail, null);
            holder.tv_dealcommi_1 = (TextView) view.findViewById(R.id.tv_dealcommi_1);
            holder.tv_dealcommi_2 = (TextView) view.findViewById(R.id.tv_dealcommi_2);
            holder.tv_dealcommi_3 = (TextView) view.findViewById(R.id.tv_dealcommi_3);
            holder.iv_right_icon = (ImageView) view.findViewById(R.id.iv_right_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final DealCommisionDetailBean.DataBean.PageDataBean.RowsBean bean = (DealCommisionDetailBean.DataBean.PageDataBean.RowsBean) getItem(position);
        // Detail mode hides the right icon and swaps the first column relative to overview mode: a
        // broker query shows house names, a project query shows broker names, and the second
        // column holds the deal date.
        if (isViewDetail) {
            holder.iv_right_icon.setVisibility(View.GONE);
            if (type.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_BROKER)) {
                holder.tv_dealcommi_1.setText(bean.getHouseName());
            } else if (type.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_PROJECT)) {
                holder.tv_dealcommi_1.setText(bean.getBrokerName());
            }
            holder.tv_dealcommi_2.setText(bean.getDealDate() + "");
        } else {
            // Overview mode names the queried entity itself, broker or house, and the second
            // column shows its deal count.
            if (type.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_BROKER)) {
                holder.tv_dealcommi_1.setText(bean.getBrokerName());
            } else if (type.equals(DealCommissionStatisticeDetailActivity.QUERY_BY_PROJECT)) {
                holder.tv_dealcommi_1.setText(bean.getHouseName());
            }
            // Appending "" builds a String, so setText gets text whatever type the getter returns.
            holder.tv_dealcommi_2.setText(bean.getTotalDealNum() + "");
        }
        holder.tv_dealcommi_3.setText(String.valueOf(bean.getTotalAchievements()));

        return view;
    }

    class ViewHolder {
        TextView tv_dealcommi_1;
        TextView tv_dealcommi_2;
        TextView tv_dealcommi_3;
        ImageView iv_right_icon;
    }
}
