/*
 * Backs the evaluation screen. Evaluation posts the given map to the comment path and tells the
 * view when the call succeeds. getOrderBean posts to getIndentMore and hands the parsed OrderBean
 * to the view. Both write a new ApiManager into the shared field, so the field holds whichever
 * request was made last.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.EvaluationContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

public class EvaluationPresenter extends RxPresenter<EvaluationContract.View> implements EvaluationContract.Presenter<EvaluationContract.View>{

    private BaseActivity baseActivity;
    private ApiManager apiManager;
    public EvaluationPresenter(BaseActivity baseActivity){
        this.baseActivity=baseActivity;
    }

    @Override
    public void Evaluation(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // The response body is not read; reaching onResultNext is enough to count as
                // success.
                mView.success();
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        apiManager.post("v1/Indent/Api/comment", map);
    }

    @Override
    public void getOrderBean(Map<String, String> map) {

        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {

                // Gson maps the result onto OrderBean, the same type DrivingPresenter reads from
                // this path.
                OrderBean orderBean = new Gson().fromJson(result, OrderBean.class);
                mView.getorderBeanSuccess(orderBean);
                // Logs the raw response at error level under the tag "aas===", after the view has
                // already been updated.
                Log.e("aas===",result);



            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        apiManager.post("v1/Indent/Api/getIndentMore", map);
    }
}
