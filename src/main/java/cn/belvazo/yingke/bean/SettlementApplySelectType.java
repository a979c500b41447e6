package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The choices of a deal record's form for a project (getDealRecordSelectType): product natures,
 * product models and pay types. result is compared as a String.
 */
public class SettlementApplySelectType {

    public String result;
    public String msg;
    public Data data;

    public static class Data {
        public List<Item> productNatures;
        public List<Item> productModels;
        public List<Item> payTypes;
    }

    /** a choice: the name shown and the value sent */
    public static class Item {
        public String name;
        public String value;
    }
}
