package cn.belvazo.yingke.activity;

import android.os.Bundle;

/**
 * 添加银行卡：MyBankCardActivity1 的说明页之后打开的添卡表单，即 MyBankCardActivity0（无 extra 时为“添加银行卡”）。
 */
public class MyBankCardActivity2 extends MyBankCardActivity0 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MyBankCardActivity0 reads its mode from "where"; the intro page passes none.
        if (getIntent().getStringExtra("where") == null) {
            getIntent().putExtra("where", "添加银行卡");
        }
        super.onCreate(savedInstanceState);
    }
}
