/*
 * Holds the parsed hot-search reply: result and msg, then a DataBean whose only list, HOT_PROJECT,
 * holds the hot projects. Each project is an int id, a name and a picture URL, all public fields
 * with plain getters.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The hot projects of a city for the search screen (house/getHotHouses): data.HOT_PROJECT.
 */
public class HotSearchBean {

    public int result;
    public String msg;
    public DataBean data;

    public int getResult() {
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
         * The upper-case field name is the key the list is read from, so renaming it would leave
         * the list null.
         */
        public List<HotProjectBean> HOT_PROJECT;

        public List<HotProjectBean> getHOT_PROJECT() {
            return HOT_PROJECT;
        }

        public static class HotProjectBean {
            /** the project's linkProjectInfoId */
            public int id;
            public String houseName;
            public String picUrl;

            public int getId() {
                return id;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getPicUrl() {
                return picUrl;
            }
        }
    }
}
