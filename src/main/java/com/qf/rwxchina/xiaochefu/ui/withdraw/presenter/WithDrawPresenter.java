/*
 * Serves the withdraw screen through two endpoints: getData fetches the balance and cards and
 * hands the parsed WithdrawBean to the view, and commitData posts the stored param map. Each call
 * builds a new ApiManager with its own callback and keeps it in apiManager, replacing the one
 * before. param lives across calls, so setParam must run before commitData, and the map keeps the
 * last values it was given. Both callbacks reach the screen through mView, so the view has to be
 * attached before either request is made.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.presenter;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.contract.WithDrawContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * getData loads the withdrawable balance and the card; commitData applies for a withdrawal of
 * the amount and card given to setParam beforehand.
 */
public class WithDrawPresenter extends RxPresenter<WithDrawContract.View> implements WithDrawContract.Presenter<WithDrawContract.View> {
    private BaseActivity baseActivity;
    private ApiManager apiManager;
    /**
     * Filled by setParam and sent as-is by commitData; it is never cleared.
     */
    private Map<String, String> param = new HashMap<>();

    public WithDrawPresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * The amount and card id that the next commitData sends.
     */
    public void setParam(String money, String cardid) {
        // put replaces the earlier value under each key, so two calls leave only the second amount
        // and card.
        param.put("money", money);
        param.put("cardid", cardid);
    }

    @Override
    public void getData() {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // The whole result text is parsed as one WithdrawBean, carrying use_money and
                // cardList.
                mView.showView(new Gson().fromJson(result, WithdrawBean.class));
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        // An empty map: this call adds no parameters of its own.
        apiManager.get("v1/My/Api/bankCardIndex", new HashMap<String, String>());
    }

    @Override
    public void commitData() {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // A refusal (no card, amount too large) only shows the server's message.
                if (code == 0) {
                    mView.withDrawSuccess(msg, new Gson().fromJson(result, WithdrawDetailBean.class));
                } else {
                    ToastUtils.showShort(msg);
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        // The POST carries money and cardid exactly as setParam last left them.
        apiManager.post("v1/My/Api/addWithdrawals", param);
    }
}
