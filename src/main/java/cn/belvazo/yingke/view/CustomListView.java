/*
 * ListView that measures every row and grows to their full height instead of scrolling by itself.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView{

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       // (1 << 29) - 1 is the largest size the MeasureSpec size bits can hold. With AT_MOST, the
       // ListView sums the heights of all its rows, up to that bound.
       heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
       super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

}
