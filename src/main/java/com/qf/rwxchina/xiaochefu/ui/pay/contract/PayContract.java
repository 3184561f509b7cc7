/*
 * Declares the pay screen's view and presenter pair: each presenter method takes its request
 * parameters as a string map, and results come back through the view method of the same name,
 * while the three follow-up payment variants report through the same view callbacks as their
 * first-time calls.
 */
package com.qf.rwxchina.xiaochefu.ui.pay.contract;

import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface PayContract {
    interface View extends BaseContract.BaseView{
        void gerMoneyXianjin(String mess);
        void getPersonalMessage(String mess);
        void getSuccess(String mess);
        void getSuccessWeiXin(String mess);
        void getOrderSuccess(OrderBean orderBean);


    }

    interface Presnter<T> extends BaseContract.BasePresenter<T>{
        void gerMoneyXianjin(Map<String ,String > map);
        void gerMoneyXianjinAgin(Map<String ,String > map);
        void getPersonalMessage(Map<String ,String > map);
        void getSuccess(Map<String ,String > map);
        void getOrderSuccess(Map<String ,String > map);
        void getSuccessWeiXin(Map<String ,String > map);
        void getSuccessWeiXinContinue(Map<String ,String > map);
        void getSuccessContinue(Map<String ,String > map);

    }
}
