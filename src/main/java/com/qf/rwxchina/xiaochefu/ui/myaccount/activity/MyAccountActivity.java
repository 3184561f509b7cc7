/*
 * Shows the account balance and points read from the "userinfo" preferences, and routes three rows
 * to their detail screens. setListener registers this activity for each clickable view, and
 * widgetClick dispatches on the view id. The figures are read once in doBusiness, so they stay as
 * stored until the screen is built again.
 */
package com.qf.rwxchina.xiaochefu.ui.myaccount.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;

/**
 * 我的账户: balance and points as stored at login ("userinfo" money and integral), with rows to
 * the balance log, my coupons and the points log.
 */
public class MyAccountActivity extends BaseActivity {
    private ImageView back;
    private TextView title_tv;
    private TextView money_tv;
    private TextView integral_tv;
    private TextView money_row;
    private TextView coupon_row;
    private TextView integral_row;

    @Override
    public void setMapView() {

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
        return R.layout.activity_myaccount;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        back = findViewById(R.id.back);
        title_tv = findViewById(R.id.title_tv);
        money_tv = findViewById(R.id.myAccount_money_tv);
        integral_tv = findViewById(R.id.myAccount_integral_tv);
        money_row = findViewById(R.id.myAccount_money_row);
        coupon_row = findViewById(R.id.myAccount_coupon_row);
        integral_row = findViewById(R.id.myAccount_integral_row);
    }

    @Override
    public void setListener() {
        // Registering this sends every click to widgetClick; the title and the two figures are not
        // clickable.
        back.setOnClickListener(this);
        money_row.setOnClickListener(this);
        coupon_row.setOnClickListener(this);
        integral_row.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Each case matches one view registered in setListener; any other id matches no case and
        // nothing happens.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.myAccount_money_row:
                // Opens the balance log.
                startActivity(MyAccountMoneyActivity.class);
                break;
            case R.id.myAccount_coupon_row:
                // No extras: MyCouponActivity lists the coupons without picking one for a payment.
                startActivity(MyCouponActivity.class);
                break;
            case R.id.myAccount_integral_row:
                startActivity(MyIntegralActivity.class);
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        title_tv.setText("我的账户");
        // Read in private mode from the same file the login writes, so the values are whatever was
        // last stored there.
        SharedPreferences userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // A missing key shows "0" rather than empty text.
        money_tv.setText(userinfo.getString("money", "0"));
        integral_tv.setText(userinfo.getString("integral", "0"));
    }
}
