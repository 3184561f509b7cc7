/*
 * Stand-in for JPush's Android client (cn.jpush.android.api): no push service here. setAlias records the
 * alias in the SharedPreferences "jpush" (key "alias").
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias).putInt("sequence", sequence).apply();
    }
}
