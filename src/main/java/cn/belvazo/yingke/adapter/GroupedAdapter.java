/*
 * Grouped grid of a project's gallery with one group per entry of titles, in that order. Each
 * group has a header with the title and picture count, and no footer. A group's children are the
 * Allpic list stored under its title in the allpic map. Tapping a child passes its group and child
 * positions to activity.toDetail, which must read the same map and title order.
 */
package cn.belvazo.yingke.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.PictureShowActivity;
import cn.belvazo.yingke.bean.Allpic;
import cn.belvazo.yingke.utils.ScreenUtils;

/**
 * 类描述：全部图片的分组网格：每个分类（pageTitles 的顺序）一个标题，下面是它的图片；
 * 点击图片进入该分类的大图浏览
 */
public class GroupedAdapter extends GroupedRecyclerViewAdapter {

    private final Map<String, List<Allpic>> allpic;
    private final List<String> titles;
    private final int spanCount;

    public GroupedAdapter(final PictureShowActivity activity, Map<String, List<Allpic>> allpic,
                          List<String> titles, int spanCount) {
        super(activity);
        this.allpic = allpic;
        // A null title list becomes an empty one, so getGroupCount returns 0 instead of throwing.
        this.titles = titles == null ? new ArrayList<String>() : titles;
        this.spanCount = spanCount;
        setOnChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                                     int groupPosition, int childPosition) {
                activity.toDetail(groupPosition, childPosition);
            }
        });
    }

    /**
     * Looks up the group's pictures by its title. A null map, or a title with no entry, yields a
     * new empty list, so that group shows only its header. For example, titles ["样板间"] with no
     * such key in allpic gives one header "样板间（0）" and no cells.
     */
    private List<Allpic> pics(int groupPosition) {
        List<Allpic> list = allpic == null ? null : allpic.get(titles.get(groupPosition));
        return list == null ? new ArrayList<Allpic>() : list;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return pics(groupPosition).size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_of_onetextviewl;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_of_onetextviewl;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.picture_show_title_fagment_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        TextView tv = holder.get(R.id.textview);
        // The count uses full-width brackets: a title "效果图" with 12 pictures shows "效果图（12）".
        tv.setText(titles.get(groupPosition) + "（" + getChildrenCount(groupPosition) + "）");
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ImageView iv = holder.get(R.id.showpicture_title_item_iv);
        // 每行 spanCount 张，图片为正方形
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Cell height is the screen width divided by spanCount, e.g. 1080 px / 3 = 360 px.
        // spanCount must be positive; 0 throws ArithmeticException here.
        params.height = ScreenUtils.getScreenWidth(mContext) / spanCount;
        iv.setLayoutParams(params);
        // The same pictures_no drawable shows while loading and when loading fails.
        Glide.with(mContext).load(pics(groupPosition).get(childPosition).picUrl)
                .placeholder(R.drawable.pictures_no).error(R.drawable.pictures_no).into(iv);
    }
}
