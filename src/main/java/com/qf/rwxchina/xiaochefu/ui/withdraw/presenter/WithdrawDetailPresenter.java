/*
 * Fetches withdrawal records from v1/My/Api/getWithdrawalsList and hands them to the view, either
 * as a page through showView or as an appended page through loadMore. Each call builds a new
 * ApiManager with its own StringCallBack, replacing the apiManager field, and then issues a GET.
 * Results arrive in onResultNext, which parses the JSON array into WithdrawDetailBean objects with
 * Gson and forwards paging data through getPage. When a request fails, the view gets no call.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.contract.WithdrawDetailContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class WithdrawDetailPresenter extends RxPresenter<WithdrawDetailContract.View> implements WithdrawDetailContract.Presenter<WithdrawDetailContract.View>{
    private BaseActivity baseActivity;
    private ApiManager apiManager;

    public WithdrawDetailPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }


    /**
     * isRefresh is only passed back to showView. param may be null, in which case an empty map is
     * sent.
     */
    @Override
    public void getData(@Nullable Map<String, String> param, final boolean isRefresh) {

        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {

                // This stays null when the array is empty, so showView must accept a null list;
                // getPage is not called in that case.
                List<WithdrawDetailBean> withdrawDetailBean = null;
                // A result that is not JSON array text makes this throw JSONException, which
                // leaves onResultNext because it is declared to throw.
                JSONArray jsonArray = new JSONArray(result);

                if (jsonArray.length() == 0){
                    mView.showView(withdrawDetailBean , isRefresh);
                }else {
                    withdrawDetailBean = new Gson().fromJson(result, new TypeToken<List<WithdrawDetailBean>>() {
                    }.getType());
                    mView.showView(withdrawDetailBean , isRefresh);

                    // getPage is skipped when the response carried no page info.
                    if (pageInfo != null){
                        mView.getPage(pageInfo);
                    }
                }
            }
            @Override
            public void onResultError(ApiException e, String method) {

            }
        });

        // The null check runs after the callback is built but before the request, so the GET
        // always gets a map.
        if (param == null){
            param = new HashMap<>();
        }

        apiManager.get("v1/My/Api/getWithdrawalsList" , param);
    }

    @Override
    public void loadMore(Map<String, String> param) {

        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {

                if (!TextUtils.isEmpty(result)){
                    List<WithdrawDetailBean>  withdrawDetailBean = new Gson().fromJson(result, new TypeToken<List<WithdrawDetailBean>>() {
                    }.getType());

                    mView.showLoadMore(withdrawDetailBean);
                    if (pageInfo != null){
                        mView.getPage(pageInfo);
                    }
                }
            }
            @Override
            public void onResultError(ApiException e, String method) {

            }
        });

        apiManager.get("v1/My/Api/getWithdrawalsList" , param);
    }
}
