/*
 * Shows a list of phone numbers in an animated panel and returns the number the user picks. The
 * numbers come from the "list" string-array extra. Tapping a number stores it, trimmed, under
 * "phone" with result code 5. Both picking and cancelling play the phone_out animation, and the
 * activity finishes only when that animation ends.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TelPhone extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private Animation animation1;
	private Animation animation2;
	private RelativeLayout relative;
	private TextView textview_cancel;
	private ListView listView;
	private TelAdapter teladapter;
	private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tel);
		relative = (RelativeLayout)findViewById(R.id.relative);
		listView=(ListView)findViewById(R.id.listView);
		textview_cancel=(TextView)findViewById(R.id.textview_cancel);
		list=new ArrayList<String>();
		list.clear();
		// The empty list made just above is replaced by the caller's extra, so the adapter and
		// onItemClick both read the caller's numbers.
		list=getIntent().getStringArrayListExtra("list");
		teladapter=new TelAdapter(list, this);
		listView.setAdapter(teladapter);
		teladapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		textview_cancel.setOnClickListener(this);
		animation1 = AnimationUtils.loadAnimation(TelPhone.this, R.anim.phone_in);
		animation2 = AnimationUtils.loadAnimation(TelPhone.this, R.anim.phone_out);
		// Finishing is delayed until the exit animation ends, so the panel slides out before the
		// activity closes.
		animation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
		relative.startAnimation(animation1);
	}

	/**
	 * Keeps its own reference to the same list it hands to MyBaseAdapter, so getView reads the
	 * numbers directly.
	 */
	private class TelAdapter extends MyBaseAdapter{
		private Context context;
		private List lists;
		public TelAdapter(List lists, Context context) {
			super(lists, context);
			this.lists=lists;
			this.context=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolper hoder;
			// Inflates item_tel only when there is no recycled row. A reused row gets its cached
			// TextView back from the tag, which avoids calling findViewById again.
			if(convertView==null){
				hoder=new ViewHolper();
				convertView=View.inflate(context, R.layout.item_tel, null);
				hoder.textview_phone=(TextView)convertView.findViewById(R.id.textview_phone);
				convertView.setTag(hoder);
			}else{
				hoder=(ViewHolper)convertView.getTag();
			}
			hoder.textview_phone.setText(lists.get(position).toString());
			return convertView;
		}
		class ViewHolper{
			public TextView textview_phone;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.putExtra("phone", list.get(position).toString().trim());
		// The result is set before the exit animation starts, and the caller receives it once
		// onAnimationEnd calls finish; callers must check for result code 5 to read "phone".
		setResult(5, intent);
		relative.startAnimation(animation2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.textview_cancel:
			// Cancelling never calls setResult, so the caller gets the default RESULT_CANCELED
			// with no data.
			relative.startAnimation(animation2);
			break;
		}

	}

	
}
