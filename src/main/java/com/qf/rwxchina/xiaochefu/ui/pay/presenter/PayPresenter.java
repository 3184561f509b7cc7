/*
 * Carries out the pay contract by sending one GET request per call and handing the reply to the
 * attached view. Each method builds a fresh ApiManager around a StringCallBack, stores it in the
 * shared manager field and requests a path. Three first-time payment calls use
 * paymentDriverIndent, and three follow-up calls use its Continue twin. Replies reach the view as
 * one JSON field, the raw string or a Gson-parsed OrderBean. Every error callback is empty, so
 * failures never reach the view.
 */
package com.qf.rwxchina.xiaochefu.ui.pay.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.ui.pay.contract.PayContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

import org.json.JSONObject;

public class PayPresenter extends RxPresenter<PayContract.View> implements PayContract.Presnter<PayContract.View> {
    /**
     * Activity handed to every ApiManager and StringCallBack this presenter builds.
     */
    private BaseActivity activity;
    /**
     * Replaced on every call, so it only refers to the manager of the most recent request.
     */
    private ApiManager manager;

    public PayPresenter(BaseActivity base) {
        this.activity = base;
    }


    /**
     * Asks the payment endpoint whether money is still due and passes the reply's is_needpay
     * string to the view; a reply without that key makes getString throw before the view is
     * reached.
     */
    @Override
    public void gerMoneyXianjin(Map<String, String> map) {
        manager = new ApiManager("https://server.example/", activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                // mView must refer to an attached view by the time this runs, since every reply
                // handler calls it directly.
                JSONObject jsonObject = new JSONObject(s);
                mView.gerMoneyXianjin(jsonObject.getString("is_needpay"));
            }

            @Override
            public void onResultError(ApiException e, String s) {
            }
        });
        manager.get("app.php/Indent/Api/paymentDriverIndent", map);
    }

    /**
     * Same parsing as gerMoneyXianjin but against the Continue endpoint, so its result also lands
     * in the view's gerMoneyXianjin.
     */
    @Override
    public void gerMoneyXianjinAgin(Map<String, String> map) {
        manager = new ApiManager("https://server.example/", activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                mView.gerMoneyXianjin(jsonObject.getString("is_needpay"));
            }

            @Override
            public void onResultError(ApiException e, String s) {
            }
        });
        manager.get("app.php/Indent/Api/paymentDriverIndentContinue", map);
    }

    @Override
    public void getPersonalMessage(Map<String, String> map) {
        // Built without an explicit base address, unlike the payment calls, so the v1 path depends
        // on whatever base the two-argument constructor sets.
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                // The whole reply body is passed on unparsed.
                mView.getPersonalMessage(s);

            }

            @Override
            public void onResultError(ApiException e, String s) {
            }
        });
        manager.get("v1/My/Api/getUserInfo", map);

    }

    /**
     * Hits the same endpoint as gerMoneyXianjin but hands the view the reply's sign field instead
     * of is_needpay; a missing sign key throws before the view is called.
     */
    @Override
    public void getSuccess(Map<String, String> map) {
        manager = new ApiManager("https://server.example/", activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                String res = jsonObject.getString("sign");
                mView.getSuccess(res);
            }

            @Override
            public void onResultError(ApiException e, String s) {
            }
        });
        manager.get("app.php/Indent/Api/paymentDriverIndent", map);
    }

    @Override
    public void getOrderSuccess(Map<String, String> map) {
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                // The TypeToken gives Gson the target type; malformed JSON makes fromJson throw,
                // and then getOrderSuccess is not called.
                OrderBean orderBean = new Gson().fromJson(s,new TypeToken<OrderBean>(){}.getType());
                mView.getOrderSuccess(orderBean);

            }

            @Override
            public void onResultError(ApiException e, String s) {

            }
        });
        manager.get("v1/Indent/Api/getIndentMore", map);
    }

    @Override
    public void getSuccessWeiXin(Map<String, String> map) {
        // Sends to paymentDriverIndent and forwards the unparsed reply to the view.
        manager = new ApiManager("https://server.example/", activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                mView.getSuccessWeiXin(s);
            }

            @Override
            public void onResultError(ApiException e, String s) {
            }
        });
        manager.get("app.php/Indent/Api/paymentDriverIndent", map);
    }

    @Override
    public void getSuccessWeiXinContinue(Map<String, String> map) {
        // Continue twin of getSuccessWeiXin, reporting through the same view method, so the view
        // cannot tell the two replies apart by callback.
        manager = new ApiManager("https://server.example/", activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                mView.getSuccessWeiXin(s);

            }

            @Override
            public void onResultError(ApiException e, String s) {
            }
        });
        manager.get("app.php/Indent/Api/paymentDriverIndentContinue", map);
    }

    @Override
    public void getSuccessContinue(Map<String, String> map) {
        // Continue twin of getSuccess: the same sign extraction and the same view callback.
        manager = new ApiManager("https://server.example/", activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String s, String url, int code, String mgs, PageInfo pageInfo) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                String res = jsonObject.getString("sign");
                mView.getSuccess(res);
            }

            @Override
            public void onResultError(ApiException e, String s) {
            }
        });
        manager.get("app.php/Indent/Api/paymentDriverIndentContinue", map);
    }
}
