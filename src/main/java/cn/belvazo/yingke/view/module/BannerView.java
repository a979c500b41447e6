/*
 * Builds the home page header by inflating a layout with a city label, a search label and a
 * container that receives a picture carousel sized from the screen width. The constructor wires
 * everything up. Then setBanner converts the server image beans into carousel data, and setCity
 * updates the label. Carousel taps go straight to MyCallBack with the item's toType and url. Taps
 * on the city or search label are forwarded to whatever listener setOnclickListener registered.
 */
package cn.belvazo.yingke.view.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.HomeInfo;
import cn.belvazo.yingke.bean.Roll_pic;
import cn.belvazo.yingke.utils.MyCallBack;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.view.roll_pic;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面作用： 首页轮播图
 */

public class BannerView implements View.OnClickListener {
    private View convertView;
    @ViewInject(R.id.banner)
    private LinearLayout mBanner;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    private roll_pic roll_pic;
    private enum Orientation {
        Left,Right
    }
    public BannerView(final Context context) {
        convertView = View.inflate(context, R.layout.layout_banner, null);
        ViewUtils.inject(this, convertView);
        setDrawable(tv_city, Orientation.Right);
        setDrawable(tv_search, Orientation.Left);
        // Keeps a 750:368 aspect ratio using integer math, so a 1080 px wide screen gives 1080 *
        // 368 / 750 = 529 px (529.92 truncated).
        int height = ScreenUtils.getScreenWidth(context) * 368 / 750;
        roll_pic = new roll_pic(context, height) {
            @Override
            public void onClick(int i, Roll_pic.Data data) {
                MyCallBack.set(context, data.toType, data.url);
            }
        };
        // Adds the carousel's own root view into mBanner, which must already have been injected by
        // ViewUtils above.
        mBanner.addView(roll_pic.getRootView());

        tv_city.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    /**
     * 获取convertView
     *
     * @return
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 填充数据
     *
     * @param bannerlist
     */
    public void setBanner(List<HomeInfo.DataBean.AdvertListBean.ImageBean> bannerlist) {
        Roll_pic roll_pic_data = new Roll_pic();
        List<Roll_pic.Data> data = new ArrayList<>();
        // Copies just pic, toType and url from each bean, and an empty list produces an empty data
        // set.
        for (HomeInfo.DataBean.AdvertListBean.ImageBean images : bannerlist) {
            Roll_pic.Data d = new Roll_pic.Data();
            d.pic = images.getPic();
            d.toType = images.getToType();
            d.url = images.getUrl();
            data.add(d);
        }
        roll_pic_data.data = data;
        roll_pic.setData(roll_pic_data);
    }

    @Override
    public void onClick(View v) {
        // City and search share this handler, so the registered listener tells them apart by the
        // view it receives. If no listener is registered, the tap does nothing.
        if (mOnClickListener != null) mOnClickListener.onClick(v);
    }

    private void setDrawable(TextView tv, Orientation orientation) {
        Drawable start = null;
        Drawable end = null;
        if (orientation == Orientation.Left)
            start = tv.getCompoundDrawables()[0];
        else if (orientation == Orientation.Right)
            end = tv.getCompoundDrawables()[2];

        if (start != null)
            start.setBounds(0, 0, start.getIntrinsicWidth() / 2, start.getIntrinsicHeight() / 2);
        if (end != null)
            end.setBounds(0, 0, end.getIntrinsicWidth() / 2, end.getIntrinsicHeight() / 2);
        // Passes null for the other sides, so any drawable the layout put there is removed. The
        // kept drawable gets explicit bounds at half its intrinsic size (48x48 becomes 24x24),
        // which setCompoundDrawables needs in order to draw it.
        tv.setCompoundDrawables(start, null, end, null);
    }

    private View.OnClickListener mOnClickListener;

    public void setOnclickListener(View.OnClickListener onclickListener) {
        mOnClickListener = onclickListener;
    }

    public void setCity(String city) {
        tv_city.setText(city);
    }
}
