/*
 * Parses the server's JSON replies into result beans and, for login, logout, bank card and message
 * replies, stores what they carry in the local SQLite database and in SharedPreferences. Most
 * methods follow the same steps: strip a leading byte-order mark, optionally turn an empty-string
 * "data" into an empty array, parse with Gson only if the text contains "result", then branch on
 * the numeric result code (10000 stores data, 10020 is passed to MainActivity.Kicked, anything
 * else shows the message as a Toast). The login and kicked-check handlers share loginInsertArgs to
 * rewrite the single chatperson row, copy it into preferences and then normalise the stored role
 * type. The logout handler and the 10020 branch of the kicked check clear the same preference keys
 * those handlers fill.
 */
package cn.belvazo.yingke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import cn.belvazo.yingke.MainActivity;
import cn.belvazo.yingke.R;
import cn.belvazo.yingke.activity.ForgotPasswordActivity;
import cn.belvazo.yingke.bean.HotSearch_Info;
import cn.belvazo.yingke.bean.HouseisexpiredInfo;
import cn.belvazo.yingke.bean.Login_Info;
import cn.belvazo.yingke.bean.Message_Info;
import cn.belvazo.yingke.bean.Message_Info_news;
import cn.belvazo.yingke.bean.MyStatistics_Info;
import cn.belvazo.yingke.bean.Mybank_card;
import cn.belvazo.yingke.bean.RegAccordInfo;
import cn.belvazo.yingke.bean.RestResult;
import cn.belvazo.yingke.bean.SearchHouse_Info;
import cn.belvazo.yingke.view.DialogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析相关类
 */
public class JsonUtils {
	/**
	 * Shared static parser; each method assigns a fresh Gson to it before parsing, so no method
	 * depends on what an earlier call left here.
	 */
	static Gson gson;

	/**
	 * The context argument is ignored and all other members are static, so an instance is never
	 * needed to use them.
	 */
	public JsonUtils(Context context) {
		super();
	}

	/**
	 * Turns a value into a bind argument: String.valueOf maps a Java null to the text "null",
	 * which is then replaced by "". For example, null gives "", 5 gives "5" and true gives "true";
	 * a real string "null" also becomes "".
	 */
	private static String sqlValue(Object value) {
		String text = String.valueOf(value);
		return "null".equals(text) ? "" : text;
	}

	/**
	 * Builds the 20 bind values for the chatperson insert, in exactly the order of the column list
	 * in the INSERT statements (_id, roleType, encrypt, ... verifiedStatus, f1, corporation);
	 * adding or moving a column needs the same change here and in the placeholder string.
	 */
	private static Object[] loginInsertArgs(Login_Info info, String roleType,
											String date) {
		// The row id is the user id prefixed with "type_"; straight apostrophes in the real name
		// become typographic ones; date fills both inputdate and modidate, and the invite number
		// goes into column f1.
		return new Object[] { sqlValue("type_" + info.getId()),
				sqlValue(roleType), sqlValue(info.getEncrypt()),
				sqlValue(info.getLoginName()), sqlValue(info.getPhoto()),
				sqlValue(info.getRealName() == null ? null
						: info.getRealName().replace("'", "’")),
				sqlValue(info.getPhone()), sqlValue(info.getCardNo()),
				sqlValue(info.getUserType()), sqlValue(info.getSex()),
				sqlValue(info.isStatus()), sqlValue(info.getPushToken()),
				sqlValue(info.getCompany()), sqlValue(info.getBranch()),
				sqlValue(info.getPlate()), sqlValue(date), sqlValue(date),
				sqlValue(info.getVerifiedStatus()),
				sqlValue(info.getInviteNo()),
				sqlValue(info.getCorporation()) };
	}

	/**
	 * Handles the login reply: on success it replaces the local user row, mirrors it into
	 * preferences, fixes the role type, then closes or signals the calling screen chosen by name.
	 * context must be an Activity, because every navigation branch casts it.
	 */
	public static RestResult<Login_Info> getLoginJSON(Context context,
													  RestResult restresult, String result, String name) {

		LogUtils.i("登录");
		gson = new Gson();

		// Drops a leading UTF-8 byte-order mark, which Gson would otherwise fail on. The null
		// check only guards this step; the indexOf below still needs a non-null result.
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}

