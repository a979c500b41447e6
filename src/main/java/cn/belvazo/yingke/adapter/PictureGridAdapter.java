/*
 * Shows album images as a four-column grid of square thumbnails, each with a selection mark. The
 * thumbnail side is a quarter of the screen width less 40 dp, computed once in the constructor and
 * again in setImageViewHeight on every bind. Tapping a mark passes parentPosition, the item
 * position and maxCount to the shared AlbumInfoUtils instance, and the flag it returns picks the
 * mark image. The adapter's own list is read only when a cell is bound. setLimit changes the
 * maxCount that later taps use.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.utils.AlbumInfoUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 照片墙
 * 
 */
public class PictureGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Square side in pixels, e.g. a 1080 px screen less 40 dp at density 3 (120 px) leaves 960 px,
     * so each side is 240 px.
     */
    private int imgWidth;

    private ArrayList<AlbumInfo.ImageItem> imageItems;
    private String type;
    private int selectCount = 0;// 选择的数量
    private int maxCount = 0;//最多选择的数量
    /**
     * Passed unchanged with every select call made from a tap.
     */
    private int parentPosition;

    /**
     * 照片墙
     * context：为哪个界面服务
     * imageItems:照片集合
     * type:查看,新建
     *
     */
    public PictureGridAdapter(Context context, ArrayList<AlbumInfo.ImageItem> imageItems, String type, int selectCount,
            int maxCount, int parentPosition) {
        super();
        this.context = context;
        this.imageItems = imageItems;
        this.type = type;
        this.selectCount = selectCount;
        this.maxCount = maxCount;
        // 获取屏幕宽度，计算视图宽度
        int width = ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 40);
        imgWidth = (int) (1.0f * width / 4);
        this.parentPosition = parentPosition;
    }

    @Override
    public int getCount() {
        return imageItems == null ? 0 : imageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_pic_grid, null);
            vh.img_content = (ImageView) convertView.findViewById(R.id.img_content);
            vh.img_selected = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Final copy so the click listener can update this cell's mark.
        final ViewHolder holder = vh;
        // 设置为方形
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
        vh.img_content.setLayoutParams(params);
        setImageViewHeight(vh.img_content);
        Glide.with(context).load(imageItems.get(position).path).centerCrop().placeholder(R.drawable.pictures_no_normal)
                .into(vh.img_content);

        // The mark is taken from the item's isSelected on each bind, so a recycled cell shows its
        // new item's state.
        if (imageItems.get(position).isSelected) {
            holder.img_selected.setImageResource(R.drawable.sale_pic_selected);
        } else {
            holder.img_selected.setImageResource(R.drawable.sale_pic_unselected);
        }
        // A new listener replaces the old one on each bind, so a recycled cell reports its current
        // position, and maxCount is read from the field at tap time.
        vh.img_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = AlbumInfoUtils.getInstance().select(parentPosition, position, maxCount);
                holder.img_selected.setImageResource(
                        isSelected ? R.drawable.sale_pic_selected : R.drawable.sale_pic_unselected);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView img_content;
        public ImageView img_selected;
    }

    // #设置ImageView的高度
    private void setImageViewHeight(ImageView imageView) {
        //方形
        imageView.measure(
                View.MeasureSpec.makeMeasureSpec((ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context,
                        40)) / 4, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((ScreenUtils
                        .getScreenWidth(context) - DensityUtil.dip2px(context, 40)) / 4, View.MeasureSpec.EXACTLY));

        // Measuring with EXACTLY specs makes the measured width equal the spec size, so these
        // params are square; integer division gives the same side as imgWidth, e.g. 960 / 4 = 240.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageView.getMeasuredWidth(), imageView
                .getMeasuredWidth());
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Replaces the list, which may be null because getCount treats null as empty.
     */
    public void setData(ArrayList<AlbumInfo.ImageItem> item) {
        this.imageItems = item;
        notifyDataSetChanged();
    }

    /**
     * The new maxCount takes effect on the next tap, since each click listener reads the field
     * when it fires.
     */
    public void setLimit(int selectCount, int maxCount) {
        this.selectCount = selectCount;
        this.maxCount = maxCount;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
}
