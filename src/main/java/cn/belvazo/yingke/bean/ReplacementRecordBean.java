/*
 * Holds one page of abnormal reports: data carries total, a timestamp and the rows of this page.
 * Each row is one report with its customer, project, state and referrer, all as Strings with plain
 * getters. rows.size() and total are separate values, and nothing here keeps them consistent.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * A page of abnormal reports (LPI/getExcPushCustomers), shown by ReplacementRecordActivity.
 */
public class ReplacementRecordBean {

    public int result;
    public String msg;
    public DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * total is an int, so it reads as 0 when the reply leaves it out.
         */
        public int total;
        /**
         * The timestamp is kept as a String and is not parsed here.
         */
        public String timestamp;
        /**
         * rows stays null when the reply has no list, so check for null before iterating.
         */
        public List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            public String visitingTime;
            /**
             * statusStr is the state as display text, and no code here maps it to a code.
             */
            public String statusStr;
            public String houseName;
            public String customerName;
            public String customerPhone;
            public String referrerRealName;
            public String referrerPhone;
            public String referrerBranch;

            public String getVisitingTime() {
                return visitingTime;
            }

            public String getStatusStr() {
                return statusStr;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getCustomerPhone() {
                return customerPhone;
            }

            public String getReferrerRealName() {
                return referrerRealName;
            }

            public String getReferrerPhone() {
                return referrerPhone;
            }

            public String getReferrerBranch() {
                return referrerBranch;
            }
        }
    }
}
