/*
 * Posts the caller's parameters to v1/My/Api/getMyMoneyList and hands the response to the attached
 * view. The response is read as an object: its "money" field goes to getMoney, then its
 * "moneylogList" array is parsed by Gson into MyAccountBean items for getListSuccess. The
 * callbacks use mView, so attachView must be called before a response arrives. Each call builds a
 * new ApiManager and replaces the field.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyAccountBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.contract.MyAccountContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBanlancePresenter extends RxPresenter<MyAccountContract.View> implements MyAccountContract.Presnter<MyAccountContract.View> {
    private ApiManager manager;
    private BaseActivity activity;

    public MyBanlancePresenter(BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void getListSuccess(Map<String, String> map) {
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                Log.e("===成功", result);
                JSONObject jsonObject = new JSONObject(result);
                // String.valueOf accepts a numeric or text "money" value; this runs before the
                // list check, so the balance updates even when the list is empty.
                mView.getMoney(String.valueOf(jsonObject.get("money")));
                JSONArray jsonArray = jsonObject.getJSONArray("moneylogList");
                // An empty array skips the view call, so the view keeps whatever list it already
                // shows.
                if (jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    List<MyAccountBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyAccountBean>>() {
                    }.getType());
                    mView.getListSuccess(list);
                }

            }

            @Override
            public void onResultError(ApiException ex, String method) {

            }
        });
        manager.post("v1/My/Api/getMyMoneyList", map);

    }
}
