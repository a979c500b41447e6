/*
 * Holds a customer project's operation log inside a response envelope. An int result and a message
 * wrap a log-info object, which pairs a base-data summary of the customer and referrer with a list
 * of log items. Each item records one operation with its operator, time, context text and the
 * state at that time, all as strings. Every level, including the list, stays null until set, so
 * callers check before iterating. The nested classes are inner, so building one directly needs an
 * enclosing CusProjectLog.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

public class CusProjectLog {

	/**
	 * Response code; reads 0 until set.
	 */
	private int result;
	private CusProjectLogInfo data;
	private String msg;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public CusProjectLogInfo getData() {
		return data;
	}

	public void setData(CusProjectLogInfo data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public class CusProjectLogInfo {
		private CusProjectLogBaseData baseData;
		/**
		 * Log entries in whatever order the list was given; this class doesn't sort them, and
		 * getLog() returns the stored list itself.
		 */
		private List<CusProjectLogItem> log;

		public List<CusProjectLogItem> getLog() {
			return log;
		}

		/**
		 * Stores the reference as given, so later changes to the caller's list show through
		 * getLog().
		 */
		public void setLog(List<CusProjectLogItem> log) {
			this.log = log;
		}

		public CusProjectLogBaseData getBaseData() {
			return baseData;
		}

		public void setBaseData(CusProjectLogBaseData baseData) {
			this.baseData = baseData;
		}
	}

	/**
	 * A subset of CusProjectInfo's base record, using the same field names and String types.
	 */
	public class CusProjectLogBaseData {
		private String linkCustomerProjectId;
		private String checkStatus;
		private String referrerRealName;
		private String referrerLongName;
		private String customerName;
		private String customerPhone;
		private String remark;

		public String getLinkCustomerProjectId() {
			return linkCustomerProjectId;
		}

		public void setLinkCustomerProjectId(String linkCustomerProjectId) {
			this.linkCustomerProjectId = linkCustomerProjectId;
		}

		public String getCheckStatus() {
			return checkStatus;
		}

		public void setCheckStatus(String checkStatus) {
			this.checkStatus = checkStatus;
		}

		public String getReferrerRealName() {
			return referrerRealName;
		}

		public void setReferrerRealName(String referrerRealName) {
			this.referrerRealName = referrerRealName;
		}

		public String getReferrerLongName() {
			return referrerLongName;
		}

		public void setReferrerLongName(String referrerLongName) {
			this.referrerLongName = referrerLongName;
		}

		public String getCustomerName() {
			return customerName;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public String getCustomerPhone() {
			return customerPhone;
		}

		public void setCustomerPhone(String customerPhone) {
			this.customerPhone = customerPhone;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}

	/**
	 * One log entry. It carries the same project id field as the base data.
	 */
	public class CusProjectLogItem {
		private String linkCustomerProjectId;
		private String operationalContext;
		private String operatorName;
		private String operatorUsersId;
		/**
		 * The time is kept as a string, so sorting by it needs parsing outside this class.
		 */
		private String operationTime;
		private String theCurrentRecommendedState;

		public String getOperationalContext() {
			return operationalContext;
		}

		public void setOperationalContext(String operationalContext) {
			this.operationalContext = operationalContext;
		}

		public String getOperatorName() {
			return operatorName;
		}

		public void setOperatorName(String operatorName) {
			this.operatorName = operatorName;
		}

		public String getOperatorUsersId() {
			return operatorUsersId;
		}

		public void setOperatorUsersId(String operatorUsersId) {
			this.operatorUsersId = operatorUsersId;
		}

		public String getOperationTime() {
			return operationTime;
		}

		public void setOperationTime(String operationTime) {
			this.operationTime = operationTime;
		}

		public String getTheCurrentRecommendedState() {
			return theCurrentRecommendedState;
		}

		public void setTheCurrentRecommendedState(
				String theCurrentRecommendedState) {
			this.theCurrentRecommendedState = theCurrentRecommendedState;
		}

		public String getLinkCustomerProjectId() {
			return linkCustomerProjectId;
		}

		public void setLinkCustomerProjectId(String linkCustomerProjectId) {
			this.linkCustomerProjectId = linkCustomerProjectId;
		}

	}
}
