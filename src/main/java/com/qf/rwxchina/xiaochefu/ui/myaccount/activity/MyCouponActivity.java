/*
 * Lists the user's coupons page by page and, when opened with extras, returns the coupon the user
 * taps. setMapView reads an optional total_money extra, creates the presenter and requests page 1;
 * the presenter answers through getListSuccess, which replaces or extends beanList, the list
 * MyCouponAdapter also reads. Stopping a scroll on the last row requests the next page. A tapped
 * row reaches callBack through the adapter, which returns result 1000 with the coupon id and
 * amount, while the back key or back button returns 1000 without data whenever the intent has
 * extras.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.adapter.MyCouponAdapter;
import com.qf.rwxchina.xiaochefu.ui.myaccount.bean.MyCouponBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.contract.MyCouponContract;
import com.qf.rwxchina.xiaochefu.ui.myaccount.presenter.MyCouponPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券页面
 */
public class MyCouponActivity extends BaseActivity implements MyCouponContract.View {
    private ImageView back;
    private TextView title_tv;
    private MyCouponPresenter presenter;
    private RecyclerView rcv_coupon;
    private MyCouponAdapter adapter;
    /**
     * 1-based number of the last page requested; it only grows, since nothing here resets it to 1.
     */
    private int page=1;
    /**
     * Shared by reference with MyCouponAdapter; changes appear only after notifyDataSetChanged.
     */
    private List<MyCouponBean> beanList=new ArrayList<>();
    /**
     * Added to each request map as total_money only when non-empty.
     */
    private String total_money;
    private LinearLayout tv_no_message;

    @Override
    public void setMapView() {
        if(getIntent().getExtras()!=null){
            total_money = getIntent().getStringExtra("total_money");
        }
        presenter = new MyCouponPresenter(this);
        Map<String, String> map = new HashMap<>();
        // Both requests in this class send coupon_state "0".
        map.put("page", String.valueOf(page));
        map.put("coupon_state", String.valueOf(0));       //优惠券状态
        if(!TextUtils.isEmpty(total_money)){
            map.put("total_money", total_money);
        }
        presenter.attachView(this);
        presenter.getListSuccess(map);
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
        return R.layout.activity_coupon;
    }

    @Override
    public void initView(final View view, Bundle savedInstanceState) {
        title_tv = findViewById(R.id.title_tv);
        back = findViewById(R.id.back);
        tv_no_message = findViewById(R.id.tv_no_message);
        rcv_coupon = findViewById(R.id.rcv_coupon);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        rcv_coupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //通过判断Manager的类型，获得lastVisibleItem
                int lastVisibleItem = -1;
                // Only an idle scroll is checked. lastVisibleItem stays -1 for a layout manager
                // other than LinearLayoutManager, and with zero items the test below is -1 == -1,
                // so an empty list still requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    // With 10 rows and row 9 visible, 9 == 10 - 1, so page goes from 1 to 2. Each
                    // further idle stop on the last row asks for the following page again, even
                    // after an empty reply.
                    if (lastVisibleItem == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                        page++;
                        Map<String, String> map = new HashMap<>();
                        map.put("page", String.valueOf(page));
                        map.put("coupon_state", String.valueOf(0));       //优惠券状态
                        if(!TextUtils.isEmpty(total_money)){
                            map.put("total_money", total_money);
                        }
                        presenter.getListSuccess(map);
                    }
                }
            }
        });
    }

    /**
     * Returning false after finish consumes the back key, so the result 1000 set here, with no
     * data, is what the caller receives.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent().getExtras()!=null){
                setResult(1000);
                this.finish();
            }else{
                this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if(getIntent().getExtras()!=null){
                    setResult(1000);
                    this.finish();
                }else{
                    this.finish();
                }
                this.finish();
                break;
        }
    }

    /**
     * Called by MyCouponAdapter when a row is tapped; the caller gets result 1000 with couponId
     * and couponMoney as strings.
     */
    public void callBack(String id,String money){
        Intent intent = new Intent();
        intent.putExtra("couponId", id);
        intent.putExtra("couponMoney", money);
        setResult(1000, intent);
        finish();
    }

    @Override
    public void doBusiness(final Context mContext) {
        init();
    }

    /**
     * The adapter wraps beanList itself, so getListSuccess updates the screen by changing that
     * list.
     */
    private void init() {
        title_tv.setText("优惠券");
        rcv_coupon.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyCouponAdapter(MyCouponActivity.this, beanList);
        rcv_coupon.setAdapter(adapter);
    }

    @Override
    public void getListSuccess(List<MyCouponBean> list) {
        // The empty-state view is hidden once any coupon has arrived, and nothing here shows it
        // again; it starts as the layout sets it.
        if(list.size()>0 || beanList.size()>0){
            tv_no_message.setVisibility(View.GONE);
            rcv_coupon.setVisibility(View.VISIBLE);
        }
        // Page 1 replaces the list, later pages append; since page is raised before each scroll
        // request, a page-2 reply is added after page 1's rows.
        if(page==1){
            beanList.clear();
            beanList.addAll(list);
            adapter.notifyDataSetChanged();
        }else{
            beanList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

}
