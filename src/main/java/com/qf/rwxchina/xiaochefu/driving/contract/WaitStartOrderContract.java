/*
 * Pairs a presenter that checks an order's status and can cancel it with a view that has separate
 * callbacks for waiting on the driver, the driver arriving, driving starting and a successful
 * cancel.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface WaitStartOrderContract  {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getStatus(Map<String,String> map);

        void cancelOrder(Map<String, String> map);
    }

    interface View extends BaseContract.BaseView {

        void cancleSuccess();

        void waitDriver(OrderBean orderBean);

        void driverArrive(OrderBean orderBean);

        void startDriving();
    }
}
