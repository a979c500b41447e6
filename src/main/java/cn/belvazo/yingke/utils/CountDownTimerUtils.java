/*
 * Updates a verification-code button's text on each tick and restores it when the timer ends; the
 * caller starts it with the inherited start().
 */
package cn.belvazo.yingke.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 类描述：获取验证码按钮的倒计时，计时中不可点击
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled again on every tick, so it stays unclickable for the whole
        // countdown.
        mTextView.setClickable(false);
        // Integer division truncates, so 59,400 ms left shows 59s.
        mTextView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
    }
}
