/*
 * Sends a call-driver request and passes the new order's identifiers back to the
 * CallDriverContract view. Each callDriver call builds a fresh ApiManager tied to the activity.
 * Its callback parses the JSON result and reads the orderson and out_trade_no fields, then hands
 * both to mView, which is inherited from RxPresenter.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.contract.CallDriverContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

import org.json.JSONObject;

public class CallDriverPrensenter extends RxPresenter<CallDriverContract.View> implements CallDriverContract.Presenter<CallDriverContract.View> {
    private BaseActivity baseActivity;
    private ApiManager apiManager;

    public CallDriverPrensenter(BaseActivity baseActivity){
        this.baseActivity=baseActivity;
    }
    /**
     * 叫司机
     * @param map
     */
    @Override
    public void callDriver(Map<String, String> map) {
        apiManager =new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // JSONObject.getString throws JSONException if either key is missing, so
                // onResultNext throws and success is not called.
                JSONObject jsonObject = new JSONObject(result);
                mView.success(jsonObject.getString("orderson"),jsonObject.getString("out_trade_no"));


            }

            @Override
            public void onResultError(ApiException e, String method) {


            }
        });
        // The request goes to the addIndentOne path; HomePresenter.callDriver uses the same path
        // and reads the same two fields.
        apiManager.get("v1/Indent/Api/addIndentOne",map);

    }
}
