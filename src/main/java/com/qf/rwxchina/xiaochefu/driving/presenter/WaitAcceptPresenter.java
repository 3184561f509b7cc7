/*
 * Fetches an order's details and sends the user to the screen that matches the order's state. It
 * also asks the server to cancel an order and reports back through the view held in mView. Each
 * request builds a fresh ApiManager with its own anonymous StringCallBack, stores it in the shared
 * apiManager field, then issues a GET whose result arrives in onResultNext. The activity given to
 * the constructor serves as the callback's context and is also used to open the next screen and
 * finish itself.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.DrivingActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitStartOrderActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.WaitAcceotContract;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayMentActivity;
import com.qf.rwxchina.xiaochefu.utils.logUtils.LogUtils;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

public class WaitAcceptPresenter extends RxPresenter<WaitAcceotContract.View> implements WaitAcceotContract.Presenter<WaitAcceotContract.View> {

    /**
     * Replaced on every request, so it refers only to the manager of the most recent call.
     */
    private ApiManager apiManager;
    /**
     * Host screen, which the callbacks need in order to start and finish activities.
     */
    private BaseActivity baseActivity;

    public WaitAcceptPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void getStatus(Map<String, String> map) {
        apiManager = new ApiManager( baseActivity, new StringCallBack( baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                LogUtils.e( "zzz",result );
                // The raw result is parsed as an OrderBean. Its indent_state decides what happens
                // next, and its orderson travels in the bundle to whichever activity gets opened.
                OrderBean orderBean = new Gson().fromJson( result, OrderBean.class );
                Bundle bundle = new Bundle();
                bundle.putString( "orderson",orderBean.getOrderson() );
                // Only state 4201 keeps the user here and passes the order to the view. States
                // 4202, 4203 and 4206 each open a different activity with the order number and
                // finish this one. Any other state matches no case and changes nothing.
                switch (orderBean.getIndent_state()){
                    case "4201":
                        mView.success( orderBean );
                        break;
                    case "4202":
                        baseActivity.startActivity( WaitStartOrderActivity.class, bundle );
                        baseActivity.finish();
                        break;
                    case "4203":
                        baseActivity.startActivity( DrivingActivity.class, bundle );
                        baseActivity.finish();
                        break;
                    case "4206":
                        baseActivity.startActivity( PayMentActivity.class, bundle );
                        baseActivity.finish();
                        break;
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {
                // Status failures are only logged, so the view gets no callback and keeps its
                // current content.
                LogUtils.e( e.toString() );
            }
        } );
        // WaitStartPresenter polls this same endpoint, so both screens route on the same
        // indent_state field.
        apiManager.get( "v1/Indent/Api/getIndentMore", false,map);
    }

    @Override
    public void cancelOrder(Map<String, String> map) {
        // Only code 0 counts as cancelled. The body is ignored and failures are silent.
        apiManager = new ApiManager( baseActivity, new StringCallBack( baseActivity ) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                if (code == 0) {
                    mView.cancleSuccess();
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        } );
        // Unlike the status request, this call passes no boolean argument to ApiManager.get.
        apiManager.get( "v1/Indent/Api/cancelIndent",map);
    }

    @Override
    public void keepCall(Map<String, String> map) {
        apiManager = new ApiManager( baseActivity, new StringCallBack( baseActivity ) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {

            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        } );
        apiManager.get( "v1/Indent/Api/cancelIndent",map);
    }
}
