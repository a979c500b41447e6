package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * One level of a deal record's building tree (getDealRecordHouseInfo and the levels below it).
 * result is compared as a String.
 */
public class SettlementApplyHouseInfo1 {

    public String result;
    public String msg;
    public Data data;

    public static class Data {
        public List<Menu> menus;
    }

    public static class Menu {
        public String showText;
        public String estateName;
        public String estateId;
        public String natureName;
    }
}
