/*
 * Grid adapter for picking a chat picture from one directory, where the item named "phone.jpg" is
 * handled as a camera tile. Each cell shows the image and a selection mark. A tap toggles the
 * image's full path in the static mSelectedImage list, then starts either a camera capture or a
 * copy-and-clip flow. Both flows go through startActivityForResult on the ChatPicActivity passed
 * in, and the two request codes let it tell the results apart. newFileName holds the file the
 * camera was asked to write.
 */
package cn.belvazo.yingke.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.ChatClipPicActivity;
import cn.belvazo.yingke.activity.ChatPicActivity;
import cn.belvazo.yingke.utils.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ChatPicAdapter extends CommonAdapter<String> {

	/**
	 * Static and public, so the capture path can be read outside the adapter once the camera
	 * returns; each camera tap overwrites it.
	 */
	public static String newFileName = "";
	private Context context;
	/**
	 * Static, so every instance shares the selections and they outlive the adapter. Entries are
	 * full paths: dirPath plus "/" plus the file name.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_SELECT_PHOTO = 2;
	private ChatPicActivity activity;

	public ChatPicAdapter(ChatPicActivity activity, Context context, List<String> mDatas, int itemLayoutId, String dirPath) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no_normal, true);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected, false);

		// Cells are recycled, so the placeholder and unselected mark set above are applied first
		// and then overwritten for this item.
		if (item.equals("phone.jpg")) {
			helper.setImageResource(R.id.id_item_image, R.drawable.a2k, true);
			helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected, false);
		} else {
			// 设置图片
			helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		}

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);
		// The filter is cleared before the check so a recycled cell does not keep another image's
		// dimming. Selected images get a semi-transparent black overlay.
		mImageView.setColorFilter(null);
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item)) {
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				// 未选择该图片
				{
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				// Reached after the toggle whichever way it went, so every tap, even one that
				// deselects, starts a camera or clip flow.
				if (item.equals("phone.jpg")) {
					File vFile = new File(MyApplication.IMGPATH);
					if (!vFile.exists())
						vFile.mkdirs();
					// The quoted PHOTO is a literal, so the name is PHOTO, an underscore, the date
					// as yyyyMMdd, an underscore, the time as HHmmss, then .jpg. Taps within the
					// same second give the same name.
					java.util.Date date = new java.util.Date(System
							.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat(
							"'PHOTO'_yyyyMMdd_HHmmss");
					String mTime = sdf.format(date);
					mTime += ".jpg";
					// 保存的图片的名称
					newFileName = vFile.getAbsolutePath() + "/" + mTime;
					File out = new File(vFile.getAbsolutePath() + "/"
							+ mTime);
					Uri uri = Uri.fromFile(out);
					// 获取拍照Intent
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// EXTRA_OUTPUT asks the camera app to write the full-size photo to this file.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					activity.startActivityForResult(intent,
							SELECT_PIC_BY_TACK_PHOTO);
				} else {
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
					String mTime = sdf.format(date);
					mTime += ".jpg";
					File vFile = new File(MyApplication.IMGPATH);
					if (!vFile.exists())
						vFile.mkdirs();
					// Here the path is IMGPATH and the name joined with no separator, whereas the
					// camera branch inserts "/" after the directory path.
					String imgPaht = MyApplication.IMGPATH + mTime;
					// ChatPicActivity's static helpers load the chosen image and save it to
					// imgPaht. ChatClipPicActivity then gets imgPaht, not the source path, in the
					// ImagePath extra.
					ChatPicActivity.saveBitmap2file(ChatPicActivity.getimage(mDirPath + "/" + item), imgPaht);
					Intent intent = new Intent(context, ChatClipPicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ImagePath", imgPaht);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, SELECT_PIC_BY_SELECT_PHOTO);
				}
			}
		});
	}

	/**
	 * Starts a crop of the given image with a 1 to 1.5 aspect, with aspectY put as a double, a 140
	 * by 180 output, and the data returned in the result. It uses the camera capture's request
	 * code, so both results arrive as code 1.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 宽高比
		intent.putExtra("aspectY", 1.5);
		intent.putExtra("outputX", 140);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);

		activity.startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
	}

}
