package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The projects (getProjectsByUser) or companies (getCompanysByUser) to filter the statistics
 * detail by; a row carries the name that its list shows.
 */
public class ProjectNameBean {

    public int result;
    public String msg;
    public List<Data> data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String houseName;
        public String companyName;

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }
}
