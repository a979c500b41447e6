/*
 * Wraps an int result and message around a page of customer rows with a total count; each row
 * carries report status, dates, house and customer fields.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * 客户信息列表
 * 
 */

public class Customer_Info {

	public int result;
	public String msg;
	public Data data;
	
	public class Data {
		public int totalCount;
		/**
		 * The field is named Rows, like its element type; Java keeps type and field names apart,
		 * so both uses compile.
		 */
		public List<Rows> Rows;
		
		public class Rows {

			public String checkStatus;// 报备信息的状态
			public String kontDate;
			public String endTime;
			public String affirmDate;
			public String dealDate;
			public String houseName;// 楼盘名
			public String customerPhone;// 客户手机号
			public int isDaike;// 是否是代客
			public String status;
			public String dealInfoCheckStatus;
			public String createDate;
			public String time_remaining;
			public String visitingTime;// 到访时间
			public String tuijian_date;// 推荐日期
			public String visitImg;
			public String qrcodeUrl;//扫码追踪
			public String remark;

			public String getFlag() {
				return flag;
			}

			public void setFlag(String flag) {
				this.flag = flag;
			}

			/**
			 * Starts as an empty string, as does linkCustomerProjectId, so these read as empty
			 * rather than null when unset.
			 */
			public String flag="";
			public String customerName;// 客户名称
			public String linkCustomerProjectId="";
		}
	}
}
