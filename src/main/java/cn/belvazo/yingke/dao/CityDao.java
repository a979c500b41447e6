/*
 * Reads and writes the citylist table of the app's SQLite database, whose name comes from a string
 * resource. Each method opens the database itself and closes it before returning, so no connection
 * is held between calls. Add_cityDate replaces the whole table from a CityInfo response, and the
 * find methods look rows up by name.
 */
package cn.belvazo.yingke.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.bean.CityInfo;
import cn.belvazo.yingke.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CityDao {
	private Context context;
	
	public CityDao(Context context){
		this.context= context;
	}

	/**
	 * 修改数据库中的城市信息
	 */
	public Boolean Add_cityDate(CityInfo info) {
		// 打开数据库
		SQLiteDatabase db = context.openOrCreateDatabase(context
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		// 更新数据
		db.beginTransaction(); // 手动设置开始事务
		// The delete and every insert run in one transaction. If any row fails, the transaction is
		// never marked successful, endTransaction rolls it back, and the old rows, including the
		// deleted ones, remain.
		try {
			String del = " delete from  citylist ";
			db.execSQL(del);
			for (int i = 0; i < info.data.size(); i++) {
				CityInfo.Data data =info.data.get(i);
				// The lat,lng pair is written to the regUsersId column, which find_cityInfo reads
				// back into regUsersId.
				String location =data.lat+","+data.lng;
				String strSQL = "INSERT INTO citylist(name,id,isValid,modDate,regDate,regUsersId,seqNo,version) values(?,?,?,?,?,?,?,?)";
				// An empty seqNo is stored as 0; a non-numeric one throws, and the catch turns
				// that into a rollback and a false result.
				Object[] args = new Object[] {
						String.valueOf(data.cityName),
						data.id,
						String.valueOf(data.isValid()),
						String.valueOf(data.modDate),
						String.valueOf(data.regDate),
						location,
						(data.seqNo.isEmpty()?0:Integer.parseInt(data.seqNo)),
						data.version };
				LogUtils.i("Add_cityDate", strSQL);
				db.execSQL(strSQL, args);
			}
			db.setTransactionSuccessful(); // 执行成功
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			db.endTransaction(); // 结束事务
			db.close();
		}
		return true;
	}
	
	/**
	 * Returns the name of the last row whose name appears inside selectID or newCity. It returns
	 * an empty string when no row matches or when either argument is null. Example: rows read as
	 * Su then Suzhou with newCity Suzhou City both match, and Suzhou is returned.
	 */
	public String find_city(String selectID,String newCity) {
		String city ="";
		
		// 打开数据库
		SQLiteDatabase db = context.openOrCreateDatabase(context
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		String getName = "SELECT  * FROM citylist ";
		Cursor cu = db.rawQuery(getName, null);
		String getpCity ="";
		// 遍历，取最后一个匹配的城市
		while (cu.moveToNext()) {
			getpCity = cu.getString(cu.getColumnIndex("name"));
			if(selectID!=null&&newCity!=null)
			if(selectID.indexOf(getpCity)>=0||newCity.indexOf(getpCity)>=0)city = getpCity;
		}
		cu.close();
		db.close();  
		return city;
	}
	
	public List<String> FindAllCity() {
		List<String>list = new ArrayList<>();
		
		// 打开数据库
		SQLiteDatabase db = context.openOrCreateDatabase(context
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		String getName = "SELECT  * FROM citylist ";
		Cursor cu = db.rawQuery(getName, null);
		String getpCity ="";
		// 遍历
		while (cu.moveToNext()) {
			getpCity = cu.getString(cu.getColumnIndex("name"));
			list.add(getpCity);
		}
		cu.close();
		db.close();  
		return list;
	}
	
	/**
	 * Returns the id of the last row with exactly that name, or 1 when no row matches.
	 */
	public int find_cityId(String cityName) {
		int cityID =1 ;
		// 打开数据库
		SQLiteDatabase db = context.openOrCreateDatabase(context
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		String getName = "SELECT  * FROM citylist where name = ?";
		Cursor cu = db.rawQuery(getName, new String[] { String.valueOf(cityName) });
		// 遍历
		while (cu.moveToNext()) {
			cityID = cu.getInt(cu.getColumnIndex("id"));
		}
		cu.close();
		db.close();  
		return cityID;
	}
	
	/**
	 * Returns null when no row matches; otherwise it fills only name, id and regUsersId, taken
	 * from the last matching row.
	 */
	public CityInfo.Data find_cityInfo(String cityName) {
		CityInfo.Data cityData =null;
		// 打开数据库
		SQLiteDatabase db = context.openOrCreateDatabase(context
				.getResources().getString(R.string.dbname),
				Context.MODE_PRIVATE, null);
		String getName = "SELECT  * FROM citylist where name = ?";
		
		LogUtils.d("sql="+getName);
		Cursor cu = db.rawQuery(getName, new String[] { String.valueOf(cityName) });
		// 遍历
		while (cu.moveToNext()) {
			cityData =new CityInfo.Data();
			cityData.cityName = cu.getString(cu.getColumnIndex("name"));
			cityData.id= cu.getInt(cu.getColumnIndex("id"));
			cityData.regUsersId= cu.getString(cu.getColumnIndex("regUsersId"));
		}
		cu.close();
		db.close();  
		return cityData;
	}

	
	
}
