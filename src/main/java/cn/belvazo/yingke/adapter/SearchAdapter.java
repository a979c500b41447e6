/*
 * Shows each customer row's house name and customer name in two text views, inflating item_search
 * only for new rows and reusing the cached views through a ViewHolder tag.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.Customer_Info;

import java.util.List;

public class SearchAdapter extends MyBaseAdapter {
	private ViewHolder holder;
	private View view;
	private List<Customer_Info.Data.Rows> list;

	/**
	 * The same list goes to MyBaseAdapter and into this class's own field, which getView reads by
	 * position.
	 */
	public SearchAdapter(List<Customer_Info.Data.Rows> list, Context context) {
		super(list, context);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_search,
					null);
			holder = new ViewHolder();

			holder.tv1 = (TextView) view.findViewById(R.id.tv1);
			holder.tv2 = (TextView) view.findViewById(R.id.tv2);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Both texts are set on every call, so a reused row always shows the current entry.
		holder.tv1.setText(list.get(position).houseName);
		holder.tv2.setText(list.get(position).customerName);

		return view;
	}

	private class ViewHolder {
		TextView tv1, tv2;
	}
}
