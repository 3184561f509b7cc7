/*
 * Pairs a feedback view, told when a submission succeeds, with a presenter that takes the form
 * fields as a string map.
 */
package com.qf.rwxchina.xiaochefu.ui.more.contract;

import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.Map;

public interface FeedbackContract {
    interface View extends BaseContract.BaseView{
        void getSuccess();
    }
    interface Presenter<T> extends BaseContract.BasePresenter<T>{
        void getSuccess(Map<String,String> map);
    }
}
