/*
 * Shows a customer's project log as a vertical timeline, with one row for each CusProjectLogItem
 * in list order. The first row gets the checked marker and no line above it, and the last row gets
 * no line below it, so the connecting lines appear only between rows. Each row writes its time and
 * operator into two pairs of text views, and the second pair is copied from the first.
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
import cn.belvazo.yingke.bean.CusProjectLog;

import java.util.List;

public class RecommendStateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CusProjectLog.CusProjectLogItem> listcusCusProjectLogItems;
    public RecommendStateAdapter(Context context,List<CusProjectLog.CusProjectLogItem> listcusCusProjectLogItems){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listcusCusProjectLogItems = listcusCusProjectLogItems;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter, so getView is not asked for any row.
        return listcusCusProjectLogItems == null ? 0 : listcusCusProjectLogItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listcusCusProjectLogItems == null ? null : listcusCusProjectLogItems
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All binding happens in getListView.
        return getListView( position, convertView, parent);
    }
    public View getListView(int position, View convertView, ViewGroup parent) {
        ComponentsListView componentsListView = null;
        // Views are looked up only on inflation; reused rows get the holder back from the tag.
        if (convertView == null) {
            componentsListView = new ComponentsListView();
            convertView = inflater.inflate(
                    R.layout.item_recommend_state_list, null);
            componentsListView.iv_recommed_line_top = (ImageView) convertView
                    .findViewById(R.id.iv_recommed_line_top);
            componentsListView.iv_recommed_line_bottom= (ImageView) convertView
                    .findViewById(R.id.iv_recommed_line_bottom);
            componentsListView.iv_ischeck_state = (ImageView) convertView
                    .findViewById(R.id.iv_ischeck_state);
            componentsListView.tv_state_content = (TextView) convertView
                    .findViewById(R.id.tv_state_content);
            componentsListView.tv_operation_time = (TextView) convertView
                    .findViewById(R.id.tv_operation_time);
            componentsListView.tv_operation_person = (TextView) convertView
                    .findViewById(R.id.tv_operation_person);
            componentsListView.tv_operation_time_2 = (TextView) convertView
                    .findViewById(R.id.tv_operation_time_2);
            componentsListView.tv_operation_person_2 = (TextView) convertView
                    .findViewById(R.id.tv_operation_person_2);
            convertView.setTag(componentsListView);
        } else {
            componentsListView = (ComponentsListView) convertView.getTag();
        }
        CusProjectLog.CusProjectLogItem cusProjectLogItem = listcusCusProjectLogItems.get(position);
        // Both branches set the line and the marker because a recycled row may come from any
        // position. With 3 items, row 0 shows only the bottom line, row 1 shows both, and row 2
        // shows only the top line; a single item shows neither line.
        if(position == 0){
            componentsListView.iv_recommed_line_top.setVisibility(View.GONE);
            componentsListView.iv_ischeck_state.setBackgroundResource(R.drawable.checked_state);
        }else{
            componentsListView.iv_recommed_line_top.setVisibility(View.VISIBLE);
            componentsListView.iv_ischeck_state.setBackgroundResource(R.drawable.uncheck_state);
        }
        if(position == listcusCusProjectLogItems.size() - 1){
            componentsListView.iv_recommed_line_bottom.setVisibility(View.GONE);
        }else {
            componentsListView.iv_recommed_line_bottom.setVisibility(View.VISIBLE);
        }

        // Null fields become empty text, and the operation time is also trimmed of surrounding
        // whitespace.
        componentsListView.tv_state_content.setText(cusProjectLogItem.getOperationalContext() == null ? "" : cusProjectLogItem.getOperationalContext());
        componentsListView.tv_operation_time.setText(cusProjectLogItem.getOperationTime() == null ? "" : cusProjectLogItem.getOperationTime().trim());
        componentsListView.tv_operation_person.setText(cusProjectLogItem.getOperatorName() == null ? "" : cusProjectLogItem.getOperatorName());
        // The second pair copies the text just set, so both pairs always show the same time and
        // operator.
        componentsListView.tv_operation_time_2.setText(componentsListView.tv_operation_time.getText());
        componentsListView.tv_operation_person_2.setText(componentsListView.tv_operation_person.getText());
        return convertView;
    }
    private static class ComponentsListView {
        public ImageView iv_recommed_line_top,iv_ischeck_state,iv_recommed_line_bottom;
        public TextView tv_state_content,tv_operation_time,tv_operation_person;
        public TextView tv_operation_time_2,tv_operation_person_2;
    }
}
