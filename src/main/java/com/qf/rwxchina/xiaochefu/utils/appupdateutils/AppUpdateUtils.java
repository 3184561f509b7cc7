/*
 * Reads the installed app's version name and code from the package manager and, given an update
 * URL, fetches the server's reply on OkHttp's worker thread. It compares the reply's
 * data.versionCode with the installed code and, only when the server's is higher, posts an update
 * dialog to the main thread. The dialog's confirm button opens the reply's download URL through an
 * ACTION_VIEW intent, so the system picks the app that handles it. The one context held by an
 * instance serves both the version lookup and the dialog.
 */
package com.qf.rwxchina.xiaochefu.utils.appupdateutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.view.AlertDialog;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Version label and update check. The update URL answers in the server's envelope,
 * {"code":0,"data":{"versionCode":2,"versionName":"1.1","url":"<apk download>","content":"<what is new>"}};
 * a dialog offers the download only when versionCode is above the app's. Errors are ignored.
 */
public class AppUpdateUtils {

    private final Context context;

    public AppUpdateUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns "" rather than null both when the package has no version name and when the lookup
     * fails, so callers can concatenate the result directly.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Version code of the installed build, or 0 when the lookup fails, in which case any server
     * versionCode above 0 counts as newer.
     */
    private int getVerCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Asks in the background; the dialog, if any, shows on the main thread.
     */
    public void ifUpdate(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A URL OkHttp cannot parse ends the check silently, before any request is made.
        if (httpUrl == null) {
            return;
        }
        // Captured before enqueue because OkHttp runs the callback on its own thread, while the
        // dialog has to be built on the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        ApiManager.getClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-JSON body, a missing data object or a missing versionCode throws here
                    // and lands in the catch, so no dialog appears; e.g. versionCode 3 against an
                    // installed 2 passes the check, while 2 against 2 does not.
                    final JSONObject json = new JSONObject(response.body().string()).getJSONObject("data");
                    if (json.getInt("versionCode") > getVerCode()) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // optString yields "" for a missing name, notes or url, so the
                                // dialog still shows, with blank text.
                                showDialog(json.optString("versionName"), json.optString("content"), json.optString("url"));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Not an update reply: no dialog.
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or threw.
                    response.close();
                }
            }
        });
    }

    private void showDialog(String versionName, String content, final String apkUrl) {
        // A finishing activity can no longer host a window, so a reply that arrives after the
        // screen closes shows nothing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog(context).builder()
                .setTitle("发现新版本 V" + versionName)
                .setMsg(content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                    }
                })
                .show();
    }
}
