/*
 * Fills a grid with images whose URLs come from Allpic entries, loaded through an xUtils
 * BitmapUtils instance owned by this adapter. The constructor configures the loader once to show
 * pictures_no_big both while an image loads and when a load fails. getView reuses recycled cells
 * through a HoldView tag and asks the loader to display the entry's picUrl in the cell's image
 * view.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.Allpic;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureShowTitleFragmentGridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor argument replaces this empty list, and getCount calls size() with no null
     * check, so the list passed in must be non-null.
     */
    private List<Allpic> picUrlList = new ArrayList<Allpic>();
    private BitmapUtils bitmapUtils;

    public PictureShowTitleFragmentGridViewAdapter(Context context, List<Allpic> picUrlList) {
        super();
        this.context = context;
        this.picUrlList = picUrlList;
        // One loader per adapter, so the defaults set below apply only to this grid.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pictures_no_big);
        bitmapUtils.configDefaultLoadingImage(R.drawable.pictures_no_big);
    }

    @Override
    public int getCount() {
        return picUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created on every call, but for a recycled view it is replaced by the one
        // stored in the tag.
        HoldView holder = new PictureShowTitleFragmentGridViewAdapter.HoldView();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.picture_show_title_fagment_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.showpicture_title_item_iv);
            convertView.setTag(holder);
        } else {
            holder = (HoldView) convertView.getTag();
        }
        // For a recycled cell the loader is handed the same ImageView again with the new entry's
        // URL.
        bitmapUtils.display(holder.iv, picUrlList.get(position).picUrl);
        return convertView;
    }

    private class HoldView {
        ImageView iv;
    }
}
