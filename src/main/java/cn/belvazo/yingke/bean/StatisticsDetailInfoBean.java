/*
 * Holds one reply of the statistics detail list. The reply has an outer result and message around
 * a data block, and that block's details list carries one entry per customer row. Every field is
 * public and each getter only returns its field, so reading a field directly gives the same value
 * as calling its getter.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * A page of the statistics detail (userAchievementDetail): the reported customers with their
 * report, visit and deal dates. result is compared as a String; total counts all pages.
 */
public class StatisticsDetailInfoBean {

    public String result;
    public String msg;
    public DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as the text received; nothing here parses it.
         */
        public String timestamp;
        public int total;
        /**
         * Holds only this page's rows. Nothing here turns a missing list into an empty one, so it
         * can be null.
         */
        public List<DetailsBean> details;

        public String getTimestamp() {
            return timestamp;
        }

        public int getTotal() {
            return total;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * One row: the customer, the house, the recommending user with that user's company, and
         * the date of each stage. Every value, dates included, stays as the text received, so any
         * formatting is up to the reader.
         */
        public static class DetailsBean {
            public String customerName;
            public String customerPhone;
            /**
             * Kept as raw text; this class does no mapping to DealRecordStatus.
             */
            public String recommendStatus;
            public String houseName;
            public String createDate;
            public String recommendUserName;
            public String recommendUserPhone;
            public String recommendUserCompany;
            public String recommendDate;
            public String affirmDate;
            public String dealDate;

            public String getCustomerName() {
                return customerName;
            }

            public String getCustomerPhone() {
                return customerPhone;
            }

            public String getRecommendStatus() {
                return recommendStatus;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getRecommendUserName() {
                return recommendUserName;
            }

            public String getRecommendUserPhone() {
                return recommendUserPhone;
            }

            public String getRecommendUserCompany() {
                return recommendUserCompany;
            }

            public String getRecommendDate() {
                return recommendDate;
            }

            public String getAffirmDate() {
                return affirmDate;
            }

            public String getDealDate() {
                return dealDate;
            }
        }
    }
}
