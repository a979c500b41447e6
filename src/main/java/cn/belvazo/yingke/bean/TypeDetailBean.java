/*
 * Holds the parsed reply of the house-type detail call. Its data splits into a single topUnits
 * entry for the requested type, which carries a picture list and a description, and a bottomUnits
 * list of the project's other types. Each bottom entry has one picture and an int id, so a screen
 * can move to another type by asking again with that id.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * A house type of a project (house/getUnitInfoList): the type asked for (topUnits) with its
 * pictures, and the project's other types (bottomUnits). result is compared as a String.
 */
public class TypeDetailBean {

    public String result;
    public String msg;
    public DataBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A single object, not a list, because only the requested type comes back with full
         * detail.
         */
        public TopUnitsBean topUnits;
        /**
         * Lighter than topUnits: each entry has one picUrl instead of a picture list and no
         * description, but it has an id.
         */
        public List<BottomUnitsBean> bottomUnits;

        public TopUnitsBean getTopUnits() {
            return topUnits;
        }

        public List<BottomUnitsBean> getBottomUnits() {
            return bottomUnits;
        }

        public static class TopUnitsBean {
            public String picTitle;
            public String propertycategory;
            /** rooms, e.g. "3室2厅", or "" */
            public String rhtNum;
            /**
             * Kept as text exactly as received; no unit is added and no number is parsed here.
             */
            public String area;
            /** HTML */
            public String unitDesc;
            /**
             * Each element wraps one URL in its own object, so reading the addresses means taking
             * picUrl from every element.
             */
            public List<PicUrlsBean> picUrls;

            public String getPicTitle() {
                return picTitle;
            }

            public String getPropertycategory() {
                return propertycategory;
            }

            public String getRhtNum() {
                return rhtNum;
            }

            public String getArea() {
                return area;
            }

            public String getUnitDesc() {
                return unitDesc;
            }

            public List<PicUrlsBean> getPicUrls() {
                return picUrls;
            }

            public static class PicUrlsBean {
                public String picUrl;

                public String getPicUrl() {
                    return picUrl;
                }
            }
        }

        public static class BottomUnitsBean {
            /** the unit id, asked for as unitId */
            public int id;
            /**
             * A single cover picture for the row, where the top entry has a list.
             */
            public String picUrl;
            public String picTitle;
            public String propertycategory;
            public String rhtNum;
            public String area;

            public int getId() {
                return id;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getPicTitle() {
                return picTitle;
            }

            public String getPropertycategory() {
                return propertycategory;
            }

            public String getRhtNum() {
                return rhtNum;
            }

            public String getArea() {
                return area;
            }
        }
    }
}
