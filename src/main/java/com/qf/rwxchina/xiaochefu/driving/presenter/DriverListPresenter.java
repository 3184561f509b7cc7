/*
 * Fetches pages of nearby drivers for the DrvingListContract view. getList serves a first load or
 * a refresh, and loadMore serves the following page. Both go to the same getNearDriverList path
 * and differ only in which view callback receives the list and in how an empty result is handled.
 * Each call replaces the apiManager field with a new instance.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.driving.contract.DrvingListContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DriverListPresenter extends RxPresenter<DrvingListContract.View> implements DrvingListContract.Presenter<DrvingListContract.View> {
    private BaseActivity baseActivity;
    private ApiManager apiManager;

    public DriverListPresenter(BaseActivity baseActivity){
        this.baseActivity=baseActivity;
    }

    @Override
    public void getList(Map<String, String> map, boolean isRefresh) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // The result is first parsed as a JSONArray only to count its entries; a result
                // that is not an array throws out of onResultNext before the view is called.
                JSONArray jsonarr=new JSONArray(result);
                List<DriverBean> driverBeanList = null;
                // For a non-empty array, Gson builds the list and the view gets it along with the
                // isRefresh flag; PageInfo follows only when the server sent one.
                if(jsonarr.length()>0){
                    driverBeanList=new Gson().fromJson(result,new TypeToken<List<DriverBean>>(){}.getType());
                    mView.showList(driverBeanList,isRefresh);
                    if(pageInfo!=null){
                        mView.getPage(pageInfo);
                    }
                }else{
                    // An empty array still reaches showList, but driverBeanList is still null
                    // here, so the view must accept a null list, and getPage is not called.
                    mView.showList(driverBeanList,isRefresh);
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        apiManager.get("v1/Indent/Api/getNearDriverList",map);
    }

    @Override
    public void loadMore(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Unlike getList, loadMore skips the empty check and hands Gson's result straight
                // to showLoadMore; PageInfo is forwarded only when it is non-null.
                List<DriverBean> driverBeanList = new Gson().fromJson(result,new TypeToken<List<DriverBean>>(){}.getType());
                mView.showLoadMore(driverBeanList);
                if(pageInfo!=null){
                    mView.getPage(pageInfo);
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        apiManager.get("v1/Indent/Api/getNearDriverList",map);
    }



}
