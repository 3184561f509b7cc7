/*
 * Pairs a view that receives a list of coupon entries with a presenter whose list request takes
 * its query parameters as a string-keyed map.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.contract;

import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyCouponBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

public interface MyCouponContract {
    interface View extends BaseContract.BaseView {
        void getListSuccess(List<MyCouponBean> couponBeanList);
    }
    interface Presnter<T> extends BaseContract.BasePresenter<T>{
        void getListSuccess(Map<String, String> stringStringMap);
    }
}
