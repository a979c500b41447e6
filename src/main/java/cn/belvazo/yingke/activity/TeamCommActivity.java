/*
 * Shows a team earnings screen by reusing the wallet layout and relabelling it. onCreate hides the
 * window title, recolours the title bar red with a white caption, relabels the wallet text views
 * and wires click listeners; onClick then closes the screen when the title-bar back view is
 * tapped.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;

/**
 * 团队业绩
 */
public class TeamCommActivity extends Activity implements View.OnClickListener {
    /**
     * Text views from the reused wallet layout; onCreate gives the three title views (type, this
     * month, total) new labels.
     */
    private TextView tv_wallet_type;

    private TextView tv_wallet_count;
    private TextView tx_ktx_title;
    private TextView tx_ktx_count;
    private TextView tx_ytx_title;
    private TextView tx_ytx_count;
    private TextView tx_inrecord_title;
    private TextView tx_txrecord_title;

    /**
     * title
     */
    private TextView title_bar_left;
    private TextView title_bar_centre;

    RelativeLayout RL_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_wallet);
        RL_title = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        RL_title.setBackgroundColor(getResources().getColor(R.color.red));
        title_bar_centre = (TextView) findViewById(R.id.title_bar_centre);
        title_bar_centre.setTextColor(getResources().getColor(R.color.white));
        title_bar_centre.setText("团队业绩");
        ((View) findViewById(R.id.title_line)).setVisibility(View.GONE);
        title_bar_left=(TextView)findViewById(R.id.title_bar_left);
        title_bar_left.setVisibility(View.VISIBLE);

        Drawable drawable= getResources().getDrawable(R.drawable.left);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // from its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The four slots are left, top, right and bottom, so the arrow is drawn to the right of
        // the back view's text.
        title_bar_left.setCompoundDrawables(null,null,drawable,null);
        title_bar_left.setOnClickListener(this);

        tv_wallet_type=(TextView)findViewById(R.id.tv_wallet_type);
        tv_wallet_count=(TextView)findViewById(R.id.tv_wallet_count);
        tx_ktx_title=(TextView)findViewById(R.id.tx_ktx_title);
        tx_ktx_count=(TextView)findViewById(R.id.tx_ktx_count);
        tx_ytx_title=(TextView)findViewById(R.id.tx_ytx_title);
        tx_ytx_count=(TextView)findViewById(R.id.tx_ytx_count);
        tx_inrecord_title=(TextView)findViewById(R.id.tx_inrecord_title);
        tx_txrecord_title=(TextView)findViewById(R.id.tx_txrecord_title);

        // These labels replace the wallet texts that come with fragment_wallet, so the same layout
        // can be used for team earnings.
        tv_wallet_type.setText("可提现金额(元)");
        tx_ktx_title.setText("本月收益(元)");
        tx_ytx_title.setText("累计收益(元)");
        tx_inrecord_title.setText("往期收益");
        tx_inrecord_title.setOnClickListener(this);
        tx_txrecord_title.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Of the views given this listener, only the title-bar back view has a case; it finishes
        // the activity.
        switch (view.getId()){
            case R.id.title_bar_left:
                finish();
                break;
        }
    }
}
