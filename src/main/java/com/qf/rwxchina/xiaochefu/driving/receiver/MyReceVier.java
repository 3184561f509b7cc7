/*
 * Handles push broadcasts whose extras carry a JSON message under the JPush message key. It parses
 * the message type and order number, and for type 22 returns the user to the main activity with a
 * long toast. onReceive pulls the message string from the intent's extras and hands it to getInfo,
 * which does the parsing and dispatch.
 */
package com.qf.rwxchina.xiaochefu.driving.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.utils.logUtils.LogUtils;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceVier extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        getInfo(bundle.getString("cn.jpush.android.MESSAGE"),context);
    }

    private void getInfo(String message,Context context) {
        LogUtils.e(TAG,message);
        // An empty or null message is only logged. Malformed JSON or a missing content object
        // raises JSONException, which is caught and logged, so nothing is thrown out of the
        // receiver.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int type = jsonObject.optInt("type");
                String ordernum = jsonObject.getJSONObject("content").optString("orderson");
                Bundle bundle = new Bundle();
                bundle.putString("orderson", ordernum);
                LogUtils.e("type",type+"");
                switch (type) {
                    case 22:
                        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not
                        // an activity.
                        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ToastUtils.showLong("司机取消订单");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.e("zzz",e.toString());
            }
        }

    }

}
