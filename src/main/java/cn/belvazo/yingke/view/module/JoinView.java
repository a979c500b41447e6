/*
 * Runs a screen-wide auto-playing image banner and routes page taps by each item's type. setJoin
 * keeps the list, sets looping and starts playback. onPageClick indexes that same kept list by
 * position, so the two must stay in step. Pages of type DYNAMIC_LINK_H5 need a logged-in user,
 * APP_HOUSES_DETAIL opens the project screen with a parsed project id, and other types go to
 * MyCallBack. onPause and onResume pause and restart the banner.
 */
package cn.belvazo.yingke.view.module;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.bean.HomeInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.MyCallBack;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.UserInfoUtils;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

/***
 * 页面作用： 加入我们&置业时讯view
 */

public class JoinView implements MZBannerView.BannerPageClickListener{
    private View convertView;
    @ViewInject(R.id.banner)
    private MZBannerView mMZBanner;
    private List<HomeInfo.DataBean.AdvertListBean.ImageBean> datas;
    private Context context;

    public JoinView(Context context) {
        this.context = context;
        convertView = View.inflate(context, R.layout.layout_join, null);
        ViewUtils.inject(this,convertView);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Fixed 750:190 ratio, so a 1080 px width gives 1080 * 190 / 750 = 273 px after
        // truncation.
        int height = screenWidth * 190 / 750;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,height);
        mMZBanner.setLayoutParams(params);
        mMZBanner.setIndicatorVisible(false);
        mMZBanner.setBannerPageClickListener(this);

    }
    /**
     * 获取convertView
     * @return
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 设置信息
     */
    public void setJoin(List<HomeInfo.DataBean.AdvertListBean.ImageBean> join) {
        datas = join;
        // A single page does not loop, while two or more pages do.
        mMZBanner.setCanLoop(join.size()>1);
        mMZBanner.setPages(join, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mMZBanner.start();
    }

    @Override
    public void onPageClick(View view, int position) {
        // Ignores clicks that arrive before setJoin has stored a list, or when the stored list is
        // empty.
        if (datas == null || datas.size() == 0) return;
        HomeInfo.DataBean.AdvertListBean.ImageBean imageBean = datas.get(position);
        if (imageBean == null)
            return;

        // A logged-in user on a DYNAMIC_LINK_H5 page is not stopped here and falls through to the
        // final else, reaching MyCallBack like other link types.
        if (imageBean.getToType().equals("DYNAMIC_LINK_H5")) {
            if (UserInfoUtils.getUserId().equals("")){
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("where", "SettingFragment");
                context.startActivity(intent);
                return;
            }
        }

        if (imageBean.getToType().equals("APP_HOUSES_DETAIL")){
            //首页房源信息
            Intent intent = new Intent(view.getContext(), HouseDetailActivity.class);
            intent.putExtra("title", "项目详情");
            if (imageBean.getProjectId() == null || imageBean.getProjectId().isEmpty()) {
                AppUtils.showShortToast("参数异常");
            }else{
                intent.putExtra("from","FristFragment");

                // The project id text is parsed to an int, so "42" becomes 42, the same integer
                // form of this extra that DynamicView sends.
                intent.putExtra("linkProjectInfoId", Integer.parseInt(imageBean.getProjectId()));
                view.getContext().startActivity(intent);
            }

        }else {
            MyCallBack.set(view.getContext(),imageBean.getToType(),imageBean.getUrl());
        }


    }
    public void onPause() {
        mMZBanner.pause();
    }

    public void onResume() {
        mMZBanner.start();
    }

    public static class BannerViewHolder implements MZViewHolder<HomeInfo.DataBean.AdvertListBean.ImageBean> {
        /**
         * Set in createView and reused by onBind, so each holder binds images into the view it
         * created.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.image_banner);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeInfo.DataBean.AdvertListBean.ImageBean data) {
            // 数据绑定
            Glide.with(context).load(data.getPic()).placeholder(R.drawable.pictures_no_big).error(R.drawable.pictures_no_big).dontAnimate().into(mImageView);
        }
    }

}
