/*
 * A fragment that loads the activity list lazily, when it first becomes visible to the user.
 * setUserVisibleHint posts message 0 only the first time. That message builds the adapter over
 * myNewsActivityBeanList, attaches a MyNewsNewsPresenter, and requests activities. Message 1 is
 * posted on every visible call and has the host MyNewsActivity run chageBianji(0). The presenter
 * returns results through getListSuccessActivity, which fills the shared list and refreshes the
 * adapter. The news-list, error and delete callbacks have empty bodies.
 */
package com.qf.rwxchina.xiaochefu.ui.mynews.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.base.BaseFragment;
import com.qf.rwxchina.xiaochefu.ui.mynews.activity.MyNewsActivity;
import com.qf.rwxchina.xiaochefu.ui.mynews.adapter.MyNewsActivityAdapter;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsActivityBean;
import com.qf.rwxchina.xiaochefu.ui.mynews.bean.MyNewsNewsBean;
import com.qf.rwxchina.xiaochefu.ui.mynews.contract.MyNewsNewsContract;
import com.qf.rwxchina.xiaochefu.ui.mynews.presenter.MyNewsNewsPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNewsActivityFragment extends BaseFragment implements MyNewsNewsContract.View {
    private int page = 1;
    private RecyclerView rcv_coupon;
    private MyNewsActivityAdapter adapter;
    private List<MyNewsActivityBean> myNewsActivityBeanList = new ArrayList<>();
    private MyNewsNewsPresenter presenter;
    private LinearLayout tv_no_message;
    private MyNewsActivity activity;
    /**
     * Handler(Callback) binds to the Looper of the thread that creates the fragment. Work posted
     * here runs after setUserVisibleHint returns, and messages run in the order they were sent, so
     * message 0 always runs before message 1 on the first visible call.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // first time visible: set up the list and load the activities
                    adapter = new MyNewsActivityAdapter(myNewsActivityBeanList, getActivity());
                    rcv_coupon.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rcv_coupon.setAdapter(adapter);
                    // The host activity must be a BaseActivity, or this cast throws
                    // ClassCastException.
                    presenter = new MyNewsNewsPresenter((BaseActivity) getActivity());
                    Map<String, String> map = new HashMap<>();
                    presenter.attachView(MyNewsActivityFragment.this);

                    // No parameters are sent; the result comes back through
                    // getListSuccessActivity.
                    presenter.getListSuccessActivity(map);
                    break;
                case 1:
                    // every time visible: reset the host activity's edit state
                    activity = (MyNewsActivity) getActivity();
                    activity.chageBianji(0);


                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    /**
     * Set to false after the first visible call, so the adapter and presenter are created once per
     * fragment instance.
     */
    private boolean ifFirst = true;

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_coupon;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        rcv_coupon = view.findViewById(R.id.rcv_coupon);
        tv_no_message = view.findViewById(R.id.tv_no_message);
    }

    @Override
    public void setMapView() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hidden tab posts nothing, so no load happens until the user actually sees this page.
        if (isVisibleToUser) {
            if (ifFirst) {
                handler.sendEmptyMessage(0);
                ifFirst = false;

            }
            handler.sendEmptyMessage(1);
        }
    }


    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(android.view.View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

        getListMessage();
    }

    private void getListMessage() {
    }

    @Override
    public void getListSuccess(List<MyNewsNewsBean> list) {

    }

    @Override
    public void getListError() {

    }

    @Override
    public void getListSuccessActivity(List<MyNewsActivityBean> list) {

        // The empty-state view is hidden when either the new result or the current list has rows.
        // When both are empty, visibility is left as it was.
        if (list.size() > 0 || myNewsActivityBeanList.size() > 0) {
            tv_no_message.setVisibility(View.GONE);
            rcv_coupon.setVisibility(View.VISIBLE);
        }

        // page starts at 1 and nothing in this class changes it, so each result replaces the list
        // rather than extending it.
        if (page == 1) {
            myNewsActivityBeanList.clear();
            myNewsActivityBeanList.addAll(list);
            // The adapter holds this same list object, so notifying it is enough to show the new
            // rows.
            adapter.notifyDataSetChanged();

        } else {
            myNewsActivityBeanList.addAll(list);
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void getDelete() {

    }
}
