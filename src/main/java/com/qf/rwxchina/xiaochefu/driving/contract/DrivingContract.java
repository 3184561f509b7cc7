/*
 * Pairs a presenter that checks an order's status from a parameter map with a view that has two
 * OrderBean callbacks, which the presenter picks between by the order's state.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface DrivingContract  {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getStatus(Map<String,String> map);
    }

    interface View extends BaseContract.BaseView {

        void changeView(OrderBean orderBean);

        void drivingOver(OrderBean orderBean);
    }
}
