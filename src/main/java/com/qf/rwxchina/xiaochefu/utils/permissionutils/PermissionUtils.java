package com.qf.rwxchina.xiaochefu.utils.permissionutils;

import android.app.Activity;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import rx.functions.Action1;

/**
 * Runtime permissions through RxPermissions. Once every answer is in, exactly one outcome is
 * reported: success when all are granted; fail when a denied one may still be asked again;
 * otherwise next with the first one denied for good ("don't ask again").
 */
public class PermissionUtils {

    public static void permissonMoreAll(Activity activity, final PermissionCall call, String... permissions) {
        new RxPermissions(activity).requestEach(permissions).toList().subscribe(new Action1<List<Permission>>() {
            @Override
            public void call(List<Permission> results) {
                Permission deniedForGood = null;
                for (Permission permission : results) {
                    if (permission.granted) {
                        continue;
                    }
                    if (permission.shouldShowRequestPermissionRationale) {
                        call.fail();
                        return;
                    }
                    if (deniedForGood == null) {
                        deniedForGood = permission;
                    }
                }
                if (deniedForGood == null) {
                    call.success();
                } else {
                    call.next(deniedForGood);
                }
            }
        });
    }
}
