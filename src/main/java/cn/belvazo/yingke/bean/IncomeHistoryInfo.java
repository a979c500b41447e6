/*
 * Holds one page of income history, where data carries a Total count, a timestamp and a list of
 * Row entries whose values are Strings.
 */
package cn.belvazo.yingke.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益历史详细
 * 
 * 
 */
public class IncomeHistoryInfo {

	public String msg;
	public String result;
	public Data data;

	public class Data {
		public int Total;
		/**
		 * Starts as an empty list, so a Data created here can be looped over before Rows is
		 * assigned.
		 */
		public List<Row> Rows = new ArrayList<Row>();
		public long timestamp;
	}


	public class Row {
		public String companyName;
		public String dealCell;
		public String brokerName;
		public String achievements;
		public String totalAchievements;
		public String dealNum;
		public String dealDate;
		public String customerName;
		public String lastAchievements;
		public String customerPhone;
		public String houseName;
	}

}
