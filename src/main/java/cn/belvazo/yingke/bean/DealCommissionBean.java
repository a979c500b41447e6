/*
 * Shape of the deal achievement summary reply. data holds the overall and current-month
 * achievement figures and a ranking of projects, each with its deal count and achievement sum.
 * Every figure is kept as text.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The deal achievement count (getDealAchievementsCount): totals and the ranking of projects.
 * result is compared as a String.
 */
public class DealCommissionBean {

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
        public DealAchievementsCountBean dealAchievementsCount;
        /**
         * Rankings are kept in the order the reply lists them; nothing here sorts them.
         */
        public List<RankingListBean> rankingList;

        public DealAchievementsCountBean getDealAchievementsCount() {
            return dealAchievementsCount;
        }

        public List<RankingListBean> getRankingList() {
            return rankingList;
        }

        public static class DealAchievementsCountBean {
            public String totalAchievements;
            public String currentMonthAchievements;
            /**
             * This month's deal count, as text like the other figures.
             */
            public String currentMonthDealNum;

            public String getTotalAchievements() {
                return totalAchievements;
            }

            public String getCurrentMonthAchievements() {
                return currentMonthAchievements;
            }

            public String getCurrentMonthDealNum() {
                return currentMonthDealNum;
            }
        }

        public static class RankingListBean {
            public String houseName;
            public String totalDealNum;
            public String totalAchievements;

            public String getHouseName() {
                return houseName;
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
