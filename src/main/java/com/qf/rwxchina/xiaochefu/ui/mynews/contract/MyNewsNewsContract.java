/*
 * Declares the presenter and view halves of the message screen. Each presenter request has a
 * matching view callback: news list, activity list, and delete.
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.contract;

import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsActivityBean;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsNewsBean;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.BaseContract;

import java.util.List;
import java.util.Map;

public interface MyNewsNewsContract{
    interface Presnter<T> extends BaseContract.BasePresenter<T> {
        /**
         * Each request takes its parameters as string key-value pairs; MyNewsActivityFragment
         * passes an empty map.
         */
        void getListSuccess(Map<String, String> map);

        void getListSuccessActivity(Map<String, String> map);

        void getDelete(Map<String, String> map);
    }

    interface View extends BaseContract.BaseView {
        void getListSuccess(List<MyNewsNewsBean> list);

        /**
         * The message list request failed.
         */
        void getListError();

        void getListSuccessActivity(List<MyNewsActivityBean> list);

        void getDelete();
    }
}
