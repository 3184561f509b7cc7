package com.qf.rwxchina.xiaochefu.ui.myaccount.bean;

/**
 * One coupon of getMyCouponList. money is the face value as text; PayMentActivity parses it.
 */
public class MyCouponBean {
    private String couponid;
    private String coupon_name;
    private String coupon_describe;
    private String money;

    public String getCouponid() {
        return couponid;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getCoupon_describe() {
        return coupon_describe;
    }

    public String getMoney() {
        return money;
    }
}