		// A JSON object starts with '{' then '"', so a "result" key sits at index 2 or later; text
		// without the word is not parsed, and the caller's restresult is returned unchanged.
		if (result.indexOf("result") > 0) {
			// Parsed with the raw RestResult class, so the payload in data is not yet a
			// Login_Info.
			restresult = gson.fromJson(result, RestResult.class);

			// One timestamp is used for both date columns of the row written below.
			String date = AppUtils.getDate("1");
			// 10000 is the success code; with a null or empty data nothing is stored and no screen
			// is closed.
			if (restresult.getResult() == 10000) {
				if (restresult.getData() != null
						&& !restresult.getData().equals("")) {
					// Serialising data back to JSON and parsing it as Login_Info turns Gson's
					// untyped payload into the typed bean.
					Login_Info mLogin_Info = gson.fromJson(
							gson.toJson(restresult.getData()), Login_Info.class);
					// A non-empty appType wins over roleType; if both are missing the role stays
					// "", which the role rules below keep unchanged.
					String roleType = "";
					if (mLogin_Info.getAppType() != null
							&& !mLogin_Info.getAppType().equals(""))
						roleType = mLogin_Info.getAppType();
					else if (mLogin_Info.getRoleType() != null)
						roleType = mLogin_Info.getRoleType();

					Object[] insertArgs = loginInsertArgs(mLogin_Info, roleType, date);
					// INSERT ... SELECT with one placeholder per column lets all 20 values go in
					// as bind arguments; the count must match loginInsertArgs.
					String insertSql = "select ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";

					if (insertSql.length() > 0) {
						SQLiteDatabase db = context.openOrCreateDatabase(
								context.getResources().getString(R.string.dbname),
								Context.MODE_PRIVATE, null);
						// The delete and insert run in one transaction, so chatperson ends up
						// holding only this user's row, or is left untouched if the insert throws.
						db.beginTransaction();
						try {
							db.execSQL(" delete from chatperson");
							Log.i("tag", "登录成功");
							db.execSQL(
									"INSERT INTO chatperson(_id,roleType,encrypt,loginName,photo,realName, phone,cardNo, userType,sex,status,pushToken,company,branch,plate,inputdate,modidate,verifiedStatus,f1,corporation)"
											+ insertSql, insertArgs);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}

						// Reads back the row just written, so the preferences hold the same
						// converted strings as the table (for example an id of 12 becomes
						// "type_12").
						Cursor cursor = db
								.rawQuery(
										"SELECT  * FROM chatperson order by modidate desc",
										null);
						// Copies each stored column into a preference key of the same name, except
						// _id, which is saved as "id".
						if (cursor.moveToNext()) {
							SharedPreferencesUtil.saveString(context, "id",
									cursor.getString(cursor.getColumnIndex("_id")));
							SharedPreferencesUtil
									.saveString(context, "roleType", cursor
															.getString(cursor
																	.getColumnIndex("roleType")));
							SharedPreferencesUtil.saveString(context, "encrypt",
									cursor.getString(cursor.getColumnIndex("encrypt")));
							SharedPreferencesUtil.saveString(context,
									"loginName", cursor.getString(cursor
															.getColumnIndex("loginName")));
							SharedPreferencesUtil.saveString(context, "photo",
									cursor.getString(cursor.getColumnIndex("photo")));
							SharedPreferencesUtil.saveString(context,
									"realName", cursor.getString(cursor
															.getColumnIndex("realName")));
							SharedPreferencesUtil.saveString(context, "phone",
									cursor.getString(cursor.getColumnIndex("phone")));
							SharedPreferencesUtil.saveString(context, "cardNo",
									cursor.getString(cursor.getColumnIndex("cardNo")));
							SharedPreferencesUtil.saveString(context,
									"userType", cursor.getString(cursor
													.getColumnIndex("userType")));
							SharedPreferencesUtil.saveString(context, "sex",
									cursor.getString(cursor.getColumnIndex("sex")));
							SharedPreferencesUtil.saveString(context, "status",
									cursor.getString(cursor.getColumnIndex("status")));
							SharedPreferencesUtil.saveString(context,
									"pushToken", cursor.getString(cursor
													.getColumnIndex("pushToken")));
							SharedPreferencesUtil.saveString(context,
									"company", cursor.getString(cursor
															.getColumnIndex("company")));
							SharedPreferencesUtil.saveString(context, "branch",
									cursor.getString(cursor.getColumnIndex("branch")));
							SharedPreferencesUtil.saveString(context, "plate",
									cursor.getString(cursor.getColumnIndex("plate")));
							SharedPreferencesUtil.saveString(context,
									"modidate", cursor.getString(cursor
													.getColumnIndex("modidate")));
							SharedPreferencesUtil.saveString(context,
									"verifiedStatus", cursor.getString(cursor
															.getColumnIndex("verifiedStatus")));

							// These counters are not columns of chatperson, so they come straight
							// from the bean; string concatenation stores a null field as the text
							// "null".
							SharedPreferencesUtil.saveString(context,
									"notReadMessage",
									""
											+ mLogin_Info.getNotReadMessage());
							SharedPreferencesUtil.saveString(context,
									"recommendTotle",
									"" + mLogin_Info.getRecommendTotle());
							SharedPreferencesUtil.saveString(context,
									"vistors", "" + mLogin_Info.getVistors());
							SharedPreferencesUtil.saveString(context,
									"dealTotle",
									"" + mLogin_Info.getDealTotle());
							SharedPreferencesUtil.saveString(context,
									"kontCommissionTotle",
									""
											+ mLogin_Info
													.getKontCommissionTotle());
							SharedPreferencesUtil.saveString(
									context,
									"notReadRecommendMessage",
									""
											+ mLogin_Info
													.getNotReadRecommendMessage());
							SharedPreferencesUtil.saveString(context,
									"inviteNo", "" + mLogin_Info.getInviteNo());

							// Role and user type are taken from the stored row, so they are the
							// values sqlValue produced, with "" in place of null.
							roleType = cursor
									.getString(cursor
											.getColumnIndex("roleType"));
							String userType = cursor.getString(cursor
									.getColumnIndex("userType"));

							// companyId has no column in chatperson and is saved from the bean
							// directly.
							SharedPreferencesUtil.saveString(context,
									"companyId", mLogin_Info.getCompanyId());

							SharedPreferencesUtil.saveString(context,
									"corporation", cursor.getString(cursor
															.getColumnIndex("corporation")));

							// 终端判断角色的规则
							if (roleType.equals("") // 第一次登陆的时候根据后台的类型来标识身份
									|| roleType.equals(context
											.getResources().getString(
													R.string.APP_SALES)) // 房客端身份
									|| roleType
											.equals(context
													.getResources()
													.getString(
															R.string.APP_IHK_STAFF)) // 我客帮未认证的用户
									|| roleType
											.equals(context
													.getResources()
													.getString(
															R.string.APP_IHK_SALES)) // 我客帮分销
									|| roleType
											.equals(context
													.getResources()
													.getString(
															R.string.APP_IHK_DUTY)) // 我客帮值班
									|| roleType
											.equals(context
													.getResources()
													.getString(
															R.string.APP_PARTNERS_SALES)) // 合作机构分销
									|| roleType
											.equals(context
													.getResources()
													.getString(
															R.string.APP_PARTNERS_DUTY))) // 合作机构值班
							{

							} else {
								// Reached only when the stored role is non-empty and none of the
								// six app role strings, that is, a raw server role. A userType of
								// "SALES" maps any such role to APP_SALES; the two branches below
								// map by the raw role instead.
								if (userType.equals("SALES")) { // 房客端已认证的新身份
									roleType = context.getResources()
											.getString(R.string.APP_SALES);
								} else if (userType.equals("PARTNERS_SALES")) {
									// For partner users, raw "SALES" becomes APP_PARTNERS_SALES
									// and "MANAGE" becomes APP_PARTNERS_DUTY; any other raw role
									// is saved as it is.
									if (roleType.equals("SALES"))
										roleType = context
												.getResources()
												.getString(
														R.string.APP_PARTNERS_SALES);
									else if (roleType.equals("MANAGE"))
										roleType = context
												.getResources()
												.getString(
														R.string.APP_PARTNERS_DUTY);
								} else if (userType.equals("IHK_MANAGE")) {
									// Same mapping for IHK_MANAGE users: "SALES" becomes
									// APP_IHK_SALES and "MANAGE" becomes APP_IHK_DUTY. For example
									// userType "IHK_MANAGE" with role "MANAGE" ends as the
									// APP_IHK_DUTY string.
									if (roleType.equals("SALES"))
										roleType = context
												.getResources()
												.getString(
														R.string.APP_IHK_SALES);
									else if (roleType.equals("MANAGE"))
										roleType = context
												.getResources()
												.getString(
														R.string.APP_IHK_DUTY);
								}

								// Overwrites the raw role saved a few lines above, so later
								// readers of "roleType" see the mapped value.
								SharedPreferencesUtil.saveString(context,
										"roleType", roleType); // 保存身份的本地状态

								// The update has no WHERE clause; it changes every row, which here
								// is the one row inserted above.
								db.beginTransaction();
								try {
									db.execSQL("update chatperson set roleType = ?",
											new Object[] { roleType });
									db.setTransactionSuccessful();
								} finally {
									db.endTransaction();
								}
							}
							// name tells which screen started the login and decides how that
							// screen is closed or notified.
							if (name.equals("SettingFragment")) {
								// Notifies receivers registered for this action, then finishes the
								// settings screen.
								Intent intent = new Intent(
										"cn.belvazo.yingke.Login");
								intent.putExtra("action", "cn.belvazo.yingke.Login");
								context.sendBroadcast(intent);
								((Activity) context).finish();
							} else if (name.equals("ForgotPasswordActivity")) {
								// The dialog is shown through a newly constructed
								// ForgotPasswordActivity object, with the current Activity passed
								// in.
								ForgotPasswordActivity forgotPasswordActivity = new ForgotPasswordActivity();
								forgotPasswordActivity.Dialog((Activity) context);
							} else if (name.equals("SettingActivity")) {
								// Returns result code 6 with an "exit" extra so the calling screen
								// can react, then finishes.
								Intent intent = new Intent();
								intent.putExtra("exit", "exit");
								((Activity) context).setResult(6, intent);
								((Activity) context).finish();

							} else {
								((Activity) context).finish();
								// Any other caller is finished first and then a "login" broadcast
								// with action "loginSucces" is sent.
								Intent intent = new Intent();
								intent.setAction("login");
								intent.putExtra("action", "loginSucces");
								context.sendBroadcast(intent);
							}
						}
						// The cursor and database are closed whether or not a row was found.
						cursor.close();
						db.close();
					}
					// 跳轉認證界面
					if (SharedPreferencesUtil.getString("verifiedStatus")
							.equals("NOT_VERIFIED")
							|| SharedPreferencesUtil.getString("verifiedStatus")
									.equals("AUDIT_FAILURE")) {
						// Read back from preferences after the copy above. An unverified or
						// failed-audit user sees the real-name dialog only when the role is
						// APP_IHK_STAFF; every other status runs the bank card check instead.
						if (roleType
								.equals(MainActivity.mMainActivity
										.getResources().getString(
												R.string.APP_IHK_STAFF))) {
							// The dialog is attached to the static MainActivity.mMainActivity, not
							// to the context passed in.
							DialogUtils.RealNameAuthenticationDialog(MainActivity.mMainActivity);
						}
					} else {
						AuthenticationUtil.getInstance().checkBankCar();
					}
				}

			} else if (restresult.getResult() == 10020) {
				// Code 10020 goes to Kicked with the server message, and the calling Activity is
				// then finished.
				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked((Activity) context, restresult.getMsg());
				((Activity) context).finish();

			} else {
				// Any other code shows the server message as a short Toast.
				Toast.makeText(context, restresult.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

		// The parsed result on any code; the argument as passed in when the text had no "result".
		return restresult;

	}

	/**
	 * Only strips the byte-order mark and parses; it touches no stored state.
	 */
	public static RestResult getMsgJSON(Context context,
										RestResult restresult, String result) {

		gson = new Gson();
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("result") > 0) {
			restresult = gson.fromJson(result, RestResult.class);
		}
		return restresult;

	}

	/**
	 * Parses a registration reply; code 10020 goes to Kicked, but unlike login the calling
	 * Activity is not finished.
	 */
	public static RestResult<Login_Info> getRegJSON(Context context,
													RestResult restresult, String result) {

		gson = new Gson();
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("result") > 0) {
			restresult = gson.fromJson(result, RestResult.class);
			if (restresult.getResult() == 10020) {
				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked((Activity) context, restresult.getMsg());
			}
		}
		return restresult;

	}

