/*
 * Saves recommendation entries into a history table, marking each row with type tuijian. For each
 * entry only the text before the first comma is kept. The method first deletes existing tuijian
 * rows with that text and then inserts fresh ones, all in one transaction, and returns false on
 * any exception.
 */
package cn.belvazo.yingke.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.AppUtils;

import java.util.List;

public class RecommendDao {
	private Context context ;
	public  RecommendDao(Context context) {
		this.context=context;
		
	}
	
	//将已查询过的记录到数据库中
	public Boolean SaveHouseInfo(List<String> list){
		SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
		db.beginTransaction();
		try{			
			// Deleting first means an already saved entry gets a new id and date instead of being
			// duplicated. For "a,b" only "a" is matched.
			for (int i = 0; i < list.size(); i++) {
				db.execSQL("delete from history where type='"+"tuijian"+"' and context =?",
						new Object[] { list.get(i).split(",")[0] });
			}
			// The counter j keeps each _id distinct within one call by being appended to the
			// getDate("2") text, giving suffixes 1, 2 and 3 for a three-item list.
			int j=0;
			for (String info : list) {
				j++;
				String sql = "";
				sql = "insert INTO " + "history" + 
						"(_id,type,context,date)" + "values" + "(?,'" + "tuijian" + "',?,?)";
				db.execSQL(sql, new Object[] { String.valueOf(AppUtils.getDate("2")) + j,
						info.split(",")[0], String.valueOf(AppUtils.getDate("1")) });
			}
			db.setTransactionSuccessful();
			db.rawQuery("select * from history", null);
		}catch(Exception e){
			return false;
		}
		finally{
			db.endTransaction();
			db.close();
		}
		// An empty list commits an empty transaction and still returns true.
		return true;
	}

}
