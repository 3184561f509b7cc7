/*
 * Checks for one fixed package by asking the PackageManager for its info; a NameNotFoundException
 * means it is absent and gives false.
 */
package com.qf.rwxchina.xiaochefu.weiget;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the sister car-care app (the 爱车 entry) is installed.
 */
public class IsAppInstalledUtils {

    private static final String PACKAGE = "com.sinata.rwxchina.aichediandian";

    public static boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
