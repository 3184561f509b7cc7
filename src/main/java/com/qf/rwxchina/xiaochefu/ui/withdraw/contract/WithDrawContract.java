/*
 * MVP contract for the withdrawal screen: getData loads a WithdrawBean for showView, and
 * commitData submits the withdrawal, after which withDrawSuccess gets a message and a
 * WithdrawDetailBean.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.contract;

import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

public interface WithDrawContract {


    interface View extends BaseContract.BaseView {

        void showView(WithdrawBean withdrawBean);

        void withDrawSuccess(String msg, WithdrawDetailBean data);


    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getData();

        void commitData();
    }
}
