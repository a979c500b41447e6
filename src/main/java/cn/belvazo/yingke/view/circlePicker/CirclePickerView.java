/*
 * A FrameLayout that inflates the date picker layout into itself and then builds a
 * CircleViewPickerController over it. That controller finds the year, month and day wheels and
 * tracks the selection. The constructor chosen sets the controller's mode: default lists, years
 * running up to today, or a given year range. setTargetDate and getYMD only pass the call on to
 * that controller.
 */
package cn.belvazo.yingke.view.circlePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.belvazo.yingke.R;

/**
 * 全圆形选择器
 */
public class CirclePickerView extends FrameLayout {
    //控制器
    CircleViewPickerController mController;

    /**
     * Every constructor ends in one of the render methods, so mController is set before any public
     * method can use it.
     */
    public CirclePickerView(Context context) {
        super(context);
        reanderUI(context);
    }

    //日期定至现在
    public CirclePickerView(Context context, boolean toCurrentDate) {
        super(context);
        reanderCustomUI(context, toCurrentDate);
    }

    public CirclePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reanderUI(context);
    }

    //自定义年份
    public CirclePickerView(Context context, int startYear, int endYear) {
        super(context);
        reanderCustomUI(context, startYear, endYear);
    }

    //渲染ui
    private void reanderUI(Context context) {
        // Inflation has to come first, because the controller's constructor looks up the wheels by
        // id inside this view.
        View.inflate(context, R.layout.layout_of_datepicker, this);
        mController = new CircleViewPickerController(this);
    }

    //渲染自定义
    private void reanderCustomUI(Context context, boolean toCurrentDate) {

        View.inflate(context, R.layout.layout_of_datepicker, this);
        mController = new CircleViewPickerController(this, toCurrentDate);
    }

    public CirclePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reanderUI(context);
    }

    public CirclePickerView(Context context, AttributeSet attrs, int startYear, int endYear) {
        super(context, attrs);
        reanderCustomUI(context, startYear, endYear);
    }

    public CirclePickerView(Context context, AttributeSet attrs, int defStyleAttr, int startYear, int endYear) {
        super(context, attrs, defStyleAttr);
        reanderCustomUI(context, startYear, endYear);
    }

    //渲染ui
    private void reanderCustomUI(Context context, int startYear, int endYear) {
        View.inflate(context, R.layout.layout_of_datepicker, this);
        mController = new CircleViewPickerController(this, startYear, endYear);
    }

    /**
     * Expects a yyyy-MM-dd string; the controller handles parsing and bad input.
     */
    public void setTargetDate(String targetDate) {
        mController.setTargetDate(targetDate);
    }

    /**
     * Returns year, month and day as numbers, in that order.
     */
    public Integer[] getYMD() {
        return mController.getResult();
    }


}
