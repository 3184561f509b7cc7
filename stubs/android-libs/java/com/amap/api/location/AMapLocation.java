/* Stand-in for AMap's location SDK (com.amap.api.location): one location report with its city and address. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;
    private final String address;

    AMapLocation(double latitude, double longitude, String city, String address) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.city = city;
        this.address = address;
    }

    /** 0 means success. */
    public int getErrorCode() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
