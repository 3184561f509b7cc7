/*
 * Pairs a presenter that takes a request map for calling a driver with a view that receives the
 * new order's two identifiers.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface CallDriverContract  {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void callDriver(Map<String,String> map);
    }

    interface View extends BaseContract.BaseView {
        void success(String orderSon, String outTradeNo);
    }
}
