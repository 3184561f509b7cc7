/*
 * MVP contract for the bank card list: getData takes no arguments, and the view receives the
 * loaded cards as a BankCardBean list.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.contract;

import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.BankCardBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;

public interface BankCardContract {


    interface View extends BaseContract.BaseView {

        void showView(List<BankCardBean> bankCards);

    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getData();
    }
}
