/*
 * Stores and reads recent entries, such as search keywords, in the history table of yk.db, grouped
 * by type and param. Each call opens and closes the database itself, and errors are printed rather
 * than thrown.
 */
package cn.belvazo.yingke.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.belvazo.yingke.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

	public static final String DBNAME = "yk.db";
	private static final String TAG = "HistoryDao";
	public final static String TYPE_HOTSEARCH = "SEARCH_HOUSE"; // 热门搜索

	/**
	 * The caller gets no signal if the insert fails. Null arguments are stored as the text null
	 * because String.valueOf turns a null reference into that string.
	 */
	public static void insert2DB(Context context, String content, String type, String param) {

		SQLiteDatabase db = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		String sql = "INSERT INTO history(id,type,context,param,date)" + " VALUES ( ?,?,?,?,? )";
		Object[] args = new Object[] { String.valueOf(AppUtils.getDate("3")), String.valueOf(type), String.valueOf(content),
				String.valueOf(param), String.valueOf(AppUtils.getDate("1")) };
		db.beginTransaction(); // 手动设置开始事务
		try {
			db.execSQL(sql, args);
			db.setTransactionSuccessful(); // 执行成功
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction(); // 结束事务
		}
		db.close();
	}

	/**
	 * Returns at most the three newest contents for this type and param, newest first by the date
	 * column, or an empty list if the query fails.
	 */
	public static List<String> GetAllHistory(Context context, String type, String param) {

		List<String> list = new ArrayList<String>();
		Cursor cu = null;
		// 打开数据库
		SQLiteDatabase db = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		String getName = "SELECT  * FROM history where type = ? and param = ? order by date desc limit 3 ";
		try {
			cu = db.rawQuery(getName, new String[] { String.valueOf(type), String.valueOf(param) });
			// 遍历
			while (cu.moveToNext()) {
				String context1 = cu.getString(cu.getColumnIndex("context"));
				list.add(context1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cu != null) {
				cu.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

}
