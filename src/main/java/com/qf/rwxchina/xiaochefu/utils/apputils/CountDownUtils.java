package com.qf.rwxchina.xiaochefu.utils.apputils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Locks a "get code" button for a number of seconds, showing the seconds left, then restores it.
 */
public class CountDownUtils {

    public static void countDown(final TextView button, int seconds) {
        final CharSequence text = button.getText();
        button.setEnabled(false);
        button.setText(seconds + "秒后重新获取");
        new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
