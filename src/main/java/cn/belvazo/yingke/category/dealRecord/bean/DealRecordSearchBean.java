/*
 * Carries the deal-record filter values from the list header to whatever runs the search. These
 * are the date range, the project name, the broker and the settle status. The settle status is a
 * comma-joined string of status codes. The header fills every field except isEmty, which therefore
 * stays at its default of false unless a caller sets it.
 */
package cn.belvazo.yingke.category.dealRecord.bean;

/**
 * 成交记录筛选类
 */
public class DealRecordSearchBean {

	private boolean isEmty;
	
	private String searchStartDate;
	
	private String searchEndDate;
	
	private String searchProjectName;
	
	private String searchBroker;
	
	private String settleStatus; 
	

	public boolean isEmty() {
		return isEmty;
	}

	public void setEmty(boolean isEmty) {
		this.isEmty = isEmty;
	}

	public String getSearchStartDate() {
		return searchStartDate;
	}

	public void setSearchStartDate(String searchStartDate) {
		this.searchStartDate = searchStartDate;
	}

	public String getSearchEndDate() {
		return searchEndDate;
	}

	public void setSearchEndDate(String searchEndDate) {
		this.searchEndDate = searchEndDate;
	}

	public String getSearchProjectName() {
		return searchProjectName;
	}

	public void setSearchProjectName(String searchProjectName) {
		this.searchProjectName = searchProjectName;
	}

	public String getSearchBroker() {
		return searchBroker;
	}

	public void setSearchBroker(String searchBroker) {
		this.searchBroker = searchBroker;
	}

	public String getSettleStatus() {
		return settleStatus;
	}

	public void setSettleStatus(String settleStatus) {
		this.settleStatus = settleStatus;
	}
	
}
