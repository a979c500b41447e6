/*
 * Lists searched houses and lets the user toggle each one, with at most six selected at once. The
 * flag on each Data item holds its selection state. getView mirrors the flag into tv_selected's
 * enabled state and attaches a click listener that flips the flag and adjusts count. getDatas
 * later collects the flagged items. count is shared across the adapter, starts at zero and changes
 * only in onClick.
 */
package cn.belvazo.yingke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.SearchHouse_Info;

import java.util.ArrayList;
import java.util.List;

/**
* @Title: SearchHouseAdapter.java
*
* @Description: 项目搜搜页面
*/
public class SearchHouseAdapter extends BaseAdapter {
	private List<SearchHouse_Info.Data> list;
	
	private Context context;
	private int count = 0;
	/**
	 * The selection limit used both in the check and in the toast text.
	 */
	private int maxCount = 6;

	public SearchHouseAdapter(List<SearchHouse_Info.Data> list, Context context) {
		this.list = list;
		this.context = context;
	}
	/**
	 *&#x67E5;&#x627E;flag&#x4E3A;true&#x7684;&#xFF0C;&#x5E76;&#x4E14;&#x8BBE;&#x7F6E;&#x5230;datas&#x91cC;&#x5E76;&#x8FD4;&#x56DE;
	 */
	public List<SearchHouse_Info.Data> getDatas(){
		// Returns a new list on each call, holding the flagged items in list order. A null list
		// gives an empty result.
		List<SearchHouse_Info.Data> temp = new ArrayList<SearchHouse_Info.Data>();
		if (list!=null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).flag) {
					temp.add(list.get(i));
				}
			}
		}
		return temp;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_searchhouse, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.house_name);
			holder.tv_selected=(TextView) convertView.findViewById(R.id.tv_selected);
			holder.layout_item=(RelativeLayout) convertView.findViewById(R.id.layout_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The enabled state of tv_selected mirrors the flag and is set again on each bind, so a
		// reused row never keeps another item's state.
		if (list.get(position).flag) {
			holder.tv_selected.setEnabled(true);
		}else {
			holder.tv_selected.setEnabled(false);
		}
		holder.tv.setText(list.get(position).houseName);
		// A fresh listener holding the current position is attached on each bind, so a reused row
		// toggles the item it now shows.
		holder.layout_item.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		TextView tv,tv_selected;
		RelativeLayout layout_item;
		
	}

	/**

	* @Description: 点击事件
	*/
	class MyClickListener implements View.OnClickListener{
		final int position;

		public MyClickListener(int position) {
			this.position=position;
		}
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// v is layout_item, so this lookup finds the tv_selected inside the clicked row. The
			// flag and the view are updated directly, with no notifyDataSetChanged call.
			View tv_selected = v.findViewById(R.id.tv_selected);
			if (list.get(position).flag) {
				list.get(position).flag = false;
				tv_selected.setEnabled(false);
				count--;
			} else {
				// Deselecting is always allowed, but selecting is refused once count reaches
				// maxCount. For example, with six selected, tapping an unselected row only shows
				// the toast. Tapping a selected row drops count to five.
				if (count == maxCount) {
					// The duration 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(context, "最多选择" + maxCount + "个项目哦！", 0).show();
				} else {
					count++;
					list.get(position).flag = true;
					tv_selected.setEnabled(true);
				}
			}
		}
	}
}
