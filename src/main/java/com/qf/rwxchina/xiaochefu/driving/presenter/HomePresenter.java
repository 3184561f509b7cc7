/*
 * Drives the HomeContract view. It loads nearby drivers, the price rule and activity banners,
 * checks the city, places orders through callDriver or reservationDriver, and looks for an
 * unfinished order. Every method follows one pattern: build an ApiManager around the activity with
 * a StringCallBack whose onResultNext parses the result and calls one view method, then issue the
 * request. All methods share the apiManager field, and each call overwrites it. Errors are logged
 * only for the driver list and price rule requests and are dropped for the rest.
 */
package com.qf.rwxchina.xiaochefu.driving.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.ActivityBean;
import com.qf.rwxchina.xiaochefu.driving.bean.ComputePriceBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.driving.contract.HomeContract;
import com.qf.rwxchina.xiaochefu.utils.logUtils.LogUtils;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenter extends RxPresenter<HomeContract.View> implements HomeContract.Presenter<HomeContract.View> {
    /**
     * The activity is handed to every ApiManager and StringCallBack built here.
     */
    private BaseActivity baseActivity;
    private ApiManager apiManager;

    public HomePresenter(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void getDriverList(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Logs the raw response before parsing, so a malformed body still shows up in the
                // log.
                LogUtils.e(result);
                // The result must be a JSON array. An empty array shows an empty list, so drivers
                // shown before do not stay counted.
                JSONArray jsonarr = new JSONArray(result);
                List<DriverBean> driverBeanList = null;
                if (jsonarr.length() > 0) {
                    // The TypeToken carries the List<DriverBean> element type that a plain
                    // List.class would lose to erasure.
                    driverBeanList = new Gson().fromJson(result, new TypeToken<List<DriverBean>>() {
                    }.getType());
                    mView.showDriverList(driverBeanList);
                } else {
                    // Unlike DriverListPresenter.getList, an empty array here yields a new empty
                    // list rather than null.
                    mView.showDriverList(new ArrayList<DriverBean>());
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {
                LogUtils.e(e.toString());

            }
        });
        // This three-argument form with false differs from the two-argument get that the other
        // requests here use.
        apiManager.get("v1/Indent/Api/getNearDriverList", false, map);

    }

    @Override
    public void getPriceRule(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                LogUtils.e("zzz",result);
                // The whole result is mapped onto ComputePriceBean and passed on without any
                // check.
                mView.priceRule(new Gson().fromJson(result, ComputePriceBean.class));

            }

            @Override
            public void onResultError(ApiException e, String method) {
                LogUtils.e(e.toString());

            }
        });
        apiManager.get("v1/Indent/Api/getCitySetMoney", map);
    }

    @Override
    public void callDriver(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // Same call and parsing as CallDriverPrensenter.callDriver; getString throws if
                // orderson or out_trade_no is missing, and in that case callSuccess does not run.
                mView.callSuccess(jsonObject.getString("orderson"), jsonObject.getString("out_trade_no"));


            }

            @Override
            public void onResultError(ApiException e, String method) {


            }
        });
        apiManager.get("v1/Indent/Api/addIndentOne", map);
    }

    @Override
    public void reservationDriver(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Shows the server's msg as a short toast before the view is told that the
                // reservation succeeded.
                ToastUtils.showShort(msg);
                mView.reservationSuccess();
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        apiManager.get("v1/Indent/Api/addIndentTwo", map);
    }


    @Override
    public void checkNoFinish() {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                // Only an is_notfinished value equal to 1 reaches the view; any other value does
                // nothing, and getInt throws if the key is missing or not numeric.
                if (jsonObject.getInt("is_notfinished") == 1) {

                    // optString tolerates a missing orderson, whereas getString throws for a
                    // missing out_trade_no or indent_state.
                    mView.doingOrder(jsonObject.optString("orderson"), jsonObject.getString("out_trade_no"), jsonObject.getString("indent_state"));
                }


            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        // This request takes no parameters, so an empty HashMap is passed.
        apiManager.get("v1/Indent/Api/getUserNotfinishedIndent", new HashMap<>());
    }

    @Override
    public void chcekCity(Map<String, String> map) {
        apiManager = new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // The result must be a JSON array. Only the first object's cityid is used, read
                // with optString so that a missing key does not throw, and an empty array leaves
                // the view uncalled.
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    JSONObject cityObject = jsonArray.getJSONObject(0);

                    mView.isOpen(cityObject.optString("cityid"));
                }


            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        apiManager.get("v1/Indent/Api/checkCityName", map);

    }

    @Override
    public void getActivity(Map<String, String> map) {
        apiManager =new ApiManager(baseActivity, new StringCallBack(baseActivity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Maps the whole result onto ActivityBean and passes it to showActivity.
                mView.showActivity(new Gson().fromJson(result,ActivityBean.class));

            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        // This is the only request here outside the Indent paths; it goes to
        // Banner/Api/getBannerNew.
        apiManager.get("v1/Banner/Api/getBannerNew",map);
    }
}
