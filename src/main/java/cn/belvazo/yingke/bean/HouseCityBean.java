package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The filters of the project list (appHouse/getcity): the cities with their districts (data) and
 * the house types (typeList), both shown by SelectTitleBar's menus.
 */
public class HouseCityBean {

    public int result;
    public String msg;
    public List<DataBean> data;
    public List<TypeListBean> typeList;

    public int getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<TypeListBean> getTypeList() {
        return typeList;
    }

    /** A row of the select bar's left list: a city or a house type. */
    public static class CityBaseBean {
    }

    public static class DataBean extends CityBaseBean {
        public String city;
        public List<String> districtList;

        public String getCity() {
            return city;
        }

        public List<String> getDistrictList() {
            return districtList;
        }
    }

    public static class TypeListBean extends CityBaseBean {
        public String typeName;

        public String getTypeName() {
            return typeName;
        }
    }
}
