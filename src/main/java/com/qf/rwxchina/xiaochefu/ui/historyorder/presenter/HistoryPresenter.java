/*
 * Fetches the user's order history and deletes orders with GET requests through ApiManager, and
 * passes each reply to the attached view. Each call builds a new ApiManager with its own
 * StringCallBack, which overwrites the shared manager field. A successful reply goes to
 * onResultNext and a failure goes to onResultError. Both callbacks use mView without a null check,
 * so a view must be attached before a reply comes back.
 */
package com.qf.rwxchina.xiaochefu.ui.historyorder.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.bean.HistoryListBean;
import com.qf.rwxchina.xiaochefu.ui.historyorder.contract.HistoryContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HistoryPresenter extends RxPresenter<HistoryContract.View> implements HistoryContract.Presnter<HistoryContract.View>{

    private ApiManager manager;
    private BaseActivity activity;
    public HistoryPresenter(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void getListSuccess(Map<String, String> map) {
        manager = new ApiManager(activity, new StringCallBack(activity) {
            // Starts as an empty list, so the empty-result branch can clear it and still hand the
            // view a non-null list.
            List<HistoryListBean> listbean = new ArrayList<HistoryListBean>();

            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {

                // Parsing as a JSONArray only tests whether the list is empty. A result that is
                // not a JSON array throws out of onResultNext, so neither getList nor getPage is
                // called.
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0){
                    Gson gson = new Gson();
                    // Replaces the starting list with a new list parsed by Gson, so clear() in the
                    // other branch only touches the empty starting list.
                    listbean = gson.fromJson(result, new TypeToken<List<HistoryListBean>>() {
                    }.getType());
                    // Every parsed item gets whitch set to 0 before the view sees it. For a
                    // three-item reply, all three carry 0.
                    for (int i = 0; i<listbean.size();i++){
                        listbean.get(i).setWhitch(0);
                    }

                    mView.getList(listbean);
                    // Page info is forwarded only when the list is non-empty, so an empty page
                    // never updates the view's paging state.
                    if (pageInfo != null) {
                        mView.getPage(pageInfo);
                    }
                }else{
                    // An empty array such as "[]" still reaches the view as an empty list.
                    listbean.clear();
                    mView.getList(listbean);
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {
                // Printed, and the view is told so that it can ask for the same page again.
                e.printStackTrace();
                mView.getListError();

            }
        });
        manager.get("v1/Indent/Api/getMyIndentList",map);

    }

    @Override
    public void getDeleteSuccess(Map<String, String> map) {
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                Log.e("==删除成功", result);
                mView.deleteSuccess();
        }

            @Override
            public void onResultError(ApiException e, String method) {
                // Deletion failures are only printed, and the view gets no callback.
                e.printStackTrace();

            }
        });
        manager.get("v1/Indent/Api/deleteIndent",map);
    }
}
