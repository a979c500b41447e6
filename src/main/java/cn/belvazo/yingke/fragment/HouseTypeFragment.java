/*
 * Shows the pictures of one title group from a shared ShowPictureDataHandle in a ViewPager, and
 * keeps a caption and an "index/total" label in step with the selected page. The handle comes in
 * through the fragment arguments and holds the current title, title position and picture position.
 * Page selection writes the picture position back to the handle, and textViewDisplay reads it from
 * there. A GestureDetector watches touches on the pager: a fling past the last picture moves to
 * the next title's first picture, and a fling before the first picture moves to the previous
 * title's last picture, each by updating the handle and calling
 * PictureShowActivity.setPicfragment.
 */
package cn.belvazo.yingke.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.PictureShowActivity;
import cn.belvazo.yingke.adapter.HouseTypeFragmentVpPagerAdapter;
import cn.belvazo.yingke.bean.Allpic;
import cn.belvazo.yingke.bean.ShowPictureDataHandle;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HouseTypeFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	/**
	 * Fed every touch on the pager by onTouch; onFling is the only callback here that acts on what
	 * it detects.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal travel in pixels between the fling's start and end; when either event is
	 * missing it is compared against the absolute X velocity instead.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
	/**
	 * At zero, any non-zero horizontal velocity passes the velocity test once the travel is long
	 * enough.
	 */
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * Passed on to the pager adapter; it stays null when the no-argument constructor is used.
	 */
	private Handler handler;
	/**
	 * Pictures of the current title only, looked up once in onCreate; nothing in this class
	 * replaces the list when the title changes.
	 */
	private List<Allpic>  allpics;
	public HouseTypeFragment() {
		super();
	}
	public HouseTypeFragment(Handler handler) {
		super();
		this.handler = handler;
	}
	/** 图片描述的布局 */
	private View ll_pictureshow_description;
	private TextView pictureshow_description1;
	private TextView pictureshow_description2;
	private TextView tv;
	private ViewPager vp;
	/**
	 * Refreshed from the pager's current item while a page scrolls, and compared against 0 and the
	 * last index in onFling.
	 */
	private int curPage;
    /**
     * Comment of the picture last shown by textViewDisplay; showOtherLayout keeps the description
     * hidden while this is null or blank.
     */
    private String picComment;
	private PictureShowActivity psa;
	private String area;

	public ShowPictureDataHandle showPictureDataHandle;
	private ArrayList<String> names;
	/** 该接口的作用是用来在显示户型图的index的同时 显示图片描述标题 */
	public   interface IndexChangListener {
		void onChange(String string);
	}
	/**
	 * Optional; when it is null, textViewDisplay still updates the description but sends no index
	 * label.
	 */
	private IndexChangListener indexChangListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments holding a serializable "showPictureDataHandle" and a host that is a
		// PictureShowActivity, or creation fails here.
		showPictureDataHandle=(ShowPictureDataHandle) getArguments().getSerializable("showPictureDataHandle");
		 psa=(PictureShowActivity) getActivity();
		// allpic maps a title to its picture list; the key is whichever title is current when the
		// fragment is created.
		allpics = showPictureDataHandle.allpic.get(showPictureDataHandle.currentTitle);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=initView(inflater);
		// initData uses the views found by initView, so the two must run in this order.
		initData();
		return view;
	}
	private View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.house_type_fragment, null);
		ll_pictureshow_description=view.findViewById(R.id.ll_pictureshow_description);
		pictureshow_description1=(TextView) view.findViewById(R.id.pictureshow_description1);
		pictureshow_description2=(TextView) view.findViewById(R.id.pictureshow_description2);
		vp=(ViewPager) view.findViewById(R.id.house_type_vp);

		return view;
	}

	/**
	 * fragment显示时候判断其他布局是否显示
	 * @param isShow
	 */
	public void showOtherLayout(boolean isShow) {
		// Does nothing before the view exists; a blank comment hides the description whatever
		// isShow says, otherwise isShow decides.
		if(ll_pictureshow_description!=null) {
			if(picComment==null||picComment.trim().equals("")){

				ll_pictureshow_description.setVisibility(View.GONE);

			}else{
				if (isShow) {
					ll_pictureshow_description.setVisibility(View.VISIBLE);

				}else {
					ll_pictureshow_description.setVisibility(View.GONE);

				}
			}
		}
	}
	private void initData() {

		gestureDetector=new GestureDetector(this);
		HouseTypeFragmentVpPagerAdapter adapter=new HouseTypeFragmentVpPagerAdapter(getActivity(), allpics, handler);
		vp.setAdapter(adapter);
		// Opens on the picture position carried in the handle before any listener is attached.
		vp.setCurrentItem(showPictureDataHandle.currentPicPos);
		vp.setOnTouchListener(this);
		vp.setOnPageChangeListener(this);
		textViewDisplay();
	}


	public void setIndexChangListener(IndexChangListener indexChangListener) {
		this.indexChangListener=indexChangListener;
	}
	/**
	 * 该方法的作用是让描述文字的index（位置跟随viewpager的改变而改变）
	 */
	private void textViewDisplay() {
		Allpic pic;
		// The position comes from the handle, so onPageSelected must store the new position before
		// calling this.
		int pos=showPictureDataHandle.currentPicPos;
		pic=allpics.get(pos);
		String text;
		//户型图 图片描述与其他不同 户型图图片的描述做了特殊处理
		picComment = pic.picComment;
		// Drops trailing zeros after a decimal point, then a bare trailing point: "120.50" becomes
		// "120.5", "120.00" becomes "120"; a value without a point stays as it is.
		area = pic.area.contains(".") ? pic.area.replaceAll("0+?$", "").replaceAll("[.]$", "") : pic.area;
		// Only the "户型图" title gets rooms, halls and area appended, e.g. title "A", 3, 2 and
		// "89.5" give "A 3房2厅 89.5㎡".
		if ("户型图".equals(showPictureDataHandle.currentTitle)) {
			text = pic.picTitle + " " + pic.room + "房" + pic.hall + "厅 " + area + "㎡";
		}else{
			text = pic.picTitle ;
		}
		if (indexChangListener!=null) {
			String strText = text;
			// Texts longer than eight characters are cut to eight plus "...", then the one-based
			// index and list size follow: position 2 of 10 ends in "  3/10".
			if (strText.length()>8) {
				 strText = strText.substring(0, 8)+"...";
			}

			String string=strText+"  "+(pos+1)+"/" + allpics.size();
			indexChangListener.onChange(string);
		}
		pictureshow_description2.setText(Html.fromHtml(allpics.get(pos).picComment));


		// A blank comment hides both text views and collapses the description layout.
		if (picComment.trim().length()==0) {
			pictureshow_description1.setVisibility(View.INVISIBLE);
			pictureshow_description2.setVisibility(View.INVISIBLE);
			ll_pictureshow_description.setVisibility(View.GONE);
		}else{
			pictureshow_description1.setVisibility(View.VISIBLE);
			pictureshow_description2.setVisibility(View.VISIBLE);
			ll_pictureshow_description.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPause() {
		super.onPause();

	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Tracks the current item, which the fling checks compare against.
		curPage=vp.getCurrentItem();
	}

	@Override
	public void onPageSelected(int position) {
		// Stored first because textViewDisplay reads the position from the handle.
		showPictureDataHandle.currentPicPos=position;
		textViewDisplay();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		 return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Acts only when the pager is on its first or last picture and a neighbouring title exists;
	 * otherwise nothing changes. Always returns false so the pager keeps handling the gesture.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// With an event missing, direction comes from the sign of velocityX and its size must
		// exceed FLING_MIN_DISTANCE: -120 counts as a leftward fling, -30 does not.
		if(e1 == null ||e2 == null){
			if(velocityX < 0 && Math.abs(velocityX) > FLING_MIN_DISTANCE){
				if (curPage==allpics.size()-1) {
					//判断当前的标题是否是最后一个标题，如果 不是最后一个标题 就显示下一个标题的第一个图片
					if (showPictureDataHandle.currentTitlePos<showPictureDataHandle.pageTitles.size()-1) {
						// The next title opens on its first picture.
						showPictureDataHandle.currentPicPos = 0;
						showPictureDataHandle.currentTitlePos++;
						showPictureDataHandle.currentTitle = showPictureDataHandle.pageTitles.get(showPictureDataHandle.currentTitlePos);
						psa.setPicfragment();
					}

				}

			}else if(velocityX > 0 && Math.abs(velocityX) > FLING_MIN_DISTANCE){
				if (curPage==0) {
					if (showPictureDataHandle.currentTitlePos>0) {
						showPictureDataHandle.currentTitlePos--;
						showPictureDataHandle.currentTitle=showPictureDataHandle.pageTitles.get(showPictureDataHandle.currentTitlePos);
						// The previous title opens on its last picture, its list size minus one.
						showPictureDataHandle.currentPicPos=showPictureDataHandle.allpic.get(showPictureDataHandle.currentTitle).size()-1;
						psa.setPicfragment();
					}
				}
			}
		  }else {
			// Start X minus end X above 50 pixels means a leftward move: start 300, end 200 gives
			// 100 and heads toward later pictures.
			if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

				if (curPage == allpics.size()-1 ) {

					//判断当前的标题是否是最后一个标题，如果 不是最后一个标题，就显示下一个标题的第一个图片
					if (showPictureDataHandle.currentTitlePos < showPictureDataHandle.pageTitles.size() - 1) {
						showPictureDataHandle.currentPicPos = 0;
						showPictureDataHandle.currentTitlePos++;
						showPictureDataHandle.currentTitle = showPictureDataHandle.pageTitles.get(showPictureDataHandle.currentTitlePos);
						psa.setPicfragment();
					}

				}
			}else if ((e2.getX() -e1.getX() ) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (curPage==0) {
					if (showPictureDataHandle.currentTitlePos>0) {
						showPictureDataHandle.currentTitlePos--;
						showPictureDataHandle.currentTitle=showPictureDataHandle.pageTitles.get(showPictureDataHandle.currentTitlePos);
						showPictureDataHandle.currentPicPos=showPictureDataHandle.allpic.get(showPictureDataHandle.currentTitle).size()-1;
						psa.setPicfragment();
					}
				}


			}

		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every gesture callback here returns false, so the touch is reported unhandled and the
		// ViewPager still pages normally.
		return gestureDetector.onTouchEvent(event);
	}

}
