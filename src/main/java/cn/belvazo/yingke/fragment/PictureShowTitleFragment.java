/*
 * Shows swipeable picture grids, one page per title, built from a ShowPictureDataHandle taken from
 * the fragment arguments, and reports user actions to the host PictureShowActivity. Swiping
 * updates the handle's current title and positions and calls changeTitle. Tapping a grid item
 * records the picture position and calls changeCb(false) and setPicfragment on the host. The
 * fragment and its pager adapter hold the same handle instance, so both see these updates.
 */
package cn.belvazo.yingke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.PictureShowActivity;
import cn.belvazo.yingke.adapter.PictureShowTitleFragmentGridViewAdapter;
import cn.belvazo.yingke.bean.Allpic;
import cn.belvazo.yingke.bean.ShowPictureDataHandle;
import cn.belvazo.yingke.view.FragmentGridview;

import java.util.List;

/**
 * 图片展示
 *
 */
public class PictureShowTitleFragment extends Fragment implements
		ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private TextView tv;
	PictureShowActivity psa;
	/**
	 * Replaced in onCreate by the instance from the arguments.
	 */
	public ShowPictureDataHandle showPictureDataHandle = new ShowPictureDataHandle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a PictureShowActivity, and getArguments must carry the
		// handle under "showPictureDataHandle".
		psa = (PictureShowActivity) getActivity();
		showPictureDataHandle = (ShowPictureDataHandle) getArguments()
				.getSerializable("showPictureDataHandle");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.pictureshowtitlefragment_viewpager, null);

		vp = (ViewPager) view
				.findViewById(R.id.pictureshowtitlefragment_viewpager);

		MyPagerAdapter adapter = new MyPagerAdapter(getActivity(),
				showPictureDataHandle);
		vp.setAdapter(adapter);
		// The listener is set after this call, so the initial position does not pass through
		// onPageSelected.
		vp.setCurrentItem(showPictureDataHandle.currentTitlePos);
		vp.setOnPageChangeListener(this);
		return view;
	}

	@Override
	public void onPageSelected(int position) {
		showPictureDataHandle.currentTitlePos = position;
		// For example, swiping to page 2 sets currentTitlePos to 2, currentPicPos to 0 and
		// currentTitle to pageTitles.get(2).
		showPictureDataHandle.currentPicPos = 0;// 显示标题栏时清空图片位置
		showPictureDataHandle.currentTitle = showPictureDataHandle.pageTitles
				.get(showPictureDataHandle.currentTitlePos);
		psa.changeTitle();
	}

	private class MyPagerAdapter extends PagerAdapter {
		private Context context;
		private ShowPictureDataHandle showPictureDataHandle;

		public MyPagerAdapter(Context context,
				ShowPictureDataHandle showPictureDataHandle) {
			this.context = context;
			this.showPictureDataHandle = showPictureDataHandle;
		}

		@Override
		public int getCount() {
			// One page per entry in pageTitles.
			return showPictureDataHandle.pageTitles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page's pictures are looked up in allpic by that page's title.
			List<Allpic> allpic_list = showPictureDataHandle.allpic
					.get(showPictureDataHandle.pageTitles.get(position));

			View view = View.inflate(context,
					R.layout.picture_show_title_fragment, null);

			FragmentGridview gv = (FragmentGridview) view
					.findViewById(R.id.PictureShowTitleFragment_gv);
			PictureShowTitleFragmentGridViewAdapter gvAdapter = new PictureShowTitleFragmentGridViewAdapter(
					context, allpic_list);
			gv.setOnItemClickListener(new MyOnItemClickListener());

			gv.setAdapter(gvAdapter);

			// The page view is added to the container and returned as its own key, which
			// isViewFromObject matches by identity.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the tapped page's picture list, while currentTitlePos names the
			// page that is showing.
			showPictureDataHandle.currentPicPos = position;
			psa.changeCb(false);
			psa.setPicfragment();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

}
