/*
 * Pairs a presenter that submits an evaluation and loads an order with a view that is told when
 * the submission succeeds and is handed the loaded OrderBean.
 */
package com.qf.rwxchina.xiaochefu.driving.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface EvaluationContract  {
    interface Presenter<T> extends BaseContract.BasePresenter<T> {
        void Evaluation(Map<String,String> map);
        void getOrderBean(Map<String,String> map);

    }

    interface View extends BaseContract.BaseView {
        void success();
        void getorderBeanSuccess( OrderBean orderBean);
    }
}
