/*
 * Holds one page of report records, where data carries total, timestamp and a list of
 * ReportedAbnormal rows. The rows keep most of their fields private behind getters and setters.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * 报备异常对象
 *
 *
 */
public class ReportedAbnormalBean {

    public String msg;
    public int result;
    public Data data;

    /**
     * total and timestamp read 0 until assigned, and rows stays null, not empty, when no list is
     * set.
     */
    public class Data {
        public int total;
        public long timestamp;
        public List<ReportedAbnormal> rows;
    }

    /**
     * Non-static inner class, so a row built by hand needs an outer ReportedAbnormalBean, as
     * bean.new ReportedAbnormal().
     */
    public class ReportedAbnormal {

        private String referrerRealName; // 推荐到看房经纪人名字

        private String houseName; // 楼盘名称

        private String referrerPhone; // 推荐到看房人电话

        private String referrerCompanyName; // 报备经纪人部门

        private String customerName; // 客户姓名

        private String customerPhone; // 客户手机

        /**
         * An int, so it reads 0 when unset rather than null, and a missing id cannot be told apart
         * from 0 through this field alone.
         */
        private int linkCustomerProjectId;// 关联客户报备楼盘id

        private String showDate; // 带看时间

        private String statusStr; // 状态展示

        /**
         * Kept as a String, so checks compare text such as "2" rather than numbers.
         */
        private String checkStatus; //状态 判断通过或拒绝展示那种字体 ，只接收2和3。

        private String visitingTime; // 是否可以带看,判断是否显示带看时间（visitingTime:为空不显示）

        /**
         * Unlike its neighbours this field is public, so it can be set directly as well as through
         * setRecommendSource.
         */
        public String recommendSource; // 报备渠道

        /**
         * referrerBranch and step are plain Strings that are read and written through their own
         * accessors.
         */
        private String referrerBranch;
        private String step;

        private String notifyVisitStatus; // 是否拨打看房通知电话进店

        /**
         * Accessors here do no checking, so null and empty values pass through unchanged.
         */
        public String getNotifyVisitStatus() {
            return notifyVisitStatus;
        }

        public void setNotifyVisitStatus(String notifyVisitStatus) {
            this.notifyVisitStatus = notifyVisitStatus;
        }

        public String getRecommendSource() {
            return recommendSource;
        }

        public void setRecommendSource(String recommendSource) {
            this.recommendSource = recommendSource;
        }

        /**
         * Returns the value as stored; deciding whether it is blank is left to the caller.
         */
        public String getVisitingTime() {
            return visitingTime;
        }

        public void setVisitingTime(String visitingTime) {
            this.visitingTime = visitingTime;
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

        /**
         * Returns 0 if the id was never set.
         */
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

            this.referrerBranch = referrerCompanyName;
        }

        public String getReferrerBranch() {
            return referrerBranch;
        }

        public void setReferrerBranch(String referrerBranch) {
            this.referrerBranch = referrerBranch;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }
    }


}
