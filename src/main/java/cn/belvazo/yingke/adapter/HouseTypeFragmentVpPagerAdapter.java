/*
 * Feeds a ViewPager with one page per Allpic entry, and each page is a RelativeLayout holding an
 * ImageView whose picture Glide loads from picUrl. When a load succeeds, a PhotoViewAttacher is
 * attached to that ImageView; if a Handler was passed in, the attacher also receives it with the
 * value 2. When a load fails, Glide shows pictures_no_normal and no attacher is created.
 * instantiateItem returns the RelativeLayout as the page key, and destroyItem later removes that
 * same layout from the container.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Allpic;
import cn.belvazo.yingke.view.photo.PhotoViewAttacher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeFragmentVpPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Allpic> allpics = new ArrayList<Allpic>();
    /**
     * A single params object, full size and centred, shared by the image view of every page.
     */
    private RelativeLayout.LayoutParams params;
    private BitmapUtils bitmapUtils;
    private Handler handler;

    public HouseTypeFragmentVpPagerAdapter(FragmentActivity context, List<Allpic> allpics,
                                           Handler handler) {
        super();
        this.context = context;
        this.allpics = allpics;
        bitmapUtils = new BitmapUtils(this.context);

        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pictures_no_big);
        bitmapUtils.configDefaultLoadingImage(R.drawable.pictures_no_big);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.handler = handler;

    }

    @Override
    public int getCount() {
        return allpics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact RelativeLayout that instantiateItem returned for that page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        final ImageView imageView = new ImageView(context);
        imageView.setPadding(5, 0, 5, 0);

        Glide.with(context).load(allpics.get(position).picUrl).dontAnimate()
                .error(R.drawable.pictures_no_normal)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                                                GlideAnimation<? super GlideDrawable> animation) {
                        // The attacher is built here rather than when the page is created, so
                        // pages whose image fails to load never get one.
                        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView, false);
                        if (handler != null) {
                            attacher.setHandler(handler, 2);
                        }
                        super.onResourceReady(resource, animation);
                        // Runs after super has put the loaded drawable into imageView, so the
                        // attacher works on the new image rather than on whatever the view held
                        // before.
                        attacher.update();
                    }
                });
        relativeLayout.addView(imageView, params);
        container.addView(relativeLayout);

        return relativeLayout;
    }
}
