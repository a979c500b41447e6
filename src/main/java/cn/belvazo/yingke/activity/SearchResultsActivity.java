/*
 * Shows a screen with no window title, a "搜索结果" title bar and a back button that closes it; the
 * results list is looked up but never filled.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.utils.InternetUtils;

/**
 * 功能：搜索结果列表
 */
public class SearchResultsActivity extends Activity {


    private String uri;

    private Dialog loadingDialog;
    private TextView title_bar_centre;
    private TextView title_bar_left;
    private ListView listview_searchresults;
    private RestResult rest;
    private InternetUtils internetUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; Android throws if the window
        // content already exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_searchresults);
        initView();
    }

    /**
     * Sets the title and shows the back button, which closes the page. The list gets no adapter here.
     */
    private void initView(){
        rest = new RestResult();
        internetUtils = new InternetUtils(this);
        title_bar_centre= (TextView) findViewById(R.id.title_bar_centre);
        title_bar_centre.setText("搜索结果");
        title_bar_left=(TextView)findViewById(R.id.title_bar_left);
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the view reference is kept; no adapter or data is attached, so the list stays
        // empty.
        listview_searchresults=(ListView)findViewById(R.id.listview_searchresults);
    }

}
