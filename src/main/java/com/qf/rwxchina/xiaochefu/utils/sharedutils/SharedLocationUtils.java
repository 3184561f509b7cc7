/*
 * Stores and reads the last located city name, city id and coordinates in one private preferences
 * file; each setter commits synchronously before it returns.
 */
package com.qf.rwxchina.xiaochefu.utils.sharedutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last located city, its id and position (prefs "sharedlocation"). Strings default to "",
 * coordinates to 0.
 */
public class SharedLocationUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sharedlocation", Context.MODE_PRIVATE);
    }

    public static void setCity(Context context, String city) {
        prefs(context).edit().putString("city", city).commit();
    }

    public static String getCity(Context context) {
        return prefs(context).getString("city", "");
    }

    public static void setCityID(Context context, String cityId) {
        prefs(context).edit().putString("cityid", cityId).commit();
    }

    public static String getCityID(Context context) {
        return prefs(context).getString("cityid", "");
    }

    /**
     * Stored as text so no precision is lost.
     */
    public static void setLatLng(Context context, double lat, double lng) {
        // Both coordinates go in one commit, so they are saved together; String.valueOf keeps the
        // double's full text, e.g. 31.2304 is read back as 31.2304.
        prefs(context).edit().putString("lat", String.valueOf(lat)).putString("lng", String.valueOf(lng)).commit();
    }

    public static double getLat(Context context) {
        // With no stored value this parses "0" and returns 0.0; getLng works the same way.
        return Double.parseDouble(prefs(context).getString("lat", "0"));
    }

    public static double getLng(Context context) {
        return Double.parseDouble(prefs(context).getString("lng", "0"));
    }
}
