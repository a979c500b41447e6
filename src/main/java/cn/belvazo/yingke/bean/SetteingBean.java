/*
 * Holds the parsed "my" page: data groups three menu lists, the week's visit and report counts,
 * and isReportable. All three lists in MenusBean use BasicColumnsBean, so one entry type serves
 * every column group. Only BasicColumnsBean has setters, for priName, priImgId and priParam, so
 * entries can be built in code as well as parsed; priImg has no setter.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The "my" page (users/getUserMenus): the menus, this and last week's visits and reports, and
 * whether the user may report.
 */
public class SetteingBean {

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
        public MenusBean menus;
        public VisitNumBean visitNum;
        public RecommendNumBean recommendNum;
        /**
         * isReportable is a String, not a boolean, so a check compares its text.
         */
        public String isReportable;

        public MenusBean getMenus() {
            return menus;
        }

        public VisitNumBean getVisitNum() {
            return visitNum;
        }

        public RecommendNumBean getRecommendNum() {
            return recommendNum;
        }

        public String getIsReportable() {
            return isReportable;
        }

        public static class MenusBean {
            /**
             * The three lists are independent, and any of them stays null when the reply lacks it.
             */
            public List<BasicColumnsBean> basicColumns;
            public List<BasicColumnsBean> practicalColumns;
            public List<BasicColumnsBean> privilegeColumns;

            public List<BasicColumnsBean> getBasicColumns() {
                return basicColumns;
            }

            public List<BasicColumnsBean> getPracticalColumns() {
                return practicalColumns;
            }

            public List<BasicColumnsBean> getPrivilegeColumns() {
                return privilegeColumns;
            }

            /** A menu entry: its name, its image (a URL, or a drawable for the built-in ones) and its MyCallBack tag. */
            public static class BasicColumnsBean {
                public String priName;
                public String priImg;
                /**
                 * priImgId is an int and stays 0 until setPriImgId is called or the reply carries
                 * a value. priImg is null in the same way when absent.
                 */
                public int priImgId;
                public String priParam;

                public String getPriName() {
                    return priName;
                }

                public void setPriName(String priName) {
                    this.priName = priName;
                }

                public String getPriImg() {
                    return priImg;
                }

                public int getPriImgId() {
                    return priImgId;
                }

                public void setPriImgId(int priImgId) {
                    this.priImgId = priImgId;
                }

                public String getPriParam() {
                    return priParam;
                }

                public void setPriParam(String priParam) {
                    this.priParam = priParam;
                }
            }
        }

        public static class VisitNumBean {
            /**
             * The counts are ints and read as 0 when absent. The trend is sent on its own, not
             * derived here: this week 5 and last week 3 should come with visitNumTrend 1, but no
             * code checks that.
             */
            public int thisWeekVisitNum;
            public int lastWeekVisitNum;
            /** 1 up, -1 down, 0 the same */
            public int visitNumTrend;

            public int getThisWeekVisitNum() {
                return thisWeekVisitNum;
            }

            public int getLastWeekVisitNum() {
                return lastWeekVisitNum;
            }

            public int getVisitNumTrend() {
                return visitNumTrend;
            }
        }

        public static class RecommendNumBean {
            /**
             * Works like VisitNumBean: recommendNumTrend is taken as sent and is not computed from
             * the two counts.
             */
            public int thisWeekRecommendNum;
            public int lastWeekRecommendNum;
            /** 1 up, -1 down, 0 the same */
            public int recommendNumTrend;

            public int getThisWeekRecommendNum() {
                return thisWeekRecommendNum;
            }

            public int getLastWeekRecommendNum() {
                return lastWeekRecommendNum;
            }

            public int getRecommendNumTrend() {
                return recommendNumTrend;
            }
        }
    }
}
