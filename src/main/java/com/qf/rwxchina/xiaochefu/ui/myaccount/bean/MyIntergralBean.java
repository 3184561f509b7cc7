package com.qf.rwxchina.xiaochefu.ui.myaccount.bean;

/**
 * One points record of getMyIntegralList. off_integral is the change as text, e.g. "20" or "-5".
 */
public class MyIntergralBean {
    private String typestr;
    private String off_integral;
    private String createdate;

    public String getTypestr() {
        return typestr;
    }

    public String getOff_integral() {
        return off_integral;
    }

    public String getCreatedate() {
        return createdate;
    }
}
