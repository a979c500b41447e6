package cn.belvazo.yingke.utils;

/**
 * 类描述：佣金结算页面的显示类型
 */
public enum ComissionViewType {
    /**
     * 个人佣金结算
     */
    SELFCOMMISSION_SETTLEMENT,
    /**
     * 团队佣金结算
     */
    TEAMCOMMISSION_SETTLEMENT,
    /**
     * 团队业绩详情
     */
    TEAMCOMMISSION_DETAIL,
    /**
     * 团队结算记录
     */
    TEAMCOMMISSION_RECORD
}