	/**
	 * On a successful logout clears the local user row and resets the preference keys filled at
	 * login and by the bank card handler; any other code only shows a Toast.
	 */
	public static RestResult getLogoutJSON(Context context,
										   RestResult restresult, String result, String name) {
		gson = new Gson();
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("result") > 0) {
			restresult = gson.fromJson(result, RestResult.class);

			if (restresult.getResult() == 10000) {

				// The delete runs in its own transaction, so the table is emptied fully or not at
				// all.
				SQLiteDatabase dbb = context.openOrCreateDatabase(
						context.getResources().getString(R.string.dbname),
						Context.MODE_PRIVATE, null);

				dbb.beginTransaction();
				try {
					dbb.execSQL(" delete from chatperson");
					dbb.setTransactionSuccessful();
				} finally {
					dbb.endTransaction();
				}

				dbb.close();

				// Each key is reset to "" so readers get an empty value rather than the previous
				// user's.
				SharedPreferencesUtil.saveString(context, "id", "");
				SharedPreferencesUtil.saveString(context, "roleType", "");
				SharedPreferencesUtil.saveString(context, "encrypt", "");
				SharedPreferencesUtil.saveString(context, "loginName", "");
				SharedPreferencesUtil.saveString(context, "photo", "");
				SharedPreferencesUtil.saveString(context, "realName", "");
				SharedPreferencesUtil.saveString(context, "phone", "");
				SharedPreferencesUtil.saveString(context, "cardNo", "");
				SharedPreferencesUtil.saveString(context, "userType", "");
				// sex and status go back to "1" and "false" instead of "", so readers of these two
				// keys get a value of the usual form.
				SharedPreferencesUtil.saveString(context, "sex", "1");
				SharedPreferencesUtil.saveString(context, "status", "false");
				SharedPreferencesUtil.saveString(context, "pushToken", "");
				SharedPreferencesUtil.saveString(context, "company", "");
				SharedPreferencesUtil.saveString(context, "branch", "");
				SharedPreferencesUtil.saveString(context, "plate", "");
				SharedPreferencesUtil.saveString(context, "modidate", "");
				SharedPreferencesUtil.saveString(context, "verifiedStatus", "");

				SharedPreferencesUtil.saveString(context, "corporation", "");

				// 清空银行卡信息
				SharedPreferencesUtil.saveString(context, "cardPhone", "");
				SharedPreferencesUtil.saveString(context, "cardUserName", "");
				SharedPreferencesUtil.saveString(context, "cardType", "");
				SharedPreferencesUtil.saveString(context, "bankCardId", "");
				SharedPreferencesUtil.saveString(context, "cardNo1", "");

				// Counter keys copied from the login bean are cleared as well.
				SharedPreferencesUtil.saveString(context, "notReadMessage", "");
				SharedPreferencesUtil.saveString(context, "recommendTotle", "");
				SharedPreferencesUtil.saveString(context, "vistors", "");
				SharedPreferencesUtil.saveString(context, "dealTotle", "");
				SharedPreferencesUtil.saveString(context, "kontCommissionTotle",
						"");
				SharedPreferencesUtil.saveString(context, "inviteNo", "");

				// The broadcast is sent unless the logout came from SettingFragment.
				if (!name.equals("SettingFragment")) {
					Intent intent = new Intent(
							"cn.belvazo.yingke.Login");
					intent.putExtra("action", "cn.belvazo.yingke.Login");
					context.sendBroadcast(intent);
				}
			} else {
				Toast.makeText(context, restresult.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}

		}

		return restresult;

	}

