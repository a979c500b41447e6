/*
 * Builds a grid of menu entries inside a vertical container, where each row is a horizontal
 * ItemLayout whose items share the width equally. setMenu clears the container, sets the
 * background, works out the row count and fixed height, then slices the menu into rows of three;
 * four items or fewer all go in one row. Every item view carries its bean as its tag. The shared
 * onClick reads that tag and hands the module type and url to MyCallBack.
 */
package cn.belvazo.yingke.view.module;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.HomeInfo;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MyCallBack;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面作用： 菜单页面
 */

public class MenuView implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mContainer;
    /**
     * One BitmapUtils instance loads both the container background and every item icon.
     */
    private BitmapUtils bitmapUtils;

    public MenuView(Context mContext) {
        this.mContext = mContext;
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        bitmapUtils = new BitmapUtils(mContext);
    }

    /**
     * 获取convertView
     *
     * @return
     */
    public View getConvertView() {
        return mContainer;
    }

    public void setMenu(List<HomeInfo.DataBean.IndexModuleListBean> menu, String moduleBackGroud) {
        mContainer.removeAllViews();
        // An empty menu leaves the container with no rows, and the container keeps whatever layout
        // params it had before.
        if (menu.size() == 0) return;
        if (moduleBackGroud != null && !moduleBackGroud.isEmpty()) {
            bitmapUtils.display(mContainer, moduleBackGroud);
        } else {
            // This changes the failure image used for later icon loads, while the container
            // background itself is set to plain white.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_bus);
            mContainer.setBackgroundColor(Color.WHITE);
        }
        int line = 1;
        if (menu.size() > 4) {
            // Ceiling division by three: 7 items give 7 / 3 + 1 = 3 rows and 6 items give 2, while
            // 1 to 4 items keep a single row.
            line = menu.size() % 3 == 0 ? menu.size() / 3 : menu.size() / 3 + 1;
        }
        LogUtils.i("分成行数：" + line);
        // Each row is 80 dp tall, so 3 rows request 240 dp converted to pixels.
        int height = DensityUtil.dip2px(mContext, 80) * line;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mContainer.setLayoutParams(params);

        // k carries over between rows, so row i takes indices i*3 up to (i+1)*3 - 1. With 7 items
        // the rows hold [0..2], [3..5] and [6].
        int k = 0;
        for (int i = 0; i < line; i++) {
            if (line == 1) {
                View view = getItemView(mContext, menu);
                mContainer.addView(view);
            } else {

                List<HomeInfo.DataBean.IndexModuleListBean> subDatas = new ArrayList<>();
                for (; k < (i + 1) * 3; k++) {
                    // 数组越界
                    if (k >= menu.size())
                        break;
                    // 添加至子集合
                    subDatas.add(menu.get(k));
                }
                View view = getItemView(mContext, subDatas);
                mContainer.addView(view);
            }
        }
    }

    private class ItemLayout extends LinearLayout {
        public ItemLayout(Context context) {
            super(context);
        }

        public void setSection(List<HomeInfo.DataBean.IndexModuleListBean> section) {
            this.removeAllViews();
            for (HomeInfo.DataBean.IndexModuleListBean dataBean : section) {
                View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_menu_item, this, false);
                TextView title = (TextView) itemView.findViewById(R.id.text_menu_item);
                ImageView image = (ImageView) itemView.findViewById(R.id.image_menu_item);
                bitmapUtils.display(image, dataBean.getModuleImg());
                title.setText(dataBean.getModuleName());
                try {
                    // An unparsable color string throws from Color.parseColor, is caught below,
                    // and the default text color stays.
                    if (dataBean.getModuleNameColor() != null && !dataBean.getModuleNameColor().isEmpty()) {
                        title.setTextColor(Color.parseColor(dataBean.getModuleNameColor()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                itemView.setTag(dataBean);
                itemView.setOnClickListener(MenuView.this);
                // Zero width with weight 1 gives each item an equal share of the row, so a short
                // last row spreads its fewer items wider.
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                this.addView(itemView, params);
            }
        }
    }

    private View getItemView(Context mContext, List<HomeInfo.DataBean.IndexModuleListBean> section) {
        ItemLayout layout = new ItemLayout(mContext);
        layout.setSection(section);
        return layout;
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("MenuView onClick...");
        HomeInfo.DataBean.IndexModuleListBean dataBean =
                (HomeInfo.DataBean.IndexModuleListBean) v.getTag();

        // The tag was set to the item's bean in setSection, so this cast holds for every view
        // given this listener there.
        MyCallBack.set(mContext, dataBean.getModuleType(), dataBean.getModuleUrl());
    }
}
