/*
 * Sends the message-list, banner-list and delete requests through ApiManager and passes the
 * results to the attached view. Each method builds a new ApiManager, replacing the field, with a
 * StringCallBack whose onResultNext parses the JSON array in the result with Gson and calls the
 * matching view method. The callbacks use mView, so attachView must be called before any request
 * is sent, as the fragment's handler does.
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsActivityBean;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsNewsBean;
import com.qf.rwxchina.xiaochefu.ui.mynews.contract.MyNewsNewsContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyNewsNewsPresenter extends RxPresenter<MyNewsNewsContract.View>
        implements MyNewsNewsContract.Presnter<MyNewsNewsContract.View>{
    private BaseActivity activity;
    private ApiManager manager;//封装好的库类

    public MyNewsNewsPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getListSuccess(Map<String, String> map) {
        //网络请求
        manager = new ApiManager(this.activity, new StringCallBack(activity) {
            // Held per callback and replaced by the Gson result when the array has entries.
            List<MyNewsNewsBean> listBeans = new ArrayList<MyNewsNewsBean>();
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                Log.e("===", result);
                // The result must be a JSON array; otherwise the constructor throws and the
                // exception leaves onResultNext before the view is called.
                JSONArray jsonArray = new JSONArray(result);
                if(jsonArray.length()>0){
                    listBeans = new Gson().fromJson(result, new TypeToken<List<MyNewsNewsBean>>(){}.getType());
                    for (int i = 0 ; i < listBeans.size();i++){
                        // Every parsed message gets setWhitch(0) before reaching the view.
                        listBeans.get(i).setWhitch(0);
                    }
                    mView.getListSuccess(listBeans);
                }else{
                    // An empty array still reaches the view as an empty list, so it can show the
                    // placeholder or keep the rows it already has.
                    listBeans.clear();
                    mView.getListSuccess(listBeans);
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {
                // A failed page leaves the current list unchanged; the view is told so that it
                // can ask for the same page again.
                e.printStackTrace();
                mView.getListError();
            }
        });
        // The map carries the "page" number set by the fragment.
        manager.get("v1/Msg/Api/getMsgList",map);
    }

    @Override
    public void getListSuccessActivity(Map<String, String> map) {
        //网络请求
        manager = new ApiManager(this.activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                JSONArray jsonArray = new JSONArray(result);
                // For an empty array the view is not called at all.
                if(jsonArray.length()>0){
                    List<MyNewsActivityBean> listBeans = new Gson().fromJson(result, new TypeToken<List<MyNewsActivityBean>>(){}.getType());
                    mView.getListSuccessActivity(listBeans);
                    Log.e("===qwe",new Gson().toJson(listBeans));
                }

            }

            @Override
            public void onResultError(ApiException e, String method) {
                e.printStackTrace();
            }
        });
        manager.get("v1/Banner/Api/getBannerList",map);
    }

    @Override
    public void getDelete(Map<String, String> map) {
        //网络请求
        manager = new ApiManager(this.activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                Log.e("===qwe",result + msg);
                // Success is judged only by this exact message text. Any other message makes no
                // view call, so no reload happens.
                if(msg.equals("删除成功")){
                    mView.getDelete();
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {
                // A failure only shows a toast, and the view is not called. The selection the
                // fragment already cleared stays cleared.
                ToastUtils.showShort("删除失败");
            }
        });
        manager.get("v1/Msg/Api/deleteMsg",map);
    }
}
