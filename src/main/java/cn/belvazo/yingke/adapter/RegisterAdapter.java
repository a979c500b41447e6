/*
 * Supplies a ViewPager with fragments registered through addTab, each kept as a class plus
 * argument bundle. getItem builds a new fragment from the class name with Fragment.instantiate.
 * addTab appends and notifies, so tabs keep their insertion order.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RegisterAdapter extends FragmentPagerAdapter{

	private Context context;
	private List<TabInfo> tabs = new ArrayList<TabInfo>();

	class TabInfo {
		private Class<?> mclass;
		private Bundle args;

		public TabInfo(Class<?> mclass, Bundle args) {
			super();
			this.mclass = mclass;
			this.args = args;
		}
	}

	public RegisterAdapter(FragmentActivity context) {
		super(context.getSupportFragmentManager());
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo i=tabs.get(position);
		// instantiate needs the class to have a public no-argument constructor.
		return Fragment.instantiate(context, i.mclass.getName(), i.args);
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	public void addTab(Class<?> mclass,Bundle args){
		TabInfo i = new TabInfo(mclass, args);
		tabs.add(i);
		notifyDataSetChanged();
	}

}
