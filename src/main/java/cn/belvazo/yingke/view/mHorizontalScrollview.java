/*
 * Horizontal scroll view that forwards each scroll change to one optional listener, passing the
 * new left and top offsets, and exposes scrollTo through scrollToxy.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 自定义ScrollView，实现onChange监听
 */
public class mHorizontalScrollview extends HorizontalScrollView {

	public interface onHorizontalScrollChanged {
		void onHChange(int px, int py);
	}

	public mHorizontalScrollview(Context context) {
		super(context);
	}

	public mHorizontalScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public mHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Single listener slot: setting a new one replaces the old, and null turns reporting off.
	 */
	onHorizontalScrollChanged mChanged;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so the listener is called after the view's own scroll
		// handling.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mChanged != null) {
			mChanged.onHChange(l, t);
		}
	}

	public void scrollToxy(int x, int y) {
		scrollTo(x, y);
	}

	public onHorizontalScrollChanged getChanged() {
		return mChanged;
	}

	public void setChanged(onHorizontalScrollChanged mChanged) {
		this.mChanged = mChanged;
	}

}
