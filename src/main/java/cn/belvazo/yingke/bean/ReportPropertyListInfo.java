/*
 * Holds a report property list page with totalCount and an ArrayList of HouseList rows. The rows
 * are nested inside the inner Data class, so a row built by hand needs a Data instance first.
 */
package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报备物业列表页面 返回实体
 * 
 */

public class ReportPropertyListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msg;
	public int result;
	public Data data;

	public class Data {

		public int totalCount;
		public ArrayList<HouseList> houseList;

		public class HouseList implements Serializable {

			private static final long serialVersionUID = 1L;

			public String title;			// 标题
			public String propertyType; // 物业类型
			public String price;
			public String address;
			public String houseName;
			public String saleDate;
			public String dealCustomerCount;
			/**
			 * linkProjectInfoId, bonusShow and isExpired are ints that read 0 when unset, while
			 * the other switches are Strings.
			 */
			public int linkProjectInfoId;
			public String picUrl;
			public String bigPicUrl;
			public int bonusShow;
			public int isExpired; // 是否过期
			public String startTime;
			public String isPreheating; // 是否预热
			public String isReportable; // 是否可报备
			public String phoneHideWay; // 是否允许报备电话隐号
			public String isOverseas; // 是否海外
			public String ip;  // 易居卡开关
			public String city; // 城市
			public String district; // 地区
			public String intentCustomerCount;
			public String partnerSalesCount;
			public String commissionDesc;
			public String commissionSalesCount;
			public boolean cheak;

			/**
			 * seclect and selectEnable start false, the same as the default for cheak.
			 */
			public boolean seclect = false;
			public boolean selectEnable = false;
		}
	}

}
