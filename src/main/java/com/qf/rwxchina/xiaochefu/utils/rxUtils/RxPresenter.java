package com.qf.rwxchina.xiaochefu.utils.rxUtils;

/**
 * Holds the attached view; replies that come after detachView find mView null.
 */
public class RxPresenter<T> implements BaseContract.BasePresenter<T> {

    protected T mView;

    @Override
    public void attachView(T view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
