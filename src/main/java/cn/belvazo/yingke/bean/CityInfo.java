package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The cities the app serves (city/getallcity), which CityDao keeps in its citylist table.
 */
public class CityInfo {

    public int result;
    public String msg;
    public List<Data> data;

    public static class Data {
        public int id;
        public String cityName;
        public boolean isValid;
        public String modDate;
        public String regDate;
        /** CityDao stores "lat,lng" here when it reads a city back */
        public String regUsersId;
        public String seqNo;
        public String version;
        public String lat;
        public String lng;

        public boolean isValid() {
            return isValid;
        }
    }
}
