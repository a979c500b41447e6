/*
 * Adapter that lists photo albums, each row showing the album's first image as a cover and its
 * name followed by its image count. Rows are recycled through a ViewHolder kept in the view's tag.
 * Images load through one BitmapUtils instance created with the adapter.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.AlbumInfo;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 相册列表Adapter
 */
public class AlbumListAdapter extends BaseAdapter {
	private Context context;
	private BitmapUtils bitmapUtils;
	private List<AlbumInfo> albumInfos;

	public AlbumListAdapter(Context context, List<AlbumInfo> albumInfos) {
		this.context = context;
		this.albumInfos = albumInfos;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
		return albumInfos == null ? 0 : albumInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return albumInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the row's place, not its album, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is passed; otherwise its holder is
		// taken from the tag set here.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_album_list, null);
			viewHolder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int imageNum = 0;
		// The cover is the first image's path. E.g. a bucket named Camera with 12 images reads
		// "Camera(12)". An album with null or empty imageItems gets display with an empty path and
		// reads "(0)".
		if (albumInfos.get(position).imageItems != null && albumInfos.get(position).imageItems.size() > 0) {
			bitmapUtils.display(viewHolder.img_content, albumInfos.get(position).imageItems.get(0).path);
			imageNum = albumInfos.get(position).imageItems.size();
		} else {
			bitmapUtils.display(viewHolder.img_content, "");
		}
		viewHolder.tv_content.setText(albumInfos.get(position).bucketName + "(" + imageNum + ")");
		return convertView;
	}

	private class ViewHolder {
		public ImageView img_content;
		public TextView tv_content;
	}
}
