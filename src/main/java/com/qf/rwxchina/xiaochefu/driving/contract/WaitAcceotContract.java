/*
 * Pairs a presenter that sends order requests built from parameter maps (status, cancel and
 * keepCall) with a view that is told when a cancel succeeds and is handed an OrderBean otherwise.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface WaitAcceotContract  {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void getStatus(Map<String,String> map);

        void cancelOrder(Map<String, String> map);

        void keepCall(Map<String, String> map);
    }

    interface View extends BaseContract.BaseView {

        void cancleSuccess();

        void success(OrderBean orderBean);
    }
}
