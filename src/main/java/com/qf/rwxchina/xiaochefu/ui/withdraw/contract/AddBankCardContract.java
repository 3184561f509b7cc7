/*
 * MVP contract for adding a bank card: the presenter posts a field map, and the view's showView
 * signals success.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.contract;

import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface AddBankCardContract {


    interface View extends BaseContract.BaseView {

        void showView();

    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void commitData(Map<String , String> param);
    }
}
