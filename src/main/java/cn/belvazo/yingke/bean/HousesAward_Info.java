/*
 * Holds msg, a String result and a list of name and value pairs built from the inner Data class.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/****
 * 推荐 查找房屋 省份，及是否推荐
 * 
 */
public class HousesAward_Info
{
	
	
	public class Data
	{

	public String name;
	public String value;
	}

	public String msg;
	public String result;

	public List<Data> data;
}
