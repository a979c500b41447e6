/*
 * Shows three full-screen welcome images in a ViewPager. initData builds the image views once and
 * stores them in imageList, which the adapter hands out by position. Only the third image has a
 * click handler, which opens MainActivity and closes the guide. The page-change listener reacts to
 * nothing, and two static helpers measure a view's width and set its margins inside a
 * RelativeLayout parent.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.LogUtils;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	public static final String tag = "GuideActivity";
	// 定义viewpager对象
	private ViewPager viewpager;
	// 定义一个ArrayList来存放View
	private List<View> imageList;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		viewpager = (ViewPager) findViewById(R.id.view_pager);
		button = (Button) findViewById(R.id.button);
		// Hidden at start; this class never makes it visible again.
		button.setVisibility(View.GONE);

		// Must run before setAdapter, because getCount and instantiateItem read imageList.
		initData();

		viewpager.setAdapter(new MyPageAdapter());

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			private void OnPageChangeListener() {
				LogUtils.d("OnPageChangeListener");

			}

		});
	}

	public static int getWidth(View view) {
		// UNSPECIFIED specs of size 0 let the view report its natural width with no parent
		// constraint; this runs a measure pass on the view itself.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	@SuppressWarnings("deprecation")
	public static void setLayout(View view, int left, int top) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		// Right and bottom are set to left plus width and top plus height: left 10 and top 20 on a
		// 100 by 50 view give margins 10, 20, 110, 70. The view must already have layout params,
		// and they take effect only if its parent is a RelativeLayout.
		margin.setMargins(left, top, left + margin.width, top + margin.height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

	private void initData() {
		imageList = new ArrayList<View>();

		BitmapUtils bu = new BitmapUtils(this);

		ImageView image01 = new ImageView(getApplicationContext());	
		// BitmapUtils loads the image asynchronously, and a path beginning with "assets/" is read
		// from the app's assets.
		bu.display(image01, "assets/img/welcome01.png");
		image01.setScaleType(ImageView.ScaleType.FIT_XY);

		ImageView image02 = new ImageView(getApplicationContext());
		image02.setScaleType(ImageView.ScaleType.FIT_XY);
		bu.display(image02, "assets/img/welcome02.png");
		image02.setScaleType(ImageView.ScaleType.FIT_XY);

		ImageView image03 = new ImageView(getApplicationContext());
		image03.setScaleType(ImageView.ScaleType.FIT_XY);
		bu.display(image03, "assets/img/welcome03.png");
		image03.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// 图片点击监听
				image03.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 进入主界面
						Intent intent = new Intent(GuideActivity.this, MainActivity.class);
						startActivity(intent);
						// Finish so that pressing back in the main screen does not return to the
						// guide.
						GuideActivity.this.finish();
					}
				});

		imageList.add(image01); // 添加图片
		imageList.add(image02);
		imageList.add(image03);

	}

	/**
	 * 继承适配器的类
	 * 
	 * 
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() { // 得到图片的个数
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The same prebuilt view is added each time. This works because destroyItem removes it
			// from the container first, and returning the view itself as the key lets
			// isViewFromObject compare by identity.
			container.addView(imageList.get(position));
			return imageList.get(position);

		}

		/**
		 * 这个方法用来判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是
		 * 原先的那个
		 * 
		 * @param arg0
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 这个方法用来销毁position所对应的视图。
		 * 
		 * @param container
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
