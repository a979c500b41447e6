/*
 * Feeds a GridView of hot-search houses. The three-argument constructor flattens every list inside
 * info.data's map into one flat list of fresh Data copies, keeping only the name, id and picture
 * URL, in the map's iteration order. getView binds each entry into a recycled cell through a
 * ViewHolder and loads its picture with BitmapUtils. Each bind also installs the grid's click
 * listener, which opens HouseDetailActivity for the tapped house and then finishes the hosting
 * screen.
 */
package cn.belvazo.yingke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.bean.HotSearch_Info;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotSearchAdapter extends BaseAdapter {

	private View view;
	private Context context;
	private List<HotSearch_Info.Data> list;
	private BitmapUtils bitmaputils;
	GridView gridview_hotSearch;
	HotSearch_Info.Data datas;

	/**
	 * Keeps the caller's list reference as given; this path leaves gridview_hotSearch and datas
	 * unassigned.
	 */
	public HotSearchAdapter(List list, Context context) {

		this.list = list;
		this.context = context;

		bitmaputils = new BitmapUtils(context);
	}

	public HotSearchAdapter(HotSearch_Info info, GridView gridview_hotSearch,
			Context context) {

		this.context = context;

		bitmaputils = new BitmapUtils(context);

		this.gridview_hotSearch = gridview_hotSearch;

		list = new ArrayList<HotSearch_Info.Data>();
		
		// When info.data is null nothing is copied, so the list stays empty and getCount returns
		// 0.
		if (info.data != null && !info.data.equals("[]") && !info.equals("")) {

			for (Map.Entry<String, List<HotSearch_Info.Data>> entry : info.data
					.entrySet()) {

				for (int i = 0; i < entry.getValue().size(); i++) {
					// Data is an inner class, so each copy needs its own enclosing HotSearch_Info
					// instance; only name, id and picture URL are carried over.
					datas = new HotSearch_Info().new Data();

					datas.setHouseName(entry.getValue().get(i).getHouseName());
					datas.setId(entry.getValue().get(i).getId());
					datas.setPicUrl(entry.getValue().get(i).getPicUrl());

					list.add(datas);
				}
			}
			}
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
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
			// The shared view field is reassigned on every call, so it only ever holds the cell
			// being bound right now.
			view = View.inflate(context, R.layout.hotsearch_item, null);

			holder.textview_1 = (TextView) view.findViewById(R.id.textview_1);
			holder.textview_name3 = (TextView) view
					.findViewById(R.id.textview_name3);
			holder.imageview_3 = (ImageView) view
					.findViewById(R.id.imageview_3);

			view.setTag(holder);
		} else {

			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// The id is written into textview_1 and then hidden with INVISIBLE, which keeps the cell's
		// layout space but shows no number.
		holder.textview_1.setText("" + list.get(position).getId());
		holder.textview_name3.setText(list.get(position).getHouseName());
		bitmaputils.display(holder.imageview_3, list.get(position).getPicUrl());
		holder.textview_1.setVisibility(View.INVISIBLE);

		// The grid listener is replaced on every cell bind; each replacement reads the same list
		// by the clicked grid position, so whichever one was set last behaves the same.
		gridview_hotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				// The house name and its id go to the detail screen under the keys "title" and
				// "linkProjectInfoId".
				Intent intent = new Intent(context, HouseDetailActivity.class);

				intent.putExtra("title", list.get(position).getHouseName());
				intent.putExtra("linkProjectInfoId", list.get(position).getId());


				// The cast on the next line requires context to be an Activity; the hot-search
				// screen closes right after the detail screen is launched.
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});

		return view;
	}

	public class ViewHolder {
		
		public TextView textview_1;
		public TextView textview_name3;
		public ImageView imageview_3;
	}
}
