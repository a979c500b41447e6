/*
 * Lists the images of the largest album folder as names relative to that folder, with a camera
 * cell first, and hands clicks to ChatPicAdapter. A taken photo goes to the clip screen, and the
 * clip screen's answer is passed back unchanged. Also holds two static bitmap helpers, one to save
 * and one to decode at reduced size.
 */
package cn.belvazo.yingke.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.adapter.ChatPicAdapter;
import cn.belvazo.yingke.bean.AlbumInfo;
import cn.belvazo.yingke.utils.AlbumInfoUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：显示图片最多的相册文件夹，第一格为拍照。选中的图片经剪切界面后，
 * 以 "ImagePath" 交回调用者。
 */
public class ChatPicActivity extends Activity {

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.gv_chat_pic)
    private GridView gv_chat_pic;

    /**
     * Apart from the leading "phone.jpg" camera marker, entries are file names relative to
     * dirPath.
     */
    private List<String> mImgs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pic);
        ViewUtils.inject(this);
        title_bar_centre.setText("选择图片");
        // With permission already granted, no new scan runs here and the album info already held
        // is used.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            getImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rescans only if the permission is granted; getImages runs either way and, after a
        // denial, lists whatever album info is already held.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AlbumInfoUtils.getInstance().initAlbumInfo();
        }
        getImages();
    }

    /**
     * 取图片最多的文件夹，列出其中的图片名，前面加拍照格 "phone.jpg"
     */
    private void getImages() {
        ArrayList<AlbumInfo> albums = AlbumInfoUtils.getInstance().getAlbumInfo();
        AlbumInfo max = null;
        if (albums != null) {
            for (AlbumInfo album : albums) {
                // The strict > keeps the first of equal albums; for example, counts 5, 9, 9 pick
                // the second album.
                if (max == null || album.imageItems.size() > max.imageItems.size()) {
                    max = album;
                }
            }
        }
        String dirPath = "";
        mImgs.clear();
        mImgs.add("phone.jpg");
        if (max != null) {
            String first = max.imageItems.get(0).path;
            // The folder of the first image becomes dirPath.
            dirPath = first.substring(0, first.lastIndexOf("/"));
            for (AlbumInfo.ImageItem item : max.imageItems) {
                // Entries under dirPath keep only the part after it, so "/sd/DCIM/a.jpg" with
                // dirPath "/sd/DCIM" becomes "a.jpg"; paths outside it are dropped.
                if (item.path.startsWith(dirPath + "/")) {
                    mImgs.add(item.path.substring(dirPath.length() + 1));
                }
            }
        }
        gv_chat_pic.setAdapter(new ChatPicAdapter(this, this, mImgs, R.layout.item_chat_pic, dirPath));
    }

    @OnClick(R.id.title_bar_left)
    private void onClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than OK is ignored, including a cancelled clip.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A photo is clipped only if its file exists. It is sent with the select-photo code, so
        // the clip's answer lands in the next branch.
        if (requestCode == ChatPicAdapter.SELECT_PIC_BY_TACK_PHOTO) {
            // 拍好的照片同样先经剪切界面
            if (new File(ChatPicAdapter.newFileName).exists()) {
                Intent intent = new Intent(this, ChatClipPicActivity.class);
                intent.putExtra("ImagePath", ChatPicAdapter.newFileName);
                startActivityForResult(intent, ChatPicAdapter.SELECT_PIC_BY_SELECT_PHOTO);
            }
        } else if (requestCode == ChatPicAdapter.SELECT_PIC_BY_SELECT_PHOTO) {
            // Passes the clip screen's intent through, with its "ImagePath".
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 把图片按 JPEG 存到 filename，成功返回 true
     */
    public static boolean saveBitmap2file(Bitmap bmp, String filename) {
        if (bmp == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            // JPEG at quality 90; the result of compress is returned, and a failure to open the
            // file returns false. The stream is closed in finally.
            return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按 2 的倍数缩小读取图片，缩到不小于 480×800 为止，读不出时返回 null
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size and loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // Using the short and long sides makes orientation irrelevant. For 3000×4000: factor 2
        // gives 1500≥480 and 2000≥800, factor 4 gives 750 and 1000, factor 8 gives 375 and stops,
        // so the image loads at 750×1000. An unreadable file skips the loop, and the final decode
        // returns null.
        int w = Math.min(options.outWidth, options.outHeight);
        int h = Math.max(options.outWidth, options.outHeight);
        int be = 1;
        while (w / (be * 2) >= 480 && h / (be * 2) >= 800) {
            be *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        return BitmapFactory.decodeFile(srcPath, options);
    }
}
