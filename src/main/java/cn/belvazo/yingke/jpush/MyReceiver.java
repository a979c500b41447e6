/*
 * Receives JPush broadcast intents and reacts to each action. A new registration ID is sent to the
 * server when it differs from the stored token. Custom messages are filtered by their ISDEV marker
 * against IP.BASE_URL and then routed by a two-character prefix. Messages prefixed "TZ" are parsed
 * as JSON; they may ring or vibrate through PlaySound, update the stored verification state and
 * post one notification that opens MainActivity. showNotification and the opened-notification path
 * call RequestNetwork, which reloads the message center and broadcasts a count refresh. onReceive
 * stores the context that the dialog handler and button listener later read, so it must run before
 * either of them.
 */
package cn.belvazo.yingke.jpush;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.SettingActivity;
import cn.belvazo.yingke.bean.Login_Info;
import cn.belvazo.yingke.bean.Message_Info;
import cn.belvazo.yingke.utils.AppUtils;
import cn.belvazo.yingke.utils.AudioMediaUtil;
import cn.belvazo.yingke.utils.IP;
import cn.belvazo.yingke.utils.InternetUtils;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.LogUtils;
import cn.belvazo.yingke.utils.MD5Utils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.UIUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush_MyReceiver";
	/**
	 * A single dialog is created lazily by the handler and reused for both message kinds, so each
	 * show overwrites the previous title, message and buttons.
	 */
	private AlertDialog isExit;
	private PowerManager pm;

	private PowerManager.WakeLock wakeLock;
	/**
	 * Shared by every receiver instance because it is static; the dialog's second button resets
	 * it.
	 */
	private static MediaPlayer player = new MediaPlayer();
	/**
	 * Every notification from showNotification uses this fixed id, so a new one replaces the old
	 * one instead of stacking, and the dialog listener can cancel it by the same id.
	 */
	private int notification_id = 2000;
	private String FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/autosoundget.amr";
	private String SoundTime = "";

	private NotificationManager notificationManager;
	private NotificationManager nm;
	private String fromid = "";
	private String type = "";
	private String msgtype;
	private String fromname = "";
	private String role = "";
	private String fromwxno = "";
	private String fromheadurl = "";
	private String picurl = "";
	private String msginfo = "";
	private String company = "";
	private String departmentname = "";
	private String fromuserid = "";
	private String pptid = "";
	/**
	 * Set at the top of onReceive; the handler and listener have no other context, so they depend
	 * on a broadcast having been received first.
	 */
	private Context context;
	private MyApplication myapp;
	private final int TASK_ERROR = 1;
	private final int TASK_SUCC = 2;
	/**
	 * TASK_SUCC shows a one-time prompt guarded by the "STRING_ISSHOW" flag in the "SP"
	 * preferences, and TASK_ERROR shows the String carried in msg.obj.
	 */
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isExit == null) {
				isExit = new AlertDialog.Builder(context).create();
			}
			switch (msg.what) {
			case TASK_SUCC:
				SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
				// The flag is switched to "YES" before showing, so later TASK_SUCC messages are
				// ignored until a button or the back key sets it back to "NO".
				if (sp.getString("STRING_ISSHOW", "NO").equals("NO")) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("STRING_ISSHOW", "YES");
					editor.commit();
					isExit.setTitle("\u63d0\u793a\u4FE1\u606F");
					isExit.setMessage("有客户在房王超级微信上找您！");
					isExit.setButton("知道了", listener);
					isExit.setButton2("打开微信", listener);
					// A system alert window type is needed because a receiver has no activity
					// window to attach the dialog to.
					isExit.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					isExit.show();
					// Returning true for every key consumes it, so the back key only clears the
					// flag and does not dismiss the dialog.
					isExit.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("STRING_ISSHOW", "NO");
								editor.commit();
							}
							return true;
						}
					});
				}
				break;
			case TASK_ERROR:
				isExit.setTitle("系统提示");
				isExit.setMessage((String) msg.obj);
				isExit.setButton("确定", listener);
				isExit.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				isExit.show();
				// Returns instead of breaking; the effect is the same because nothing follows the
				// switch.
				return;
			default:
				break;
			}
		}
	};
	/**
	 * Any button clears the "STRING_ISSHOW" flag first, so the TASK_SUCC prompt can appear again
	 * after the user answers.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("STRING_ISSHOW", "NO");
			editor.commit();
			switch (which) {
			// setButton registers the positive button and setButton2 the negative one, so this
			// case is the first button and the next case is the second.
			case AlertDialog.BUTTON_POSITIVE:
				Intent intent = new Intent(context, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("where", "SettingFragment");
				context.startActivity(intent);
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "打开微信"
				// The second button also stops the shared player and removes the notification with
				// the fixed id before launching the external launcher activity.
				player.reset();
				NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
				nm.cancel(notification_id);

				// The target app may not be installed, so a failed start is caught and only
				// printed.
				try { // 启动微信图标。
					Intent wechat_Icon_Intent = new Intent();
					ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					wechat_Icon_Intent.setAction(Intent.ACTION_MAIN);
					wechat_Icon_Intent.addCategory(Intent.CATEGORY_LAUNCHER);
					wechat_Icon_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					wechat_Icon_Intent.setComponent(cn);
					context.startActivity(wechat_Icon_Intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	private AudioManager mAudioManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		Log.i(TAG, "onReceive");
		Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Each branch compares the action string directly, and unknown actions fall through to a
		// log line.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.i(TAG, "[MyReceiver] ACTION_REGISTRATION_ID regId : " + regId);
			processMyActionMessage(context, regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			String msg = bundle.getString("cn.jpush.android.MESSAGE");
			Log.i(TAG, "[MyReceiver] ACTION_MESSAGE_RECEIVED msg : " + msg);
			// The raw text is searched for the ISDEV marker, so the test matches only this exact
			// spelling, with single quotes and no spaces.
			boolean tipone = (msg.contains("'ISDEV':0") && IP.BASE_URL.equals("http://app.example"));
			boolean tiptwo = (msg.contains("'ISDEV':1") && !IP.BASE_URL.equals("http://app.example"));
			if (tipone || tiptwo) {
				// The guard keeps substring(2) in range. For example, "TZ{'TYPE':...}" sends
				// "{'TYPE':...}" to processCustomMessage, and any other prefix sends the remainder
				// to the chat handler.
				if (msg.length() > 2) {
					String ss = msg.substring(0, 2);
					if (ss.equals("TZ")) {
						processCustomMessage(context, intent.getAction(), msg.substring(2));
					} else {
						processChatActionMessage(context, msg.substring(2));
					}
				}
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver]         } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent\n" + " bundle : " + bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			try {
				String message = bundle.getString("cn.jpush.android.EXTRA");
				Log.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED extra : " + message);
				// The EXTRA value is a JSON object, and its "extras" string holds the same
				// prefixed payload as a received message.
				JSONTokener jsonParser = new JSONTokener(message);
				JSONObject _json = (JSONObject) jsonParser.nextValue();

				String msg = _json.getString("extras");
				Log.i(TAG, "[MyReceiver] ACTION_NOTIFICATION_OPENED msg : " + msg);
				boolean tipone = (msg.contains("'ISDEV':1") && IP.BASE_URL.equals("http://app.example"));
				boolean tiptwo = (msg.contains("'ISDEV':0") && !IP.BASE_URL.equals("http://app.example"));
				if (tipone || tiptwo) {
					if (msg.substring(0, 2).equals("TZ")) {
						// Opening a "TZ" notification refreshes the message center and then starts
						// MainActivity on the message tab with the original extras;
						// FLAG_ACTIVITY_NEW_TASK is needed when starting from a receiver.
						RequestNetwork(context);
						Intent intent2 = new Intent(context, MainActivity.class);
						intent2.putExtra("bundle", bundle);
						intent2.putExtra("index", MainActivity.TAB_MESSAGE);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);
					} else {
						if (msg.length() > 2) {
							processChatActionMessage(context, msg.substring(2));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] ACTION_RICHPUSH_CALLBACK bundle : " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.i(TAG, "[MyReceiver] ACTION_CONNECTION_CHANGE connected : " + connected);
		} else {
			Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Builds log text from the extras. The notification id is read as an int and the connection
	 * flag as a boolean, because those keys hold non-string values; every other key is read as a
	 * string.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private String getDate(String isline) {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR)); // 获取年份
		String month = String.valueOf(c.get(Calendar.MONTH) + 1); // 获取月份
		String day = String.valueOf(c.get(Calendar.DATE)); // 获取日
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY)); // 时
		String minute = String.valueOf(c.get(Calendar.MINUTE)); // 分
		String second = String.valueOf(c.get(Calendar.SECOND)); // 秒
		String millsecond = String.valueOf(c.get(Calendar.MILLISECOND));

		StringBuffer sb = new StringBuffer();
		if (month.length() == 1) {
			month = "0" + month;
		}
		if (day.length() == 1) {
			day = "0" + day;
		}

		if (hour.length() == 1) {
			hour = "0" + hour;
		}

		if (minute.length() == 1) {
			minute = "0" + minute;
		}

		if (minute.length() == 1) {
			minute = "0" + minute;
		}

		if (second.length() == 1) {
			second = "0" + second;
		}

		if (millsecond.length() == 1) {
			millsecond = "00" + millsecond;
		}

		if (millsecond.length() == 2) {
			millsecond = "0" + millsecond;
		}
		if (isline.equals("1")) {
			sb.append(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + ":" + millsecond);
		} else {
			sb.append(year + month + day + hour + minute + second + millsecond);
		}

		return sb.toString();
	}

	private void processMyActionMessage(Context context, String regId) {
		// The update runs only when a token is already stored and differs from regId; with no
		// stored token, nothing is sent.
		String pushToken = SharedPreferencesUtil.getString(context, "pushToken");
		// 本地pushToken与新的pushToken不相等时调用服务器
		if (pushToken != null && !pushToken.equals(regId)) {

			HttpUtils httpUtils = new HttpUtils();

			String userEncrype = SharedPreferencesUtil.getString(context, "encrypt");

			// 接口需要用到的机器ID
			String machineID = AppUtils.getMachineID(context);
			// The URL carries an MD5 of "yk", the stored "encrypt" value, the new registration ID
			// and the machine ID as query values.
			String url = IP.verifyMachineNo + MD5Utils.md5("yk") + "&userEncrypt=" + userEncrype + "&userPushToken=" + regId + "&userMachineNo=" + machineID;
			if (!userEncrype.equals("")) {
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONTokener jsonParser = new JSONTokener(responseInfo.result);
							JSONObject _json = (JSONObject) jsonParser.nextValue();
							int result = _json.getInt("result");
							// Only result 10000 saves the token, and the token saved is the one
							// the server echoes through Login_Info, not regId directly.
							if (result == 10000) {
								Login_Info login_Info = new Gson().fromJson(responseInfo.result, Login_Info.class);
								// 保存pushToken
								SharedPreferencesUtil.saveString(UIUtils.getContext(), "pushToken", login_Info.getPushToken());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
			}
		}
	}

	private void processCustomMessage(Context context, String action, String msg) {
		System.out.println("file..message:" + msg);
		try {
			JSONTokener jsonParser = new JSONTokener(msg);
			JSONObject _json = (JSONObject) jsonParser.nextValue();
			// getString throws JSONException for a missing key, so a payload without TYPE,
			// MSGTYPE, MESSAGE or MSGNUM skips every branch below and goes to the catch. MSGNUM is
			// read only for this check.
			type = _json.getString("TYPE");
			msgtype = _json.getString("MSGTYPE");
			String message = _json.getString("MESSAGE");
			_json.getString("MSGNUM");

			// Sound and vibration are skipped when the message comes from a tapped notification,
			// because the user is already looking at it.
			if (!action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
				PlaySound(context);
			}

			if (msgtype != null && msgtype.equals("approvesuccess")) {
				// 保存身份认证结果
				SharedPreferencesUtil.saveString(context, "verifiedStatus", "PASS_VERIFIED");
				showNotification(msgtype, context, R.drawable.icon_notification, "盈客", "【盈客】", message);
			} else if (msgtype != null && msgtype.equals("approvefail")) {
				// 保存身份认证结果
				SharedPreferencesUtil.saveString(context, "verifiedStatus", "AUDIT_FAILURE");
				showNotification(msgtype, context, R.drawable.icon_notification, "盈客", "【盈客】", message);
			} else if (msgtype != null && msgtype.equals("notification")) {
				showNotification(msgtype, context, R.drawable.icon_notification, "盈客", "【盈客】", message);
			} else if (msgtype != null && msgtype.equals("kicklogin")) {
				showNotification("kicklogin", context, R.drawable.icon_notification, "盈客", "【盈客】", "您的帐号已在其他的设备上登录");
				Intent yk_Intent = new Intent("cn.belvazo.yingke.Login");
				yk_Intent.putExtra("action", "exit");
				yk_Intent.putExtra("info", message);
				context.sendBroadcast(yk_Intent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.i(TAG, "processCustomMessage: " + e.getMessage());
			boolean Disconnect = (!IP.BASE_URL.equals("http://app.example"));
			if (Disconnect) {
				Toast.makeText(context, "消息解析失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The notification title is the from argument and its text is the time argument, which callers
	 * fill with the message body; title is not read.
	 */
	public void showNotification(String kick, Context context, int ssid, String title, String from, String time) {
		Intent intent;
		// A forced logout opens MainActivity without a tab index and without refreshing, while
		// every other kind reloads the message center first and targets the message tab.
		if (kick.equals("kicklogin")) {
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("a", "HadNum");
		} else {
			RequestNetwork(context);
			intent = new Intent(context, MainActivity.class);
			intent.putExtra("index", MainActivity.TAB_MESSAGE);
			intent.putExtra("a", "HadNum");
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, which fits the single fixed notification id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

		Notification notify;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notify = new Notification.Builder(context).setSmallIcon(ssid).
					setContentTitle(from).setContentText(time).setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true).build();
		} else {
			// Below Jelly Bean the old constructor sets only the icon, ticker text and time, so
			// the notification carries no content intent there.
			notify = new Notification(ssid, time, System.currentTimeMillis());
		}
		// Assigning DEFAULT_LIGHTS replaces any default sound or vibration, leaving those to
		// PlaySound and the user's tip settings.
		notify.defaults = Notification.DEFAULT_LIGHTS;
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		// Cancelling first and then notifying with the same id makes the new notification replace
		// the old one.
		nm.cancel(notification_id);
		nm.notify(notification_id, notify);
	}

	
	private void processChatActionMessage(Context context, String msg) {
	}

	public void RequestNetwork(Context context) {
		InternetUtils interutils = new InternetUtils(context);
		final Message_Info Message_rest = new Message_Info();
		// With no connection a toast is shown and no request is made, so no "newsnum" broadcast
		// follows.
		if (interutils.getNetConnect()) {
			String url = IP.MESSAGE_CENTER + MD5Utils.md5("yk") + "&userPushToken=" + AppUtils.getJpushID(context) + "&userEncrypt=" + SharedPreferencesUtil.getString(context, "encrypt");
			LogUtils.i(url);
			// Uses a ten-second timeout; a failure is ignored without a retry.
			HttpUtils httpUtils = new HttpUtils(10 * 1000); // 设置超时时间10秒
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// The response is parsed into a new Message_Info, and a "newsnum" broadcast
					// then tells listeners of the "cn.belvazo.yingke.Login" action to refresh
					// their counts.
					JsonUtils.getMessageCenterJSON(context, Message_rest, result);
					Intent yk_Intent = new Intent("cn.belvazo.yingke.Login");
					yk_Intent.putExtra("action", "newsnum");
					context.sendBroadcast(yk_Intent);
				}

				@Override
				public void onFailure(HttpException e, String s) {

				}
			});
		} else {
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	public void PlaySound(Context context) {
		boolean ringtipsb = true;
		// Quiet hours apply only when the disturb setting is "true"; otherwise ringtipsb stays
		// true and only the tip settings below decide.
		if (SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_DISTURBTIPS).equals("true")) {
			int lefttime = SharedPreferencesUtil.getInt(context, SettingActivity.KEY_LEFT_TIME);
			int righttime = SharedPreferencesUtil.getInt(context, SettingActivity.KEY_RIGHT_TIME);
			ringtipsb = true;
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			String timestr = formatter.format(new Date(System.currentTimeMillis()));
			int msgtime = 0;
			// Only the hour field of "HH:mm:ss" is used, so msgtime ranges from 0 to 23 and
			// minutes never count.
			msgtime = Integer.parseInt(timestr.substring(0, 2));

			// 免打扰时段为 [lefttime, righttime)，可跨越零点
			if (lefttime > righttime) {
				if (msgtime >= righttime && msgtime < lefttime) {
					ringtipsb = true;
				} else {
					ringtipsb = false;
				}
			} else {
				if (msgtime < lefttime || msgtime >= righttime) {
					ringtipsb = true;
				} else {
					ringtipsb = false;
				}
			}
		}

		if (ringtipsb) {
			// The new-message switch gates both tips: sound needs its own setting to be "true" as
			// well, and so does vibration.
			if (SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_NEWMSGTIPS).equals("true")) {
				if (SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_SOUNDTIPS).equals("true")) {
					try {
						AudioMediaUtil.defaultMediaPlay(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (SharedPreferencesUtil.getString(context, SettingActivity.KEY_STRING_VIBRATETIPS).equals("true")) {
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates once for 1000 milliseconds.
					vibrator.vibrate(1000);
				}
			}
		}
	}

	private void insertMsgRow(Context context, String fromid, String fromname, String type, String msgtype, String fromheadurl, String picurl, String msginfo, String role, String fromwxno, String company, String departmentname,
			String fromuserid) {
	}

	private void insertUserRow(Context context, String fromid, String fromname, String type, String role, String fromwxno, String fromheadurl, String company, String departmentname, String pptid) {
	}

}
