/*
 * Shows a paged list of account money log entries for mtype 2 in a RecyclerView, and loads nothing
 * until the fragment first becomes visible. At that point the handler creates the presenter,
 * attaches this view and asks for the first page. Scrolling to the last item while idle increments
 * page and asks the same presenter for the next page. The presenter answers through
 * getListSuccess, which replaces the list on page 1 and appends on later pages, and through
 * getMoney, which forwards the balance to the hosting MyAccountMoneyActivity.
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

import com.google.gson.Gson;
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

public class MyRechargeFragment extends BaseFragment implements MyAccountContract.View {
    private RecyclerView rcv_banlance;
    private List<MyAccountBean> list = new ArrayList<>();
    private MyAccountAdapter accountAdapter;
    private MyBanlancePresenter presenter;
    /**
     * Sent as the "mtype" parameter with every request from this fragment, both the first load and
     * each later page.
     */
    private int mtype = 2;
    /**
     * Stays true until the first visible callback, so the initial load runs at most once per
     * fragment instance.
     */
    private boolean ifFirst = true;
    /**
     * Message 0 builds the presenter, so presenter stays null until the fragment has first been
     * shown.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    presenter = new MyBanlancePresenter((BaseActivity) getActivity());
                    Map<String, String> map = new HashMap<>();
                    map.put("mtype", String.valueOf(mtype));
                    presenter.attachView(MyRechargeFragment.this);
                    // The first request carries only mtype and no "page" key; page is still 1, so
                    // the response replaces the list.
                    presenter.getListSuccess(map);
                    break;
            }
            return false;
        }
    });
    /**
     * Page counter starting at 1; the scroll listener raises it before each load-more request.
     */
    private int page = 1;
    private LinearLayout tv_no_message;
    private MyAccountMoneyActivity activity;

    @Override
    public void setMapView() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//是否显示
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this on every visibility change; only the first true call with ifFirst
        // set starts a load.
        if (isVisibleToUser && ifFirst == true) {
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

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        rcv_banlance = (RecyclerView) view.findViewById(R.id.rcv_banlance);
        tv_no_message = (LinearLayout) view.findViewById(R.id.tv_no_message);
    }

    @Override
    public void setListener() {
        rcv_banlance.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A layout manager that is not linear leaves this at -1, which matches only when
                // the item count is 0 (0 - 1 = -1).
                int lastVisibleItemPosition = -1;
                if (newState == recyclerView.SCROLL_STATE_IDLE) {
                    //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        //获取最后一个可见的ItemPosition
                        lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                    }

                    // Loads more only when the last item is visible; with 10 items, position 9
                    // triggers a request for page 2.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // Raised before the response arrives and never lowered, so an empty page
                        // still moves the counter on.
                        page = page + 1;
                        Map<String, String> map = new HashMap<>();
                        map.put("page", String.valueOf(page));
                        map.put("mtype", String.valueOf(mtype));
                        presenter.getListSuccess(map);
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
        // Shows the list when the new batch or the existing list has items; otherwise the
        // visibility of both views is left unchanged.
        if (accountBeen.size() > 0 || list.size() > 0) {
            tv_no_message.setVisibility(View.GONE);
            rcv_banlance.setVisibility(View.VISIBLE);
        }
        Log.e("sadsa", new Gson().toJson(accountBeen));
        // Page 1 replaces the contents (pull of the first page); any later page, e.g. 3, appends
        // to what is already shown.
        if (page == 1) {
            list.clear();
            list.addAll(accountBeen);
            accountAdapter.notifyDataSetChanged();
        } else {
            list.addAll(accountBeen);
            accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getMoney(String money) {
        Log.e("==1",money);
        // The cast requires the host to be MyAccountMoneyActivity; any other host throws
        // ClassCastException.
        activity = (MyAccountMoneyActivity) getActivity();
        activity.getmoney(money);
    }
}