	/**
	 * Parses the message list and inserts into messagecenter every message whose userMessageLinkId
	 * is not yet stored. On code 10020 it calls Kicked with the context as given.
	 */
	public static Message_Info getMessageCenterJSON(Context context,
													Message_Info Message_Info, String result) {

		LogUtils.d("json:" + result);

		gson = new Gson();

		// 先判断是否有BOM
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		// An empty-string data would not parse into the bean's data, so it is rewritten as an
		// empty array. For example {"result":10000,"data":""} becomes {"result":10000,"data":[]};
		// the loop then runs zero times, insertSql stays empty and the database is not opened.
		if (result.indexOf("\"data\":\"\"") > 0) {
			result = result.replace("\"data\":\"\"", "\"data\":[]");
		}
		String insertSql = "";
		List<Object> insertArgs = new ArrayList<Object>();
		List<Object> linkIdArgs = new ArrayList<Object>();
		if (result.indexOf("result") > 0) {

			Message_Info = gson.fromJson(result, Message_Info.class); // 通过Gson的fromJson方法，传入
																		// JSON
																		// 字符串,
																		// 并指定POJO类型，生成POJO实体类

			if (Message_Info.result == 10020) { // 用戶異地登陸

				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked(context, Message_Info.msg);

			} else if (Message_Info.result == 10000) {
				// Holds one "?" per message for the IN list of the duplicate check, built in step
				// with linkIdArgs.
				String userMessageLinkIds = "";
				for (int i = 0; i < Message_Info.data.size(); i++) {
					Message_Info.Message_Infos Message_Info_item = Message_Info.data
							.get(i); // 通过遍历data数组，把里面每一个对象给取到

					// Each message adds one SELECT, joined with UNION ALL into a single inline
					// table.
					if (!insertSql.isEmpty()) {
						insertSql += " UNION ALL ";
					}

					// Eleven placeholders per row, with islook fixed to '0' in the SQL, so each
					// message adds 11 values to insertArgs in this column order.
					insertSql += " SELECT ? AS title,"
							+ "? AS url,"
							+ "? AS regTime,"
							+ "? AS messageType,"
							+ "? AS userMessageLinkId,"
							+ "? AS date,"
							+ "? AS loginName,"
							+ "'0' AS islook," + "? AS objId,"
							+ "? AS messageToType, "
							+ "? AS smallIcon,"
							+ "? AS bigIcon";
					insertArgs.add(sqlValue(Message_Info_item.getTitle()));
					insertArgs.add(sqlValue(Message_Info_item.getUrl()));
					insertArgs.add(sqlValue(Message_Info_item.getRegTime()));
					insertArgs.add(sqlValue(Message_Info_item.getMessageType()));
					insertArgs.add(sqlValue(Message_Info_item.getUserMessageLinkId()));
					// Every row gets the current date and the login name currently saved in
					// preferences, not values from the reply.
					insertArgs.add(sqlValue(AppUtils.getDate("1")));
					insertArgs.add(sqlValue(SharedPreferencesUtil.
							getString(context, "loginName")));
					insertArgs.add(sqlValue(Message_Info_item.getObjId()));
					insertArgs.add(sqlValue(Message_Info_item.getMessageToType()));
					insertArgs.add(sqlValue(Message_Info_item.getMessageIcon2x()));
					insertArgs.add(sqlValue(Message_Info_item.getMessageIcon3x()));
					// Builds "?,?,..." as a comma-separated list, with a separator before each
					// item except the first.
					if (!userMessageLinkIds.isEmpty()) {
						userMessageLinkIds += ",";
					}
					userMessageLinkIds += "?";
					linkIdArgs.add(Message_Info_item.getUserMessageLinkId());
				}
				// Wraps the union in INSERT ... SELECT ... WHERE userMessageLinkId NOT IN (stored
				// ids among this batch), so a second fetch of the same messages adds no rows.
				if (!insertSql.isEmpty()) {
					// 只插入本地还没有的消息
					insertSql = "INSERT INTO messagecenter(title,url,regTime,messageType,userMessageLinkId,date,loginName,islook,objId,messageToType,smallIcon,bigIcon)"
							+ " SELECT title,url,regTime,messageType,userMessageLinkId,date,loginName,islook,objId,messageToType,smallIcon,bigIcon from ( "
							+ insertSql
							+ " ) tab where userMessageLinkId not in (select userMessageLinkId from messagecenter where userMessageLinkId in ("
							+ userMessageLinkIds + "))";
					// The IN-list values must follow all row values, matching the placeholder
					// order of the final SQL. For 2 messages that is 22 row values followed by 2
					// link ids, 24 in all.
					insertArgs.addAll(linkIdArgs);
					LogUtils.i("insertSql" + insertSql);
					// The insert runs without an explicit transaction; any SQL error is printed
					// and the database is still closed in the finally block.
					SQLiteDatabase dbb = context.openOrCreateDatabase(
							context.getResources().getString(R.string.dbname),
							Context.MODE_PRIVATE, null);
					try {
						dbb.execSQL(insertSql, insertArgs.toArray());
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (dbb != null)
						{
							dbb.close();
						}
					}
				}
			}
		}

		return Message_Info;

	}

