/*
 * Holds the name of the app's custom JPush message permission as a constant.
 */
package com.qf.rwxchina.xiaochefu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.qf.rwxchina.xiaochefu.permission.JPUSH_MESSAGE";
    }
}
