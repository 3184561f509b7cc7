/*
 * Shows a paged list of account log entries requested with mtype 0. On the first time it becomes
 * visible it queues a handler message that builds the presenter, attaches this view and asks for
 * the first page. Stopping a scroll at the last row asks for the next page. Results return through
 * getListSuccess, which replaces or extends the list by the page counter, and getMoney hands a
 * money string to the host activity.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.base.BaseFragment;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyAccountMoneyActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.adapter.MyAccountAdapter;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyAccountBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.contract.MyAccountContract;
import com.qf.rwxchina.xiaochefu.ui.myaccount.presenter.MyBanlancePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAllFragment extends BaseFragment implements MyAccountContract.View {
    private RecyclerView rcv_banlance;
    private List<MyAccountBean> list = new ArrayList<>();
    private MyAccountAdapter accountAdapter;
    private MyBanlancePresenter presenter;
    private LinearLayout tv_no_message;
    private int mtype = 0;//全部0  订单消费1  到账2  返利3
    private MyAccountMoneyActivity activity;
    /**
     * Cleared after the first visible call, so the handler load runs at most once per fragment
     * instance however often the tab is shown again.
     */
    private boolean ifFirst = true;//刷新列表


    @Override
    public void setMapView() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sending a message defers the request until after this callback returns; the presenter
        // built there is the one the scroll listener later uses.
        if (isVisibleToUser && ifFirst) {
            handler.sendEmptyMessage(0);
            ifFirst = false;


        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_banlance;
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Requires the host to be a BaseActivity, or this cast throws
                    // ClassCastException.
                    presenter = new MyBanlancePresenter((BaseActivity) getActivity());
                    Map<String, String> stringStringMap = new HashMap<>();
                    // No page key goes into this first request while the page field is still 1, so
                    // its response is treated as the first page and replaces the list.
                    stringStringMap.put("mtype", String.valueOf(mtype));
                    presenter.attachView(MyAllFragment.this);
                    presenter.getListSuccess(stringStringMap);

                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        rcv_banlance = (RecyclerView) view.findViewById(R.id.rcv_banlance);
        tv_no_message = (LinearLayout) view.findViewById(R.id.tv_no_message);
    }

    @Override
    public void setListener() {
        //监听
        rcv_banlance.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stays -1 unless a LinearLayoutManager is found; an empty list also gives -1
                // here, and the check below then compares -1 with 0 - 1 and still asks for another
                // page.
                int lastVisibleItem = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) manager;
                        lastVisibleItem = linearManager.findLastVisibleItemPosition();
                    }
                    //判断是否滚动到底部
                    if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // The counter moves before any response arrives: with 10 rows, stopping on
                        // index 9 sends page 2, and stopping there again before new rows load
                        // sends page 3.
                        page = page + 1;
                        Map<String, String> stringStringMap = new HashMap<>();
                        stringStringMap.put("page", String.valueOf(page));
                        stringStringMap.put("mtype", String.valueOf(mtype));
                        presenter.getListSuccess(stringStringMap);


                    }
                }
            }
        });

    }


    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        init();

    }

    private void init() {
        rcv_banlance.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountAdapter = new MyAccountAdapter(list, getActivity());
        rcv_banlance.setAdapter(accountAdapter);
    }

    @Override
    public void getListSuccess(List<MyAccountBean> accountBeen) {
        // The placeholder is hidden once either this batch or the rows already held are non-empty;
        // nothing in this class shows it again.
        if (accountBeen.size() > 0 || list.size() > 0) {
            tv_no_message.setVisibility(View.GONE);
            rcv_banlance.setVisibility(View.VISIBLE);
        }

        // page is 1 only for the first request; later batches are appended so earlier rows stay in
        // place.
        if (page == 1) {
            list.clear();
            list.addAll(accountBeen);
            accountAdapter.notifyDataSetChanged();
        } else {
            list.addAll(accountBeen);
            accountAdapter.notifyDataSetChanged();

        }

    }

    private int page = 1;

    @Override
    public void getMoney(String money) {
        Log.e("==1", money);
        // The host must be MyAccountMoneyActivity, or this cast throws ClassCastException.
        activity = (MyAccountMoneyActivity) getActivity();
        activity.getmoney(money);
    }

}
