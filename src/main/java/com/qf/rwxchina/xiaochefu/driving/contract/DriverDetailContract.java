/*
 * Pairs a presenter that takes a parameter map to load one driver's details with a view that is
 * handed the parsed DriverdetailBean.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.DriverdetailBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface DriverDetailContract  {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getDriverDetail(Map<String,String> map);
    }

    interface View extends BaseContract.BaseView {
        void showView(DriverdetailBean driverdetailBean);
    }
}
