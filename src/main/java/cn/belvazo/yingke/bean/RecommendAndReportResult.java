/*
 * Holds msg, a String result and data that sorts houses into repeatHouses and successHouses, two
 * lists of the same Item type, plus a newHidePhoneWay String.
 */
package cn.belvazo.yingke.bean;

import java.util.List;

public class RecommendAndReportResult {
    public String msg;
    public String result;
    public Data data;

    public class Data {
        public List<Item> repeatHouses;
        public List<Item> successHouses;
        public String newHidePhoneWay;
    }

    public class Item {
        public String houseId; // houseName属性上传这个
        public String houseName; // houseTitle属性上传这个
    }
}
