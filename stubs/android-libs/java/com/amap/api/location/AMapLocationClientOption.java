/* Stand-in for AMap's location SDK (com.amap.api.location): how often the client reports. */
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean onceLocation;
    /** 0 until a caller sets one: then the client reports once per start. */
    private long interval;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        interval = millis;
        return this;
    }

    public boolean isOnceLocation() { return onceLocation; }
    public long getInterval() { return interval; }
}
