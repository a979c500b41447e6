/*
 * Pages through a post's images full screen inside a ViewPager. Each page starts a loading
 * animation and loads the compressed image into img_pic_small, then loads the original into
 * img_pic, which stays invisible until it arrives. Each finished load attaches a PhotoViewAttacher
 * wired to the shared handler with the value 2. getItemPosition returns POSITION_NONE, so once
 * setImgList is followed by notifyDataSetChanged, every page is rebuilt.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.HouseDynamicInfo;
import cn.belvazo.yingke.view.photo.PhotoViewAttacher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.List;

/**
 * 名称：房源动态预览适配器
 */
public class HouseDynamicPreviewAdapter extends PagerAdapter {
    private Context context;
    private List<HouseDynamicInfo.ImageItem> imgList;
    /**
     * The handler is given to every PhotoViewAttacher this adapter creates.
     */
    private Handler  handler;
    public HouseDynamicPreviewAdapter(Context context, List<HouseDynamicInfo.ImageItem> imgList, Handler  handler) {
        this.context = context;
        this.imgList = imgList;
        this.handler = handler;
    }

    /**
     * Does not notify the pager; the caller must call notifyDataSetChanged afterwards.
     */
    public void setImgList(List<HouseDynamicInfo.ImageItem> imgList) {
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_house_dynamic_pic_preview, null);
        final ImageView img_pic = (ImageView) view.findViewById(R.id.img_pic);
        final ImageView img_pic_small = (ImageView) view.findViewById(R.id.img_pic_small);
        ImageView img_loading = (ImageView) view.findViewById(R.id.img_loading);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        img_loading.startAnimation(anim);
        // Kept invisible so that the compressed image shows while the original downloads.
        img_pic.setVisibility(View.INVISIBLE);
        //加载压缩图
        Glide.with(context)
                .load(imgList.get(position).compressImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(img_pic_small) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        // The attacher is created before super sets the drawable, and update()
                        // afterwards refreshes it for that drawable; passing null skips any
                        // transition.
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(img_pic_small,false);
                        photoViewAttacher.setHandler(handler, 2);
                        super.onResourceReady(resource, null);
                        photoViewAttacher.update();
                    }
                });
        //加载原图
        Glide.with(context)
                .load(imgList.get(position).imgUrl)
                .dontAnimate()
                .into(new GlideDrawableImageViewTarget(img_pic) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(img_pic,false);
                        photoViewAttacher.setHandler(handler, 2);
                        super.onResourceReady(resource, null);
                        img_pic.setVisibility(View.VISIBLE);
                        photoViewAttacher.update();
                    }
                });
        // The page must be added to the container before it is returned, or the pager would have
        // nothing to show.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed on each notify, which forces the pages to be recreated
        // rather than reused.
        return POSITION_NONE;
    }
}
