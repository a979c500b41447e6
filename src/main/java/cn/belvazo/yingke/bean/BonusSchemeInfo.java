package cn.belvazo.yingke.bean;

import java.util.List;

/**
 * The bonus schemes of a project (BonusSchemeActivity). result is compared as a String.
 */
public class BonusSchemeInfo {

    public String result;
    public String msg;
    public List<CommissionInfo> data;

    public static class CommissionInfo {
        /** 盈客奖金, 转介客户奖金 or another scheme name */
        public String title;
        /** the amount text, comma separated pieces (AppUtils.checkStringComma) */
        public String commissionDesc;
        /** the rules, as HTML */
        public String commissionContent;
    }
}
