package com.qf.rwxchina.xiaochefu.utils.rxUtils;

/**
 * Root of the contract/presenter pairs.
 */
public interface BaseContract {

    interface BaseView {
    }

    interface BasePresenter<T> {
        void attachView(T view);

        void detachView();
    }
}
