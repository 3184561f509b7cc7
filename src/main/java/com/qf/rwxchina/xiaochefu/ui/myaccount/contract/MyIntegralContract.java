/*
 * Pairs a view that receives integral entries and a separate integral string with a presenter
 * whose list request takes its parameters as a string map.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.contract;

import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyIntergralBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

public interface MyIntegralContract {
    interface View extends BaseContract.BaseView {
        void getList(List<MyIntergralBean> list);
        void getIntegral(String integral);
    }

    interface Presnter<T> extends BaseContract.BasePresenter<T> {
        void getListSuccess(Map<String, String> stringStringMap);
    }
}