	/**
	 * Parses one page of messages and appends its items to the caller's list, which is not
	 * cleared, so repeated calls build up the full list.
	 */
	public static Message_Info_news getNewMessageCenterJSON(Context context,
															Message_Info_news Message_Info_news,
															List<Message_Info_news.Message_Infos_new> Message_Info_new,
															String result) {
		gson = new Gson();

		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		// Same empty-data rewrite as the message centre, so an empty page appends nothing.
		if (result.indexOf("\"data\":\"\"") > 0) {
			result = result.replace("\"data\":\"\"", "\"data\":[]");
		}

		if (result.indexOf("result") > 0) {

			Message_Info_news = gson.fromJson(result, Message_Info_news.class);

			// Code 10020 goes to Kicked, but the items in data are still appended afterwards.
			if (Message_Info_news.result == 10020) {
				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked((Activity) context, Message_Info_news.msg);
			}

			// Adds the items in server order after whatever the list already holds.
			for (int i = 0; i < Message_Info_news.data.size(); i++) {
				// 把里面的数据全部集中起来
				Message_Info_new.add(Message_Info_news.data.get(i));

			}

		}
		return Message_Info_news;

	}

	/**
	 * Parses the house search reply after the byte-order mark and empty-data fixes; code 10020
	 * goes to Kicked and no data is stored.
	 */
	public static SearchHouse_Info getSearchHouseJSON(Context context,
													  SearchHouse_Info SearchHouse_Info, String result) {
		gson = new Gson();

		// 先判断是否有BOM
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("\"data\":\"\"") > 0) {
			result = result.replace("\"data\":\"\"", "\"data\":[]");
		}

