/*
 * Shows message center entries, each with a title, type, time, an icon loaded by Glide and an
 * indicator whose visibility depends on getIsLook. getView recycles convertView through the
 * ViewHolder tag and keeps the row and holder being bound in fields. The checkbox in the layout is
 * hidden on every bind.
 */
package cn.belvazo.yingke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Message_Info;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 消息中心myAdapter
 */
public class MessageCenterAdapter extends BaseAdapter {

	private Context context;
	private List<Message_Info.Message_Infos> list;
	/**
	 * Both holder and view are overwritten on each getView call, so they only describe the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	private View view;


	public MessageCenterAdapter(List<Message_Info.Message_Infos> list, Context context) {

		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// A null list reports zero rows, so the list draws nothing.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			view = View.inflate(context, R.layout.message_item, null);
			holder = new ViewHolder();
			holder.textview_content = (TextView) view.findViewById(R.id.textview_content);
			holder.textview_time = (TextView) view.findViewById(R.id.textview_time);
			holder.checkbox_news = (CheckBox) view.findViewById(R.id.checkbox_news);
			holder.textview_type = (TextView) view.findViewById(R.id.textview_type);
			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.imageView_islook=(ImageView) view.findViewById(R.id.imageView_islook);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.textview_content.setText(list.get(position).getTitle());
		holder.textview_type.setText(list.get(position).getMessageType());
		holder.textview_time.setText(list.get(position).getRegTime());
		holder.checkbox_news.setVisibility(View.GONE);
		// Glide shows pictures_no_big until the icon arrives. Loading into holder.imageView also
		// replaces any request that a recycled row still had pending.
		Glide.with(context).load(list.get(position).getMessageIcon3x()).
				placeholder(R.drawable.pictures_no_big).
				dontAnimate().into(holder.imageView);
		// Only the exact string "0" shows the indicator and any other value hides it, which also
		// resets recycled rows that were showing it.
		if(list.get(position).getIsLook().equals("0")){
			//显示
			holder.imageView_islook.setVisibility(View.VISIBLE);
		}else{
			//隐藏
			holder.imageView_islook.setVisibility(View.GONE);
		}
		return view;
	}

	private class ViewHolder {

		ImageView imageView;
		TextView textview_content;
		TextView textview_time;
		CheckBox checkbox_news;
		TextView textview_type;
		ImageView imageView_islook;
	}

}
