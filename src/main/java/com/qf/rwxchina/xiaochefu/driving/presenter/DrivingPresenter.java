/*
 * Checks an order's state for the DrivingContract view. getStatus requests the order's details,
 * maps them onto OrderBean with Gson and routes by indent_state. One state code calls changeView,
 * another calls drivingOver, and any other value leaves the view untouched.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.DrivingContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

public class DrivingPresenter extends RxPresenter<DrivingContract.View> implements DrivingContract.Presenter<DrivingContract.View> {
    private BaseActivity baseActivity;
    private ApiManager apiManager;

    public DrivingPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void getStatus(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                OrderBean orderBean = new Gson().fromJson(result, OrderBean.class);
                // States are compared as strings: "4203" goes to changeView and "4206" goes to
                // drivingOver; if getIndent_state returns null, this equals call throws a
                // NullPointerException.
                if (orderBean.getIndent_state().equals("4203")) {
                    mView.changeView(orderBean);
                } else if (orderBean.getIndent_state().equals("4206")) {
                    mView.drivingOver(orderBean);

                }

            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        // Uses the three-argument get with false, as HomePresenter.getDriverList does;
        // EvaluationPresenter loads the same getIndentMore path by post.
        apiManager.get("v1/Indent/Api/getIndentMore", false, map);
    }


}
