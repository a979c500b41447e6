/*
 * List adapter for search history; each row shows one string of lists in item_history's tv1 text
 * view.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.MyBaseAdapter;

/**
 * 类描述：搜索历史列表，每行显示一条搜索词（item_history 的 tv1）
 */
public class HistoryAdapter extends MyBaseAdapter<String, AbsListView> {

    public HistoryAdapter(List<String> lists, Context context) {
        super(lists, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
            // The TextView itself becomes the row's tag, so reused rows skip findViewById. Every
            // recycled row must therefore have been inflated by this method.
            convertView.setTag(convertView.findViewById(R.id.tv1));
        }
        ((TextView) convertView.getTag()).setText(lists.get(position));
        return convertView;
    }
}
