/*
 * Pages through a list of image URLs, one PhotoView per page, each loaded by Glide with
 * pictures_no_big as both placeholder and error image. Tapping any page finishes the hosting
 * activity. getItemPosition answers POSITION_NONE, so after notifyDataSetChanged every page is
 * rebuilt rather than reused.
 */
package cn.belvazo.yingke.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.belvazo.yingke.R;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class MyImageAdapter extends PagerAdapter {
    public static final String TAG = "MyImageAdapter";
    private List<String> imageUrls;
    private Activity activity;

    public MyImageAdapter(List<String> imageUrls, Activity activity) {
        this.imageUrls = imageUrls;
        this.activity = activity;
    }

    /**
     * 返回要滑动的VIew的个数
     */
    @Override
    public int getCount() {
        // A null list gives zero pages.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    /**
     * 判断 instantiateItem(ViewGroup, int) 函数所返回来的 Key 与一个页面视图是否是原先的那个
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the PhotoView itself as the page key.
        return view == object;
    }

    /**
     * 从ViewGroup中移除当前View
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl = imageUrls.get(position);
        PhotoView photoView = new PhotoView(activity);
        Glide.with(activity).load(imageUrl).placeholder(R.drawable.pictures_no_big).error(R.drawable.pictures_no_big).dontAnimate().into(photoView);
        container.addView(photoView);
        // The click handler closes the whole activity, not just the current page.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        return photoView;
    }

    /**
     * 让适配器在获取子View时，始终重新获取新的
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
