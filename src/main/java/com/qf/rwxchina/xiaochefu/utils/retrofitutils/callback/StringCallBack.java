package com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback;

import android.content.Context;

import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

/**
 * Reply handler for ApiManager, called on the main thread. onResultNext gets every envelope
 * whatever its code: result is the "data" JSON text ("" when absent), method the request path,
 * pageInfo null when absent. Failures, and anything onResultNext throws, go to onResultError.
 * Members stay private: anonymous subclasses use the enclosing class's names.
 */
public abstract class StringCallBack {

    /**
     * The context is the screen the reply belongs to; ApiManager keeps its own reference.
     */
    public StringCallBack(Context context) {
    }

    public abstract void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception;

    public abstract void onResultError(ApiException e, String method);
}
