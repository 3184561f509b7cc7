/*
 * Carries one order between screens as a Parcelable, for example into DriverListActivity under
 * "address". The constructor reading the Parcel and writeToParcel must handle the eight fields in
 * the same order. The two points travel through LatLonPoint's own Parcelable support.
 */
package com.qf.rwxchina.xiaochefu.driving.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * The order the home screen collects: start and destination with their points, contact phone and
 * name, and the estimated km and price as text. Client side only; the Parcel holds the fields in
 * declaration order.
 */
public class AddressBean implements Parcelable {

    private String start;
    /**
     * Can be null; writeParcelable records a null, and readParcelable gives null back.
     */
    private LatLonPoint startlatlng;
    private String end;
    private LatLonPoint endlatlng;
    private String phoneNumber;
    private String userName;
    /**
     * km and price are display text, such as "11.1". price stays null when no price rule had
     * arrived before the bean was built.
     */
    private String km;
    private String price;

    /**
     * An empty bean, filled by the setters as in HomeFagment.getAddressBean.
     */
    public AddressBean() {
    }

    /**
     * Reads must follow the exact sequence of writeToParcel. Swapping two string reads would
     * silently put one field's value into the other.
     */
    protected AddressBean(Parcel in) {
        start = in.readString();
        // LatLonPoint's class loader is passed so the point can be rebuilt on the receiving side.
        startlatlng = in.readParcelable(LatLonPoint.class.getClassLoader());
        end = in.readString();
        endlatlng = in.readParcelable(LatLonPoint.class.getClassLoader());
        phoneNumber = in.readString();
        userName = in.readString();
        km = in.readString();
        price = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        // flags are passed on, so the nested point is written under the same flags as this bean.
        dest.writeParcelable(startlatlng, flags);
        dest.writeString(end);
        dest.writeParcelable(endlatlng, flags);
        dest.writeString(phoneNumber);
        dest.writeString(userName);
        dest.writeString(km);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        // 0 means the content holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild the bean from a Parcel.
     */
    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel in) {
            return new AddressBean(in);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public LatLonPoint getStartlatlng() {
        return startlatlng;
    }

    public void setStartlatlng(LatLonPoint startlatlng) {
        this.startlatlng = startlatlng;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public LatLonPoint getEndlatlng() {
        return endlatlng;
    }

    public void setEndlatlng(LatLonPoint endlatlng) {
        this.endlatlng = endlatlng;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
