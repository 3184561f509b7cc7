package com.qf.rwxchina.xiaochefu.utils.sharedutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session (prefs "shareduser": uid, token, loginPhone). ApiManager sends uid and token with
 * every request. Getters return "" when nothing is stored.
 */
public class SharedUserUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shareduser", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static void saveUid(Context context, String uid) {
        save(context, "uid", uid);
    }

    public static void saveToken(Context context, String token) {
        save(context, "token", token);
    }

    public static void saveLoginPhone(Context context, String phone) {
        save(context, "loginPhone", phone);
    }

    /**
     * Sign-out: forgets the whole session.
     */
    public static void clearParams(Context context) {
        prefs(context).edit().clear().commit();
    }
}
