package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The deals found for a customer when a deal is confirmed (DialogRecommend_T), handed to
 * DialogRecommend_T_List and back one row at a time in Intents, so Serializable.
 */
public class TradedSearchInfo implements Serializable {

    public int result;
    public String msg;
    public List<Data> data;

    public static class Data implements Serializable {
        public String customerName;
        public String mobilePhone;
        public String companyName;
        public String areaName;
        public String buildName;
        public String unitNo;
        public String workDate;
        public String buildArea;
        public String sumMoney;
    }
}
