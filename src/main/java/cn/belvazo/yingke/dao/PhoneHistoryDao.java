/*
 * Keeps a phone history table in the app-private SQLite database yk.db. It stores phone and name
 * pairs with a timestamp, lists them, filters them by phone prefix, looks up one name, and deletes
 * all rows. Every method opens the database through the application context and closes it before
 * returning, so calls share no open connection and need no set-up order.
 */
package cn.belvazo.yingke.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.belvazo.yingke.MyApplication;
import cn.belvazo.yingke.bean.PhoneHistory;
import cn.belvazo.yingke.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneHistoryDao {

	
	/**
	 * Database file name used by every method here; openOrCreateDatabase creates the file in
	 * app-private storage if it does not exist yet.
	 */
	public final static String DB_NAME = "yk.db";

	/**
	 * 插入或更新电话记录
	 */
	public static void insert(String phone,String name) {
		SQLiteDatabase db = MyApplication.getContext().openOrCreateDatabase(DB_NAME,
				Context.MODE_PRIVATE, null);
		String sql = "REPLACE INTO phoneHistory(phone,name,date) VALUES"
				+ " ( ?,?,? ) ";
		// The write commits only if setTransactionSuccessful runs. On an exception, endTransaction
		// rolls it back and the exception is only printed, so the caller gets no signal.
		db.beginTransaction();
		try {
			// The date column gets the current time in milliseconds as text. REPLACE overwrites a
			// row that clashes on a unique key instead of failing.
			db.execSQL(sql, new Object[] { phone, name,
					String.valueOf(System.currentTimeMillis()) });
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	
	/**
	 * 查询
	 */
	public static List<PhoneHistory> getHistoryList() {
		SQLiteDatabase db = MyApplication.getContext().openOrCreateDatabase(DB_NAME,
				Context.MODE_PRIVATE, null);
		Cursor cursor = null;
		List<PhoneHistory> mlList=new ArrayList<PhoneHistory>();
		try {
			String sql = "SELECT  phone,name FROM phoneHistory ";
			cursor = db.rawQuery(sql,
					null);
			while (cursor.moveToNext()) {
				PhoneHistory ph=new PhoneHistory();
				// Columns are looked up by name, so their order in the SELECT does not matter.
				ph.phone = cursor.getString(cursor.getColumnIndex("phone"));	
				ph.name = cursor.getString(cursor.getColumnIndex("name"));
				LogUtils.i("查询 phone="+ph.phone+",name="+ph.name);
				mlList.add(ph);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		// Returns an empty list, never null, when the table is empty or the query throws.
		return mlList;
	}
	/**
	 * 查询
	 */
	public static List<PhoneHistory> getHistoryListByPhone(String phone) {
		SQLiteDatabase db = MyApplication.getContext().openOrCreateDatabase(DB_NAME,
				Context.MODE_PRIVATE, null);
		Cursor cursor = null;
		List<PhoneHistory> mlList=new ArrayList<PhoneHistory>();
		try {
			String sql = "SELECT  phone,name FROM phoneHistory ";
			String[] args = null;
			// Null or blank input drops the WHERE clause and returns every row. Otherwise the
			// trimmed input becomes a prefix pattern: " 138 " gives "138%", which matches
			// 13800001111 but not 0138.
			if(phone!=null&&!phone.trim().equals("")){
				sql+=" where phone like ? ";
				args = new String[] { phone.trim() + "%" };
			}
			cursor = db.rawQuery(sql,
					args);
			while (cursor.moveToNext()) {
				PhoneHistory ph=new PhoneHistory();
				ph.phone = cursor.getString(cursor.getColumnIndex("phone"));	
				ph.name = cursor.getString(cursor.getColumnIndex("name"));
				mlList.add(ph);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return mlList;
	}
	/**
	 * 查询
	 */
	public static String getNameByPhone(String user) {
		SQLiteDatabase db = MyApplication.getContext().openOrCreateDatabase(DB_NAME,
				Context.MODE_PRIVATE, null);
		Cursor cursor = null;
		String name = "";
		try {
			String sql = "SELECT  name FROM phoneHistory where phone=?";
			// String.valueOf turns a null argument into the text "null", so the query then looks
			// for that literal phone.
			cursor = db.rawQuery(sql,new String[] { String.valueOf(user) });
			// Only the first matching row is read; with no match or an error, the empty string is
			// returned.
			if (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("name"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return name;
	}

	/**
	 * 清空
	 */
	public static void clear() {
		SQLiteDatabase db = MyApplication.getContext().openOrCreateDatabase(DB_NAME,
				Context.MODE_PRIVATE, null);
		db.beginTransaction();
		try {
			// Removes all rows but keeps the table; a failure rolls back as in insert.
			db.execSQL("DELETE  from phoneHistory");
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();

	}

}
