/*
 * Horizontal scroll view that forwards every scroll-position change to one optional listener. It
 * also exposes scrollTo under its own method name, so that code holding this type can set the
 * offset directly.
 */
package cn.belvazo.yingke.category.dealRecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class DealRecordHorizontalScrollview extends HorizontalScrollView{

	onHorizontalScrollChanged mChanged;
	
	public DealRecordHorizontalScrollview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DealRecordHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DealRecordHorizontalScrollview(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first so the view's own scroll handling completes before the listener sees
		// the new left and top offsets; with no listener set, nothing is forwarded.
		super.onScrollChanged(l, t, oldl, oldt);
		if(mChanged != null){
			mChanged.onHChange(l,t);
		}
		
	}
	
	public void scrollToxy(int x,int y){
		scrollTo(x, y);
	}

	public onHorizontalScrollChanged getChanged() {
		return mChanged;
	}

	public void setChanged(onHorizontalScrollChanged mChanged) {
		this.mChanged = mChanged;
	}

	public interface onHorizontalScrollChanged{
		
		public void onHChange(int l,int t);
		
	}
	
}
