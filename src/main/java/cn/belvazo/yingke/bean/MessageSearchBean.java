/*
 * Holds the filter values as Strings with getter and setter pairs, and validates nothing, so an
 * empty or null value is passed on as it is. callStartTime, callEndTime, recommendSource and
 * recommendType have no accessors, so they are set and read through the public fields directly.
 */
package cn.belvazo.yingke.bean;

/**
 * The filter of the customer manager list, as MessageSearchView collects it and hands it to
 * CustomerManageActivity. Not parsed from JSON.
 */
public class MessageSearchBean {

    public String houseName;
    public String checkStatus;
    public String status;
    public String customerName;
    public String customerPhone;
    public String referrerRealName;
    public String referrerPhone;
    /**
     * startTime and endTime are plain text. No format or order between them is checked here, so a
     * start later than the end is kept as given.
     */
    public String startTime;
    public String endTime;
    /** hours, e.g. "9" */
    public String callStartTime;
    /**
     * callEndTime pairs with callStartTime, and both hold hours as text. Compared as text, "10"
     * sorts before "9", so compare them as numbers.
     */
    public String callEndTime;
    /** "", IHK or PKT */
    public String recommendSource;
    public String recommendType;

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getReferrerRealName() {
        return referrerRealName;
    }

    public void setReferrerRealName(String referrerRealName) {
        this.referrerRealName = referrerRealName;
    }

    public String getReferrerPhone() {
        return referrerPhone;
    }

    public void setReferrerPhone(String referrerPhone) {
        this.referrerPhone = referrerPhone;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
