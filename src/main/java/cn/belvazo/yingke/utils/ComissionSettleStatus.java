/*
 * Enumerates the commission settlement states; code that matches them by name depends on the exact
 * constant spelling.
 */
package cn.belvazo.yingke.utils;

/**
 * 类描述：佣金结算状态，名称即接口里的状态值
 */
public enum ComissionSettleStatus {
    WAIT_ACCOUNT,
    WAIT_CHECK,
    CHECK_FAILURE,
    RE_SUBMIT_INFO,
    BEING_ACCOUNT,
    YET_ACCOUNT
}
