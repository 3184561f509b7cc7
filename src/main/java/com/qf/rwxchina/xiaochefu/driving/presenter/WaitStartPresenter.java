/*
 * Polls an order's details while the user waits for the driver, turning each order state into a
 * view update, and submits cancellations. Each method puts a new ApiManager in the apiManager
 * field with its own callback and fires a GET. The order's state string selects which view method
 * runs. Only the payment state leaves this screen: it opens the payment activity with the order
 * number and finishes the host activity.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import android.os.Bundle;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.WaitStartOrderContract;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayMentActivity;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

public class WaitStartPresenter extends RxPresenter<WaitStartOrderContract.View> implements WaitStartOrderContract.Presenter<WaitStartOrderContract.View> {

    private ApiManager apiManager;
    private BaseActivity baseActivity;

    public WaitStartPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }


    @Override
    public void getStatus(Map<String, String> map) {
        apiManager = new ApiManager( baseActivity, new StringCallBack( baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Unlike the accept screen, three states stay here and only update the view. State
                // 4202 hands the order to driverArrive, 4203 calls startDriving with no data, and
                // 4201 hands the order to waitDriver.
                OrderBean orderBean = new Gson().fromJson( result, OrderBean.class );
                if(orderBean.getIndent_state().equals( "4202" )){
                    mView.driverArrive( orderBean );
                }else if(orderBean.getIndent_state().equals( "4203" )) {
                    mView.startDriving();
                }else if(orderBean.getIndent_state().equals( "4201" )){
                    mView.waitDriver(orderBean);
                }else if(orderBean.getIndent_state().equals( "4206" )){
                    Bundle bundle = new Bundle();
                    bundle.putString( "orderson",orderBean.getOrderson() );
                    baseActivity.startActivity( PayMentActivity.class, bundle );
                    baseActivity.finish();
                }
            }

            // Request failures are ignored, so a failed poll leaves the view as it was.
            @Override
            public void onResultError(ApiException e, String method) {

            }
        } );
        apiManager.get( "v1/Indent/Api/getIndentMore",false, map);
    }

    @Override
    public void cancelOrder(Map<String, String> map) {
        apiManager = new ApiManager( baseActivity, new StringCallBack( baseActivity ) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Shows the server's message; the view is told only when the cancel went through.
                ToastUtils.showShort( msg );
                if (code == 0) {
                    mView.cancleSuccess();
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        } );
        apiManager.get( "v1/Indent/Api/cancelIndent",map);
    }
}
