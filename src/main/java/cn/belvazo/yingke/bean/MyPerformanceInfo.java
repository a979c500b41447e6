package cn.belvazo.yingke.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人业绩信息：
 * 排行榜，交易列表，钱包记录
 * 
 */
public class MyPerformanceInfo {

    public Data data;
    public String msg;
    public String result;

    public class Data {
        /**
         * Starts empty, so a new Data yields an empty ranking list instead of null until the field
         * is replaced.
         */
        public List<Ranking> rankingList = new ArrayList<>();
        /**
         * walletRecords and dealAchievementsCount have no initialiser and stay null until set.
         */
        public WalletRecords walletRecords;
        public DealAchievementsCount dealAchievementsCount;
    }

    // 成交量
    public class DealAchievementsCount {
        /**
         * A single object, not a list, unlike the Rows in WalletRecords.
         */
        public String houseName; // 房屋名称
        public String customerName; //成交客户姓名
        public String customerPhone; // 成交客户手机
        public String brokerName; // 经纪人名称
        public String dealDate; // 成交日期
        public String dealNum; // 成交编号
        public String dealCell; // 购买房号
        public String achievements; // 本次收益
        public String lastAchievements; // 上次收益
        public String companyName; // 部门名称
        public String totalAchievements;
    }

    // 钱包记录
    public class WalletRecords {
        /**
         * Total is a separate int and is not derived from Rows.size().
         */
        public int Total;
        public List<Row> Rows = new ArrayList<>();
        public long timestamp;
    }

    /**
     * 历史收益详细行对象
     * 钱包记录 和 交易列表 使用这个基础类
     */
    public class Row {
        /**
         * Row, Ranking and DealAchievementsCount carry the same eleven fields, but they are
         * distinct types, so one cannot be passed where another is expected.
         */
        public String brokerName; // 经纪人名称
        public String dealDate; // 成交日期
        public String dealNum; // 成交编号
        public String dealCell; // 购买房号
        /**
         * Amounts are Strings; any sum or comparison must parse them first.
         */
        public String achievements; // 成交金额
        public String lastAchievements; // 上月收益
        public String companyName; // 部门名称
        public String totalAchievements; // 累计收益
        public String houseName; // 楼盘名称
        public String customerName; // 客户
        public String customerPhone; // 客户电话
    }

    // 排行榜
    public class Ranking {
        public String houseName; // 楼盘名称
        public String customerName; // 客户姓名
        public String customerPhone; // 客户电话
        public String brokerName; // 经纪人名字
        public String dealDate; // 成交日期
        public String dealNum; // 成交编号
        public String dealCell; // 组团：购买房号,团购:成交楼盘
        public String achievements; // 成交金额
        public String lastAchievements; // 上次收益
        public String totalAchievements; // 累计收益
        public String companyName; // 部门名称
    }
}
