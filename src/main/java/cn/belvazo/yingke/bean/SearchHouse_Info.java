/*
 * Holds msg, an int result and a Serializable list of house search hits; id and linkProjectInfoId
 * are ints that read 0 when unset, and flag defaults to false.
 */
package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索楼盘
 * 
 */
public class SearchHouse_Info implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msg;
	public int result;

	public List<Data> data;

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public String houseName;
		public String cityId;
		public int id;
		public int linkProjectInfoId;
		public boolean flag;
	}

}
