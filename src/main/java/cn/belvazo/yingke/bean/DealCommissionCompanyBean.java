package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The companies to filter deal achievements by (achievementsCount/getCompanyList). result is
 * compared as a String.
 */
public class DealCommissionCompanyBean {

    public String result;
    public String msg;
    public List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String companyName;

        public String getCompanyName() {
            return companyName;
        }
    }
}
