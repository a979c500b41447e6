/*
 * Lists houses in item_list_property_update rows. setData appends a page and clearData empties the
 * list, each followed by a refresh. convert binds name, district, picture, price, a status line,
 * up to four property-type tags from AppUtils.checkHouseTypes, and a row click that opens
 * HouseDetailActivity for the house's linkProjectInfoId.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.base.abs.CommonAdapter;
import cn.belvazo.yingke.base.abs.ViewHolder;
import cn.belvazo.yingke.bean.PropertyList_Info;
import cn.belvazo.yingke.bean.TempBean;
import cn.belvazo.yingke.utils.AppUtils;

/**
 * 类描述：预热楼盘列表（与首页楼盘同一行布局 item_list_property_update），点击一行进入楼盘详情
 */
public class HotHousesAdapter extends CommonAdapter<PropertyList_Info.Data.HouseList> {

    /**
     * The four tag slots in display order; tags beyond the fourth are not shown.
     */
    private static final int[] TAG_IDS = {R.id.tv_icon_1, R.id.tv_icon_2, R.id.tv_icon_3, R.id.tv_icon_4};

    public HotHousesAdapter(Context context) {
        // Starts on its own empty ArrayList, which setData and clearData then change in place.
        super(context, R.layout.item_list_property_update, new ArrayList<PropertyList_Info.Data.HouseList>());
    }

    /**
     * 追加一页数据
     */
    public void setData(List<PropertyList_Info.Data.HouseList> list) {
        // Appends rather than replaces, so a reload needs clearData first. A null list throws
        // NullPointerException in addAll.
        lists.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        lists.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, final PropertyList_Info.Data.HouseList item, int position) {
        holder.setText(R.id.item_title, item.houseName);
        holder.setText(R.id.item_location, item.district);
        holder.setImageUrl(R.id.item_image, item.smallPicUrl, R.drawable.pictures_no_big);
        // An empty price and the literal "待定" both fall back to "价格待定".
        holder.setText(R.id.tv_right_price, !TextUtils.isEmpty(item.price) && !item.price.equals("待定") ? item.price : "价格待定");
        // Expiry wins over everything else: isExpired == 1 shows grey "抢佣已结束" even for a
        // preheating house. Otherwise the line uses the theme colour.
        if (item.isExpired == 1) {
            holder.setText(R.id.item_content1, "抢佣已结束");
            holder.setTextColor(R.id.item_content1, Color.parseColor("#A7A7A7"));
        } else {
            holder.setTextColorRes(R.id.item_content1, R.color.colorTheme);
            if ("1".equals(item.isPreheating)) {
                holder.setText(R.id.item_content1, "敬请期待");
            } else {
                // Commas are removed from the description, e.g. "a,b" becomes "ab"; a null
                // description shows empty text.
                holder.setText(R.id.item_content1, item.commissionDesc == null ? "" : item.commissionDesc.replace(",", ""));
            }
        }
        // Rows are reused, so every slot is hidden first. Otherwise a row that showed three tags
        // would keep two stale ones for a house with one tag.
        for (int id : TAG_IDS) {
            holder.setVisible(id, false);
        }
        List<TempBean> tags = AppUtils.checkHouseTypes(item.propertyType);
        // The whole tag container is hidden when the house has no tags.
        holder.setVisible(R.id.ll_type_content, !tags.isEmpty());
        for (int i = 0; i < tags.size() && i < TAG_IDS.length; i++) {
            TempBean tag = tags.get(i);
            holder.setVisible(TAG_IDS[i], true);
            holder.setBackgroundRes(TAG_IDS[i], tag.getColorBg());
            holder.setTextColor(TAG_IDS[i], Color.parseColor(tag.getTextColor()));
            holder.setText(TAG_IDS[i], tag.getText());
        }
        // A new listener is set on each bind so it captures this item, replacing the one left from
        // the row's previous item.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HouseDetailActivity.class);
                intent.putExtra("title", item.houseName);
                intent.putExtra("from", "PropertyListActivity");
                intent.putExtra("linkProjectInfoId", item.linkProjectInfoId);
                context.startActivity(intent);
            }
        });
    }
}
