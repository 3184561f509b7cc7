/*
 * Plain holder for one history-order row: string fields for the order key, the amounts, two
 * addresses and the creation date, plus the int whitch that HistoryOrderAdapter uses as a
 * selection flag. The adapter writes only 0 or 1 into whitch and treats any value other than 0 as
 * checked. As an int field it starts at 0, unchecked. The setters assign without checks, so any
 * string field may be null.
 */
package com.qf.rwxchina.xiaochefu.ui.historyorder.bean;

public class HistoryListBean {

    private int whitch;
    private String orderson;
    private String total_money;
    private String saddress;
    private String oaddress;
    private String pay_money;
    private String createdate;

    public int getWhitch() {
        return whitch;
    }

    public void setWhitch(int whitch) {
        this.whitch = whitch;
    }

    public String getOaddress() {
        return oaddress;
    }

    public void setOaddress(String oaddress) {
        this.oaddress = oaddress;
    }

    public String getOrderson() {
        return orderson;
    }

    public void setOrderson(String orderson) {
        this.orderson = orderson;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getSaddress() {
        return saddress;
    }

    public void setSaddress(String saddress) {
        this.saddress = saddress;
    }
}
