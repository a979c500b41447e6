/*
 * Wraps an int result and message around home-page data: a join-company link block, an overseas
 * flag string and a list of project entries with counts, images, commission text and links.
 */
package cn.belvazo.yingke.bean;

import java.util.ArrayList;
import java.util.List;

public class Home_houseInfo {

	public int result;
	public String msg;
	public Data data;
	
	public class Data{
		public JoinCompanyInfo joinCompany;
		public String isShowOverseas;
		/**
		 * Starts as an empty list rather than null, so a Data whose list is never replaced
		 * iterates zero entries.
		 */
		public List<ProjectInfo> projectList=new ArrayList<Home_houseInfo.ProjectInfo>();
	}
	public class JoinCompanyInfo{
		public String joinUrl;
		public String toUrl;
		public boolean isShow;
	}

	public class ProjectInfo {

		public int bonusShow;
		public int dealCustomerCount;
		public int intentCustomerCount;
		public int partnerSalesCount;
		public String city; 
    	public String ip;
    	public String picUrl; 
    	public String bigPicUrl; 
    	public String phoneHideWay;
    	public String district;
    	public String houseName;
    	public String commissionAmount;
    	public String commissionDesc;
    	public int commissionSalesCount;
    	public int linkProjectInfoId; 
    	public String toUrl; 
    	public String title; 
    	public boolean isShow;
		public String joinUrl;
		/**
		 * Defaults to false; the other flags and counts also read false or 0 until set.
		 */
		public boolean justImg = false;
	}
}
