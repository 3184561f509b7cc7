/*
 * Stand-in for AMap's location SDK (com.amap.api.location): reports the position named by the system
 * property "xiaochefu.location" ("lat,lng,city,address"; default Chengdu) to its listener on the main
 * looper, once per startLocation().
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final String LOCATION_PROPERTY = "xiaochefu.location";
    private static final String DEFAULT_LOCATION = "30.657,104.066,成都市,成都市武侯区天府大道";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            started = false;
            if (listener != null) listener.onLocationChanged(current());
        }
    };

    public AMapLocationClient(Context context) {
    }

    /**
     * The option is ignored in this stub and each startLocation gives exactly one report; the real
     * AMap client follows the option and, by default, keeps reporting at its interval until
     * stopLocation.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation current() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 4);
        return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "");
    }
}
