/*
 * Holds msg, a String result and a list of sales staff entries, both levels Serializable with
 * serialVersionUID 1. Data is a non-static inner class, so serializing an entry also writes its
 * enclosing SalesSelectInfo.
 */
package cn.belvazo.yingke.bean;

import cn.belvazo.yingke.activity.DialogRecommend_JD_SalesList;

import java.io.Serializable;
import java.util.List;

/**
 * 销售搜索列表
 * 
 */
public class SalesSelectInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msg;
    public String result;
    public List<Data> data;

    public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	public String jobNumber;
	public String realName;
	public String phone;
	public String company;
	public String fullPhone;
	public String id;
	public boolean isSelected; // 黑名单选中
	public DialogRecommend_JD_SalesList.TYPE type; // 黑名单类型,仅用于传递,通常情况下值应该是null
    }

}
