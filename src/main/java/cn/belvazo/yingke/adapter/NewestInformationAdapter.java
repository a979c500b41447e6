/*
 * Binds a list of PagerData entries to rows that show a title, a creation-date string and an image
 * loaded with Glide. Rows are recycled through a ViewHolder kept in the row's tag, so findViewById
 * runs only when a row is first inflated from item_newestinformation_list. getItem returns null
 * and getItemId returns 0 for every position, so callers must read entries from the list they
 * passed in.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.NewestInformationInfo;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 最新资讯下内容的重复布局
 */
public class NewestInformationAdapter extends BaseAdapter {
    private Context context;
    private List<NewestInformationInfo.PagerData> datas;

    public NewestInformationAdapter(Context context, List<NewestInformationInfo.PagerData> datas) {
        super();
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which indexes datas directly, is never reached.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_newestinformation_list, null);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.img_content = (ImageView) view.findViewById(R.id.img_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NewestInformationInfo.PagerData data = datas.get(position);
        holder.tv_title.setText(data.infoTitle);
        holder.tv_time.setText(data.createDateStr);
        // Glide shows pictures_no_big until the image is ready, and dontAnimate swaps it in
        // without a fade; starting a load into a recycled ImageView supersedes the load that view
        // had for its previous row.
        Glide.with(context).load(data.infoImg).placeholder(R.drawable.pictures_no_big).dontAnimate().into(
                holder.img_content);
        return view;
    }

    private class ViewHolder {
        public TextView tv_title;
        public TextView tv_time;
        public ImageView img_content;
    }
}
