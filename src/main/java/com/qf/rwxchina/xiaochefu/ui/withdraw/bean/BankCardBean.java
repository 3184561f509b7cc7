package com.qf.rwxchina.xiaochefu.ui.withdraw.bean;

/**
 * A bank card of the user; the keys are the ones addBankCard takes.
 */
public class BankCardBean {
    private String cardid;
    private String card_holder;
    private String card_number;
    private String bank_name;

    public String getCardid() {
        return cardid;
    }

    public String getCard_holder() {
        return card_holder;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getBank_name() {
        return bank_name;
    }
}
