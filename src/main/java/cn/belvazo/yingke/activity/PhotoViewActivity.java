/*
 * Shows one unit's pictures full screen in a swipeable pager. onCreate parses the unit from the
 * "dataBean" JSON extra, collects each picture's URL in list order, hands the list to
 * MyImageAdapter and opens the pager at "currentPosition".
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.MyImageAdapter;
import cn.belvazo.yingke.bean.TypeDetailBean;

/**
 * 户型图片大图：extra "dataBean" 为户型（TopUnitsBean）的 JSON，"currentPosition" 为先显示的图片；点图片关闭。
 */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; once content is set, the platform
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_view);
        // Gson returns null for a null string, so a missing extra gives a null unit. The check
        // below turns that into an empty URL list.
        TypeDetailBean.DataBean.TopUnitsBean unit = new Gson().fromJson(getIntent().getStringExtra("dataBean"),
                TypeDetailBean.DataBean.TopUnitsBean.class);
        List<String> urls = new ArrayList<>();
        if (unit != null && unit.getPicUrls() != null) {
            for (TypeDetailBean.DataBean.TopUnitsBean.PicUrlsBean pic : unit.getPicUrls()) {
                urls.add(pic.getPicUrl());
            }
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyImageAdapter(urls, this));
        // Without the extra, the pager opens on index 0, the first picture.
        viewPager.setCurrentItem(getIntent().getIntExtra("currentPosition", 0));
    }
}
