/*
 * MVP contract for one withdrawal's status: the presenter queries with a field map, and the view
 * shows the resulting WithdrawStatusBean.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.contract;

import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawStatusBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface WithdrawStatusContract {


    interface View extends BaseContract.BaseView {

        void showView(WithdrawStatusBean withdrawStatusBean);

    }

    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getData(Map<String , String> param);
    }
}
