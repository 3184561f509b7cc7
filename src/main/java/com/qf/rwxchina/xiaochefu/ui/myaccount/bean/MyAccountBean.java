/*
 * Carries one account change record as received, with every field held as a String, amounts and
 * type codes included, through a plain getter and setter pair. Nothing is parsed, checked or
 * defaulted, so any field the source leaves out stays null.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.bean;

public class MyAccountBean {

    /**
     "data": [{
     "logid": "12", 日志ID
     app：App应用
     orderson：订单编号
     usertype：对象类型 1会员  2代理商
     logtype：日志类型
     1账户充值 2订单支付 3购买转单 4收益分成 5账户提现 9下级手机支付  11管理员手动增减  12下级现金支付
     typestr：日志类型
     old_money：原金额
     off_money：变动金额
     new_money：变动后金额
     remarks_user：用户表述
     remarks_admin：管理备注
     income_money：收益金额
     defray_money：提现金额
     createdate：创建日期
     createtime：创建时间
     */
    private String logid;
    private String app;
    private String orderson;
    private String usertype;
    /**
     * Kept as text, so code matching it against the numeric codes listed above must compare
     * strings such as "4" or parse it first; a value outside that list passes through unchanged.
     */
    private String logtype;
    private String typestr;
    /**
     * The three balance fields are independent strings: nothing here ties new_money to old_money
     * and off_money, so a reader who needs that relation must parse and check it and should expect
     * whatever number format the source used.
     */
    private String old_money;
    private String off_money;
    private String new_money;
    private String remarks_user;
    private String remarks_admin;
    /**
     * Stored apart from off_money; this class never fills either one from the other, and either
     * may be null when the source omits it.
     */
    private String income_money;
    private String defray_money;
    /**
     * Date and time arrive as two separate strings, so sorting or display that needs one moment
     * must join and parse them itself.
     */
    private String createdate;
    private String createtime;

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getOrderson() {
        return orderson;
    }

    public void setOrderson(String orderson) {
        this.orderson = orderson;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getLogtype() {
        return logtype;
    }

    public void setLogtype(String logtype) {
        this.logtype = logtype;
    }

    public String getTypestr() {
        return typestr;
    }

    public void setTypestr(String typestr) {
        this.typestr = typestr;
    }

    public String getOld_money() {
        return old_money;
    }

    public void setOld_money(String old_money) {
        this.old_money = old_money;
    }

    public String getOff_money() {
        return off_money;
    }

    public void setOff_money(String off_money) {
        this.off_money = off_money;
    }

    public String getNew_money() {
        return new_money;
    }

    public void setNew_money(String new_money) {
        this.new_money = new_money;
    }

    public String getRemarks_user() {
        return remarks_user;
    }

    public void setRemarks_user(String remarks_user) {
        this.remarks_user = remarks_user;
    }

    public String getRemarks_admin() {
        return remarks_admin;
    }

    public void setRemarks_admin(String remarks_admin) {
        this.remarks_admin = remarks_admin;
    }

    public String getIncome_money() {
        return income_money;
    }

    public void setIncome_money(String income_money) {
        this.income_money = income_money;
    }

    public String getDefray_money() {
        return defray_money;
    }

    public void setDefray_money(String defray_money) {
        this.defray_money = defray_money;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
