/*
 * Persists the car's working state, position and address in one private SharedPreferences file,
 * along with the current order's number, start flag, driving flag, payment flag, wait time,
 * distance and route position. Each value has its own key with paired save and get methods. Every
 * call opens the file from the given Context, so callers hold no instance and values survive
 * process restarts. Getters return false, an empty string or 0 for keys never saved or since
 * cleared, and clearParams wipes the order keys between orders.
 */
package com.qf.rwxchina.xiaochefu.utils.retrofitutils.commonparametersutils;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonParametersUtils {
    /**
     * All methods read and write this one file name, so every key below shares one namespace.
     */
    private static final String SHARENAME="commonParameters";
    /**
     * Reassigned by every save method before use; it carries nothing from one call to the next.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Likewise overwritten by every getter before it is read.
     */
    private static SharedPreferences preferences;

    /**获取小车的状态*/
    public static boolean getStatus(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        // False until saveStatus is first called; clearParams leaves this key in place.
        return preferences.getBoolean("isWork",false);

    }
    /**保存小车的状态*/
    public static void saveStatus(Context context,boolean isWork){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isWork",isWork);
        // commit writes synchronously on the calling thread and returns a success flag, which each
        // save method here ignores.
        editor.commit();
    }
    /**保存小车经纬度*/
    public static void saveLatlng(Context context,String latlng){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putString("latlng",latlng);
        editor.commit();
    }

    /**获取小车经纬度*/
    public static String getLatlng(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getString("latlng","");
    }
    /**保存小车地址*/
    public static void saveAddress(Context context,String address){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putString("address",address);
        editor.commit();
    }
    /**获取小车地址*/
    public static String getAddress(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getString("address","");
    }


    /**保存等待时间*/
    public static void saveWaitTime(Context context,int time){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putInt("waitTime",time);
        editor.commit();
    }
    /**获取等待时间*/
    public static int getWaitTime(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getInt("waitTime",0);
    }

    /**保存订单编号*/
    public static void saveOrderson(Context context,String orderson){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putString("orderson",orderson);
        editor.commit();
    }
    /**获取订单编号*/
    public static String getOrderson(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getString("orderson","");
    }
    /**保存订单是否开始*/
    public static void saveIsStart(Context context,boolean isStart){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isStart",isStart);
        editor.commit();
    }
    /**获取订单是否开始*/
    public static boolean getIsStart(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("isStart",false);
    }
    /**保存小车行驶距离*/
    public static void saveDistance(Context context,float distance){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putFloat("distance",distance);
        editor.commit();
    }
    /**获取小车行驶距离*/
    public static float getDistance(Context context){
        // Returns 0 when nothing was saved or after clearParams.
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getFloat("distance",0);
    }
    /**保存行驶途中经纬度*/
    public static void saveDrivingLatLng(Context context,String latlng){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putString("drivingLatlng",latlng);
        editor.commit();
    }
    /**获取行驶途中经纬度*/
    public static String getDrivingLatLng(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getString("drivingLatlng","");
    }
    /**保存小车是否正在行驶*/
    public static void saveIsDriving(Context context,boolean info){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isDriving",info);
        editor.commit();
    }
    /**获取小车是否正在行驶*/
    public static boolean getIsDriving(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("isDriving",false);
    }
    /**保存订单是否支付*/
    public static void saveIsPay(Context context,boolean info){
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isPay",info);
        editor.commit();
    }
    /**获取订单是否支付*/
    public static boolean getIsPay(Context context){
        preferences = context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("isPay",false);
    }
    /**清除订单信息*/
    public static void clearParams(Context context){
        // The removals are batched on one editor and written by a single commit, so all seven keys
        // disappear together; each key string must match the one its save method uses, or that
        // value survives the clear.
        editor=context.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).edit();
        // Only the order's fields go; the car's isWork, latlng and address stay.
        editor.remove("waitTime").remove("orderson").remove("isStart").remove("distance")
                .remove("drivingLatlng").remove("isDriving").remove("isPay");
        editor.commit();
    }
}
