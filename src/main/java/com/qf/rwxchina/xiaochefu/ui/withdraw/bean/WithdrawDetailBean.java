package com.qf.rwxchina.xiaochefu.ui.withdraw.bean;

/**
 * One withdrawal: a row of getWithdrawalsList, also the reply of addWithdrawals. statestr is the
 * state as the server words it.
 */
public class WithdrawDetailBean {
    private String withdrawid;
    private String money;
    private String bank_name;
    private String statestr;
    private String createdate;

    public String getWithdrawid() {
        return withdrawid;
    }

    public String getMoney() {
        return money;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getStatestr() {
        return statestr;
    }

    public String getCreatedate() {
        return createdate;
    }
}
