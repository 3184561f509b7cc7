/*
 * Sends the feedback form to the server with one GET request through ApiManager, then tells the
 * view about success or shows a failure toast. Each getSuccess call builds a new ApiManager with
 * its own callback and overwrites the manager field. The activity passed to the constructor serves
 * as the context for both the ApiManager and the StringCallBack.
 */
package com.qf.rwxchina.xiaochefu.ui.more.presenter;

import android.util.Log;

import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.more.contract.FeedbackContract;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.rxUtils.RxPresenter;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.Map;

public class FeedbackPresenter extends RxPresenter<FeedbackContract.View> implements FeedbackContract.Presenter<FeedbackContract.View> {

    private ApiManager manager;
    private BaseActivity activity;
    public FeedbackPresenter(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void getSuccess(Map<String, String> map) {
        // The callback ignores code, msg and the body of the result. Any reply that reaches
        // onResultNext is reported to the view as a success.
        manager = new ApiManager(activity, new StringCallBack(activity) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                Log.e("===",result);
                // mView must already be attached, which is why FeedbackActivity calls attachView
                // before this method.
                mView.getSuccess();
            }

            @Override
            public void onResultError(ApiException e, String method) {
                ToastUtils.showShort("提交失败");
            }
        });
        // FeedbackActivity fills the map with "content" and "feedback_name". On error the view
        // stays open and only a toast tells the user.
        manager.get("V1/My/Api/addMyFeedback",map);
    }
}