		if (result.indexOf("result") > 0) {

			SearchHouse_Info = gson.fromJson(result, SearchHouse_Info.class); // 通过Gson的fromJson方法，传入
																				// JSON

			if (SearchHouse_Info.result == 10020) {
				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked((Activity) context, SearchHouse_Info.msg);
			}

		}

		return SearchHouse_Info;

	}

	/**
	 * Only strips the byte-order mark and parses; the reply is returned without any code handling.
	 */
	public static RestResult<MyStatistics_Info> getStatisticsJSON(
			Context context, RestResult restresult,
			String result) {

		gson = new Gson();
		// 先判断是否有BOM
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("result") > 0) {
			restresult = gson.fromJson(result, RestResult.class);
		}
		return restresult;

	}

	/**
	 * Parses the bank card type reply; only code 10020 is acted on, through Kicked.
	 */
	public static RestResult getMybank_cardTypeJSON(Context context,
													RestResult restresult, String result) {

		gson = new Gson();
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("result") > 0) {
			restresult = gson.fromJson(result, RestResult.class);

			if (restresult.getResult() == 10020) {
				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked((Activity) context, restresult.getMsg());
			}
		}
		return restresult;

	}

	/**
	 * Parses the bank card reply and, on success, saves the first card into preferences; string
	 * names the calling screen.
	 */
	public static Mybank_card getAddbank_cardJSON(Context context,
												  Mybank_card Mybank_card, String result, String string) {
		gson = new Gson();

		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		// Empty-string data becomes an empty array, so the size check below sees zero cards.
		if (result.indexOf("\"data\":\"\"") > 0) {
			result = result.replace("\"data\":\"\"", "\"data\":[]");
		}

		if (result.indexOf("result") > 0) {

			Mybank_card = gson.fromJson(result, Mybank_card.class);

			if (Mybank_card.result == 10000) {
				// Only the first card in the list is saved, under the same keys that logout
				// resets.
				if (Mybank_card.data != null && Mybank_card.data.size() > 0) {
					SharedPreferencesUtil.saveString(context, "cardPhone",
							Mybank_card.data.get(0).phone);

					SharedPreferencesUtil.saveString(context, "cardUserName",
							Mybank_card.data.get(0).userName);

					SharedPreferencesUtil.saveString(context, "cardType",
							Mybank_card.data.get(0).cardType);

					SharedPreferencesUtil.saveString(context, "cardNo1",
							Mybank_card.data.get(0).cardNo);

					// The numeric card id is saved as text through String.valueOf.
					SharedPreferencesUtil.saveString(context, "bankCardId",
							String.valueOf(Mybank_card.data.get(0).id));

					// Only this caller is finished after a card is saved; other callers stay open.
					if (string.equals("MyBankCardActivity0")) {
						((Activity) context).finish();
					}
				}

			} else if (Mybank_card.result == 10020) {

				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked((Activity) context, Mybank_card.msg);

			} else {
				Toast.makeText(context, Mybank_card.msg, Toast.LENGTH_SHORT)
						.show();
			}

		}
		return Mybank_card;

	}

	/**
	 * Logs the raw reply, then parses it; code 10020 goes to Kicked.
	 */
	public static HotSearch_Info getHotSearchJSON(Context context,
												  HotSearch_Info HotSearch_Info, String result) {
		LogUtils.i("热门搜索:" + result);
		gson = new Gson();

		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}

		if (result.indexOf("result") > 0) {

			HotSearch_Info = gson.fromJson(result, HotSearch_Info.class);
			if (HotSearch_Info.result == 10020) {
				MainActivity mainActivity = new MainActivity();
				mainActivity.Kicked((Activity) context, HotSearch_Info.msg);
			}
		}

		return HotSearch_Info;
	}

	/**
	 * Byte-order mark and empty-data fixes, then a plain parse with no code handling.
	 */
	public static HouseisexpiredInfo gethouseisexpiredJSON(Context context,
														   HouseisexpiredInfo HouseisexpiredInfo, String result) {
		gson = new Gson();

		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}

		if (result.indexOf("\"data\":\"\"") > 0) {
			result = result.replace("\"data\":\"\"", "\"data\":[]");
		}

		if (result.indexOf("result") > 0) {

			HouseisexpiredInfo = gson.fromJson(result,
					HouseisexpiredInfo.class);
		}

		return HouseisexpiredInfo;
	}

	/**
	 * Strips the byte-order mark and parses, with no code handling.
	 */
	public static RegAccordInfo getRegAccordJson(Context context,
												 RegAccordInfo RegAccordInfo, String result) {
		gson = new Gson();
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("result") > 0) {
			RegAccordInfo = gson.fromJson(result, RegAccordInfo.class);
		}

		return RegAccordInfo;
	}

	/**
	 * Checks whether this session is still valid: on success it rewrites the local user row and
	 * role like the login handler but closes no screen; on 10020 it either calls Kicked or clears
	 * local user data, depending on name.
	 */
	public static RestResult<Login_Info> getKickedJSON(Context context,
													   RestResult restresult, String result, String name) {
		LogUtils.i("是否被踢");
		gson = new Gson();

		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		if (result.indexOf("result") > 0) {
			restresult = gson.fromJson(result, RestResult.class);
			// One timestamp for both date columns, as in the login handler.
			String date = AppUtils.getDate("1");
			if (restresult.getResult() == 10000) {
				if (restresult.getData() != null
						&& !restresult.getData().equals("")) {

					Login_Info mLogin_Info = gson.fromJson(
							gson.toJson(restresult.getData()), Login_Info.class);

					String roleType = "";
					if (mLogin_Info.getAppType() != null
							&& !mLogin_Info.getAppType().equals(""))
						roleType = mLogin_Info.getAppType();
					else if (mLogin_Info.getRoleType() != null)
						roleType = mLogin_Info.getRoleType();

					// Same 20-value insert as login, so the two handlers write identical rows for
					// the same reply.
					Object[] insertArgs = loginInsertArgs(mLogin_Info, roleType, date);
					String insertSql = "select ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";
					if (insertSql.length() > 0) {
						SQLiteDatabase db = context.openOrCreateDatabase(
								context.getResources().getString(R.string.dbname),
								Context.MODE_PRIVATE, null);
						// Delete and insert share one transaction, leaving a single chatperson
						// row.
						db.beginTransaction();
						try {
							db.execSQL(" delete from chatperson");
							Log.i("tag", "sql");
							db.execSQL(
									"INSERT INTO chatperson(_id,roleType,encrypt,loginName,photo,realName, phone,cardNo, userType,sex,status,pushToken,company,branch,plate,inputdate,modidate,verifiedStatus,f1,corporation)"
											+ insertSql, insertArgs);
							db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}

						// Reads the row back and copies its columns into preferences under the
						// same keys as login.
						Cursor cursor = db
								.rawQuery(
										"SELECT  * FROM chatperson order by modidate desc",
										null);
						if (cursor.moveToNext()) {
							SharedPreferencesUtil.saveString(context, "id",
									cursor.getString(cursor.getColumnIndex("_id")));
							SharedPreferencesUtil
									.saveString(context, "roleType", cursor
															.getString(cursor
																	.getColumnIndex("roleType")));
							SharedPreferencesUtil.saveString(context, "encrypt",
									cursor.getString(cursor.getColumnIndex("encrypt")));
							SharedPreferencesUtil.saveString(context,
									"loginName", cursor.getString(cursor
															.getColumnIndex("loginName")));
							SharedPreferencesUtil.saveString(context, "photo",
									cursor.getString(cursor.getColumnIndex("photo")));
							SharedPreferencesUtil.saveString(context,
									"realName", cursor.getString(cursor
															.getColumnIndex("realName")));
							SharedPreferencesUtil.saveString(context, "phone",
									cursor.getString(cursor.getColumnIndex("phone")));
							SharedPreferencesUtil.saveString(context, "cardNo",
									cursor.getString(cursor.getColumnIndex("cardNo")));
							SharedPreferencesUtil.saveString(context,
									"userType", cursor.getString(cursor
													.getColumnIndex("userType")));
							SharedPreferencesUtil.saveString(context, "sex",
									cursor.getString(cursor.getColumnIndex("sex")));
							SharedPreferencesUtil.saveString(context, "status",
									cursor.getString(cursor.getColumnIndex("status")));
							SharedPreferencesUtil.saveString(context,
									"pushToken", cursor.getString(cursor
													.getColumnIndex("pushToken")));
							SharedPreferencesUtil.saveString(context,
									"company", cursor.getString(cursor
															.getColumnIndex("company")));
							SharedPreferencesUtil.saveString(context, "branch",
									cursor.getString(cursor.getColumnIndex("branch")));
							SharedPreferencesUtil.saveString(context, "plate",
									cursor.getString(cursor.getColumnIndex("plate")));
							SharedPreferencesUtil.saveString(context,
									"modidate", cursor.getString(cursor
													.getColumnIndex("modidate")));
							SharedPreferencesUtil.saveString(context,
									"verifiedStatus", cursor.getString(cursor
															.getColumnIndex("verifiedStatus")));

							// The counters come from the bean; unlike login,
							// notReadRecommendMessage is not saved here.
							SharedPreferencesUtil.saveString(context,
									"notReadMessage",
									""
											+ mLogin_Info.getNotReadMessage());
							SharedPreferencesUtil.saveString(context,
									"recommendTotle",
									"" + mLogin_Info.getRecommendTotle());
							SharedPreferencesUtil.saveString(context,
									"vistors", "" + mLogin_Info.getVistors());
							SharedPreferencesUtil.saveString(context,
									"dealTotle",
									"" + mLogin_Info.getDealTotle());
							SharedPreferencesUtil.saveString(context,
									"kontCommissionTotle",
									""
											+ mLogin_Info
													.getKontCommissionTotle());
							SharedPreferencesUtil.saveString(context,
									"inviteNo", "" + mLogin_Info.getInviteNo());

							// The role used for the mapping below is the stored one, kept apart
							// from the roleType computed before the insert.
							String roleType_on = cursor.getString(cursor
									.getColumnIndex("roleType"));
							String userType = cursor.getString(cursor
									.getColumnIndex("userType"));

							SharedPreferencesUtil.saveString(context,
									"companyId", mLogin_Info.getCompanyId());

							SharedPreferencesUtil.saveString(context,
									"corporation", cursor.getString(cursor
															.getColumnIndex("corporation")));

							// 终端判断角色的规则
							if (roleType_on.equals("") // 第一次登陆的时候根据后台的类型来标识身份
									|| roleType_on.equals(context
											.getResources().getString(
													R.string.APP_SALES)) // 房客端身份
									|| roleType_on
											.equals(context
													.getResources()
													.getString(
															R.string.APP_IHK_STAFF)) // 我客帮未认证的用户
									|| roleType_on
											.equals(context
													.getResources()
													.getString(
															R.string.APP_IHK_SALES)) // 我客帮分销
									|| roleType_on
											.equals(context
													.getResources()
													.getString(
															R.string.APP_IHK_DUTY)) // 我客帮值班
									|| roleType_on
											.equals(context
													.getResources()
													.getString(
															R.string.APP_PARTNERS_SALES)) // 合作机构分销
									|| roleType_on
											.equals(context
													.getResources()
													.getString(
															R.string.APP_PARTNERS_DUTY))) // 合作机构值班
							{

							} else {
								// Reached only for a non-empty stored role that is none of the six
								// app role strings; the mapping by userType and raw role is the
								// same as in the login handler.
								if (userType.equals("SALES")) { // 房客端已认证的新身份
									roleType_on = context.getResources()
											.getString(R.string.APP_SALES);
								} else if (userType.equals("PARTNERS_SALES")) {
									if (roleType_on.equals("SALES"))
										roleType_on = context
												.getResources()
												.getString(
														R.string.APP_PARTNERS_SALES);
									else if (roleType_on.equals("MANAGE"))
										roleType_on = context
												.getResources()
												.getString(
														R.string.APP_PARTNERS_DUTY);
								} else if (userType.equals("IHK_MANAGE")) {
									if (roleType_on.equals("SALES"))
										roleType_on = context
												.getResources()
												.getString(
														R.string.APP_IHK_SALES);
									else if (roleType_on.equals("MANAGE"))
										roleType_on = context
												.getResources()
												.getString(
														R.string.APP_IHK_DUTY);
								}

								// The mapped role replaces the raw one both in preferences and,
								// through the update below, in the single chatperson row.
								SharedPreferencesUtil.saveString(context,
										"roleType", roleType_on); // 保存身份的本地状态

								db.beginTransaction();
								try {
									db.execSQL("update chatperson set roleType = ?",
											new Object[] { roleType_on });
									db.setTransactionSuccessful();
								} finally {
									db.endTransaction();
								}
							}
						}

						cursor.close();
						db.close();
					}
				}
			} else if (restresult.getResult() == 10020) {
				// From SettingFragment the 10020 code goes to Kicked; from any other caller the
				// local session is cleared below without a dialog.
				if (name.equals("SettingFragment")) {
					MainActivity mainActivity = new MainActivity();
					mainActivity.Kicked((Activity) context, restresult.getMsg());
				} else {

					// Empties chatperson in its own transaction, as logout does.
					SQLiteDatabase dbb = context.openOrCreateDatabase(
							context.getResources().getString(R.string.dbname),
							Context.MODE_PRIVATE, null);
					// 清空本地用户信息
					dbb.beginTransaction();
					try {
						dbb.execSQL(" delete from chatperson");
						dbb.setTransactionSuccessful();
					} finally {
						dbb.endTransaction();
					}
					dbb.close();

					// Resets the user keys to the same values logout uses, including sex "1" and
					// status "false".
					SharedPreferencesUtil.saveString(context, "id", "");
					SharedPreferencesUtil.saveString(context, "roleType", "");
					SharedPreferencesUtil.saveString(context, "encrypt", "");
					SharedPreferencesUtil.saveString(context, "loginName", "");
					SharedPreferencesUtil.saveString(context, "photo", "");
					SharedPreferencesUtil.saveString(context, "realName", "");
					SharedPreferencesUtil.saveString(context, "phone", "");
					SharedPreferencesUtil.saveString(context, "cardNo", "");
					SharedPreferencesUtil.saveString(context, "userType", "");
					SharedPreferencesUtil.saveString(context, "sex", "1");
					SharedPreferencesUtil.saveString(context, "status", "false");
					SharedPreferencesUtil.saveString(context, "pushToken", "");
					SharedPreferencesUtil.saveString(context, "company", "");
					SharedPreferencesUtil.saveString(context, "branch", "");
					SharedPreferencesUtil.saveString(context, "plate", "");
					SharedPreferencesUtil.saveString(context, "modidate", "");
					SharedPreferencesUtil
							.saveString(context, "verifiedStatus", "");

					// 清空银行卡信息
					SharedPreferencesUtil.saveString(context, "cardPhone", "");
					SharedPreferencesUtil
							.saveString(context, "cardUserName", "");
					SharedPreferencesUtil.saveString(context, "cardType", "");
					SharedPreferencesUtil.saveString(context, "bankCardId", "");
					SharedPreferencesUtil.saveString(context, "cardNo1", "");

					// 清空消息
					SharedPreferencesUtil.saveString(context, "notReadMessage",
							"");
					SharedPreferencesUtil
							.saveString(context, "recommendTotle", "");
					SharedPreferencesUtil.saveString(context, "vistors", "");
					SharedPreferencesUtil.saveString(context, "dealTotle", "");
					SharedPreferencesUtil.saveString(context,
							"kontCommissionTotle", "");
					// companyId and corporation are cleared on this path too, so a later login
					// starts from empty values.
					SharedPreferencesUtil.saveString(context, "companyId", "");
					SharedPreferencesUtil.saveString(context, "corporation", "");

				}

			} else {
				// Any other code shows the server message as a short Toast.
				Toast.makeText(context, restresult.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}

			// Logs the role type saved in preferences after whichever branch ran.
			LogUtils.i("--------" + SharedPreferencesUtil.getString(context, "roleType"));
		}

		// The parsed result, or the argument as passed in when the text had no "result".
		return restresult;

	}
}
