/*
 * Relative layout that measures as tall as its content needs, not limited by the height its parent
 * offers, so it can sit inside a scrolling parent.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public MyRelativeLayout(Context context, AttributeSet paramAttributeSet,
                         int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so the full content is shown
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's 30 size bits, and AT_MOST lets the
        // children set the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
