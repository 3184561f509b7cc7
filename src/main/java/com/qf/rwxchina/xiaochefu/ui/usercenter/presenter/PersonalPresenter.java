/*
 * Sends user-profile requests through ApiManager and hands each JSON reply, parsed by Gson into a
 * UserBean, to mView inherited from RxPresenter. getPersonal reads the profile and reports through
 * the view's getSuccess, while the presenter's own getSuccess submits an edit and reports through
 * getChangeSuccess. Each call builds a fresh ApiManager with its own callback and overwrites the
 * field. Errors are only printed, so the view gets no callback on failure.
 */
package com.qf.rwxchina.xiaochefu.ui.usercenter.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.login.bean.UserBean;
import com.qf.rwxchina.xiaochefu.ui.usercenter.contract.PersonalContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.qf.rwxchina.xiaochefu.weiget.photomanger.CreateRequestBody;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;
import com.tencent.mm.opensdk.utils.Log;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class PersonalPresenter extends RxPresenter<PersonalContract.View> implements PersonalContract
        .Presnter<PersonalContract.View> {

    private BaseActivity activity;
    /**
     * Holds only the manager of the latest call, since each request method replaces it.
     */
    private ApiManager manager;

    public PersonalPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getSuccess(Map<String, String> map,List<File> file) {
        // The edit reply goes to getChangeSuccess, unlike the read reply, which goes to the view's
        // getSuccess.
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String json, String tip, int code, String suggest, PageInfo pageInfo) throws Exception {
                Log.e("===PersonalPresenterSuccess", json);
                Gson gson = new Gson();
                mView.getChangeSuccess(gson.fromJson(json, UserBean.class));
            }

            @Override
            public void onResultError(ApiException e, String suggest) {
                e.printStackTrace();
            }

        });
       // The file list must not be null. With one or more files the map and a body built from them
       // are posted. An empty list sends the same path as a GET carrying only the map.
       if(file.size()>0){
           manager.postFile("v1/My/Api/editUserInfo",map, CreateRequestBody.CreateRequestBody(file));
       }else{
           manager.get("v1/My/Api/editUserInfo",map);
       }

    }

    @Override
    public void getPersonal(Map<String, String> map) {
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String json, String tip, int code, String suggest, PageInfo pageInfo) throws Exception {
                Log.e("===getPersonal", json);
                // TypeToken yields the same UserBean type that the edit path passes as a class.
                Type type = new TypeToken<UserBean>() {}.getType();
                UserBean userBean = new Gson().fromJson(json, type);
                mView.getSuccess(userBean);

            }

            @Override
            public void onResultError(ApiException e, String suggest) {
                e.printStackTrace();
            }
        });
        manager.get("v1/My/Api/getUserInfo", map);
    }
}
