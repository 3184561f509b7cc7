/*
 * Requests location, camera and storage permissions, then routes to a guide page. The 'IsFirstGon'
 * flag in the 'Isfirst' preferences, read in initParms, picks the target. If the flag is unset,
 * the app stores it and opens GuidePageActivity; if it is set, the app opens UrlGuidePageActivity.
 * If the permissions are refused, it shows a toast and closes.
 */
package com.qf.rwxchina.xiaochefu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.utils.permissionutils.PermissionCall;
import com.qf.rwxchina.xiaochefu.utils.permissionutils.PermissionUtils;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.tbruyelle.rxpermissions.Permission;

public class StartActivity extends BaseActivity {

    private SharedPreferences sp;

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle parms) {
        sp = getSharedPreferences("Isfirst", Context.MODE_PRIVATE);
        Boolean isOpen = sp.getBoolean("IsFirstGon", false);
        location(isOpen);
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_start;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 权限申请
     *
     * @param isOpen
     */
    public void location(final boolean isOpen) {
        //权限
        PermissionUtils.permissonMoreAll(StartActivity.this, new PermissionCall() {
            @Override
            public void next(Permission permission) {

            }

            @Override
            public void success() {
                // isOpen is true once an earlier launch has stored the flag.
                if (isOpen) {
                    try {
                        // Pauses 1500 ms before navigating.
                        Thread.sleep(1500);
                        startActivity(UrlGuidePageActivity.class, null);
                        finish();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(1500);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("IsFirstGon", true);
                        // commit writes synchronously, so the flag is saved before this activity
                        // finishes and the next launch takes the other branch.
                        editor.commit();
                        startActivity(GuidePageActivity.class);
                        finish();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail() {
                // On failure the start screen closes without opening any guide page.
                ToastUtils.showShort("缺少权限");
                finish();
            }
        }, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
