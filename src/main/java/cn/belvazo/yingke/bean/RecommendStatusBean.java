/*
 * Holds the parsed report detail. Because result is a String, callers test it by text, not as a
 * number. data gives the customer, the project, the visiting time and the log list. Each log entry
 * is an operation's text and its time, both Strings.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * A report's detail and its log (customer/getRecommendDetail), shown by RecommendStatusActivity.
 * result is compared as a String.
 */
public class RecommendStatusBean {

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
        public String customerName;
        public String customerPhone;
        public String houseName;
        /**
         * visitingTime is kept as text, and no date is parsed from it here.
         */
        public String visitingTime;
        /** newest first */
        public List<RecommendDetailLogsBean> recommendDetailLogs;

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public String getHouseName() {
            return houseName;
        }

        public String getVisitingTime() {
            return visitingTime;
        }

        public List<RecommendDetailLogsBean> getRecommendDetailLogs() {
            return recommendDetailLogs;
        }

        public static class RecommendDetailLogsBean {
            public String operationContent;
            /**
             * operationTime is a String and nothing here sorts by it, so the list keeps the order
             * the reply gives.
             */
            public String operationTime;

            public String getOperationContent() {
                return operationContent;
            }

            public String getOperationTime() {
                return operationTime;
            }
        }
    }
}
