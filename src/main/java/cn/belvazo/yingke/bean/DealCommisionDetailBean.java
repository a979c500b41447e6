/*
 * Shape of a deal achievement reply: data holds a timestamp, overall totals, and a page of rows.
 * Each row names a broker and a house with its deal count and achievement sum. All numbers,
 * including the page total, arrive as text.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * Deal achievements by broker or by project (getDealAchievementsDetails and
 * getAchievementsByBrokerOrProject): the totals and a page of rows. result is compared as a
 * String; pageData.total is a number as text.
 */
public class DealCommisionDetailBean {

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
        public TotalDataBean totalData;
        public PageDataBean pageData;

        public String getTimestamp() {
            return timestamp;
        }

        public TotalDataBean getTotalData() {
            return totalData;
        }

        public PageDataBean getPageData() {
            return pageData;
        }

        public static class TotalDataBean {
            /**
             * Totals for the whole query, not just this page.
             */
            public String totalAchievements;
            public String totalDealNum;

            public String getTotalAchievements() {
                return totalAchievements;
            }

            public String getTotalDealNum() {
                return totalDealNum;
            }
        }

        public static class PageDataBean {
            /**
             * Unlike the int total in CommissionSettlementBean, this total is text and must be
             * parsed before being compared with a row count.
             */
            public String total;
            public List<RowsBean> rows;

            public String getTotal() {
                return total;
            }

            public List<RowsBean> getRows() {
                return rows;
            }

            /**
             * Each row carries both broker and house ids and names, so one class serves both the
             * by-broker and the by-project query.
             */
            public static class RowsBean {
                public String brokerId;
                public String brokerName;
                public String houseId;
                public String houseName;
                public String dealDate;
                public String totalDealNum;
                public String totalAchievements;

                public String getBrokerId() {
                    return brokerId;
                }

                public String getBrokerName() {
                    return brokerName;
                }

                public String getHouseId() {
                    return houseId;
                }

                public String getHouseName() {
                    return houseName;
                }

                public String getDealDate() {
                    return dealDate;
                }

                public String getTotalDealNum() {
                    return totalDealNum;
                }

                public String getTotalAchievements() {
                    return totalAchievements;
                }
            }
        }
    }
}
