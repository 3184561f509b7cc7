/*
 * Holds one order's data as a flat, mutable set of String fields. Each field has a matching getter
 * and setter that only read or write that one field. No method checks, converts or combines
 * values, so a field stays null until its setter runs and then keeps whatever reference it was
 * last given, null included. The class declares no constructor, so Java supplies a public
 * no-argument one, and callers fill the object field by field in any order.
 */
package com.qf.rwxchina.xiaochefu.ui.pay.bean;

/**
 * Every property is typed as String, including amounts, distances, coordinates, counts and flags,
 * so any caller that computes with them must parse first. For example, joining "12" and "3" with
 * the plus operator gives "123", not 15. The class overrides none of equals, hashCode or toString,
 * so two instances holding equal field values are still unequal under equals.
 */
public class OrderBean {

    /**
     * These fields identify the order and hold its status. The accessor names repeat the field
     * names with their underscores, as in getOut_trade_no, so any code that maps by JavaBeans
     * property name sees out_trade_no rather than a camel-case form.
     */
    private String out_trade_no;
    private String orderson;
    private String indent_type;
    private String indent_state;
    private String indent_name;
    private String ext_ms;
    private String ext_ls;
    private String uid;
    private String driverid;
    /**
     * The amount fields are independent strings. No code here keeps total_money, total_money_text,
     * money, integral_money, coupon_money and pay_money consistent with one another; each holds
     * only what its own setter was given.
     */
    private String total_money;
    private String total_money_text;
    private String money;
    private String integral_money;
    private String coupon_money;
    private String pay_money;
    /**
     * use_integral and use_couponid are plain text like the rest, so an empty string and null are
     * two different states that callers must each handle.
     */
    private String use_integral;
    private String use_couponid;
    /**
     * is_pay is a String rather than a boolean, so callers test it by comparing text. When it was
     * never set, it is null, and calling equals on it directly would throw NullPointerException.
     */
    private String is_pay;
    private String paytype;
    private String paytime;
    private String paydate;

    /**
     * distance and distance_server are stored separately; nothing in this class picks one over the
     * other or checks that they agree.
     */
    private String distance;
    private String distance_server;
    private String platenumber;
    /**
     * The time and date fields come in pairs that share a prefix, such as agree_time and
     * agree_date. Each half has its own setter, so one can be filled while its partner is still
     * null.
     */
    private String agree_time;
    private String agree_date;
    private String beginwait_time;
    private String beginwait_date;
    private String overwait_time;
    private String overwait_date;


    /**
     * These wait-time fields are stored as given. waittime_all is never derived from the others
     * here, so a caller that changes one of them must set any total it relies on itself.
     */
    private String waittime_begindriver_all;
    private String waittime_drive_lasttime;
    private String waittime_drive_nexttime;
    private String waittime_drive_all;
    private String waittime_drive_all_ext;
    private String overdriver_time;
    private String overdriver_date;
    private String waittime_all;
    /**
     * The charge breakdown fields are never summed or checked against total_money in this class. A
     * caller that totals them must convert each one to a number first, because string
     * concatenation would only join the digits.
     */
    private String startmoney;
    private String waitmoney;
    private String distancemoney;
    private String baoxianmoney;
    private String servermoney;
    private String platformoney;
    private String shopfanlimoney;
    private String drivermoney;
    private String cancel_reason;
    /**
     * The driver profile fields include numeric-looking values such as driver_starlevel,
     * driver_licenseyears and driver_totalorder. All of them are text, and none is range-checked.
     */
    private String driver_company;
    private String driver_phone;
    private String driver_nickname;
    private String driver_head;
    private String driver_starlevel;
    private String driver_jobnumber;
    private String driver_cityid;
    private String driver_licenseyears;
    private String driver_totalorder;
    private String evaluation_comment;
    private String evaluation_score;

    /**
     * cityid is a separate field from driver_cityid; setting one never touches the other.
     */
    private String cityid;
    private String company;
    private String driver_from;
    private String driver_type;
    /**
     * The ini_ fields are kept as raw strings. Several come in _type and _set pairs, but the class
     * never reads one to interpret the other, so any meaning of the pair lives in calling code.
     */
    private String ini_type;
    private String ini_money_start;
    private String ini_distance_start;
    private String ini_distance_exceed;
    private String ini_distance_exceedmoney;
    private String ini_waittime_start;
    private String ini_waittime_exceed;
    private String ini_waittime_exceedmoney;
    private String ini_manage_type;
    private String ini_manage_set;
    private String ini_shopfanli_type;
    private String ini_shopfanli_set;
    private String ini_baoxian;

