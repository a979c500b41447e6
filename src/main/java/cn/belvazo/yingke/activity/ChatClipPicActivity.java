/*
 * Decodes the image at "ImagePath" at full size and shows it. On confirm it cuts the centred
 * square and writes it back over the same file as a JPEG, then returns RESULT_OK. Back and cancel
 * finish with no result.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 剪切图片：显示 "ImagePath" 的图片，确定后剪出中间的正方形存回原路径，
 * 并以 "ImagePath" 交回调用者。
 */
public class ChatClipPicActivity extends Activity {

    @ViewInject(R.id.title_bar_centre)
    private TextView title_bar_centre;
    @ViewInject(R.id.iv_clip_pic)
    private ImageView iv_clip_pic;

    /**
     * Stays empty when there is no extra; decoding then yields null, and confirm shows the
     * read-failure toast.
     */
    private String imagePath = "";
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_clip_pic);
        ViewUtils.inject(this);
        title_bar_centre.setText("剪切图片");
        if (getIntent().getExtras() != null) {
            imagePath = getIntent().getExtras().getString("ImagePath", "");
        }
        bitmap = BitmapFactory.decodeFile(imagePath);
        iv_clip_pic.setImageBitmap(bitmap);
    }

    @OnClick({R.id.title_bar_left, R.id.btn_clip_cancel, R.id.btn_clip_confirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clip_confirm:
                if (bitmap == null) {
                    Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The side is the shorter edge. For example, 600×800 gives size 600, an x offset
                // of 0 and a y offset of (800−600)/2 = 100.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
                // Overwrites the original file, so the caller gets back the same path it sent.
                if (!ChatPicActivity.saveBitmap2file(clip, imagePath)) {
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ImagePath", imagePath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Back and cancel set no result, so the caller sees RESULT_CANCELED.
            default:
                finish();
                break;
        }
    }
}
