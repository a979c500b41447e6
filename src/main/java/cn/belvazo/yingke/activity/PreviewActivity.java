/*
 * Shows one image decoded from the byte array passed in the intent extra "bitmap".
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import cn.belvazo.yingke.R;

public class PreviewActivity extends Activity{

	ImageView preview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preview);
		Bitmap bitmap = null;
		Intent intent = this.getIntent();
		if(intent != null) {
			byte[] bytes = intent.getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		
		preview = (ImageView) findViewById(R.id.preview);
		
		// decodeByteArray returns null for bytes it cannot decode, which leaves the ImageView
		// empty.
		if(bitmap != null) {
			preview.setImageBitmap(bitmap);
		}
		
	}
	
}