    /**
     * Start and end addresses sit next to their longitude and latitude, all as text. A caller
     * converting them with Double.parseDouble must handle null, which throws NullPointerException,
     * and malformed text, which throws NumberFormatException.
     */
    private String saddress;
    private String slng;
    private String slat;
    private String oaddress;
    private String olng;
    private String olat;

    /**
     * The bespeak and create values are again split into separate time and date strings with
     * independent setters.
     */
    private String bespeaktime;
    private String bespeakdate;
    private String createtime;
    private String createdate;

    /**
     * drivercount is a count held as text, like the other numeric fields.
     */
    private String uname;
    private String uhead;
    private String uphone;
    private String drivercount;

    /**
     * Accessors appear in a different order from the field declarations; each pairs with exactly
     * one field of the same name. A getter returns the stored String itself, and since String is
     * immutable, a caller cannot change the bean through the returned value.
     */
    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    /**
     * Only assignment happens in these setters, so calling one again simply replaces the earlier
     * value with no history kept.
     */
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUhead() {
        return uhead;
    }

    public void setUhead(String uhead) {
        this.uhead = uhead;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public String getDrivercount() {
        return drivercount;
    }

    public void setDrivercount(String drivercount) {
        this.drivercount = drivercount;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDriver_from() {
        return driver_from;
    }

    public void setDriver_from(String driver_from) {
        this.driver_from = driver_from;
    }

    public String getDriver_type() {
        return driver_type;
    }

    public void setDriver_type(String driver_type) {
        this.driver_type = driver_type;
    }

    public String getIni_type() {
        return ini_type;
    }

    public void setIni_type(String ini_type) {
        this.ini_type = ini_type;
    }

    public String getIni_money_start() {
        return ini_money_start;
    }

    public void setIni_money_start(String ini_money_start) {
        this.ini_money_start = ini_money_start;
    }

    public String getIni_distance_start() {
        return ini_distance_start;
    }

    public void setIni_distance_start(String ini_distance_start) {
        this.ini_distance_start = ini_distance_start;
    }

    public String getIni_distance_exceed() {
        return ini_distance_exceed;
    }

    public void setIni_distance_exceed(String ini_distance_exceed) {
        this.ini_distance_exceed = ini_distance_exceed;
    }

    public String getIni_distance_exceedmoney() {
        return ini_distance_exceedmoney;
    }

    public void setIni_distance_exceedmoney(String ini_distance_exceedmoney) {
        this.ini_distance_exceedmoney = ini_distance_exceedmoney;
    }

    public String getIni_waittime_start() {
        return ini_waittime_start;
    }

    public void setIni_waittime_start(String ini_waittime_start) {
        this.ini_waittime_start = ini_waittime_start;
    }

    public String getIni_waittime_exceed() {
        return ini_waittime_exceed;
    }

    public void setIni_waittime_exceed(String ini_waittime_exceed) {
        this.ini_waittime_exceed = ini_waittime_exceed;
    }

    public String getIni_waittime_exceedmoney() {
        return ini_waittime_exceedmoney;
    }

    public void setIni_waittime_exceedmoney(String ini_waittime_exceedmoney) {
        this.ini_waittime_exceedmoney = ini_waittime_exceedmoney;
    }

    public String getIni_manage_type() {
        return ini_manage_type;
    }

    public void setIni_manage_type(String ini_manage_type) {
        this.ini_manage_type = ini_manage_type;
    }

    public String getIni_manage_set() {
        return ini_manage_set;
    }

    public void setIni_manage_set(String ini_manage_set) {
        this.ini_manage_set = ini_manage_set;
    }

    public String getIni_shopfanli_type() {
        return ini_shopfanli_type;
    }

    public void setIni_shopfanli_type(String ini_shopfanli_type) {
        this.ini_shopfanli_type = ini_shopfanli_type;
    }

    public String getIni_shopfanli_set() {
        return ini_shopfanli_set;
    }

    public void setIni_shopfanli_set(String ini_shopfanli_set) {
        this.ini_shopfanli_set = ini_shopfanli_set;
    }

    public String getIni_baoxian() {
        return ini_baoxian;
    }

    public void setIni_baoxian(String ini_baoxian) {
        this.ini_baoxian = ini_baoxian;
    }

    /**
     * getCityid returns only the order-level city field and never falls back to driver_cityid when
     * it is null.
     */
    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getSaddress() {
        return saddress;
    }

    public void setSaddress(String saddress) {
        this.saddress = saddress;
    }

    public String getSlng() {
        return slng;
    }

    public void setSlng(String slng) {
        this.slng = slng;
    }

    public String getSlat() {
        return slat;
    }

    public void setSlat(String slat) {
        this.slat = slat;
    }

    public String getOaddress() {
        return oaddress;
    }

    public void setOaddress(String oaddress) {
        this.oaddress = oaddress;
    }

    public String getOlng() {
        return olng;
    }

    public void setOlng(String olng) {
        this.olng = olng;
    }

    public String getOlat() {
        return olat;
    }

    public void setOlat(String olat) {
        this.olat = olat;
    }

    public String getBespeaktime() {
        return bespeaktime;
    }

    public void setBespeaktime(String bespeaktime) {
        this.bespeaktime = bespeaktime;
    }

    public String getBespeakdate() {
        return bespeakdate;
    }

    public void setBespeakdate(String bespeakdate) {
        this.bespeakdate = bespeakdate;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    /**
     * As with every pair here, reading agree_time gives no information about whether agree_date
     * has been set.
     */
    public String getAgree_time() {
        return agree_time;
    }

    public void setAgree_time(String agree_time) {
        this.agree_time = agree_time;
    }

    public String getAgree_date() {
        return agree_date;
    }

    public void setAgree_date(String agree_date) {
        this.agree_date = agree_date;
    }

    public String getBeginwait_time() {
        return beginwait_time;
    }

    public void setBeginwait_time(String beginwait_time) {
        this.beginwait_time = beginwait_time;
    }

    public String getBeginwait_date() {
        return beginwait_date;
    }

    public void setBeginwait_date(String beginwait_date) {
        this.beginwait_date = beginwait_date;
    }

    public String getOverwait_time() {
        return overwait_time;
    }

    public void setOverwait_time(String overwait_time) {
        this.overwait_time = overwait_time;
    }

    public String getOverwait_date() {
        return overwait_date;
    }

    public void setOverwait_date(String overwait_date) {
        this.overwait_date = overwait_date;
    }

    public String getWaittime_begindriver_all() {
        return waittime_begindriver_all;
    }

    public void setWaittime_begindriver_all(String waittime_begindriver_all) {
        this.waittime_begindriver_all = waittime_begindriver_all;
    }

    public String getWaittime_drive_lasttime() {
        return waittime_drive_lasttime;
    }

    public void setWaittime_drive_lasttime(String waittime_drive_lasttime) {
        this.waittime_drive_lasttime = waittime_drive_lasttime;
    }

    public String getWaittime_drive_nexttime() {
        return waittime_drive_nexttime;
    }

    public void setWaittime_drive_nexttime(String waittime_drive_nexttime) {
        this.waittime_drive_nexttime = waittime_drive_nexttime;
    }

    public String getWaittime_drive_all() {
        return waittime_drive_all;
    }

    public void setWaittime_drive_all(String waittime_drive_all) {
        this.waittime_drive_all = waittime_drive_all;
    }

    public String getWaittime_drive_all_ext() {
        return waittime_drive_all_ext;
    }

    public void setWaittime_drive_all_ext(String waittime_drive_all_ext) {
        this.waittime_drive_all_ext = waittime_drive_all_ext;
    }

    public String getOverdriver_time() {
        return overdriver_time;
    }

    public void setOverdriver_time(String overdriver_time) {
        this.overdriver_time = overdriver_time;
    }

    public String getOverdriver_date() {
        return overdriver_date;
    }

    public void setOverdriver_date(String overdriver_date) {
        this.overdriver_date = overdriver_date;
    }

    /**
     * getWaittime_all returns the stored text and does not combine the other wait-time fields,
     * even when it is null.
     */
    public String getWaittime_all() {
        return waittime_all;
    }

    public void setWaittime_all(String waittime_all) {
        this.waittime_all = waittime_all;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance_server() {
        return distance_server;
    }

    public void setDistance_server(String distance_server) {
        this.distance_server = distance_server;
    }

    public String getStartmoney() {
        return startmoney;
    }

    public void setStartmoney(String startmoney) {
        this.startmoney = startmoney;
    }

    public String getWaitmoney() {
        return waitmoney;
    }

    public void setWaitmoney(String waitmoney) {
        this.waitmoney = waitmoney;
    }

    public String getDistancemoney() {
        return distancemoney;
    }

    public void setDistancemoney(String distancemoney) {
        this.distancemoney = distancemoney;
    }

    public String getBaoxianmoney() {
        return baoxianmoney;
    }

    public void setBaoxianmoney(String baoxianmoney) {
        this.baoxianmoney = baoxianmoney;
    }

    public String getServermoney() {
        return servermoney;
    }

    public void setServermoney(String servermoney) {
        this.servermoney = servermoney;
    }

    public String getPlatformoney() {
        return platformoney;
    }

    public void setPlatformoney(String platformoney) {
        this.platformoney = platformoney;
    }

    public String getShopfanlimoney() {
        return shopfanlimoney;
    }

    public void setShopfanlimoney(String shopfanlimoney) {
        this.shopfanlimoney = shopfanlimoney;
    }

    /**
     * getDrivermoney returns the stored value and does not compute it from the other charge
     * fields.
     */
    public String getDrivermoney() {
        return drivermoney;
    }

    public void setDrivermoney(String drivermoney) {
        this.drivermoney = drivermoney;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public String getDriver_company() {
        return driver_company;
    }

    public void setDriver_company(String driver_company) {
        this.driver_company = driver_company;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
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

    public String getDriver_jobnumber() {
        return driver_jobnumber;
    }

    public void setDriver_jobnumber(String driver_jobnumber) {
        this.driver_jobnumber = driver_jobnumber;
    }

    public String getDriver_cityid() {
        return driver_cityid;
    }

    public void setDriver_cityid(String driver_cityid) {
        this.driver_cityid = driver_cityid;
    }

    public String getDriver_licenseyears() {
        return driver_licenseyears;
    }

    public void setDriver_licenseyears(String driver_licenseyears) {
        this.driver_licenseyears = driver_licenseyears;
    }

    public String getDriver_totalorder() {
        return driver_totalorder;
    }

    public void setDriver_totalorder(String driver_totalorder) {
        this.driver_totalorder = driver_totalorder;
    }

    public String getEvaluation_comment() {
        return evaluation_comment;
    }

    public void setEvaluation_comment(String evaluation_comment) {
        this.evaluation_comment = evaluation_comment;
    }

    public String getEvaluation_score() {
        return evaluation_score;
    }

    public void setEvaluation_score(String evaluation_score) {
        this.evaluation_score = evaluation_score;
    }

    /**
     * Accessors for the fields declared first sit at the end of the class; their order has no
     * effect on behaviour.
     */
    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOrderson() {
        return orderson;
    }

    public void setOrderson(String orderson) {
        this.orderson = orderson;
    }

    public String getIndent_type() {
        return indent_type;
    }

    public void setIndent_type(String indent_type) {
        this.indent_type = indent_type;
    }

    public String getIndent_state() {
        return indent_state;
    }

    public void setIndent_state(String indent_state) {
        this.indent_state = indent_state;
    }

    public String getIndent_name() {
        return indent_name;
    }

    public void setIndent_name(String indent_name) {
        this.indent_name = indent_name;
    }

    public String getExt_ms() {
        return ext_ms;
    }

    public void setExt_ms(String ext_ms) {
        this.ext_ms = ext_ms;
    }

    public String getExt_ls() {
        return ext_ls;
    }

    public void setExt_ls(String ext_ls) {
        this.ext_ls = ext_ls;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDriverid() {
        return driverid;
    }

    public void setDriverid(String driverid) {
        this.driverid = driverid;
    }

    public String getTotal_money() {
        return total_money;
    }

    /**
     * setTotal_money does not update total_money_text, so code that shows both must set both.
     */
    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getTotal_money_text() {
        return total_money_text;
    }

    public void setTotal_money_text(String total_money_text) {
        this.total_money_text = total_money_text;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIntegral_money() {
        return integral_money;
    }

    public void setIntegral_money(String integral_money) {
        this.integral_money = integral_money;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getUse_integral() {
        return use_integral;
    }

    public void setUse_integral(String use_integral) {
        this.use_integral = use_integral;
    }

    public String getUse_couponid() {
        return use_couponid;
    }

    public void setUse_couponid(String use_couponid) {
        this.use_couponid = use_couponid;
    }

    public String getIs_pay() {
        return is_pay;
    }

    /**
     * setIs_pay accepts any text or null unchanged; no value is rejected or normalised.
     */
    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getPaytype() {
        return paytype;
    }

    /**
     * setPaytype, like every setter, only assigns the field and fires no listener or notification,
     * so a view that shows the old value must be refreshed by its caller.
     */
    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
