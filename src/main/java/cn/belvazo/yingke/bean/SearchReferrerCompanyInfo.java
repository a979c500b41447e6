/*
 * Holds msg, an int result and data with a company list and a recommendCompany String. All three
 * levels are Serializable with serialVersionUID 1, and the inner ones carry their outer instance
 * with them when serialized.
 */
package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.List;

public class SearchReferrerCompanyInfo implements Serializable {
 /*
  * 用于存取搜索到的公司信息
  */
	private static final long serialVersionUID = 1L;

	public String msg;
	public int result;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<CompanyList> companyList;
		public String recommendCompany;
	}

	public class CompanyList implements Serializable {

		private static final long serialVersionUID = 1L;

		public String companyName;
		public String Id;
	}

}
