package com.qf.rwxchina.xiaochefu.ui.withdraw.bean;

/**
 * One withdrawal: a row of getWithdrawalsList, also the reply of addWithdrawals. statestr is the
 * state as the server words it, e.g. "审核中".
 */
public class WithdrawDetailBean {
    private String withdrawalsid;
    private String money;
    private String bank_name;
    private String card_tail;
    private String statestr;
    private String createdate;

    public String getMoney() {
        return money;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_tail() {
        return card_tail;
    }

    public String getStatestr() {
        return statestr;
    }

    public String getCreatedate() {
        return createdate;
    }
}
