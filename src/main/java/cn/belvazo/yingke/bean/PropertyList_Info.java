/*
 * Holds a property list page, where data carries totalCount, share texts and an ArrayList of
 * HouseList rows. HouseList is nested inside the inner Data class, so building one by hand needs a
 * Data instance first, as data.new HouseList().
 */
package cn.belvazo.yingke.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物业列表页面 返回实体
 * 
 */

public class PropertyList_Info implements Serializable {


    private static final long serialVersionUID = 1L;

    public String msg;
    public int result;
    public Data data;

    public class Data {
        public int totalCount;

        public ArrayList<HouseList> houseList;
        public String shareImgUrl;
        public String shareLink;
        public String shareDesc;
        public String shareTile;

        public class HouseList implements Serializable {

            private static final long serialVersionUID = 1L;

            public String title; // 标题
            public String propertyType; // 物业类型
            public String price;
            public String address;
            public String houseName;
            public String saleDate;
            public String dealCustomerCount; // 成交量
            /**
             * linkProjectInfoId, bonusShow and isExpired are ints that read 0 when unset, while
             * the other switches, such as isPreheating and isReportable, are Strings.
             */
            public int linkProjectInfoId;
            public String smallPicUrl;
            public String picUrl;
            public String bigPicUrl;
            public int bonusShow; // 是否展示奖金
            public int isExpired; // 是否过期
            public String startTime;
            public String isPreheating; // 是否预热
            public String isReportable; // 是否可报备
            public String phoneHideWay; // 是否允许报备电话隐号
            public String isOverseas; // 是否海外
            public String ip; // 易居卡开关
            public String city; // 城市
            public String district; // 地区
            public String intentCustomerCount; // 意向量
            public String partnerSalesCount; // 活动销售量
            public String commissionDesc; // 佣金描述
            public String commissionSalesCount; // 推荐量
            /**
             * cheak, seclect and isshow all start false; seclect and isshow are set to false
             * explicitly, which matches the default for boolean fields.
             */
            public boolean cheak;
            public boolean seclect = false;
            public boolean isshow = false; // 易居卡详情已展示

        }
    }
}
