package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The start advert of a city (getAdvertisingPic + cityId): its picture and the bottom menu, which
 * WelcomeActivity keeps as JSON. result is a String here ("10000").
 */
public class AdvertisingPicInfo {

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
        public String picUrl;
        public BottomMenuInfoBean bottomMenuInfo;

        public String getPicUrl() {
            return picUrl;
        }

        public BottomMenuInfoBean getBottomMenuInfo() {
            return bottomMenuInfo;
        }

        public static class BottomMenuInfoBean {
            /** kept as the backend sends each entry; only their count is read */
            public List<Object> bottomMenus;

            public List<Object> getBottomMenus() {
                return bottomMenus;
            }
        }
    }
}
