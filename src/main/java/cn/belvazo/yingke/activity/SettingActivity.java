/*
 * Shows and saves the app's notification, quiet-hours, ringtone and cache settings, and offers
 * login/logout, about and agreement entries. Each toggle or choice is written to shared
 * preferences and, for most settings, also to the settinginfo table through updaterow. Cache size
 * is counted on a pool thread and posted back through the handler; the clear action deletes the
 * same directory list and posts "0 MB", with cacheCleared stopping a late count from overwriting
 * it. The agreement URL is fetched by POST during setup and read later when the agreement row is
 * tapped. Results from the login, exit and ringtone screens come back through onActivityResult.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.RegAccordInfo;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.ThreadManager;
import cn.belvazo.yingke.view.WiperSwitch;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives switch changes through OnChanged and view clicks through onClick, so one activity
 * instance handles every control on the screen.
 */
public class SettingActivity extends Activity implements
		WiperSwitch.OnChangedListener, View.OnClickListener {
	WiperSwitch wiperSwitch1;
	WiperSwitch wiperSwitch2;
	WiperSwitch wiperSwitch3;
	WiperSwitch wiperSwitch4;
	private RelativeLayout relative7;
	private RelativeLayout relative9;
	private TextView imageview_back;
	private TextView time_left;
	private TextView time_right;
	private TextView dao;
	private RelativeLayout relative_agreement;
	/**
	 * Preference keys for the notification switches; their values are stored as the strings "true"
	 * or "false".
	 */
	public static String KEY_STRING_SONG = "STRING_SONG";
	public static String KEY_STRING_SONGNAME = "STRING_SONGNAME";
	public static String KEY_STRING_NEWMSGTIPS = "STRING_NEWMSGTIPS";
	public static String  KEY_STRING_SOUNDTIPS = "STRING_SOUNDTIPS";
	public static String KEY_STRING_VIBRATETIPS = "STRING_VIBRATETIPS";
	public static String KEY_STRING_DISTURBTIPS = "STRING_DISTURBTIPS";
	private TextView textView_soundfile;
	private TextView textview_sexs;
	private TextView tv_version;
	private String timeleft;
	private String timeright;
	/**
	 * KEY_LEFT_TIME and KEY_RIGHT_TIME hold the chosen index into R.array.time as an int, while
	 * the VALUE_ keys hold the matching display string.
	 */
	public static String KEY_LEFT_TIME = "LEFT_TIME";
	public static String KEY_RIGHT_TIME = "RIGHT_TIME";
	public static String VALUE_LEFT_TIME="LEFT_TIME_VALUE";
	public static String VALUE_RIGHT_TIME="RIGHT_TIME_VALUE";
	private Button button_exit;
	private InternetUtils internetUtils;
	private RegAccordInfo regAccordInfo;
	/**
	 * 清空缓存
	 */
	private List<File> filePath;

	/**
	 * Message code for any update of the cache-size label, used both by the size count and by the
	 * clear action.
	 */
	private final int FileSize = 0;

	/**
	 * Set on the main thread once the user confirms clearing, so a later size count is ignored.
	 */
	private boolean cacheCleared = false;

	/**
	 * Created while the activity is constructed, so the no-argument Handler posts to that thread's
	 * looper, and size text set here updates the view from the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The size count sets arg1 to 1 and the clear action leaves it 0. If the user confirms
			// clearing while the count is still running, the count's message arrives with arg1 1
			// and cacheCleared true, so it is dropped and "0 MB" stays.
			if (msg.what == FileSize && !(msg.arg1 == 1 && cacheCleared)) {
				textview_sexs.setText(msg.obj + "");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();

	}

	private void initView() {

		regAccordInfo=new RegAccordInfo();
		internetUtils = new InternetUtils(this);
		imageview_back = (TextView) findViewById(R.id.imageview_back);
		wiperSwitch1 = (WiperSwitch) findViewById(R.id.wiperSwitch1);
		wiperSwitch2 = (WiperSwitch) findViewById(R.id.wiperSwitch2);
		wiperSwitch3 = (WiperSwitch) findViewById(R.id.wiperSwitch3);
		wiperSwitch4 = (WiperSwitch) findViewById(R.id.wiperSwitch4);
		textview_sexs = (TextView) findViewById(R.id.textview_sexs);
		button_exit = (Button) findViewById(R.id.button_exit);
		button_exit.setOnClickListener(this);
		
		tv_version=(TextView) findViewById(R.id.tv_version);
		
		try {
		// The label shows the installed versionName with a "V" prefix; if the package lookup fails
		// the label keeps its layout text.
		String version = 	getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("V"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The button label chosen here is read back in onClick to decide between opening login and
		// opening the exit dialog, so both strings must match exactly.
		String loginName=getIntent().getStringExtra("loginName");
		
		if(loginName!=null&&!loginName.equals("")){
			button_exit.setText("退出登录");
		}else{
			button_exit.setText("登录");
		}

		relative7 = (RelativeLayout) findViewById(R.id.relative7);
		relative9 = (RelativeLayout) findViewById(R.id.relative9);
		relative_agreement = (RelativeLayout) findViewById(R.id.relative_agreement);
		 
		relative7.setOnClickListener(this);
		relative9.setOnClickListener(this);
		relative_agreement.setOnClickListener(this);
		textView_soundfile = (TextView) findViewById(R.id.textView_soundfile);

		time_left = (TextView) findViewById(R.id.time_left);
		time_right = (TextView) findViewById(R.id.time_right);

		time_left.setText(SharedPreferencesUtil.getString(this,VALUE_LEFT_TIME));
		time_right.setText(SharedPreferencesUtil.getString(this,VALUE_RIGHT_TIME));
		textView_soundfile.setText(SharedPreferencesUtil.getString(this,KEY_STRING_SONGNAME));

		dao = (TextView) findViewById(R.id.dao);

		time_left.setOnClickListener(this);
		time_right.setOnClickListener(this);

		// The agreement row is shown only when the stored role equals the staff role string from
		// resources.
		if(SharedPreferencesUtil.getString("roleType").equals(getResources().getString(R.string.APP_IHK_STAFF))){
			
			relative_agreement.setVisibility(View.VISIBLE);
		}else{
			relative_agreement.setVisibility(View.GONE);
		}
		//新消息
		if (SharedPreferencesUtil.getString(this,KEY_STRING_NEWMSGTIPS).equals("")||(SharedPreferencesUtil
				.getString(this,KEY_STRING_NEWMSGTIPS)).equals("true")) {

			SharedPreferencesUtil.saveString(this, KEY_STRING_NEWMSGTIPS, "true");
			wiperSwitch1.setChecked(true);

		}else {
			wiperSwitch1.setChecked(false);
		}
		//声音
		if (SharedPreferencesUtil.getString(this,KEY_STRING_SOUNDTIPS).equals("")||(SharedPreferencesUtil
				.getString(this,KEY_STRING_SOUNDTIPS)).equals("true")) {

			SharedPreferencesUtil.saveString(this, KEY_STRING_SOUNDTIPS, "true");
			wiperSwitch2.setChecked(true);

		}else {
			wiperSwitch2.setChecked(false);
		}
//		震动
		if (SharedPreferencesUtil.getString(this,KEY_STRING_VIBRATETIPS).equals("")||(SharedPreferencesUtil
				.getString(this,KEY_STRING_VIBRATETIPS)).equals("true")) {

			SharedPreferencesUtil.saveString(this, KEY_STRING_VIBRATETIPS, "true");
			wiperSwitch3.setChecked(true);

		}else {
			wiperSwitch3.setChecked(false);
		}
//		勿扰模式
		if (SharedPreferencesUtil.getString(this,KEY_STRING_DISTURBTIPS).equals("")||(SharedPreferencesUtil
				.getString(this,KEY_STRING_DISTURBTIPS)).equals("true")) {

			SharedPreferencesUtil.saveString(this, KEY_STRING_DISTURBTIPS, "true");
			wiperSwitch4.setChecked(true);

		}else {
			wiperSwitch4.setChecked(false);
		}


		imageview_back.setOnClickListener(this);
		textView_soundfile.setOnClickListener(this);
		// Listeners are attached after the initial setChecked calls, so those calls cannot reach
		// OnChanged through this activity.
		wiperSwitch1.setOnChangedListener(this);
		wiperSwitch2.setOnChangedListener(this);
		wiperSwitch3.setOnChangedListener(this);
		wiperSwitch4.setOnChangedListener(this);

		// 清空缓存
		textview_sexs.setText("计算中....");
		// The same list is summed by getFileSize and later emptied by clear, so adding a directory
		// here covers both.
		filePath = new ArrayList<File>();
		filePath.add(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/homedata/image"));
		filePath.add(new File(getExternalCacheDir().getAbsolutePath() + "/xBitmapCache"));

		// 获取文件大小

		getFileSize(filePath);
		
		
		
		//获取免责文件
		
		String ip=IP.REGACCORD+MD5Utils.md5("yk");
		// The response is stored in regAccordInfo asynchronously; a tap on the agreement row
		// before it arrives finds no data and shows a failure toast.
		RequestInterfacePost(ip);
		
		
	}

	/**
	 * 获取文件夹的大小
	 */
	private void getFileSize(final List<File> filePaths) {

		// Runs on a pool thread because walking the directories may be slow; the result is
		// formatted with Formatter.formatFileSize and handed to the handler.
		ThreadManager.getPoolProxy().execute(new Runnable() {

			@Override
			public void run() {
				long size = 0;

				for (int i = 0; i < filePaths.size(); i++) {
					// 累加每一个文件的大小
					size += getFolderSize(filePaths.get(i));
				}

				String string = Formatter.formatFileSize(SettingActivity.this,
						size);

				Message message = new Message();
				message.what = FileSize;
				message.obj = string;
				message.arg1 = 1;

				handler.sendMessage(message);
			}
		});

	}

	/**
	 * Deletes depth-first: children are removed before their parent, so a directory is empty by
	 * the time its own delete is tried. A directory that still has entries is left in place. With
	 * deleteThisPath false the contents go but the root stays. Any exception, such as listFiles
	 * returning null, is printed and ends the walk for that path.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				// 如果是文件夹，递归调用
				if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}

				if (deleteThisPath) {
					if (!file.isDirectory()) {
						file.delete();
					} else {
						// A directory is deleted only when listing it returns no entries.
						if (file.listFiles().length == 0) {
							// 目录此时为空，可以删除
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sums file lengths recursively. A path that is missing or is a plain file makes listFiles
	 * return null, which throws inside the try and yields 0. For example, two files of 100 and 50
	 * bytes plus a subfolder holding 30 bytes give 180.
	 */
	public long getFolderSize(File file) {
		try {

			long size = 0;
			File[] files = file.listFiles();

			for (int i = 0; i < files.length; i++) {
				// 如果下面还有文件
				if (files[i].isDirectory()) {
					size += getFolderSize(files[i]);
				} else {

					size += files[i].length();
				}
			}
			return size;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		// Each switch saves its state as "true" or "false" in preferences; the first three also
		// write the same string to settinginfo. Switch 4 only saves the preference and shows or
		// hides the time range views.
		switch (wiperSwitch.getId()) {
		case R.id.wiperSwitch1:
			SharedPreferencesUtil
					.saveString(this,KEY_STRING_NEWMSGTIPS, String.valueOf(checkState));
			SettingActivity.this.updaterow("newmsgtips",
					String.valueOf(checkState), "STRING");

			break;
		case R.id.wiperSwitch2:
			SharedPreferencesUtil
					.saveString(this,KEY_STRING_SOUNDTIPS, String.valueOf(checkState));
			SettingActivity.this.updaterow("soundtips",
					String.valueOf(checkState), "STRING");
			
			// Turning sound off makes the ringtone label non-clickable and redisplays the saved
			// name; turning it on re-enables the label and opens the picker at once.
			if (!checkState) {
				textView_soundfile.setClickable(false);
				
				textView_soundfile.setText(SharedPreferencesUtil.getString(this,KEY_STRING_SONGNAME));
				
			} else {
				if (checkState) {
					textView_soundfile.setClickable(true);
					Sound();
				
				}
			}

			break;
		case R.id.wiperSwitch3:
			SharedPreferencesUtil
					.saveString(this,KEY_STRING_VIBRATETIPS, String.valueOf(checkState));
			SettingActivity.this.updaterow("vibratetips",
					String.valueOf(checkState), "STRING");
			break;
		case R.id.wiperSwitch4:
			SharedPreferencesUtil
					.saveString(this,KEY_STRING_DISTURBTIPS, String.valueOf(checkState));

			if (!checkState) {
				time_left.setVisibility(View.INVISIBLE);
				time_right.setVisibility(View.INVISIBLE);
				dao.setVisibility(View.INVISIBLE);

			} else {
				if (checkState) {
					time_left.setVisibility(View.VISIBLE);
					time_right.setVisibility(View.VISIBLE);
					dao.setVisibility(View.VISIBLE);
				
				}
			}
		}
	}

	/**
	 * Opens the database for each call and runs one update inside a transaction. The statement has
	 * no WHERE clause, so it changes the named column in every row of settinginfo. With type "INT"
	 * the value is inlined, e.g. updaterow("lefttime_key", "3", "INT") runs "update settinginfo
	 * set lefttime_key=3"; any other type binds the value as a parameter.
	 */
	public void updaterow(String key, String value, String type) {
		SQLiteDatabase db = openOrCreateDatabase(
				getResources().getString(R.string.dbname), MODE_PRIVATE, null);

		String sql;
		Object[] args;
		if (type.equals("INT")) {
			sql = "update settinginfo set " + key + "=" + value;
			args = new Object[0];
		} else {
			// 文本值通过参数绑定写入
			sql = "update settinginfo set " + key + "=?";
			args = new Object[] { value };
		}
		db.beginTransaction();
		try {
			db.execSQL(sql, args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_agreement:
			Intent intent = new Intent(this,WebViewActivity.class);
			// regAccordInfo.data is filled only by a successful response in RequestInterfacePost.
			if (regAccordInfo == null || regAccordInfo.data == null) {
				Toast.makeText(this, "协议请求失败", Toast.LENGTH_SHORT).show();
			} else {
				intent.putExtra("url", regAccordInfo.data.agreeUrl);
				startActivity(intent);
			}
			break;
		case R.id.button_exit:
			// Request code 6 goes to login and 5 to the exit dialog, but onActivityResult branches
			// on the result codes those screens return.
			String buttonText=button_exit.getText().toString().trim();
			
			if(buttonText.equals("登录")){
				Intent loginIntent = new Intent(SettingActivity.this,
						LoginActivity.class);
				loginIntent.putExtra("where","SettingActivity");
				startActivityForResult(loginIntent, 6);
			}else{
			startActivityForResult(new Intent(SettingActivity.this,
					ExitDialog.class), 5);
			}
			
			
			break;
		case R.id.imageview_back:
			finish(); // 返回
			break;
		case R.id.relative7:

			clear(); // 清空缓存

			break;
		case R.id.relative9:
			startActivity(new Intent(SettingActivity.this, AboutActivity.class));// 关于我们
			break;
		case R.id.textView_soundfile:

			Sound(); // 声音
			break;
		case R.id.time_left:
			TimeDialogLeft();
			break;
		case R.id.time_right:
			TimeDialogRight();
		default:
			break;
		}
	}

	// 清空缓存
	public void clear() {
		// The dialog is shown first, and its window is then sized to 270 by 120 dp, centred and
		// given the custom yes/no layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(DensityUtil.dip2px(this, 270),
				DensityUtil.dip2px(this, 120));
		window.setGravity(Gravity.CENTER);
		View view = View.inflate(this, R.layout.dialog_truefalse, null);
		TextView textview_msg = (TextView) view
				.findViewById(R.id.textview_msg);
		textview_msg.setText("您是否要清除缓存？");
		window.setContentView(view);
		TextView textview_cancel = (TextView) window
				.findViewById(R.id.textview_cancel);
		TextView textview_confirm = (TextView) window
				.findViewById(R.id.textview_confirm);
		textview_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		textview_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Set before the background deletion starts, so a size count still running is
				// ignored when it reports.
				cacheCleared = true;
				ThreadManager.getPoolProxy().execute(new Runnable() {

					@Override
					public void run() {
						// Each cache directory is emptied and removed, then recreated when it no
						// longer exists, so later cache writes still have a folder.
						for (File fb : filePath) {

							deleteFolderFile(fb.getPath(), true);

							if (!fb.exists()) {
								fb.mkdirs();
							}
						}

						// arg1 stays 0 here, so the handler always shows this "0 MB" message.
						Message message = new Message();

						message.what = FileSize;
						message.obj = "0 MB";

						handler.sendMessage(message);

					}
				});
			}
		});
	}

	// 声音

	private void Sound() {
		// Opens the system picker for notification sounds with default and silent entries, and
		// returns under request code 3. The stored URI is preselected unless the label currently
		// shows the silent name "静音".
		Intent intent = new Intent();
		intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));// 用户点击“默认”按钮时返回的铃声
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);// 设置是否显示“静音”选项
		String existingSong = SharedPreferencesUtil.getString(this,KEY_STRING_SONG);
		if (!existingSong.equals(null)) {
			if (!textView_soundfile.getText().equals("静音"))
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						Uri.parse(existingSong));
		} else {
			RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		startActivityForResult(intent, 3);
	}

	private void TimeDialogLeft() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("时间");

		// The list opens with the stored index checked. Tapping an item saves the string, the
		// index and both database columns at once; the positive button only copies the saved
		// string into the label, so dismissing the dialog still keeps the selection. For example,
		// picking which = 2 stores the third entry of R.array.time.
		builder.setSingleChoiceItems(R.array.time,
				SharedPreferencesUtil.getInt(this,KEY_LEFT_TIME), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						timeleft = getResources().getStringArray(R.array.time)[which];
						
						SharedPreferencesUtil.saveString(SettingActivity.this, VALUE_LEFT_TIME, timeleft);
						SharedPreferencesUtil.saveInt(SettingActivity.this, KEY_LEFT_TIME, which);
						
						SettingActivity.this.updaterow("lefttime_value",
								timeleft, "STRING");
						SettingActivity.this.updaterow("lefttime_key",
								String.valueOf(which), "INT");
					}
				});

		builder.setPositiveButton(" 确 定 ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String left_time_value = SharedPreferencesUtil.getString(SettingActivity.this, VALUE_LEFT_TIME);
						
						time_left.setText(left_time_value);

					}
				});

		builder.create().show();
	}

	private void TimeDialogRight() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("时间");
		// Same flow as TimeDialogLeft, using the right-hand keys, fields and database columns.
		builder.setSingleChoiceItems(R.array.time,
				SharedPreferencesUtil.getInt(this,KEY_RIGHT_TIME), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						timeright = getResources().getStringArray(R.array.time)[which];
						
						SharedPreferencesUtil.saveString(SettingActivity.this, VALUE_RIGHT_TIME, timeright);
						SharedPreferencesUtil.saveInt(SettingActivity.this, KEY_RIGHT_TIME, which);
						
						SettingActivity.this.updaterow("righttime_value",
								timeright, "STRING");
						SettingActivity.this.updaterow("righttime_key",
								String.valueOf(which), "INT");
					}
				});

		builder.setPositiveButton(" 确 定 ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
						String right_time_value = SharedPreferencesUtil.getString(SettingActivity.this,VALUE_RIGHT_TIME);
				
						time_right.setText(right_time_value);
						

					}
				});

		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 5 with exit "exit" opens the login screen and closes this one. Result code 6
		// with the same extra sends the login broadcast and closes this one.
		if (resultCode == 5) {
			String exit = data.getStringExtra("exit");

			if (exit.equals("exit")) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("where", "SettingFragment");
				startActivity(intent);
				finish();
			}
		} else if (resultCode == 6) {
			String exit = data.getStringExtra("exit");
			if (exit.equals("exit")) {
				Intent intent = new Intent("cn.belvazo.yingke.Login");
			    intent.putExtra("action", "cn.belvazo.yingke.Login");
			    sendBroadcast(intent);
			    finish();
			}
		}
		
		// A null picked URI means the silent entry was chosen: the string "null" is saved as the
		// song and "静音" as its name. Otherwise the URI and its ringtone title are saved in
		// preferences and settinginfo, and the label is refreshed. Exceptions here are swallowed,
		// leaving earlier saves in place.
		if (resultCode == RESULT_OK && requestCode == 3) {
			try {
				Uri uri = (Uri) data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					Ringtone rt = RingtoneManager.getRingtone(this, uri);
					CharSequence filetitle = rt.getTitle(this);
					SharedPreferencesUtil.saveString(this, KEY_STRING_SONG,
							uri.toString());
					SharedPreferencesUtil.saveString(this, KEY_STRING_SONGNAME,
							filetitle.toString());
					textView_soundfile.setText(SharedPreferencesUtil.getString(SettingActivity.this, KEY_STRING_SONGNAME));
					SettingActivity.this.updaterow("song", uri.toString(),
							"STRING");
					SettingActivity.this.updaterow("songname",
							filetitle.toString(), "STRING");
				} else {
					SharedPreferencesUtil.saveString(this, KEY_STRING_SONG,
							"null");
					SharedPreferencesUtil.saveString(this, KEY_STRING_SONGNAME,
							"静音");
					textView_soundfile.setText(SharedPreferencesUtil.getString(SettingActivity.this, KEY_STRING_SONGNAME));
					SettingActivity.this.updaterow("song", "null", "STRING");
					SettingActivity.this.updaterow("songname", "静音", "STRING");
				}
			} catch (Exception e) {
			}
		} 
	}
	
	/**
	 * Posts the push token and stored encrypt value with a timeout of 15 * 1000 ms and a UTF-8
	 * response charset. Only onSuccess acts: it parses the reply into regAccordInfo for the
	 * agreement click. On failure, or with no network, where only a hint is shown, regAccordInfo
	 * keeps the instance made in initView.
	 */
	private void RequestInterfacePost(String url){
		
		RequestParams params=new RequestParams();
		
		params.addBodyParameter("userPushToken",AppUtils.getJpushID(this));
		params.addBodyParameter("userEncrypt",SharedPreferencesUtil.getString("encrypt"));
		
		if (internetUtils.getNetConnect()) {

			HttpUtils httpUtils=new HttpUtils(15*1000);
			
			httpUtils.configResponseTextCharset("utf-8");
		
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				}

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					LogUtils.i("发布的结果集："+info.result);
					regAccordInfo=JsonUtils.getRegAccordJson(SettingActivity.this,regAccordInfo,info.result);
					int result=regAccordInfo.result;
					
				}
				
				
			});
		} else {
			AppUtils.showHintShort("网络请求失败");
		}
		
		
	}

}
