package com.qf.rwxchina.xiaochefu.ui.withdraw.bean;

import java.util.List;

/**
 * Reply of bankCardIndex: the balance that can be withdrawn and the user's cards, oldest first
 * (empty while the user has none).
 */
public class WithdrawBean {
    private String use_money;
    private List<BankCardBean> cardList;

    public String getUse_money() {
        return use_money;
    }

    public List<BankCardBean> getCardList() {
        return cardList;
    }
}
