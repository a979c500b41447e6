/*
 * Holds msg, an int result and a list of carousel entries.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/***
 * 首页点击轮播 图跳转页面
 * 
 */
public class Roll_pic {
	
	public List<Data> data;

	public String msg;
	public int result;
	
	/**
	 * Static, so a Data can be built on its own without a Roll_pic instance.
	 */
	public static class Data
	{
		public String pic;		// 顶部轮播图
		public String url;
		public String toType;
		
	}
	
	

}
