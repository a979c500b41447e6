/*
 * Shows the signed-in user's stored messages from a local SQLite table. Tapping one opens it in a
 * dialog, and an edit mode lets the user pick several to delete or mark as read. initView loads
 * the rows into one list that two adapters share: the plain list, and the checkbox list shown in
 * edit mode. Each item's flag and the static count hold the selection; Select and the checkbox
 * list's item clicks keep them in step, and count gates the delete and mark-read buttons. Every
 * write runs in a transaction, broadcasts a "num" action, then calls loaddata to re-read the table
 * and refresh both adapters.
 */
package cn.belvazo.yingke.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.MessageCenterAdapter;
import cn.belvazo.yingke.base.MyBaseAdapter;
import cn.belvazo.yingke.bean.Message_Info;
import cn.belvazo.yingke.fragment.MessageFragment;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.MyListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Single backing list given to both adapters; loaddata refills it in place with clear and add,
	 * so both adapters keep seeing the current rows.
	 */
	private List<Message_Info.Message_Infos> list;
	private ScrollView scrollView_news;
	private MyListView listView_news;
	public ListView listView_no_news;
	private MessageCenterAdapter messageCenterAdapter;
	/**
	 * Number of items flagged in edit mode, written by the inner adapter as
	 * MessageCenterActivity.count; it is reset on entering edit mode and by the "zero", "del" and
	 * "yidu" selections.
	 */
	public static int count;
	private MessageCenterEditAdapter messageCenterEditAdapter;
	private Dialog loadingDialog;
	private Message_Info rest;
	private String uri;
	private TextView title_bar_left, title_bar_centre,
			title_bar_right_cancel, title_bar_right_dustbin, yidu, select_all,
			delete;
	private RelativeLayout relative_select, no_network, no_message;
	private LinearLayout linear_no_news;
	private String AllmessageUserIds;
	String sqlstr = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView installs the layout, so this
		// call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_messagecenter);
		initView();

	}

	@SuppressWarnings("static-access")
	private void initView() {
		// count is static and outlives any one instance of this screen, so it is zeroed before
		// anything reads it.
		count = 0;
		rest = new Message_Info();
		list = new ArrayList<Message_Info.Message_Infos>();
		list.clear();
		/*
		 * 通过 openOrCreateDatabase(String name,int mode,CursorFactory
		 * factory)来创建数据库 参数1:为数据库的名称 参数2:设置是否允许其他应用对数据库的操作，
		 * 填写Context.MODE_PRIVATE表示对其他应用来说是私有的 参数3:游标的工厂，如果需要则改变其默认值为 null，一般为null
		 * 返回值：创建的数据库
		 *
		 * 然后，判断需要创建的数据库是否存在 如果存在不创建，不存在就创建
		 */
		SQLiteDatabase db = openOrCreateDatabase(
				getResources().getString(R.string.dbname), this.MODE_PRIVATE,
				null);
		// Only rows for the stored login name are read; sorting by islook then regTime desc puts
		// rows with islook "0" (shown as unread) before "1", newest first within each group.
		Cursor cursor = db.rawQuery("SELECT  * FROM messagecenter where loginName=? order by islook ,regTime desc",
				new String[] { String.valueOf(SharedPreferencesUtil.getString(this, "loginName")) });
		while (cursor.moveToNext()) {

			// Message_Infos is an inner class, so each row needs a new outer Message_Info instance
			// to construct it.
			Message_Info.Message_Infos linkCustomer = new Message_Info().new Message_Infos();
			linkCustomer.setMessageType(cursor.getString(cursor
					.getColumnIndex("messageType")));
			linkCustomer.setRegTime(cursor.getString(cursor
					.getColumnIndex("regTime")));
			linkCustomer.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			linkCustomer.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
			linkCustomer.setUserMessageLinkId(cursor.getString(cursor
					.getColumnIndex("userMessageLinkId")));
			linkCustomer.setIsLook(cursor.getString(cursor
					.getColumnIndex("islook")));
			linkCustomer.setObjId(cursor.getString(cursor
					.getColumnIndex("objId")));
			linkCustomer.setMessageToType(cursor.getString(cursor
					.getColumnIndex("messageToType")));
			// The smallIcon column fills the 2x icon and bigIcon the 3x icon; only the 3x one is
			// loaded into rows here.
			linkCustomer.setMessageIcon2x(cursor.getString(cursor
					.getColumnIndex("smallIcon")));
			linkCustomer.setMessageIcon3x(cursor.getString(cursor
					.getColumnIndex("bigIcon")));
			list.add(linkCustomer);
		}
		// All rows are copied into the list first, so the cursor and database can be closed before
		// any view is bound.
		cursor.close();
		db.close();
		no_network = (RelativeLayout) findViewById(R.id.no_network);
		linear_no_news = (LinearLayout) findViewById(R.id.linear_no_news);
		relative_select = (RelativeLayout) findViewById(R.id.relative_select);
		scrollView_news = (ScrollView) findViewById(R.id.scrollView_news);
		listView_news = (MyListView) findViewById(R.id.listView_news);
		listView_no_news = (ListView) findViewById(R.id.listView_no_news);
		title_bar_left = (TextView) findViewById(R.id.title_bar_left);
		title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
		title_bar_right_cancel = (TextView) findViewById(R.id.title_bar_right_cancel);
		title_bar_right_dustbin = (TextView) findViewById(R.id.title_bar_right_edit);
		yidu = (TextView) findViewById(R.id.yidu);
		select_all = (TextView) findViewById(R.id.select_all);
		delete = (TextView) findViewById(R.id.delete);
		no_message = (RelativeLayout) findViewById(R.id.no_message);
		// Both adapters wrap the same list object, so a flag set in edit mode is visible to both
		// and one reload refreshes both.
		messageCenterAdapter = new MessageCenterAdapter(list, this);
		listView_news.setAdapter(messageCenterAdapter);
		messageCenterEditAdapter = new MessageCenterEditAdapter(list, this);
		listView_no_news.setAdapter(messageCenterEditAdapter);

		title_bar_centre.setText("消息中心");
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(this);
		title_bar_right_cancel.setOnClickListener(this);
		title_bar_right_dustbin.setOnClickListener(this);
		select_all.setOnClickListener(this);
		delete.setOnClickListener(this);
		yidu.setOnClickListener(this);
		listView_news.setOnItemClickListener(this);
		// With rows, the trash button and message list show; with none, both are hidden and the
		// empty-state layout shows instead.
		if (list.size() > 0) {
			title_bar_right_dustbin.setVisibility(View.VISIBLE);
			scrollView_news.setVisibility(View.VISIBLE);
			no_message.setVisibility(View.GONE);
		} else {
			title_bar_right_dustbin.setVisibility(View.GONE);
			scrollView_news.setVisibility(View.GONE);
			no_message.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// The trash button field is bound to the view id title_bar_right_edit, so that case is the
		// one that enters edit mode.
		switch (v.getId()) {

		case R.id.title_bar_left:
			finish();
			break;
		// Entering edit mode swaps the plain list for the checkbox list and select bar, and clears
		// every flag and count so no earlier selection carries over.
		case R.id.title_bar_right_edit:
			title_bar_right_cancel.setVisibility(View.VISIBLE);
			title_bar_right_dustbin.setVisibility(View.GONE);
			scrollView_news.setVisibility(View.GONE);
			relative_select.setVisibility(View.VISIBLE);
			linear_no_news.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setflag(false);
			}
			messageCenterEditAdapter.notifyDataSetChanged();
			messageCenterAdapter.notifyDataSetChanged();
			count = 0;
			delete.setText("删除");
			yidu.setText("标记已读");
			break;
		// Cancel only swaps the views back; flags and count are cleared the next time edit mode is
		// entered.
		case R.id.title_bar_right_cancel:
			title_bar_right_cancel.setVisibility(View.GONE);
			title_bar_right_dustbin.setVisibility(View.VISIBLE);
			linear_no_news.setVisibility(View.GONE);
			relative_select.setVisibility(View.GONE);
			scrollView_news.setVisibility(View.VISIBLE);
			select_all.setText("全选");

			break;

		case R.id.select_all:
			// The button's own label is its toggle state: "全选" means select everything next,
			// "取消全选" means clear everything.
			if (select_all.getText().toString().trim().equals("全选")) {
				select_all.setText("取消全选");
				messageCenterEditAdapter.Select("all");
			} else if (select_all.getText().toString().trim().equals("取消全选")) {
				select_all.setText("全选");
				messageCenterEditAdapter.Select("zero");

			}
			break;

		case R.id.delete:
			// count is the only check; with nothing selected a toast is shown and edit mode stays
			// open.
			if (count > 0) {
				title_bar_right_cancel.setVisibility(View.GONE);
				title_bar_right_dustbin.setVisibility(View.VISIBLE);
				// Select("del") deletes the flagged rows and reloads the list; the steps around it
				// leave edit mode and reset the select-all label.
				messageCenterEditAdapter.Select("del");
				linear_no_news.setVisibility(View.GONE);
				relative_select.setVisibility(View.GONE);
				scrollView_news.setVisibility(View.VISIBLE);
				select_all.setText("全选");
			} else {
				Toast.makeText(MessageCenterActivity.this, "您还没选中想删除的条目",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.yidu:
			if (count > 0) {

				title_bar_right_cancel.setVisibility(View.GONE);
				title_bar_right_dustbin.setVisibility(View.VISIBLE);
				// Select("yidu") marks the flagged rows read and reloads, then edit mode closes
				// the same way as after a delete.
				messageCenterEditAdapter.Select("yidu");
				linear_no_news.setVisibility(View.GONE);
				relative_select.setVisibility(View.GONE);
				scrollView_news.setVisibility(View.VISIBLE);
				select_all.setText("全选");
			} else {
				Toast.makeText(MessageCenterActivity.this, "您还没选中想任何条目",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}


	/**
	 * Checkbox list adapter for edit mode; it reads and writes each shared item's flag and the
	 * static count, and updates the activity's button labels.
	 */
	private class MessageCenterEditAdapter extends MyBaseAdapter {
		/**
		 * Comma-separated, quoted id list built by the "del" and "yidu" selections; it is emptied
		 * at the start of each.
		 */
		String strid = "";
		/**
		 * view and holder keep the row most recently bound by getView, and Select and the row
		 * click handler use that holder.
		 */
		private View view;
		private ViewHolder holder;
		private Context context;
		private List<Message_Info.Message_Infos> lists;

		public MessageCenterEditAdapter(List<Message_Info.Message_Infos> lists,
										Context context) {
			super(lists, context);
			this.context = context;
			this.lists = lists;
		}

		/**
		 * all:全选 zero:全不选 del:删除所选条目 yidu:标记所选条目已读
		 */
		public void Select(String All) {
			// "all" flags every item and leaves count equal to the list size; with 5 rows, count
			// becomes 5 and the buttons read 删除(5) and 标记已读(5).
			if (All.equals("all")) {
				MessageCenterActivity.count = 0;
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).setflag(true);
					holder.checkbox_news.setChecked(true);
					MessageCenterActivity.count++;
				}
			} else if (All.equals("zero")) {
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).setflag(false);
					holder.checkbox_news.setChecked(false);

				}
				MessageCenterActivity.count = 0;
			} else if (All.equals("del")) {
				// For flagged ids 12 and 15 this yields '12','15': sqlEscapeString wraps each
				// value in single quotes and doubles any inner quote, and the comma is added only
				// once strid already holds an entry.
				strid = "";
				for (int i = 0; i < lists.size(); i++) {

					if (Boolean.valueOf(lists.get(i).isflag())) {
						if (!strid.equals("")) {
							strid += ",";
						}
						strid += DatabaseUtils.sqlEscapeString(
								String.valueOf(lists.get(i).getUserMessageLinkId()));
					}
				}
				// count is zeroed before the delete, so the label code below falls back to the
				// plain button texts.
				MessageCenterActivity.count = 0;
				DelData(strid);
			} else if (All.equals("yidu")) {
				strid = "";
				for (int i = 0; i < lists.size(); i++) {
					if (Boolean.valueOf(lists.get(i).isflag())) {
						if (!strid.equals("")) {
							strid += ",";
						}
						strid += DatabaseUtils.sqlEscapeString(
								String.valueOf(lists.get(i).getUserMessageLinkId()));
					}
				}
				MessageCenterActivity.count = 0;
				IsLook(strid);

			}
			// Labels carry the selection size, e.g. count 3 gives 删除(3); with 0 they show no
			// number.
			if (count > 0) {
				delete.setText("删除(" + count + ")");
				yidu.setText("标记已读(" + count + ")");
			} else {
				delete.setText("删除");
				yidu.setText("标记已读");
			}
			// The redraw makes each row's checkbox match its item's flag again.
			messageCenterEditAdapter.notifyDataSetChanged();
		}

		@Override
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and their children cached in a ViewHolder tag only when no
			// recycled view is given; otherwise the cached holder is reused.
			if (convertView == null) {
				view = View.inflate(context, R.layout.message_item, null);
				holder = new ViewHolder();
				holder.relative = (RelativeLayout) view
						.findViewById(R.id.relative);
				holder.textview_content = (TextView) view
						.findViewById(R.id.textview_content);
				holder.textview_type = (TextView) view
						.findViewById(R.id.textview_type);
				holder.textview_time = (TextView) view
						.findViewById(R.id.textview_time);
				holder.checkbox_news = (CheckBox) view
						.findViewById(R.id.checkbox_news);
				holder.imageView = (ImageView) view
						.findViewById(R.id.imageView);
				holder.imageView_islook = (ImageView) view
						.findViewById(R.id.imageView_islook);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.textview_content.setText(lists.get(position).getTitle());
			holder.textview_type
					.setText(lists.get(position).getMessageType());
			holder.textview_time
					.setText(lists.get(position).getRegTime());
			// The checkbox is always set from the item's flag, so a recycled row never keeps
			// another row's check.
			holder.checkbox_news.setChecked(Boolean.valueOf(lists.get(position)
					.isflag()));

			/**
			 * 加载网络图片显示图片
			 */
			Glide.with(context).load(lists.get(position).getMessageIcon3x())
					.placeholder(R.drawable.pictures_no_big).dontAnimate()
					.into(holder.imageView);
			// islook "0" shows the unread marker; any other value hides it.
			if (list.get(position).getIsLook().equals("0")) {
				holder.imageView_islook.setVisibility(View.VISIBLE);
			} else {
				holder.imageView_islook.setVisibility(View.GONE);
			}
			// The click handler is set again on every getView call. A tap flips that item's flag
			// and moves count by one; for example, with 4 rows and 3 checked, tapping the 4th
			// gives count 4, so the label becomes 取消全选 and the buttons read 删除(4).
			listView_no_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
										final View view, int position1, long id) {

					if (!Boolean.valueOf(lists.get(position1).isflag())) {
						lists.get(position1).setflag(true);
						holder.checkbox_news.setChecked(true);
						MessageCenterActivity.count++;

					} else {
						lists.get(position1).setflag(false);
						holder.checkbox_news.setChecked(false);
						MessageCenterActivity.count--;

					}
					if (count > 0) {
						if (lists.size() == count) {
							select_all.setText("取消全选");

						} else {
							select_all.setText("全选");

						}
						delete.setText("删除(" + MessageCenterActivity.count + ")");
						yidu.setText("标记已读(" + MessageCenterActivity.count + ")");
					} else {
						delete.setText("删除");
						select_all.setText("全选");
						yidu.setText("标记已读");
					}
					messageCenterEditAdapter.notifyDataSetChanged();
				}

			});
			return view;
		}

		private class ViewHolder {
			TextView textview_content;
			TextView textview_type;
			TextView textview_time;
			CheckBox checkbox_news;
			ImageView imageView;
			ImageView imageView_islook;
			RelativeLayout relative;
		}
	}

	@SuppressWarnings("static-access")
	private void IsLook(String ids) {
		SQLiteDatabase db = openOrCreateDatabase(
				getResources().getString(R.string.dbname), this.MODE_PRIVATE,
				null);
		db.beginTransaction(); // 手动设置开始事务
		try {
			db.execSQL("update " + "messagecenter" + " set " + "islook"
					+ "='1' where " + "userMessageLinkId" + " in(" + ids + ")");
			// endTransaction commits only if this line was reached; an exception from execSQL
			// skips it and the update is rolled back.
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			// 通知信息数量改变
			Intent intent = new Intent("cn.belvazo.yingke.Login");
			intent.putExtra("action", "num");
			sendBroadcast(intent);
		} finally {
			db.endTransaction(); // 处理完成
		}
		db.close();
		// Reloading re-sorts the list, so rows just marked read move below the unread ones and
		// lose their marker.
		loaddata();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("static-access")
	public void loaddata() {
		list.clear();

		SQLiteDatabase db = openOrCreateDatabase(
				getResources().getString(R.string.dbname), this.MODE_PRIVATE,
				null);
		Cursor cursor = db.rawQuery("SELECT  * FROM messagecenter where loginName=? order by islook ,regTime desc",
				new String[] { String.valueOf(SharedPreferencesUtil.getString(this, "loginName")) });
		while (cursor.moveToNext()) {

			Message_Info.Message_Infos linkCustomer = new Message_Info().new Message_Infos();
			linkCustomer.setMessageType(cursor.getString(cursor
					.getColumnIndex("messageType")));
			linkCustomer.setRegTime(cursor.getString(cursor
					.getColumnIndex("regTime")));
			linkCustomer.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			linkCustomer.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
			linkCustomer.setUserMessageLinkId(cursor.getString(cursor
					.getColumnIndex("userMessageLinkId")));
			linkCustomer.setIsLook(cursor.getString(cursor
					.getColumnIndex("islook")));
			linkCustomer.setObjId(cursor.getString(cursor
					.getColumnIndex("objId")));
			linkCustomer.setMessageToType(cursor.getString(cursor
					.getColumnIndex("messageToType")));
			linkCustomer.setMessageIcon2x(cursor.getString(cursor
					.getColumnIndex("smallIcon")));
			linkCustomer.setMessageIcon3x(cursor.getString(cursor
					.getColumnIndex("bigIcon")));
			list.add(linkCustomer);
		}
		cursor.close();
		db.close();
		// When the last row has been deleted, every list, edit control and title button is hidden
		// and only the empty-state layout remains.
		if (list.size() <= 0) {
			scrollView_news.setVisibility(View.GONE);
			relative_select.setVisibility(View.GONE);
			linear_no_news.setVisibility(View.GONE);
			title_bar_right_dustbin.setVisibility(View.GONE);
			title_bar_right_cancel.setVisibility(View.GONE);
			no_message.setVisibility(View.VISIBLE);
		}
		messageCenterAdapter.notifyDataSetChanged();
		messageCenterEditAdapter.notifyDataSetChanged();

	}

	@SuppressWarnings("static-access")
	public void DelData(String ids) {
		SQLiteDatabase db = openOrCreateDatabase(
				getResources().getString(R.string.dbname), this.MODE_PRIVATE,
				null);
		db.beginTransaction(); // 手动设置开始事务
		try {
			db.execSQL(" delete from messagecenter where userMessageLinkId in("
					+ ids + ")");
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			// 通知信息数量改变
			Intent intent = new Intent("cn.belvazo.yingke.Login");
			intent.putExtra("action", "num");
			sendBroadcast(intent);
		} finally {
			db.endTransaction(); // 处理完成
		}
		db.close();
		MessageFragment.DelOnServer(this, ids);

		Toast.makeText(MessageCenterActivity.this, "删除成功", Toast.LENGTH_SHORT)
				.show();
		loaddata();

	}

	@SuppressWarnings("static-access")
	public void UpDate(String id) {
		SQLiteDatabase db = openOrCreateDatabase(
				getResources().getString(R.string.dbname), this.MODE_PRIVATE,
				null);
		db.beginTransaction(); // 手动设置开始事务
		try {
			db.execSQL("update " + "messagecenter" + " set " + "islook"
					+ "='1' where " + "userMessageLinkId" + "=?", new Object[] { id });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			// 通知信息数量改变
			Intent intent = new Intent("cn.belvazo.yingke.Login");
			intent.putExtra("action", "num");
			sendBroadcast(intent);
		} finally {
			db.endTransaction(); // 处理完成
		}
		db.close();

		loaddata();

	}

	public void MessageDialog(final Activity activity, String title,
			String regTime, String messageType, final String url,
			final String objId, final String messageToType) {
		// The custom layout is set on the window after show(), the order an AlertDialog needs so
		// its own default content does not replace the custom view.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// Back and outside taps do nothing; only the exit icon or a link that starts another
		// screen closes the dialog.
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		final View view = View.inflate(activity, R.layout.messagecenter_dialog,
				null);
		TextView textView_texts = (TextView) view
				.findViewById(R.id.textView_texts);
		TextView textView_time1 = (TextView) view
				.findViewById(R.id.textView_time);
		TextView textViews1 = (TextView) view.findViewById(R.id.textViews);
		RelativeLayout relat_top = (RelativeLayout) view
				.findViewById(R.id.relat_top);
		textView_texts.setText(title);
		textView_time1.setText(regTime);
		textViews1.setText("尊敬的用户：");
		textView_texts.setMovementMethod(new ScrollingMovementMethod());
		ImageView textView_exit = (ImageView) view.findViewById(R.id.textView_exit);
		// 设置对话框的位置
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);

		if (url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0) {
			textView_texts.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
			textView_texts.setTextColor(Color.BLUE);
		}
		relat_top.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.phone_in));
		textView_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}

		});
		textView_texts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtils.i("有url地址的：："+url+",objId:"+objId+",messageToType:"+messageToType);

				// messageToType picks the target: the list type opens RecommendDetailActivity, H5
				// opens the url in WebViewActivity, and detail opens HouseDetailActivity; each
				// needs a non-empty objId. Any other type does nothing, and the dialog stays open
				// when no screen is started.
				if(messageToType!=null && !messageToType.isEmpty()){
					if(messageToType.equals("APP_LINK_PROJECT_INFO_LIST")){//楼盘列表
						if(objId!=null && !objId.isEmpty()){
							Intent intent = new Intent(MessageCenterActivity.this, RecommendDetailActivity.class);
							intent.putExtra("linkCustomerProjectId", objId);
							intent.putExtra("title", "");
							startActivity(intent);
							dlg.cancel();
						}
					}else if(messageToType.equals("APP_LINK_PROJECT_INFO_H5")){//楼盘活动
						if(objId!=null && !objId.isEmpty()){
							if (url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0) {
								Intent intent = new Intent();
								intent.setClass(MessageCenterActivity.this,
										WebViewActivity.class);
								intent.putExtra("type", "");
								intent.putExtra("title", "");
								intent.putExtra("url", url);
								startActivity(intent);
								dlg.cancel();
							}
						}
					}else if(messageToType.equals("APP_LINK_PROJECT_INFO_DETAIL")){//楼盘详情
						if(objId!=null && !objId.isEmpty()){
							Intent intent = new Intent(MessageCenterActivity.this, HouseDetailActivity.class);
							intent.putExtra("title", "项目详情");
							intent.putExtra("from", "MessageCenterActivity");
							// A non-numeric objId makes Integer.valueOf throw; the exception is
							// swallowed, so the detail screen still starts, just without
							// linkProjectInfoId.
							try {
								intent.putExtra("linkProjectInfoId", Integer.valueOf(objId));
							}catch (Exception e){

							}
							startActivity(intent);
							dlg.cancel();
						}
					}
				}else {
					// Without a messageToType, only an http or https url opens, in the web view.
					if (url.indexOf("http://") >= 0 || url.indexOf("https://") >= 0) {
						Intent intent = new Intent();
						intent.setClass(MessageCenterActivity.this,
								WebViewActivity.class);
						intent.putExtra("type", "");
						intent.putExtra("title", "");
						intent.putExtra("url", url);
						startActivity(intent);
						dlg.cancel();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The dialog's values are read from the list before UpDate runs, because UpDate reloads
		// and re-sorts the list, after which position may point at a different message.
		MessageDialog(this, list.get(position).getTitle(), list.get(
				position).getRegTime(), list.get(position).getMessageType(), list
				.get(position).getUrl(), list.get(position).getObjId(),list.get(position).getMessageToType());
		UpDate(list.get(position).getUserMessageLinkId());
	}
}
