/*
 * Lists ProjectNameBean.Data entries as one-line name rows. Each row shows the company name when
 * type equals StatisticsDetailActivity.ViewTypeProject and the house name otherwise. The list
 * starts empty, so nothing shows until setDatas supplies entries and a type and triggers a
 * refresh. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.StatisticsDetailActivity;
import cn.belvazo.yingke.bean.ProjectNameBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount works before setDatas; getCount has no null check, so a
     * null passed to setDatas would make it throw.
     */
    private List<ProjectNameBean.Data> datas = new ArrayList<ProjectNameBean.Data>();

    public ProjectListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stays 0 until setDatas sets it; getView compares it on every bind.
     */
    private int type;

    public void setDatas(List<ProjectNameBean.Data> datas, int type) {
        this.datas = datas;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * The narrower return type lets callers use the entry without a cast.
     */
    @Override
    public ProjectNameBean.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_recommend_project_list, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The type is read at bind time, so a setDatas call with a different type relabels every
        // row on the refresh it triggers.
        if (type == StatisticsDetailActivity.ViewTypeProject) {
            holder.tv_name.setText(datas.get(position).getCompanyName());
        } else {
            holder.tv_name.setText(datas.get(position).getHouseName());
        }

        return view;
    }

    private class ViewHolder {
        public TextView tv_name;
    }
}
