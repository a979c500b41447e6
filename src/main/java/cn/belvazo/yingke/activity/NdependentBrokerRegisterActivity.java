/*
 * A title-less container that adds the fragment from form() to fragment_container; subclasses
 * change only form().
 */
package cn.belvazo.yingke.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.fragment.NdependentBrokerRegister;

/**
 * 独立经纪人注册：承载 NdependentBrokerRegister 表单（合作机构注册页“没有邀请码”时打开）。
 */
public class NdependentBrokerRegisterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fragment_container);
        // Added only on the first creation; after a recreation the fragment manager restores the
        // existing form, so no second copy is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, form()).commit();
        }
    }

    /** The form this screen hosts. */
    protected Fragment form() {
        return new NdependentBrokerRegister();
    }
}
