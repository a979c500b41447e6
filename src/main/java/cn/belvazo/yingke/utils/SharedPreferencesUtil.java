/*
 * Static helpers over the private "config" SharedPreferences file, with defaults of empty string,
 * false and 0 for missing keys. The first call of any method caches the preferences in sp, so the
 * context passed to later calls is ignored.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvazo.yingke.MyApplication;

/**
 * 类描述：SharedPreferences工具类
 */
public class SharedPreferencesUtil {

	private static String SP_NAME = "config";

	private static SharedPreferences sp;

	public static void saveString(Context context, String key, String values) {
		if(sp == null){
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		// commit writes synchronously on the calling thread, so each save blocks until it is
		// stored.
		sp.edit().putString(key, values).commit();
	}

	public static void saveBoolean(Context context, String key, boolean values) {
		if(sp == null){
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putBoolean(key, values).commit();
	}

	public static String getString(Context context, String key) {
		if(sp == null){
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getString(key, "");
	}
	/**
	 * Needs no context: when sp is not yet cached, it uses the application context from
	 * MyApplication.
	 */
	public static String getString(String key) {
		if(sp == null){
			sp = MyApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getString(key, "");
	}
	public static boolean getBoolean(Context context, String key) {
		if(sp == null){
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getBoolean(key, false);
	}
	public static int getInt(Context context, String key) {
		if(sp == null){
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp.getInt(key, 0);
	}
	/**
	 * 清除输入的内容
	 */
	public static void cleanData(Context context,String key) {
		if(sp == null){
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		// Stores an empty string instead of removing the key. getString returns "" either way, but
		// the key stays present.
		sp.edit().putString(key, "").commit();
	}

	public static void saveInt(Context context, String key, int values) {
		if(sp == null){
			sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		sp.edit().putInt(key, values).commit();

	}

}
