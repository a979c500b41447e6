/*
 * Holds msg, an int result and a list of bank card entries; each card keeps its id as an int,
 * which reads 0 when unset, and its other values as Strings.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/***
 * 我的银行卡
 * 
 */
public class Mybank_card {

	public String msg;
	public int result;

	public List<Mybank> data;

	public class Mybank {
		public String userName;// 姓名
		public String cardNo;// 银行卡号
		public String openingBank;// 开户行
		public String bankLogoUrl;// 银行LOGO－url
		public int id;
		public String phone;
		public String regDate;
		public String cardType;// 1-借记卡；2-信用卡；3-准贷记卡；4-预付费卡

	}

}
