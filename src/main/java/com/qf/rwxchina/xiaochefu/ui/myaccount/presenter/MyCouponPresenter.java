/*
 * Sends a GET to v1/My/Api/getMyCouponList with the caller's parameters. The response body is read
 * as a bare JSON array of coupons rather than an object. When it holds items, Gson parses it into
 * MyCouponBean objects and passes them to the attached view's getListSuccess. attachView must come
 * before a response, since the callback uses mView.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyCouponBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.contract.MyCouponContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyCouponPresenter extends RxPresenter<MyCouponContract.View> implements MyCouponContract.Presnter<MyCouponContract.View> {
    private ApiManager manager;
    private BaseActivity activity;

    public MyCouponPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getListSuccess(Map<String, String> map) {
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                Log.e("===ch", result);
                // This parse is only used for the length check; Gson parses the raw string again
                // below. A body that is not an array throws JSONException out of onResultNext.
                JSONArray jsonArray = new JSONArray(result);
                // An empty array produces no view call, so the view is never told that there are
                // no coupons.
                if (jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    List<MyCouponBean> list = gson.fromJson(result, new TypeToken<List<MyCouponBean>>() {
                    }.getType());
                    mView.getListSuccess(list);
                }

            }

            @Override
            public void onResultError(ApiException ex, String method) {

            }
        });
        manager.get("v1/My/Api/getMyCouponList", map);
    }
}
