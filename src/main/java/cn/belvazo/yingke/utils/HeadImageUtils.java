/*
 * Starts the camera, gallery and crop activities for an avatar, each through
 * startActivityForResult with its own request code. For the camera and crop paths, it first
 * inserts an empty JPEG entry into the external image store and passes that entry's Uri to the
 * other app as the output target. The Uri is kept in a static field so the calling activity can
 * read it when the result arrives.
 */
package cn.belvazo.yingke.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 类描述：头像的拍照、相册选择与裁剪。请求码：0 拍照，1 相册，2 裁剪结果。
 * 拍照和裁剪的输出都是媒体库里新建的图片 Uri，分别记在 photoCamare 和 cutPhoto。
 */
public class HeadImageUtils {

    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_ALBUM = 1;
    public static final int REQUEST_CUT = 2;

    /**
     * 拍照保存的图片
     */
    public static Uri photoCamare;
    /**
     * 裁剪后的图片
     */
    public static Uri cutPhoto;

    /**
     * 打开相机，照片写到 photoCamare
     */
    public static void getFromCamara(Activity activity) {
        // The field is replaced on every call, so only the most recent capture's Uri is kept.
        photoCamare = newImageUri(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoCamare);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 打开相册选一张图片
     */
    public static void getFromLocation(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 把 uri 的图片裁成 1:1 的头像，结果写到 cutPhoto
     */
    public static void cutCorePhoto(Activity activity, Uri uri) {
        cutPhoto = newImageUri(activity);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop app read the source image and write to the new output Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Requests a 300x300 px output, which matches the 1:1 aspect ratio.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the cropped image is not put into the result intent; it is
        // written to cutPhoto instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPhoto);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CUT);
    }

    private static Uri newImageUri(Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Each call adds a new row to the image store, and the returned Uri is where the other app
        // writes.
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
