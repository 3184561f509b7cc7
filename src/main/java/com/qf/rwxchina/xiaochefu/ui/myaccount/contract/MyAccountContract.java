/*
 * Pairs a view that receives account log entries and a money string with a presenter whose list
 * request takes its parameters as a string-keyed map.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.contract;

import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyAccountBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

public interface MyAccountContract {
    interface View extends BaseContract.BaseView {
        void getListSuccess(List<MyAccountBean> accountBeen);
        void getMoney(String money);

    }
    interface Presnter<T> extends BaseContract.BasePresenter<T> {
        void getListSuccess(Map<String, String> stringStringMap);

    }
}
