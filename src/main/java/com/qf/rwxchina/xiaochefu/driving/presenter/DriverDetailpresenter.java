/*
 * Loads one driver's details for the DriverDetailContract view. getDriverDetail builds an
 * ApiManager around the activity, with a callback that maps the JSON result onto DriverdetailBean
 * using Gson. The callback then hands the bean to the view that is inherited from RxPresenter as
 * mView.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverdetailBean;
import com.qf.rwxchina.xiaochefu.driving.contract.DriverDetailContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

public class DriverDetailpresenter extends RxPresenter<DriverDetailContract.View> implements DriverDetailContract.Presenter<DriverDetailContract.View> {
    private BaseActivity baseActivity;
    private ApiManager apiManager;

    public DriverDetailpresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void getDriverDetail(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Gson fills the DriverdetailBean fields whose names match the JSON keys; keys
                // without a matching field are skipped, and fields with no key keep their default
                // values.
                DriverdetailBean driverdetailBean = new Gson().fromJson(result,DriverdetailBean.class);
                mView.showView(driverdetailBean);


            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        // The parameter map is passed through unchanged to the getDriverMore path, and the
        // response is handled in the callback above.
        apiManager.get("v1/Indent/Api/getDriverMore",map);
    }



}
