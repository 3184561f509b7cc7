package com.qf.rwxchina.xiaochefu.ui.withdraw.bean;

/**
 * A bank card of the user; card_tail is the last four digits of card_number.
 */
public class BankCardBean {
    private String cardid;
    private String real_name;
    private String card_number;
    private String card_tail;
    private String bank_name;

    public String getCardid() {
        return cardid;
    }

    public String getCard_tail() {
        return card_tail;
    }

    public String getBank_name() {
        return bank_name;
    }
}
