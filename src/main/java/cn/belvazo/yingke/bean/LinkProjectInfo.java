/*
 * Holds msg, an int result and a list of linked projects, each a priName and priNo pair.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * 关联楼盘返回实体
 * 
 */
public class LinkProjectInfo {

	public String msg;
	public int result;

	public List<Data> data;

	public class Data {
		public String priName;
		public String priNo;
	}

}
