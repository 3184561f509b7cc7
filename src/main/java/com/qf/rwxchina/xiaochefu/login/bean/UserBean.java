/*
 * Holds the signed-in user's fields as Gson fills them, each kept as a String (money and integral
 * included) and exposed only through getters.
 */
package com.qf.rwxchina.xiaochefu.login.bean;

/**
 * The user as the login and profile replies give it (Gson; keys equal the field names).
 */
public class UserBean {

    /**
     * With no setters, every field stays as parsed; a key missing from the reply leaves its field
     * null.
     */
    private String uid;
    private String token;
    private String phone;
    private String user_name;
    private String sex;
    private String integral;
    private String money;
    private String user_company;
    private String user_head;
    private String user_oftenaddress;
    private String is_drivershop;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getSex() {
        return sex;
    }

    public String getIntegral() {
        return integral;
    }

    public String getMoney() {
        return money;
    }

    public String getUser_company() {
        return user_company;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getUser_oftenaddress() {
        return user_oftenaddress;
    }

    public String getIs_drivershop() {
        return is_drivershop;
    }
}
