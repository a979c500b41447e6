/*
 * Wraps a string result code and message around a list of house entries, each with ids, a house
 * name and a city id.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * 客户统计中楼盘的列表
 */

public class CustomerStatisticsProjectList {
	
	public String result;
	public String msg;
	public List<Data> data;
	
	public class Data {
		public String id;
		public String houseName;
		public String linkProjectInfoId;
		public String cityId;
		
	}

}
