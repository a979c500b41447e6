/*
 * Shows a list of house dynamic posts, each with content, title, relative time, author avatar, an
 * image grid, a delete button and a fold toggle for long text. Fold state is stored in each post's
 * isUnfold field (0 not yet measured, 1 folded to five lines, 2 fully expanded, any other value
 * short text), so it survives view recycling. checkStatus reads and writes that field, and
 * MyOnItemClickListener flips it between 1 and 2. Taps on pictures go out through
 * PicturePreviewCallBack, and taps on delete go out through the DeleteInterface; each does nothing
 * while unset. The inner PicAdapter sizes thumbnails from rightContentWidth and picSpace, which
 * the constructor computes once.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.HouseDynamicActivity;
import cn.belvazo.yingke.bean.HouseDynamicInfo;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.CircleImageView;
import cn.belvazo.yingke.view.MyGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class HouseDynamicAdapter extends BaseAdapter {
    private Context context;
    private List<HouseDynamicInfo.HouseDynamicDetail> datas;
    private PicturePreviewCallBack previewCallBack;
    /**
     * Pixel gap used as grid spacing; it is also subtracted twice from the content width, once for
     * each of the two gaps between three columns.
     */
    private int picSpace = 0;
    /**
     * Width of the content area right of the avatar: screen width minus 80dp, used both to measure
     * text and to size pictures.
     */
    private int rightContentWidth = 0;
    private HouseDynamicActivity.DeleteInterface deleteListener;
    /**
     * Set once in the constructor; when true, every post shows its delete button regardless of
     * author.
     */
    private boolean isSpecial=false;

    public HouseDynamicAdapter(Context context, List<HouseDynamicInfo.HouseDynamicDetail> datas) {
        this.context = context;
        this.datas = datas;
        //图片或边界间距
        picSpace = DensityUtil.dip2px(5);
        //计算右边内容区宽度
        rightContentWidth = ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context,80);
        //销售或值班角色可删除所有动态
        String strType= SharedPreferencesUtil.getString(context,"roleType");
        // The sales role must match exactly, while the duty role only needs to appear somewhere in
        // the stored roleType.
        if(strType.equals(context.getResources().getString(R.string.APP_IHK_SALES))||strType.contains(context.getResources().getString(R.string.APP_IHK_DUTY)))
        {
            isSpecial=true;


        }
    }

    public void setPreviewCallBack(PicturePreviewCallBack previewCallBack) {
        this.previewCallBack = previewCallBack;
    }

    /**
     * Replaces the list reference and redraws at once; fold states travel with the new items, so
     * fresh items start unmeasured.
     */
    public void setData(List<HouseDynamicInfo.HouseDynamicDetail> data) {
        this.datas = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers must work from positions and
        // datas directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_house_dynamic, null);
            //内容
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            //删除
            holder.tv_delete=(TextView)view.findViewById(R.id.tv_delete);
            //标题
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            //时间
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            //展开或收起布局
            holder.ll_dynamic_more = view.findViewById(R.id.ll_dynamic_more);
            //展开或收起小图标
            holder.img_dynamic_more = (ImageView) view.findViewById(R.id.img_dynamic_more);
            //展开或收起文字
            holder.tv_dynamic_more = (TextView) view.findViewById(R.id.tv_dynamic_more);
            //动态信息hot标识
            holder.img_hot = (ImageView) view.findViewById(R.id.img_hot);
            //发布人头像
            holder.civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
            //发布人名字
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            //图片显示
            holder.grid_pic = (MyGridView) view.findViewById(R.id.grid_pic);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        HouseDynamicInfo.HouseDynamicDetail data = datas.get(position);
        holder.tv_content.setText(data.content);
        holder.tv_title.setText(data.title);
        holder.tv_time.setText(checkDate(data.createDate));
        // A fixed role label is appended after four spaces to every author name.
        holder.tv_name.setText(data.creatorName + "    项目经理");



        //删除
        if(isSpecial||data.creatorId.equals(SharedPreferencesUtil.getString(context,"id").replace("type_","")))
        {
            holder.tv_delete.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.tv_delete.setVisibility(View.GONE);
        }
        // The listener is attached even while the button is hidden and carries the post id rather
        // than the position.
        holder.tv_delete.setOnClickListener(new DeleteClickListener(data.id));

        // The fold state must be applied before the toggle listener is bound, because checkStatus
        // may first turn state 0 into 1 or -1.
        checkStatus(holder, data);
        holder.ll_dynamic_more.setOnClickListener(new MyOnItemClickListener(position, holder));


        //加载头像
        int resId;
        // Sex "0" picks the woman drawable; any other value, including null, picks the man
        // drawable, which serves as both placeholder and error image.
        if (data.creatorSex != null && data.creatorSex.equals("0")) {
            resId = R.drawable.img_woman;
        } else {
            resId = R.drawable.img_man;
        }
        Glide.with(context)
                .load(data.creatorPhoto)
                .placeholder(resId)
                .error(resId)
                .into(holder.civ_head);

        //加载图片九宫格
        int imgNum = 0;
        if (data.imgList == null) {
            imgNum = 0;
        } else {
            imgNum = data.imgList.size();
        }
        int columnsNum = 3;
        // One image becomes one large column and four images form a 2x2 block; every other count,
        // including 0, uses three columns.
        switch (imgNum) {
            case 1: {//一张图片显示为大图
                columnsNum = 1;
                break;
            }
            case 4: {//四张图片显示为两列
                columnsNum = 2;
                break;
            }
            default: {//多张图片显示为三列
                columnsNum = 3;
                break;
            }
        }
        holder.grid_pic.setNumColumns(columnsNum);
        holder.grid_pic.setStretchMode(GridView.NO_STRETCH);
        // For example, with rightContentWidth 840 and picSpace 15, multi-column cells are (840 −
        // 30) / 3 = 270 px wide; the two-column case uses the same third width.
        if (columnsNum == 1) {//图片为大图，占铺满可用空间
            holder.grid_pic.setColumnWidth(rightContentWidth);
        } else {
            holder.grid_pic.setColumnWidth((int) ((rightContentWidth - picSpace * 2.0f) / 3.0f));
        }
        holder.grid_pic.setVerticalSpacing(picSpace);
        holder.grid_pic.setHorizontalSpacing(picSpace);
        // A new PicAdapter and click listener are built on every bind, so the grid always reflects
        // this post's images.
        holder.grid_pic.setAdapter(new PicAdapter(context, data.imgList));
        holder.grid_pic.setOnItemClickListener(new PictureClickListener(data.imgList));
        return view;
    }

    //将发布时间转换为距今的时间描述
    private String checkDate(String createDate) {
        // The check is indexOf > 0, so a '.' at index 0 is left in place.
        if (createDate.indexOf(".") > 0) {
            createDate = createDate.substring(0, createDate.indexOf("."));
        }
        String strTime = createDate;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long time = System.currentTimeMillis() - df.parse(createDate).getTime();
            if (time < 0) {
                if (Math.abs(time) < 1 * 60 * 1000) {
                    return "1分钟前";
                }
                return strTime;
            }
            if (time < 1 * 60 * 1000) {
                strTime = "1分钟前";
            } else if (time < 60 * 60 * 1000) {
                strTime = Math.round(time / (60 * 1000f)) + "分钟前";
            } else if (time < 24 * 60 * 60 * 1000) {
                strTime = Math.round(time / (60 * 60 * 1000f)) + "小时前";
            } else {
                strTime = Math.round(time / (24 * 60 * 60 * 1000f)) + "天前";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * Drives the fold UI from data.isUnfold and persists any state it decides back onto the item,
     * so later binds of the same post skip measuring.
     */
    private void checkStatus(final ViewHolder holder, HouseDynamicInfo.HouseDynamicDetail data) {
        if (data.isUnfold == 0) {//数据未加载
            holder.ll_dynamic_more.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_content.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.tv_content.setLayoutParams(lp);
            holder.tv_content.setText(data.content);
            //获取规定宽度，测量高度，判断是否超出5行
            holder.tv_content.measure(View.MeasureSpec.makeMeasureSpec(rightContentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The 3dp slack keeps text that is just five lines tall from being folded. For
            // example, with a 40px line height and 9px slack, the text folds only when it measures
            // over 209px.
            if (holder.tv_content.getMeasuredHeight() > holder.tv_content.getLineHeight() * 5 + DensityUtil.dip2px(context, 3)) {
                lp.height = holder.tv_content.getLineHeight() * 5;
                // Writing the state onto the item is what keeps the post folded after its row is
                // recycled.
                data.isUnfold = 1;
                holder.img_dynamic_more.setBackgroundResource(R.drawable.house_dynamic_down);
                holder.tv_dynamic_more.setText("查看全文");
                holder.ll_dynamic_more.setVisibility(View.VISIBLE);
                holder.tv_content.setLayoutParams(lp);
            } else {//内容长度未超过5行
                holder.img_dynamic_more.setBackgroundResource(R.drawable.house_dynamic_up);
                // -1 marks short text, which falls into the final branch on later binds and never
                // shows the toggle.
                data.isUnfold = -1;
                holder.tv_dynamic_more.setText("收起");
                holder.ll_dynamic_more.setVisibility(View.GONE);
            }

        } else if (data.isUnfold == 1) {//内容显示为5行，显示展开

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_content.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.tv_content.setLayoutParams(lp);
            holder.tv_content.setText(data.content);
            //获取规定宽度，测量高度，判断是否超出5行
            holder.tv_content.measure(View.MeasureSpec.makeMeasureSpec(rightContentWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


            // In state 1 the height is pinned to five lines whatever the measurement gives.
            lp.height = holder.tv_content.getLineHeight() * 5;
            data.isUnfold = 1;
            holder.img_dynamic_more.setBackgroundResource(R.drawable.house_dynamic_down);
            holder.tv_dynamic_more.setText("查看全文");
            holder.ll_dynamic_more.setVisibility(View.VISIBLE);
            holder.tv_content.setLayoutParams(lp);
        } else if (data.isUnfold == 2) {//显示全部内容，显示收起
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_content.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.tv_content.setLayoutParams(lp);
            holder.tv_content.setText(data.content);
            holder.img_dynamic_more.setBackgroundResource(R.drawable.house_dynamic_up);
            holder.tv_dynamic_more.setText("收起");
            holder.ll_dynamic_more.setVisibility(View.VISIBLE);
        } else {//内容未超过5行，全部显示
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_content.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.tv_content.setLayoutParams(lp);
            holder.tv_content.setText(data.content);
            holder.ll_dynamic_more.setVisibility(View.GONE);
        }
    }

    private class ViewHolder {
        //内容
        public TextView tv_content;
        //标题
        public TextView tv_title;
        //时间
        public TextView tv_time;
        //展开或收起布局
        public View ll_dynamic_more;
        //展开或收起小图标
        public ImageView img_dynamic_more;
        //展开或收起文字
        public TextView tv_dynamic_more;
        //动态信息hot标识
        public ImageView img_hot;
        //发布人头像
        public CircleImageView civ_head;
        //发布人名字
        public TextView tv_name;

        //图片显示
        public MyGridView grid_pic;
        //删除
        public  TextView tv_delete;
    }

    /**
     * Toggle handler for one row. It captures the position and holder at bind time, and a later
     * rebind replaces it.
     */
    private class MyOnItemClickListener implements View.OnClickListener {
        private int position = 0;
        private HouseDynamicAdapter.ViewHolder holder;

        public MyOnItemClickListener(int position, HouseDynamicAdapter.ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            try {
                // Only states 1 and 2 swap; 0 and -1 are left as they are and are simply redrawn.
                if (datas.get(position).isUnfold == 1) {
                    datas.get(position).isUnfold = 2;
                } else if (datas.get(position).isUnfold == 2) {
                    datas.get(position).isUnfold = 1;
                }
                // The holder is redrawn directly rather than through notifyDataSetChanged, so only
                // this row changes.
                checkStatus(this.holder, datas.get(position));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Forwards the post's whole image list plus the tapped index, so the preview can open at that
     * picture.
     */
    private class PictureClickListener implements AdapterView.OnItemClickListener {
        private List<HouseDynamicInfo.ImageItem> imgList;

        public PictureClickListener(List<HouseDynamicInfo.ImageItem> imgList) {
            this.imgList = imgList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (previewCallBack != null) {
                previewCallBack.toPreview(imgList, position);
            }
        }
    }

    /**
     * Per-post thumbnail adapter that reads the outer rightContentWidth and picSpace for sizing.
     */
    private class PicAdapter extends BaseAdapter {
        private Context context;
        private List<HouseDynamicInfo.ImageItem> imgList;

        public PicAdapter(Context context, List<HouseDynamicInfo.ImageItem> imgList) {
            this.context = context;
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            return imgList == null ? 0 : imgList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            PicHolder holder;
            if (convertView == null) {
                holder = new PicHolder();
                convertView = View.inflate(context, R.layout.item_house_dynamic_pic, null);
                //图片
                holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                convertView.setTag(holder);
            } else {
                holder = (PicHolder) convertView.getTag();
            }
            //计算图片宽高：(rightContentWidth-二边间距)，单张图片除以2，多张除以3
            if (imgList.size() == 1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) ((rightContentWidth - picSpace * 2.0f) / 2.0f), (int) ((rightContentWidth - picSpace * 2.0f) / 2.0f));
                holder.img_pic.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) ((rightContentWidth - picSpace * 2.0f) / 3.0f), (int) ((rightContentWidth - picSpace * 2.0f) / 3.0f));
                holder.img_pic.setLayoutParams(lp);
            }


            HouseDynamicInfo.ImageItem item = imgList.get(position);
            Glide.with(context)
                    .load(item.compressImgUrl)
                    .placeholder(R.drawable.pictures_no_normal)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.pictures_no)
                    .into(holder.img_pic);
            return convertView;
        }
    }

    private class PicHolder {
        //图片
        public ImageView img_pic;
    }
    /**
     * Passes the post id captured at bind time to deleteListener; this adapter leaves removing the
     * row and refreshing to that listener.
     */
    private class DeleteClickListener implements  View.OnClickListener {

        private String id;

        public DeleteClickListener(String id){
            this.id=id;
        }
        @Override
        public void onClick(View v) {

            if(deleteListener!=null)
            {
                deleteListener.onDelete(id);
            }

        }
    }
    /**
     * Implemented by the screen that shows the full-size preview; currentPosition is the index
     * within imgList.
     */
    public interface PicturePreviewCallBack {
        void toPreview(List<HouseDynamicInfo.ImageItem> imgList, int currentPosition);
    }
    public void setDeleteListener(HouseDynamicActivity.DeleteInterface deleteListener)
    {
        this.deleteListener=deleteListener;
    }


}
