/*
 * Posts the add-bank-card form map to v1/My/Api/addBankCard and tells the view when the request
 * succeeds. Each commitData call builds a fresh ApiManager with a StringCallBack bound to the
 * activity, so the apiManager field holds only the latest request's manager. On success the
 * response body, code and message are not read, and showView is called with no data. A failed
 * request reaches onResultError, which makes no view call.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.presenter;

import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.contract.AddBankCardContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

public class AddBankCardPresenter extends RxPresenter<AddBankCardContract.View> implements AddBankCardContract.Presenter<AddBankCardContract.View>{

    private BaseActivity baseActivity;
    private ApiManager apiManager;

    public AddBankCardPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void commitData(Map<String, String> param) {

        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                mView.showView();
            }
            @Override
            public void onResultError(ApiException e, String method) {

            }
        });

        apiManager.post("v1/My/Api/addBankCard" , param);
    }
}
