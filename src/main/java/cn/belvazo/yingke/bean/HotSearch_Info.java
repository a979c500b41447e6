package cn.belvazo.yingke.bean;

import java.util.HashMap;
import java.util.List;

/**
 * The hot projects (house/getHotHouses) as HotSearchActivity reads them: data maps each group
 * name (e.g. HOT_PROJECT) to its projects.
 */
public class HotSearch_Info {

    public int result;
    public String msg;
    public HashMap<String, List<Data>> data;

    public class Data {
        /** the project's linkProjectInfoId */
        public int id;
        public String houseName;
        public String picUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
