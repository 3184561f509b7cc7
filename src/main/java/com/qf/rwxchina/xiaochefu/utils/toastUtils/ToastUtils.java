/*
 * Shows toasts through one application context stored by init; until init runs, each show call
 * does nothing.
 */
package com.qf.rwxchina.xiaochefu.utils.toastUtils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts without a caller context; BaseApplication supplies the application context.
 */
public class ToastUtils {

    private static Context context;

    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed, so the static field does not
        // hold a screen alive.
        context = appContext.getApplicationContext();
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
