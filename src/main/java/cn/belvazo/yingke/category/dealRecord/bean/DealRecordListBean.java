/*
 * Holds the parsed deal-record list response: a result code and message, plus a Data block with
 * the total count, a timestamp and the Row entries, one per customer deal.
 */
package cn.belvazo.yingke.category.dealRecord.bean;

import java.util.List;

public class DealRecordListBean {
	
	public String result;
	public String msg;
	public Data data;
	
	public class Data{
		
		public int total;
	
		public String timestamp;
		
		public List<Row> rows;
		
	}
	
	public class Row{
		
		public String customerPhone;
		
		public String customerName;
		
		public String createDate;
		
		public String houseName;
		
		public String linkCustomerProjectId;
		
		public String dealInfoCheckStatus;
		
	}
	
}
