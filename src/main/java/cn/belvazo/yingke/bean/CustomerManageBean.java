/*
 * Holds one row of customer-management data: report status, house, customer and referrer details,
 * and an optional nested developer-progress record. Most fields are private with accessors, while
 * a group of public fields, including the nested record, has none and is used by direct access.
 * The nested DeveloperProgressInfo is a different class from the top-level class of the same name
 * in this package, so an unqualified reference inside this class resolves to the nested one.
 */
package cn.belvazo.yingke.bean;

public class CustomerManageBean {

	private String checkStatus;
	private String houseName;
	private String statusStr;
	private String referrerRealName;
	private String customerName;
	private String customerPhone;
	private String linkCustomerType;

	/**
	 * Held as an int here, while the other beans keep this id as a String, so moving it between
	 * them needs conversion; it reads 0 when unset.
	 */
	private int linkCustomerProjectId;

	private String showDate;
	private String notifyVisitStatus;

	private String referrerPhone;
	private String referrerCompanyName;
	private String step;

	public String recommendSource;
	public String iCreateDateStr;
	/**
	 * Null until assigned; callers must check it before reading its fields.
	 */
	public DeveloperProgressInfo developerProgressInfo;
	public String isShowProgress;
	public String linkProjectInfoId;
	public String salesSystemHouseInfoId;
	public String isRelateSalesSystem;

	 public String getNotifyVisitStatus() {
		 return notifyVisitStatus;
	 }

	 public void setNotifyVisitStatus(String notifyVisitStatus) {
		 this.notifyVisitStatus = notifyVisitStatus;
	 }

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getReferrerRealName() {
		return referrerRealName;
	}

	public void setReferrerRealName(String referrerRealName) {
		this.referrerRealName = referrerRealName;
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

	public String getLinkCustomerType() {
		return linkCustomerType;
	}

	public void setLinkCustomerType(String linkCustomerType) {
		this.linkCustomerType = linkCustomerType;
	}

	public int getLinkCustomerProjectId() {
		return linkCustomerProjectId;
	}

	public void setLinkCustomerProjectId(int linkCustomerProjectId) {
		this.linkCustomerProjectId = linkCustomerProjectId;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getReferrerPhone() {
		return referrerPhone;
	}

	public void setReferrerPhone(String referrerPhone) {
		this.referrerPhone = referrerPhone;
	}

	public String getReferrerCompanyName() {
		return referrerCompanyName;
	}

	public void setReferrerCompanyName(String referrerCompanyName) {
		this.referrerCompanyName = referrerCompanyName;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	/**
	 * Inner class, so building one directly needs an enclosing CustomerManageBean instance.
	 */
	public class DeveloperProgressInfo{
		/**
		 * status is an int and reads 0 when unset; the times and the reason are strings.
		 */
		public int status;
		public String checkDealTime;
		public String checkAffirmTime;
		public String checkReportTime;
		public String invalidReason;

	}
}
