/*
 * Disables a TextView for 60 seconds and shows the whole seconds left once per second. onFinish
 * restores the label and re-enables the view.
 */
package com.fenrezo.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 获取验证码按钮的倒计时：计时中不可点击，结束后恢复文字 */
public class CountdownButton {

    private final TextView view;
    private final String label;
    /**
     * One timer per button; calling start again restarts it.
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 45,300 ms shows "45秒后重发".
            view.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            view.setText(label);
            view.setEnabled(true);
        }
    };

    public CountdownButton(TextView view, String label) {
        this.view = view;
        this.label = label;
    }

    public void start() {
        view.setEnabled(false);
        timer.start();
    }
}
