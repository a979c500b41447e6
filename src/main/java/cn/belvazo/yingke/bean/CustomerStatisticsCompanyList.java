/*
 * Wraps a string result code and message around a list of company entries, each an id with a
 * company name.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * 客户统计中合作公司的列表
 */

public class CustomerStatisticsCompanyList {
	
	public String result;
	public String msg;
	public List<Data> data;
	
	public class Data {
		public String id;
		public String companyName;
	}
}
