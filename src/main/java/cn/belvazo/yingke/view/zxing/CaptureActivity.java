/*
 * Runs a QR scanning screen. The camera preview opens once the SurfaceView's surface exists,
 * decoded camera frames arrive through handleDecode, and an image picked from the gallery is
 * decoded off the main thread by scanningImage. hasSurface and the CaptureActivityHandler tie the
 * lifecycle together: surfaceCreated or onResume open the camera and create the handler, and
 * onPause quits the handler and closes the driver. Decoded text is routed by substring tests to a
 * WebView, a recommendation detail page, broker registration or a settings write, after which the
 * activity usually finishes. mHandler carries gallery-decode outcomes back to the UI thread, and a
 * two-finger pinch drives camera zoom.
 */
package cn.belvazo.yingke.view.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.BrokerRegisterActivity;
import cn.belvazo.yingke.activity.RecommendDetailActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.ScreenUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.ProgressDialog;
import cn.belvazo.yingke.view.zxing.camera.CameraManager;
import cn.belvazo.yingke.view.zxing.decoding.CaptureActivityHandler;
import cn.belvazo.yingke.view.zxing.decoding.InactivityTimer;
import cn.belvazo.yingke.view.zxing.decoding.RGBLuminanceSource;
import cn.belvazo.yingke.view.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Opens the camera and scans QR codes, either from the camera preview or from
 * an image picked from the gallery, and opens the page that fits the result.
 **/
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener
{

	/**
	 * Created by initCamera only after the driver opens, and set to null in onPause so the next
	 * initCamera builds a fresh one; showResult and restartPreviewAfterDelay post RESTART_PREVIEW
	 * to it.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it decides whether init and onResume can
	 * open the camera at once or must wait for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Both decodeFormats and characterSet are left null by init and handed to
	 * CaptureActivityHandler as they are.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared in init when the ringer is not in normal mode, which also stops initBeepSound from
	 * building the player.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private SurfaceView surfaceView;
	private ImageView text_sao;
	private ImageView imageview_back;
	/**
	 * Flash state toggled by light; the flash starts off.
	 */
	private boolean light_flag = false;
	CameraManager cameraManager;
	public static final String QR_RESULT = "RESULT";
	/** 相册中照片的路径 */
	private String photo_path;
	private Bitmap scanBitmap;
	/**
	 * Message codes for mHandler: PARSE_BARCODE_FAIL means nothing usable came from a gallery
	 * image, and PARSE_BARCODE_SCANFAIL means text was decoded but matched no known pattern.
	 */
	private static final int PARSE_BARCODE_FAIL = 303;
	private static final int PARSE_BARCODE_SCANFAIL = 301;
	/**
	 * Shown while a gallery image is decoded, then dismissed either by the decode thread or by
	 * mHandler.
	 */
	public Dialog loadingDialog;
	/**
	 * Static so WH can reach it without an instance; onDestroy clears it only when it still
	 * belongs to the activity being destroyed, because a newer instance may have replaced it.
	 */
	private static TextView Imagebutton_MyZxing;

	/**
	 * Vibration length in milliseconds after each successful camera decode.
	 */
	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_capture);

		Imagebutton_MyZxing = (TextView)findViewById(R.id.Imagebutton_MyZxing);

		surfaceView = (SurfaceView)findViewById(R.id.surfaceview);

		viewfinderView = (ViewfinderView)findViewById(R.id.viewfinderview);

		text_sao = (ImageView)findViewById(R.id.text_sao);
		
		imageview_back = (ImageView)findViewById(R.id.imageview_back);

		text_sao.setOnClickListener(this);

		imageview_back.setOnClickListener(this);

		// Keeps the screen awake while the user aims the camera.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

		// Reset before init so the first camera opening waits for surfaceCreated.
		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);

		init();

	}

	/**
	 * Places the hint text at full width, y + 30 pixels below the top of its RelativeLayout
	 * parent; for y = 120.6f the top margin is 150 because intValue truncates. It returns quietly
	 * when no activity has bound the view.
	 */
	public static void WH(int x, Float y)
	{

		if (Imagebutton_MyZxing == null)
		{
			return;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 30 + y.intValue(), 0, 0);
		Imagebutton_MyZxing.setLayoutParams(lp);

	}

	private void init()
	{
		// Locks the screen to portrait before the camera manager is set up.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// cameraManager must exist before the viewfinder receives it and before any initCamera
		// call can run.
		cameraManager = new CameraManager(getApplication());

		viewfinderView.setCameraManager(cameraManager);

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// On first creation hasSurface is false, so the callback is registered here and the camera
		// opens later in surfaceCreated.
		if (hasSurface)
		{
			initCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
			// Push buffers is the surface type the camera preview needs on older Android versions;
			// newer versions set it automatically.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		// In silent or vibrate mode the beep is turned off, but vibrate stays true, so a decode
		// still vibrates.
		AudioManager audioService = (AudioManager)getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onResume()
	{

		super.onResume();
		// After a pause the surface may still exist, so surfaceCreated will not fire again and the
		// camera must be reopened here.
		if (hasSurface)
		{
			initCamera(surfaceView.getHolder());
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The handler is stopped and dropped before the driver closes; initCamera then creates a
		// new handler on resume.
		if (handler != null)
		{
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();

	}

	@Override
	protected void onDestroy()
	{
		inactivityTimer.shutdown();
		cameraManager.closeDriver();
		// The identity check keeps a view bound by a newer instance from being cleared.
		if (Imagebutton_MyZxing != null && Imagebutton_MyZxing.getContext() == this)
		{
			Imagebutton_MyZxing = null;
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			// If opening throws an IOException or RuntimeException, a toast appears and the method
			// returns without creating a handler, so no decoding starts and
			// restartPreviewAfterDelay stays a no-op.
			cameraManager.openDriver(surfaceHolder);
		}
		catch (IOException ioe)
		{
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_LONG).show();
			return;
		}
		catch (RuntimeException e)
		{
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_LONG).show();
			return;
		}
		if (handler == null)
		{
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Only the flag is cleared here; the camera itself is released in onPause.
		hasSurface = false;

	}

	/**
	 * These accessors give the decoding classes the camera manager, viewfinder and handler.
	 */
	public CameraManager getCameraManager()
	{
		return cameraManager;
	}

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();

	}

	public void handleDecode(Result result, Bitmap barcode)
	{
		// Resets the inactivity timer, beeps and vibrates, then routes the decoded text through
		// showResult.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();

		showResult(result, barcode);
	}

	private void showResult(Result result, Bitmap barcode)
	{
		String result_text = result.getText();
		LogUtils.i("扫描的结果:" + result_text);
		double d_result_text = -1;
		try
		{
			d_result_text = Double.valueOf(result_text);
		}
		catch (Exception e)
		{
			// 非数字内容
		}
		if (d_result_text != -1)
		{
			// 数字内容：重新开始预览
			handler.removeMessages(CaptureActivityHandler.RESTART_PREVIEW);
			// Removing any pending RESTART_PREVIEW first keeps at most one restart queued.
			handler.sendEmptyMessage(CaptureActivityHandler.RESTART_PREVIEW);
		}
		else
		{

			// For empty text a toast appears and the activity stays open.
			if (result_text.equals(""))
			{
				Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
			}
			else if (result_text.equals("14fd4f82222021c9fd47b1e4cbc25bfe"))
			{
				// A single fixed string closes the screen without any navigation.
				CaptureActivity.this.finish();
			}
			else
			{
				// 判断是微店扫描/物业扫描
				if (result_text.indexOf("/weidianPerson.htm") > 0)
				{// 微店扫描
					// The first matching marker wins. indexOf > 0 requires the marker after the
					// first character, as it is inside a URL.
					Intent intent = new Intent();
					intent.setClass(CaptureActivity.this, WebViewActivity.class);
					intent.putExtra("type", "wd");
					intent.putExtra("title", "房专家" + (result_text.indexOf("&userName=") > 0 ? result_text.substring(result_text.indexOf("&userName=")).replace("&userName=", "") : ""));
					intent.putExtra("url", result_text);
					startActivity(intent);

				}
				else if (result_text.indexOf("/toProperty.htm") > 0)
				{// 物业扫描
					Intent intent = new Intent();
					intent.setClass(CaptureActivity.this, WebViewActivity.class);
					intent.putExtra("type", "property");
					intent.putExtra("title", result_text.indexOf("&propertyName=") > 0 ? result_text.substring(result_text.indexOf("&propertyName=")).replace("&propertyName=", "") : "");
					intent.putExtra("url", result_text);
					startActivity(intent);
				}
				else if (result_text.indexOf("/fh.htm") > 0)
				{// 房号扫描
					Intent intent = new Intent();
					intent.setClass(CaptureActivity.this, WebViewActivity.class);
					intent.putExtra("type", "fh");
					intent.putExtra("title", result_text.indexOf("&fhName=") > 0 ? result_text.substring(result_text.indexOf("&fhName=")).replace("&fhName=", "") : "");
					intent.putExtra("url", result_text);
					startActivity(intent);

				}
				else if (result_text.indexOf("/favourable.htm") > 0)
				{// 惠利优惠活动扫描
					Intent intent = new Intent();
					intent.setClass(CaptureActivity.this, WebViewActivity.class);
					intent.putExtra("type", "huilihuodong");
					intent.putExtra("title", result_text.indexOf("&yhName=") >= 0 ? result_text.substring(result_text.indexOf("&yhName=")).replace("&yhName=", "") : "");
					intent.putExtra("url", result_text);
					startActivity(intent);
				}
				else if (TextUtils.indexOf(result_text, "android") == 0)
				{
					// Text starting with "android" is a settings command handed to mySetting
					// rather than a URL.
					mySetting(result_text);

				}
				else if (result_text.indexOf("/toMyCustomerScanError.htm") > 0)
				{// 客户推荐详情
					// id and n come from the query string. When id is missing a toast appears, and
					// the activity still finishes below.
					String id = getValueByName(result_text, "id");
					String n = getValueByName(result_text, "n");
					if (id != null && !id.isEmpty())
					{
						Intent intent = new Intent(this, RecommendDetailActivity.class);
						intent.putExtra("linkCustomerProjectId", id);
						intent.putExtra("title", n == null || n.isEmpty() ? "" : n);
						intent.putExtra("enterType", "SCAN");
						startActivity(intent);
					}
					else
					{
						Toast.makeText(this, "无法识别二维码", Toast.LENGTH_SHORT).show();
					}

				}
				else if (result_text.indexOf("?activityType=register") > 0 && result_text.indexOf("&refereePhone") > 0)
				{// 经纪人推荐
					// For "...?activityType=register&refereePhone=12345678901&x=1" the second part
					// is "12345678901&x=1", which is cut to its first 11 characters,
					// "12345678901". Text with no "=" after the marker yields one part, so the
					// phone is "".
					String[] phoneParts = result_text.split("&refereePhone=");
					String rPhone = phoneParts.length > 1 ? phoneParts[1] : "";
					LogUtils.i("分割出来的字符串" + rPhone);
					String refereePhone = rPhone.length() > 11 ? rPhone.substring(0, 11) : rPhone;
					Intent intent = new Intent(this, BrokerRegisterActivity.class);
					intent.putExtra("refereePhone", refereePhone);
					startActivity(intent);
				}
				else
				// 其他网页
				{
					// Any other text is opened as a generic page.
					Intent intent = new Intent();
					intent.setClass(CaptureActivity.this, WebViewActivity.class);
					intent.putExtra("type", "else");
					intent.putExtra("title", "");
					intent.putExtra("url", result_text);
					startActivity(intent);
				}

				// Reached after every branch of the chain, including mySetting and the missing-id
				// toast.
				CaptureActivity.this.finish();
			}

		}
	}

	public void restartPreviewAfterDelay(long delayMS)
	{
		if (handler != null)
		{
			// Does nothing while paused, because handler is null then.
			handler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
		}

	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			// Rewinding lets the next start() play the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound()
	{
		// The player is built at most once and only when beeping is enabled.
		if (playBeep && mediaPlayer == null)
		{
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try
			{
				AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			}
			catch (IOException e)
			{
				// On a load failure the player stays null, and playBeepSoundAndVibrate then only
				// vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate()
	{
		if (playBeep && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		if (vibrate)
		{
			Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public void light(View v)
	{
		// Toggles the flash and swaps the icon; v must be an ImageView or the cast throws.
		if (light_flag == false)
		{
			light_flag = true;
			((ImageView)v).setImageResource(R.drawable.icon_light_on);
			cameraManager.openFlashLight();
		}
		else
		{
			light_flag = false;
			((ImageView)v).setImageResource(R.drawable.icon_light_off);
			cameraManager.offFlashLight();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_FIRST_USER with an empty "result" extra.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", "");
		this.setResult(RESULT_FIRST_USER, resultIntent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.text_sao:
			// 打开手机中的相册
			Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
			innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 3 is the only one onActivityResult handles.
			startActivityForResult(innerIntent, 3);
			break;

		case R.id.imageview_back:
			finish();
			break;
		}

	}

	/**
	 * 二维码图片解析
	 * 
	 * @param path 图片路径
	 */
	public Result scanningImage(String path)
	{
		// Returns null for an empty path, an undecodable file, or an image with no readable QR
		// code.
		if (TextUtils.isEmpty(path))
		{
			return null;
		}

		int barcodeScreenWidth = ScreenUtils.getScreenWidth(this);// 屏幕宽

		int barcodeScreenHeigth = ScreenUtils.getScreenHeight(this);// 屏幕高
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 先获取原大小
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// loaded.
		BitmapFactory.decodeFile(path, options);

		long picHeight = options.outHeight;
		long picWidth = options.outWidth;
		// The sample size is the larger of the two integer ratios, floored at 1. A 4000x3000 image
		// on a 1080x1920 screen gives width 3 and height 1, so 3 is used; a 500x600 image gives 0
		// and 0, so 1 is used.
		int widthSampleSize = (int)(picWidth / barcodeScreenWidth);
		int heightSimpleSize = (int)(picHeight / barcodeScreenHeigth);

		// 计算缩放比
		if (heightSimpleSize > widthSampleSize)
		{
			if (heightSimpleSize >= 1)
			{
				widthSampleSize = heightSimpleSize;
			}
			else
			{
				widthSampleSize = 1;
			}
		}
		else
		{
			if (widthSampleSize < 1)
			{
				widthSampleSize = 1;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = widthSampleSize;
		Bitmap decodedBitmap = BitmapFactory.decodeFile(path, options);
		if (decodedBitmap == null)
		{
			return null;
		}

		RGBLuminanceSource source = new RGBLuminanceSource(decodedBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		Result result;
		try
		{
			// Decodes with the UTF8 hint. Each of the three ZXing exceptions is printed, and the
			// method falls through to return null.
			result = reader.decode(bitmap1, hints);

			return result;
		}
		catch (NotFoundException e)
		{
			e.printStackTrace();
		}
		catch (ChecksumException e)
		{
			e.printStackTrace();
		}
		catch (FormatException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取图片的路径            
	 * 
	 * @param contentUri
	 * @return 路径
	 */
	public String getRealPathFromURI(Uri contentUri)
	{
		try
		{

			String[] proj = {MediaStore.Images.Media.DATA};

			// managedQuery ties the cursor to the activity lifecycle. Any exception, including one
			// from a null cursor, falls back to the Uri's own path.
			Cursor cursor = this.managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			cursor.moveToFirst();

			return cursor.getString(column_index);
		}
		catch (Exception e)
		{
			return contentUri.getPath();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtils.i("CaptureActivity::" + intent);
		// Only RESULT_OK is handled, so a cancelled pick does nothing.
		if (resultCode == RESULT_OK)
		{

			switch (requestCode)
			{
			case 3:

				Uri uri = intent.getData();
				if (uri != null)
				{
					// The dialog is shown and the path resolved on the UI thread before the decode
					// thread starts.
					loadingDialog = new ProgressDialog().reateLoadingDialogs(this, "正在扫描…");
					loadingDialog.show();
					photo_path = getRealPathFromURI(uri);
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							Result result = scanningImage(photo_path);
							LogUtils.i("result" + result);
							String result_str = "";
							if (result != null && !result.equals(""))
							{
								// String.valueOf gives the Result's string form, which the
								// branches below test as the decoded text.
								result_str = String.valueOf(result);
							}
							// An empty result posts PARSE_BARCODE_FAIL, whose handler dismisses
							// the dialog, shows a toast and finishes.
							if (result_str == null || result_str.equals(""))
							{
								Message m = mHandler.obtainMessage();
								m.what = PARSE_BARCODE_FAIL;
								mHandler.sendMessage(m);
							}
							else
							{

								if (result_str.equals("14fd4f82222021c9fd47b1e4cbc25bfe"))
								{
									loadingDialog.dismiss();
									CaptureActivity.this.finish();
								}
								else
								{
									// 判断是微店扫描/物业扫描
									if (result_str.indexOf("/weidianPerson.htm") > 0)
									{// 微店扫描
										Intent intent = new Intent();
										intent.setClass(CaptureActivity.this, WebViewActivity.class);
										intent.putExtra("type", "wd");
										intent.putExtra("title", "房专家" + (result_str.indexOf("&userName=") > 0 ? result_str.substring(result_str.indexOf("&userName=")).replace("&userName=", "") : ""));
										intent.putExtra("url", result_str);
										startActivity(intent);

									}
									else if (result_str.indexOf("/toProperty.htm") > 0)
									{// 物业扫描
										Intent intent = new Intent();
										intent.setClass(CaptureActivity.this, WebViewActivity.class);
										intent.putExtra("type", "property");
										intent.putExtra("title", result_str.indexOf("&propertyName=") > 0 ? result_str.substring(result_str.indexOf("&propertyName=")).replace("&propertyName=", "") : "");
										intent.putExtra("url", result_str);
										startActivity(intent);
									}
									else if (result_str.indexOf("/fh.htm") > 0)
									{// 房号扫描
										Intent intent = new Intent();
										intent.setClass(CaptureActivity.this, WebViewActivity.class);
										intent.putExtra("type", "fh");
										intent.putExtra("title", result_str.indexOf("&fhName=") > 0 ? result_str.substring(result_str.indexOf("&fhName=")).replace("&fhName=", "") : "");
										intent.putExtra("url", result_str);
										startActivity(intent);

									}
									else if (result_str.indexOf("/favourable.htm") > 0)
									{// 惠利优惠活动扫描
										Intent intent = new Intent();
										intent.setClass(CaptureActivity.this, WebViewActivity.class);
										intent.putExtra("type", "huilihuodong");
										intent.putExtra("title", result_str.indexOf("&yhName=") >= 0 ? result_str.substring(result_str.indexOf("&yhName=")).replace("&yhName=", "") : "");
										intent.putExtra("url", result_str);
										startActivity(intent);
									}
									else if (result_str.indexOf("/toMyCustomerScanError.htm") > 0)
									{// 客户推荐详情
										String id = getValueByName(result_str, "id");
										String n = getValueByName(result_str, "n");
										if (id != null && !id.isEmpty())
										{
											Intent intent = new Intent(CaptureActivity.this, RecommendDetailActivity.class);
											intent.putExtra("linkCustomerProjectId", id);
											intent.putExtra("title", n == null || n.isEmpty() ? "" : n);
											intent.putExtra("enterType", "SCAN");
											startActivity(intent);
										}
										else
										{

											Message m = mHandler.obtainMessage();
											m.what = PARSE_BARCODE_FAIL;
											mHandler.sendMessage(m);
										}

									}
									else if (result_str.indexOf("http://") == 0)
									// 其他网页
									{
										Intent intent = new Intent();
										intent.setClass(CaptureActivity.this, WebViewActivity.class);
										intent.putExtra("type", "else");
										intent.putExtra("title", "");
										intent.putExtra("url", result_str);
										startActivity(intent);
									}
									else
									{
										Message m = mHandler.obtainMessage();
										m.what = PARSE_BARCODE_SCANFAIL;
										m.obj = result_str;
										mHandler.sendMessage(m);

									}
									// Reached after every branch, including the two that post
									// messages, which mHandler then handles on the UI thread.
									loadingDialog.dismiss();
									CaptureActivity.this.finish();
								}

							}

						};
					}).start();
				}
				break;
			}
		}
	}

	/**
	 * Created as a field during construction on the main thread, so it is bound to the main looper
	 * and its messages run on the UI thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case PARSE_BARCODE_FAIL:
				loadingDialog.dismiss();
				Toast.makeText(CaptureActivity.this, "无法识别二维码", Toast.LENGTH_LONG).show();
				// 自动关闭
				CaptureActivity.this.finish();
				break;

			case PARSE_BARCODE_SCANFAIL:
				// Shows the raw decoded text; dismissing the dialog and finishing are left to the
				// decode thread.
				Toast.makeText(CaptureActivity.this, "扫描结果：" + msg.obj, Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	/**
	 * 根据扫描内容保存设置（如IP）
	 */
	private void mySetting(String result_text)
	{

		String str = result_text;

		// "android,IP,host" splits into three parts with "IP" second, so "host" is saved under
		// "myIP". The full text is shown in a toast in every case.
		String[] strarray = str.split(",");

		if (strarray.length > 2 && TextUtils.equals(strarray[1], "IP"))
		{
			SharedPreferencesUtil.saveString(this, "myIP", strarray[2]);
		}
		Toast.makeText(this, result_text, Toast.LENGTH_LONG).show();

	}

	private float spacing(MotionEvent event)
	{
		// Distance between the first two pointers; it needs at least two pointers, which
		// onTouchEvent ensures before calling it.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Set when a second finger goes down and updated on each zoom step.
	 */
	float oldDist;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = MotionEventCompat.getActionMasked(event);
		// A lone single-finger down is skipped, and the inner check requires two or more pointers,
		// so only pinch events reach the switch.
		if (event.getPointerCount() != 1 || action != MotionEvent.ACTION_DOWN)
		{ // 只处理两指及以上的触摸（双指缩放）
			if (event.getPointerCount() >= 2)
			{
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				// 双指按下
				case MotionEvent.ACTION_POINTER_DOWN:
					LogUtils.i("二维码触摸事件》ACTION_POINTER_DOWN：");
					oldDist = spacing(event);
					break;

				case MotionEvent.ACTION_MOVE:
					LogUtils.i("二维码触摸事件》2：");
					float newDist = spacing(event);
					// 如果前后两次距离大于1个像素，就算是移动了
					if (newDist > oldDist + 1)
					{
						LogUtils.i("二维码触摸事件》2：放大");
						oldDist = newDist;
						cameraManager.handleZoom(true);
					}
					if (newDist < oldDist - 1)
					{
						LogUtils.i("二维码触摸事件》2：缩小");
						oldDist = newDist;
						cameraManager.handleZoom(false);
					}
					break;
				}
			}
		}
		// Always returns true, so every touch is consumed.
		return true;
	}

	// 根据name属性来获取其对应的键值
	public static String getValueByName(String result, String name)
	{
		// For "a.htm?id=7&n=Bob" and name "id", the parts are "id=7" and "n=Bob", so "7" is
		// returned. Without a "?" the index becomes 0 and the whole text is split. It returns ""
		// when the name is absent, never null.
		String pam[] = result.substring(result.indexOf("?") + 1).split("&");
		String value = "";
		for (String p : pam)
		{
			if (p.startsWith(name + "="))
			{
				value = p.replace(name + "=", "");
				break;
			}
		}
		return value;
	}
}
