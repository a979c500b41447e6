/*
 * Feeds a list view with message rows, each showing an entry's title and regTime text, with the
 * row's checkbox always hidden. getView reuses a recycled row when one is passed in and gets its
 * child views from the holder stored as that row's tag. Otherwise it inflates message_item and
 * attaches a new holder. The view and holder fields are overwritten on every call, so they only
 * hold meaning while one getView call runs.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Message_Info_news;

import java.util.List;

/**
 * 消息中心适配器
 * 
 */
public class NewMessageCenterAdapter extends BaseAdapter {
	/**
	 * Shared scratch field holding the row currently being bound; it is replaced at the start of
	 * each getView call.
	 */
	private View view;
	private Context context;
	private ViewHolder holder;
	private List<Message_Info_news.Message_Infos_new> list;

	public NewMessageCenterAdapter(List<Message_Info_news.Message_Infos_new> list, Context context) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getItem or getView for a
		// position; those two methods index the list with no null check.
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
	public View getView(int position, View convertview, ViewGroup parent) {

		if (convertview == null) {

			view = View.inflate(context, R.layout.message_item, null);
			holder = new ViewHolder();
			holder.textview_content = (TextView) view.findViewById(R.id.textview_content);
			holder.textview_time = (TextView) view.findViewById(R.id.textview_time);
			holder.checkbox_news = (CheckBox) view.findViewById(R.id.checkbox_news);
			view.setTag(holder);
		} else {
			view = convertview;
			holder = (ViewHolder) view.getTag();
		}

		Message_Info_news.Message_Infos_new messageinfo_news = list.get(position);
		holder.textview_content.setText(messageinfo_news.title);

		holder.textview_time.setText(messageinfo_news.regTime);
		// Hidden again on every bind, recycled rows included, so no row ever shows the checkbox.
		holder.checkbox_news.setVisibility(View.GONE);

		return view;
	}

	private class ViewHolder {
		private CheckBox checkbox_news;
		private TextView textview_content;
		private TextView textview_time;
	}

}
