/*
 * A title-less screen after a successful register-and-login; its finish button is the only action
 * and closes it.
 */
package cn.belvazo.yingke.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.belvazo.yingke.R;

/**
 * 注册结果：个人注册并自动登录成功后显示，“完成”关闭本页。
 */
public class RegisterResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_result);
        // finish() returns the user to whatever activity lies beneath this one in the back stack.
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
