/*
 * Lists the user's points records page by page and shows the points total. setMapView builds the
 * presenter and requests page 1; the presenter answers through getList with the rows and through
 * getIntegral with the total. beanList is the same list the adapter holds, so getList edits it in
 * place and then notifies the adapter. The scroll listener bumps page and requests the next one
 * when scrolling stops on the last row.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.adapter.MyIntegralAdapter;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyIntergralBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.contract.MyIntegralContract;
import com.qf.rwxchina.xiaochefu.ui.myaccount.presenter.MyIntegralPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分: the points total and its records, paged like MyCouponActivity (page 1, then the next
 * page when scrolling stops at the last row).
 */
public class MyIntegralActivity extends BaseActivity implements MyIntegralContract.View {
    private ImageView back;
    private TextView title_tv;
    private TextView tv_integral;
    private RecyclerView rcv_integral;
    private MyIntegralAdapter adapter;
    private MyIntegralPresenter presenter;
    /**
     * Number of the page last requested; it starts at 1 and only grows.
     */
    private int page = 1;
    /**
     * Handed to the adapter in doBusiness, so it has to be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<MyIntergralBean> beanList = new ArrayList<>();

    @Override
    public void setMapView() {
        presenter = new MyIntegralPresenter(this);
        // The view is attached before loadPage, so the reply to page 1 has a screen to reach.
        presenter.attachView(this);
        loadPage();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_integral;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        back = findViewById(R.id.back);
        title_tv = findViewById(R.id.title_tv);
        tv_integral = findViewById(R.id.tv_integral);
        rcv_integral = findViewById(R.id.rcv_integral);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        rcv_integral.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling settles, so one fling asks for at most one page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // True when the last adapter row is on screen: with 10 rows and row 9 visible,
                    // page becomes 2 and that page is requested.
                    if (manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                        page++;
                        loadPage();
                    }
                }
            }
        });
    }

    /**
     * Sends the current page number as the only parameter; presenter must already exist, which
     * setMapView ensures.
     */
    private void loadPage() {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        presenter.getListSuccess(map);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        title_tv.setText("我的积分");
        // The adapter reads from beanList, which is still empty until the first reply arrives.
        rcv_integral.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyIntegralAdapter(beanList, this);
        rcv_integral.setAdapter(adapter);
    }

    @Override
    public void getList(List<MyIntergralBean> list) {
        // Page 1 replaces the rows, later pages append.
        if (page == 1) {
            beanList.clear();
        }
        beanList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getIntegral(String integral) {
        // The total is shown as the text the presenter passes, without any formatting.
        tv_integral.setText(integral);
    }
}
