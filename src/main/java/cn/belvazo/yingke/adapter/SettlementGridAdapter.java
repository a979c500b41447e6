/*
 * Feeds a grid of uploaded images for one settlement category. When editing is enabled, grid
 * position 0 is an add tile and each later position maps to imageItems at position-1. When editing
 * is disabled, positions map one-to-one and there is no add tile. Tapping a delete icon sends a
 * Message to the supplied Handler, with the image path as obj and a what code chosen from type.
 * Tapping a cell forwards its state to whatever SettlementItemClickListener was registered, and
 * setData swaps the list and redraws.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.SettlementApplyActivity;
import cn.belvazo.yingke.bean.AlbumInfo;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * @Package cn.belvazo.yingke.adapter
 * @TODO 结佣系统图片gridView的adapter
 */
public class SettlementGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Square cell size built once in the constructor and applied to each newly inflated cell.
     */
    private AbsListView.LayoutParams params;
    /**
     * Receives delete messages; when null, taps on delete icons do nothing.
     */
    private Handler handler;
    private BitmapUtils bitmapUtils;
    private List<AlbumInfo.ImageItem> imageItems;
    /**
     * Compared with equals when a delete icon is tapped, so it must be non-null by then; any value
     * other than the three listed sends no message.
     */
    private String type;//report、transaction表示报备、成交上传的图片，other表示其他类型的图片
    /**
     * Read during each getView call and copied into that cell's click listener.
     */
    private boolean isEnable = true;//默认图文可编辑,不可编辑时不能删除item

    /**
     * gridImgHeight is truncated to int and used for both width and height of every cell; one
     * placeholder drawable serves both while loading and on load failure.
     */
    public SettlementGridAdapter(Context context, List<AlbumInfo.ImageItem> imageItems,float gridImgHeight,Handler handler,String type,boolean isEnable){
        this.context = context;
        this.isEnable = isEnable;
        this.imageItems = imageItems;
        bitmapUtils = new BitmapUtils(context);
        params = new AbsListView.LayoutParams((int)gridImgHeight,(int)gridImgHeight);
        this.handler = handler;
        this.type = type;
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pictures_no_normal);
        bitmapUtils.configDefaultLoadingImage(R.drawable.pictures_no_normal);
    }

    @Override
    public int getCount() {
        // With editing on, the count includes the add tile: 3 images give 4 cells, and a null list
        // gives just the add tile. With editing off, a null list gives an empty grid.
        if(isEnable){
            return imageItems == null?1:1+imageItems.size();
        }else{
            return imageItems == null?0:imageItems.size();
        }
    }

    /**
     * Keeps the given list itself, so the grid reads whatever that list holds at the next redraw.
     */
    public void setData(List<AlbumInfo.ImageItem> imageItems){
        this.imageItems = imageItems;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell may previously have been the add tile or an image, so every branch below
        // resets visibility and listeners rather than relying on the old state.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_settlement_grid, null);
            if(params != null){
                convertView.setLayoutParams(params);
            }
            viewHolder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
            viewHolder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            viewHolder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            viewHolder.rootView = (View) convertView.findViewById(R.id.rootView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        boolean isAdd = false;//是否是添加图片
        int picPosition = position;//当前点击的图片处在imageItems的位置
        if(isEnable){
            //isEnable表示为true时，可以进行修改，最上方有个加号图标
            picPosition = position-1;
            if(position == 0){
                viewHolder.img_add.setVisibility(View.VISIBLE);
                viewHolder.img_content.setVisibility(View.GONE);
                viewHolder.img_delete.setVisibility(View.GONE);
                isAdd = true;
            }else{
                viewHolder.img_add.setVisibility(View.GONE);
                viewHolder.img_content.setVisibility(View.VISIBLE);
                viewHolder.img_delete.setVisibility(View.VISIBLE);
                bitmapUtils.display(viewHolder.img_content,imageItems.get(picPosition).path);
                // The path is kept on the icon's tag and read back in onClick, so the message
                // carries the path of the image this cell was last bound to.
                viewHolder.img_delete.setTag(imageItems.get(position-1).path);
                viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String picPath = (String) v.getTag();
                        if(handler != null){
                            Message message = new Message();
                            message.obj = picPath;
                            // The what code lets the receiving handler tell the three image
                            // categories apart.
                            if(type.equals("report")){
                                message.what = SettlementApplyActivity.DELETE_REPORT;
                                handler.sendMessage(message);
                            }else if(type.equals("transaction")){
                                message.what = SettlementApplyActivity.DELETE_TRANSACTION;
                                handler.sendMessage(message);
                            }else if(type.equals("other")){
                                message.what = SettlementApplyActivity.DELETE_OTHER;
                                handler.sendMessage(message);
                            }
                        }
                    }
                });
            }
        }else{
            // Read-only mode: no add tile, and grid positions index imageItems directly.
            viewHolder.img_add.setVisibility(View.GONE);
            viewHolder.img_content.setVisibility(View.VISIBLE);
            if(isEnable){
                viewHolder.img_delete.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so read-only
                // cells keep the same arrangement as editable ones.
                viewHolder.img_delete.setVisibility(View.INVISIBLE);//不可编辑时图片不能删除
            }
            bitmapUtils.display(viewHolder.img_content,imageItems.get(position).path);
            viewHolder.img_delete.setTag(imageItems.get(position).path);
            viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEnable){
                        return;
                    }
                    String picPath = (String) v.getTag();
                    if(handler != null){
                        Message message = new Message();
                        message.obj = picPath;
                        if(type.equals("report")){
                            message.what = SettlementApplyActivity.DELETE_REPORT;
                            handler.sendMessage(message);
                        }else if(type.equals("transaction")){
                            message.what = SettlementApplyActivity.DELETE_TRANSACTION;
                            handler.sendMessage(message);
                        }else if(type.equals("other")){
                            message.what = SettlementApplyActivity.DELETE_OTHER;
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        }
        // A new listener is built on every bind so it captures this cell's current state. For the
        // add tile it passes a null item and picPosition -1, as at position 0 in edit mode.
        viewHolder.rootView.setOnClickListener(new MyItemClickListener(isEnable,isAdd?null:imageItems.get(picPosition),isAdd,picPosition));
        return convertView;
    }

    public interface SettlementItemClickListener{
        /**
         * isEdit carries the adapter's isEnable; position is the index into imageItems, or -1 for
         * the add tile.
         */
        public void onItemClick(String type,boolean isEdit,AlbumInfo.ImageItem imageItem,boolean isAdd,int position);
    }

    /**
     * Holds a cell's state from bind time. type and the outer listener are read from the adapter
     * at click time, so a listener registered after the grid is drawn still receives taps.
     */
    private class MyItemClickListener implements View.OnClickListener{

        private boolean isEnable;
        private AlbumInfo.ImageItem imageItem;
        private boolean isAdd;
        private int picPosition;

        public MyItemClickListener(boolean isEnable,AlbumInfo.ImageItem imageItem,boolean isAdd,int picPosition){
            this.isEnable = isEnable;
            this.imageItem = imageItem;
            this.isAdd = isAdd;
            this.picPosition = picPosition;
        }

        @Override
        public void onClick(View v) {
            if(settlementItemClickListener != null){
                settlementItemClickListener.onItemClick(type,isEnable,imageItem,isAdd,picPosition);
            }
        }
    }

    private class ViewHolder{
        public ImageView img_content;
        public ImageView img_delete;
        public ImageView img_add;
        public View rootView;
    }

    /**
     * Optional; while null, taps on cells are ignored.
     */
    private SettlementItemClickListener settlementItemClickListener;

    public void setSettlementItemClickListener(SettlementItemClickListener settlementItemClickListener) {
        this.settlementItemClickListener = settlementItemClickListener;
    }
}
