package com.qf.rwxchina.xiaochefu.ui.withdraw.bean;

/**
 * Reply of bankCardIndex: the balance that can be withdrawn and the card the money goes to
 * (null while the user has none).
 */
public class WithdrawBean {
    private String use_money;
    private BankCardBean bankcard;

    public String getUse_money() {
        return use_money;
    }

    public BankCardBean getBankcard() {
        return bankcard;
    }
}
