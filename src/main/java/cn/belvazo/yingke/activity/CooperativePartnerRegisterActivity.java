/*
 * Reuses the broker registration container and overrides only form(), so the
 * CooperativePartnerRegister form is added instead.
 */
package cn.belvazo.yingke.activity;

import android.support.v4.app.Fragment;

import cn.belvazo.yingke.fragment.CooperativePartnerRegister;

/**
 * 合伙人注册：承载 CooperativePartnerRegister 表单（下一步后表单关闭本页），
 * 与独立经纪人注册页同样的容器。
 */
public class CooperativePartnerRegisterActivity extends NdependentBrokerRegisterActivity {

    @Override
    protected Fragment form() {
        return new CooperativePartnerRegister();
    }
}
