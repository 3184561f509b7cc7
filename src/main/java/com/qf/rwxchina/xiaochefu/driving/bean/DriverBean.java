/*
 * Holds one driver's server data as strings: ids, nickname, head image path, star level, phone,
 * coordinates, distance and total order count. The class implements Parcelable, so a bean can be
 * passed between Android components: writeToParcel writes all ten fields in a fixed order, and
 * CREATOR rebuilds a bean through the Parcel constructor, which reads them back in that same
 * order. Getters and setters are plain field access, and DriverListAdapter reads several fields
 * straight into its rows.
 */
package com.qf.rwxchina.xiaochefu.driving.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverBean implements Parcelable {

    private String uid;
    private String driver_nickname;
    private String driver_head;
    /**
     * Kept as text but parsed as a float when shown in DriverListAdapter, so it must hold a
     * number.
     */
    private String driver_starlevel;
    private String phone;
    private String driver_lng;
    private String driver_lat;
    private String distance;
    private String driverid;
    private String driver_totalorder;

    /**
     * This is the only constructor, so new instances come from a Parcel. Parcel strings are
     * positional: fields must be read in exactly the order writeToParcel writes them, or each
     * later field takes its neighbour's value.
     */
    protected DriverBean(Parcel in) {
        uid = in.readString();
        driver_nickname = in.readString();
        driver_head = in.readString();
        driver_starlevel = in.readString();
        phone = in.readString();
        driver_lng = in.readString();
        driver_lat = in.readString();
        distance = in.readString();
        driverid = in.readString();
        driver_totalorder = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild beans, or arrays of them, from a
     * Parcel.
     */
    public static final Creator<DriverBean> CREATOR = new Creator<DriverBean>() {
        @Override
        public DriverBean createFromParcel(Parcel in) {
            return new DriverBean(in);
        }

        @Override
        public DriverBean[] newArray(int size) {
            return new DriverBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDriver_nickname() {
        return driver_nickname;
    }

    public void setDriver_nickname(String driver_nickname) {
        this.driver_nickname = driver_nickname;
    }

    public String getDriver_head() {
        return driver_head;
    }

    public void setDriver_head(String driver_head) {
        this.driver_head = driver_head;
    }

    public String getDriver_starlevel() {
        return driver_starlevel;
    }

    public void setDriver_starlevel(String driver_starlevel) {
        this.driver_starlevel = driver_starlevel;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDriver_lng() {
        return driver_lng;
    }

    public void setDriver_lng(String driver_lng) {
        this.driver_lng = driver_lng;
    }

    public String getDriver_lat() {
        return driver_lat;
    }

    public void setDriver_lat(String driver_lat) {
        this.driver_lat = driver_lat;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDriverid() {
        return driverid;
    }

    public void setDriverid(String driverid) {
        this.driverid = driverid;
    }

    public String getDriver_totalorder() {
        return driver_totalorder;
    }

    public void setDriver_totalorder(String driver_totalorder) {
        this.driver_totalorder = driver_totalorder;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, and a field added to one side
        // must be added to the other.
        dest.writeString(uid);
        dest.writeString(driver_nickname);
        dest.writeString(driver_head);
        dest.writeString(driver_starlevel);
        dest.writeString(phone);
        dest.writeString(driver_lng);
        dest.writeString(driver_lat);
        dest.writeString(distance);
        dest.writeString(driverid);
        dest.writeString(driver_totalorder);
    }
}
