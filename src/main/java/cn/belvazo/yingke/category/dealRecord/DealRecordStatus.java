/*
 * Code in the deal-record screens matches these constants against received text through
 * toString(), so renaming a constant changes the text it matches.
 */
package cn.belvazo.yingke.category.dealRecord;

/**
 * 类描述：成交记录、成交确认与客户进度的状态，名称即接口里的状态值
 */
public enum DealRecordStatus {
    // 成交记录审核
    WAIT_UPLOAD,
    WAIT_CHECK,
    WAIT_RE_CHECK,
    CHECK_YES,
    CHECK_NO,
    WAIT_FULL_DEPOSIT,
    // 成交确认审核
    AFFIRM_WAIT_CHECK,
    AFFIRM_WAIT_RE_CHECK,
    AFFIRM_CHECK_YES,
    AFFIRM_CHECK_NO,
    // 报备处理
    UNTREATED,
    YES,
    NO,
    // 客户进度
    YET_BAOBEI,
    YET_AFFIRM,
    YET_DEAL,
    KONT_COMMISSION
}
