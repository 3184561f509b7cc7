/*
 * Sends a GET to v1/My/Api/getMyIntegralList and hands the response object to the attached view.
 * The "integral" value goes to getIntegral first. The "integrallogList" array is then parsed by
 * Gson into MyIntergralBean items for getList, so the total shows even when no log entries come
 * back. attachView must precede the response, because both callbacks use mView.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyIntergralBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.contract.MyIntegralContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyIntegralPresenter extends RxPresenter<MyIntegralContract.View> implements MyIntegralContract.Presnter<MyIntegralContract.View> {
    private ApiManager manager;
    private BaseActivity activity;

    public MyIntegralPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getListSuccess(Map<String, String> map) {
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                Log.e("===成功", result);
                JSONObject jsonObject = new JSONObject(result);
                // getString turns a numeric value into text; a missing key throws JSONException
                // and the list below is never read.
                mView.getIntegral(jsonObject.getString("integral"));
                JSONArray jsonArray = jsonObject.getJSONArray("integrallogList");
                // An empty log array calls nothing, leaving the view's existing list in place.
                if (jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    List<MyIntergralBean> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyIntergralBean>>() {
                    }.getType());
                    mView.getList(list);
                }

            }

            @Override
            public void onResultError(ApiException ex, String method) {

            }
        });
        manager.get("v1/My/Api/getMyIntegralList", map);
    }
}
