/*
 * Pairs a phone number with a name as two public Strings.
 */
package cn.belvazo.yingke.bean;

/**
 * 推荐客户界面最近推荐记录存储的电话号码+姓名
 * 
 */
public class PhoneHistory {
	public String phone;
	public String name;
}
