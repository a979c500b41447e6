/*
 * Shows PushStatesBean.Data items, one row each, and each row displays the item's getStatusZhCn
 * text. It uses the same row layout and tag-based recycling as ReplacementListAdapter. setDatas
 * replaces the whole list and refreshes. getItem returns the bean at the given position.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.PushStatesBean;

import java.util.ArrayList;
import java.util.List;

public class ReplacementListAdapter2 extends BaseAdapter {
    /**
     * Starts empty so getCount works before setDatas; any list passed later must be non-null,
     * since getCount calls size() on it.
     */
    private List<PushStatesBean.Data> datas = new ArrayList<>();
    private Context context;

    public ReplacementListAdapter2(Context context) {
        this.context = context;
    }

    public void setDatas(List<PushStatesBean.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PushStatesBean.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(
                    context, R.layout.item_recommend_project_list, null
            );
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the status text is shown; the bean's other fields can be reached through getItem.
        holder.tv_name.setText(datas.get(position).getStatusZhCn());

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_name;
    }

}
