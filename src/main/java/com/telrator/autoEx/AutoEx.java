/*
 * Declares overloads of apply that take a context, a size limit, a tag and a debug flag; each
 * overload has an empty body and does nothing.
 */
package com.telrator.autoEx;

import android.content.Context;

public class AutoEx {

    public static void apply(Context mApp) {
    }

    public static void apply() {
    }

    public static void apply(Context mApp, int maxSize) {
    }

    public static void apply(Context mApp, int maxSize, String tag) {
    }

    public static void apply(Context mApp, int maxSize, String tag, boolean isDebug) {
    }
}
