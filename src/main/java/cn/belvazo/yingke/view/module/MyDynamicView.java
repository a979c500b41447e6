/*
 * Shows this week's and last week's visit and recommendation counts, each with an up or down trend
 * arrow. Every constructor runs init, which inflates the layout, injects the text and image fields
 * from it and adds it as a full-width child. The fields are therefore ready before setMenu is
 * called. setMenu fills both sections from the two beans, or resets them to zero when either bean
 * is missing.
 */
package cn.belvazo.yingke.view.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.SetteingBean;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 页面作用： 我的动态
 */

public class MyDynamicView extends RelativeLayout {

    @ViewInject(R.id.tv_dynamic_this_week_visitNum)
    TextView tv_dynamic_this_week_visitNum;
    @ViewInject(R.id.iv_dynamic_visit_icon)
    ImageView iv_dynamic_visit_icon;
    @ViewInject(R.id.tv_dynamic_last_week_visitNum)
    TextView tv_dynamic_last_week_visitNum;
    @ViewInject(R.id.tv_dynamic_this_week_recommendNum)
    TextView tv_dynamic_this_week_recommendNum;
    @ViewInject(R.id.iv_dynamic_recommend_icon)
    ImageView iv_dynamic_recommend_icon;
    @ViewInject(R.id.tv_dynamic_last_week_recommendNum)
    TextView tv_dynamic_last_week_recommendNum;

    public MyDynamicView(Context context) {
        super(context);
        init(context);
    }

    public MyDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the layout's root params are not applied, and the view is
        // attached below with explicit params instead.
        View convertView = View.inflate(context, R.layout.layout_my_dynamic, null);
        // Injection looks up views in the inflated layout rather than in this view, which has no
        // children yet.
        ViewUtils.inject(this, convertView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(convertView, params);
    }


    public void setMenu(SetteingBean.DataBean.VisitNumBean visitNum, SetteingBean.DataBean.RecommendNumBean recommendNum) {
        // A missing bean for either section zeroes both sections, even when the other bean is
        // present.
        if (visitNum == null || recommendNum == null) {
            tv_dynamic_this_week_recommendNum.setText("0");
            iv_dynamic_recommend_icon.setVisibility(GONE);
            tv_dynamic_last_week_recommendNum.setText("上周：0");

            tv_dynamic_this_week_visitNum.setText("0");
            iv_dynamic_visit_icon.setVisibility(GONE);
            tv_dynamic_last_week_visitNum.setText("上周：0");
            return;
        }

        tv_dynamic_this_week_recommendNum.setText(recommendNum.getThisWeekRecommendNum() + "");
        // Trend 1 shows the up arrow, -1 the down arrow, and any other value such as 0 hides the
        // icon. For example, this week 12, trend -1 and last week 15 show "12", a down arrow and
        // "上周：15".
        if (recommendNum.getRecommendNumTrend() == 1 || recommendNum.getRecommendNumTrend() == -1) {
            iv_dynamic_recommend_icon.setVisibility(VISIBLE);
            iv_dynamic_recommend_icon.setImageResource(recommendNum.getRecommendNumTrend() == 1 ? R.drawable.icon_dynamic_arrow_up : R.drawable.icon_dynamic_arrow_down);
        } else {
            iv_dynamic_recommend_icon.setVisibility(GONE);
        }
        tv_dynamic_last_week_recommendNum.setText("上周：" + recommendNum.getLastWeekRecommendNum());


        tv_dynamic_this_week_visitNum.setText(visitNum.getThisWeekVisitNum() + "");
        // Applies the same trend rule to the visit counts.
        if (visitNum.getVisitNumTrend() == 1 || visitNum.getVisitNumTrend() == -1) {
            iv_dynamic_visit_icon.setVisibility(VISIBLE);
            iv_dynamic_visit_icon.setImageResource(visitNum.getVisitNumTrend() == 1 ? R.drawable.icon_dynamic_arrow_up : R.drawable.icon_dynamic_arrow_down);
        } else {
            iv_dynamic_visit_icon.setVisibility(GONE);
        }
        tv_dynamic_last_week_visitNum.setText("上周：" + visitNum.getLastWeekVisitNum());

    }

}
