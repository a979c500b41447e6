/*
 * Shape of a commission settlement page reply: result and msg at the top, then data with a
 * timestamp, the overall row count and this page's rows. Each row is one settlement, with amounts
 * and counts kept as text.
 */
package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of commission settlements (own, team or submitted), as ComissionRecordList loads it.
 * result is compared as a String; total is the number of rows in all pages.
 */
public class CommissionSettlementBean {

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
        public String timestamp;
        /**
         * Counts rows across all pages. For example, total 45 with 20 rows per page needs three
         * requests to load everything.
         */
        public int total;
        /**
         * Holds only the rows of the requested page.
         */
        public List<RowsBean> rows;

        public String getTimestamp() {
            return timestamp;
        }

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /** One settlement; a row is put in an Intent, so it is Serializable. */
        public static class RowsBean implements Serializable {
            /** a ComissionSettleStatus name, e.g. WAIT_ACCOUNT */
            public String status;
            public String houseName;
            public String broker;
            public String dealDate;
            public String submitDate;
            public String dealCell;
            /**
             * Amounts are strings as sent, so any arithmetic on them needs parsing first.
             */
            public String commision;
            public String totalCommision;
            public String noAccountCommision;
            public String yetAccountCommision;
            public String yetDealNum;
            /**
             * Has no getter; callers read the public field directly.
             */
            public String linkCustomerProjectId;

            public String getStatus() {
                return status;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getBroker() {
                return broker;
            }

            public String getDealDate() {
                return dealDate;
            }

            public String getSubmitDate() {
                return submitDate;
            }

            public String getDealCell() {
                return dealCell;
            }

            public String getCommision() {
                return commision;
            }

            public String getTotalCommision() {
                return totalCommision;
            }

            public String getNoAccountCommision() {
                return noAccountCommision;
            }

            public String getYetAccountCommision() {
                return yetAccountCommision;
            }

            public String getYetDealNum() {
                return yetDealNum;
            }
        }
    }
}
