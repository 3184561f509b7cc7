/*
 * Defines the home screen's presenter and view. Each presenter method takes a request map, except
 * checkNoFinish, which takes none. Each one answers through one matching view callback: the driver
 * list, the price rule, a new or reserved order, an unfinished order, a city check or an activity
 * banner.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.ActivityBean;
import com.qf.rwxchina.xiaochefu.driving.bean.ComputePriceBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

public interface HomeContract {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getDriverList(Map<String,String> map);
        void getPriceRule(Map<String, String> map);
        void callDriver(Map<String, String> map);

        void reservationDriver(Map<String, String> map);

        void checkNoFinish();

        void chcekCity(Map<String, String> map);

        void getActivity(Map<String, String> map);
    }

    interface View extends BaseContract.BaseView {
        void showDriverList(List<DriverBean> list);

        void priceRule(ComputePriceBean computePriceBean);

        void callSuccess(String orderson, String outTradeNo);

        void reservationSuccess();

        /**
         * Receives an unfinished order's two identifiers together with its state string, passed
         * through as the server returned it.
         */
        void doingOrder(String orderSon,String outTradeNo,String state);

        void isOpen(String id);

        void showActivity(ActivityBean activityBean);
    }
}
