package cn.belvazo.yingke.activity;

/**
 * 添加银行卡：MyBankCardActivity1 的说明页之后打开的添卡表单，即 MyBankCardActivity0（无 extra 时为“添加银行卡”）。
 */
public class MyBankCardActivity2 extends MyBankCardActivity0 {
}
