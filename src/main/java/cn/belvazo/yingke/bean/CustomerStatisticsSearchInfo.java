/*
 * Wraps a string result code and message around a data block holding a timestamp, a total count
 * and a list of statement rows. Each row pairs a house with a recommending user and company, and
 * keeps its counts as strings.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * 客户统计筛选的结果信息
 *
 */

public class CustomerStatisticsSearchInfo {
	
	public String result;
	public String msg;
	public Data data;
	
	public class Data {
		public String timestamp;
		public int total;
		public List<Row> statements;
	}
	
	public class Row {
		public String houseName;
		public String linkProjectInfoId;
		public String recommendUserName;
		public String companyId;
		public String companyName;
		public String recommendTotal;
		public String recommendUserId;
		public String affirmNum;
		public String dealNum;
		public String validRecommendNum;
	}

}
