package cn.belvazo.yingke.bean;

/**
 * The filter of a commission list, as CommissionRecordHead reads it from its fields: the date
 * range, the project name, the settle statuses (comma separated codes) and the broker.
 */
public class CommissionSearchBean {

    public String searchStartDate;
    public String searchEndDate;
    public String searchProjectName;
    public String settleStatus;
    public String searchBroker;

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

    public String getSettleStatus() {
        return settleStatus;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public String getSearchBroker() {
        return searchBroker;
    }

    public void setSearchBroker(String searchBroker) {
        this.searchBroker = searchBroker;
    }
}
