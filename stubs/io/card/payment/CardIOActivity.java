// Stand-in for the app's customised card.io camera screen (io.card.payment.CardIOActivity). There
// is no camera here: the shutter button saves a plain placeholder picture (a solid card-sized
// image) to the app's files folder, sends its path in the "uplaodidcard_getpicture" broadcast
// with the "type" extra it was started with, and finishes.
package io.card.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CardIOActivity extends Activity {

    /** The action RealNameVerifyActivity listens for. */
    public static final String ACTION_GETPICTURE = "uplaodidcard_getpicture";
    /** The placeholder's colour: what a blank identity card looks like in the frame. */
    private static final int CARD_COLOR = Color.rgb(0x9E, 0xC9, 0xE8);

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.BLACK);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        View frame = new View(this);
        frame.setBackgroundColor(CARD_COLOR);
        root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        root.addView(shutter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void takePicture() {
        Bitmap picture = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        picture.eraseColor(CARD_COLOR);
        File file = new File(getFilesDir(), "idcard_" + type + "_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent(ACTION_GETPICTURE);
        result.setPackage(getPackageName());
        result.putExtra("type", type);
        result.putExtra("path", file.getAbsolutePath());
        sendBroadcast(result);
        finish();
    }
}
