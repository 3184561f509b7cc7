package com.qf.rwxchina.xiaochefu.base;

import android.app.Application;

import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.telrator.autoEx.AutoEx;

/**
 * Gives ToastUtils its context (receivers toast without an activity) and starts AutoEx.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        AutoEx.apply(this);
    }
}
