package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The contract types of a deal record for its building (getDealRecordContractType). result is
 * compared as a String.
 */
public class SettlementApplyContractType {

    public String result;
    public String msg;
    public Data data;

    public static class Data {
        public List<Item> contractTypes;
    }

    /** a choice: the name shown and the value sent */
    public static class Item {
        public String name;
        public String value;
    }
}
