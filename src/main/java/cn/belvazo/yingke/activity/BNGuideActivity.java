/*
 * Reads the route start node from the intent extras and shows its name and coordinates. The back
 * button and the exit button both just finish.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.BaiduNaviUtils;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 导航界面：BaiduNaviUtils 算路成功后打开，传入路线起点（BaiduNaviUtils.ROUTE_PLAN_NODE）。
 * 导航引擎不在本工程内，这里只显示起点，用户可退出导航。
 */
public class BNGuideActivity extends Activity {

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.tv_guide_start)
    private TextView tv_guide_start;
    @ViewInject(R.id.tv_guide_location)
    private TextView tv_guide_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnguide);
        ViewUtils.inject(this);
        title_bar_centre.setText("导航");
        // Stays null when there are no extras or the key is missing; the text views then keep
        // their layout text.
        BNRoutePlanNode node = null;
        if (getIntent().getExtras() != null) {
            node = (BNRoutePlanNode) getIntent().getExtras().getSerializable(BaiduNaviUtils.ROUTE_PLAN_NODE);
        }
        if (node != null) {
            tv_guide_start.setText("起点：" + node.getName());
            // Longitude is shown before latitude.
            tv_guide_location.setText("经度 " + node.getLongitude() + "，纬度 " + node.getLatitude());
        }
    }

    @OnClick({R.id.title_bar_left, R.id.btn_guide_exit})
    private void onClick(View v) {
        finish();
    }
}
