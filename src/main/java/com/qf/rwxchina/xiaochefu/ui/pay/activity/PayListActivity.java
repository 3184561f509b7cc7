/*
 * Shows the read-only cost breakdown of one order, whose number comes in as the "orderson" intent
 * extra. doBusiness creates the presenter and posts message 1 to the handler. That message builds
 * the request map, attaches this view and asks the presenter for the order. When getOrderSuccess
 * is called with the bean, it stores it and posts message 0, and message 0 fills every text view
 * from it. Case 0 reads orderBean, so it only works after getOrderSuccess has run.
 */
package com.qf.rwxchina.xiaochefu.ui.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.ui.pay.contract.PayContract;
import com.qf.rwxchina.xiaochefu.ui.pay.presenter.PayPresenter;

import java.util.HashMap;
import java.util.Map;

public class PayListActivity extends BaseActivity implements PayContract.View{
    private TextView title_tv;
    private ImageView  back;
    private PayPresenter payPresenter;
    /**
     * Set only in getOrderSuccess. The handler's case 0 dereferences it, so it must be filled
     * before message 0 is sent.
     */
    private OrderBean orderBean;

    //金额
    private TextView tv_money;
    //优惠券抵扣
    private TextView tv_coupon_deduction;
    //积分抵扣
    private TextView tv_integral_deduction;
    //余额抵扣
    private TextView tv_balance_deduction;
    //订单时间
    private TextView tv_order_time;
    //等待时间
    private TextView tv_waiting_time;
    //行驶里程
    private TextView tv_moving_miles;
    //行驶费用
    private TextView tv_moving_money;
    //等待费用
    private TextView tv_waiting_money;
    //起步价
    private TextView tv_starting_price;
    //结束位置
    private TextView tv_end;
    //起点位置
    private TextView tv_start;
    //总金额
    private TextView tv_allmoney;


    @Override
    public void setMapView() {

   }
    @Override
    public void initParms(Bundle params) {
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_payment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {


        title_tv = (TextView) findViewById(R.id.title_tv);
        back =(ImageView)findViewById(R.id.back);

        tv_money =(TextView)findViewById(R.id.tv_money);
        tv_coupon_deduction =(TextView)findViewById(R.id.tv_coupon_deduction);
        tv_integral_deduction = (TextView) findViewById(R.id.tv_integral_deduction);
        tv_balance_deduction =(TextView)findViewById(R.id.tv_balance_deduction);
        tv_order_time =(TextView)findViewById(R.id.tv_order_time);
        tv_waiting_time =(TextView)findViewById(R.id.tv_waiting_time);
        tv_moving_miles =(TextView)findViewById(R.id.tv_moving_miles);
        tv_moving_money =(TextView)findViewById(R.id.tv_moving_money);
        tv_waiting_money =(TextView)findViewById(R.id.tv_waiting_money);
        tv_starting_price = (TextView) findViewById(R.id.tv_starting_price);
        tv_end =(TextView)findViewById(R.id.tv_end);
        tv_start =(TextView)findViewById(R.id.tv_start);
        tv_allmoney =(TextView)findViewById(R.id.tv_allmoney);

    }

    @Override
    public void setListener() {
        // Only the back arrow gets a listener; widgetClick handles it by closing the screen.
        back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        init();
    }


    private void init() {
      // The presenter is created here, before message 1 uses it. The order lookup itself runs
      // later, when the handler takes the message, not inside this call.
      payPresenter =new PayPresenter(this);
        handler.sendEmptyMessage(1);

    }

    @Override
    public void getOrderSuccess(OrderBean bean) {
        orderBean =bean;
        // Rendering is posted as message 0, so view updates go through the same handler queue as
        // the request.
        handler.sendEmptyMessage(0);

    }

    @Override
    public void getSuccess(String sign) {
    }

    @Override
    public void getSuccessWeiXin(String re) {

    }

    @Override
    public void getPersonalMessage(String money) {

    }

    @Override
    public void gerMoneyXianjin(String isNeedpay) {
    }


    /**
     * Built with a callback during construction, so it is bound to the thread that creates the
     * activity. Message 1 requests the order and message 0 renders it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                case 1:
                    Map<String,String> maps =new HashMap<>();

                    // Without the extra no request is made, so getOrderSuccess is never reached
                    // and the fields keep their layout values.
                    if (getIntent().getStringExtra("orderson")!=null){
                        maps.put("orderson",getIntent().getStringExtra("orderson"));
                        payPresenter.attachView(PayListActivity.this);
                        payPresenter.getOrderSuccess(maps);
                    }

            break;
                case 0:
                    title_tv.setText("订单详情");
                    tv_start.setText(orderBean.getSaddress());
                    tv_coupon_deduction.setText(orderBean.getCoupon_money()+"元");
                    tv_money.setText(orderBean.getPay_money()+"元");
                    tv_integral_deduction.setText(orderBean.getIntegral_money()+"元");
                    tv_balance_deduction.setText(orderBean.getMoney()+"元");
                    tv_order_time.setText(orderBean.getCreatedate());
                    // The value is parsed as a long and divided by 60 with integer division, so
                    // "150" shows as 2分钟. A string that is not a whole number makes parseLong
                    // throw.
                    tv_waiting_time.setText(String.valueOf(Long.parseLong((orderBean.getWaittime_all()))/60)+"分钟");
                    tv_moving_miles.setText(orderBean.getDistance()+"公里");
                    tv_moving_money.setText(orderBean.getDistancemoney()+"元");
                    tv_waiting_money.setText(orderBean.getWaitmoney()+"元");
                    tv_starting_price.setText(orderBean.getStartmoney()+"元");
                    tv_end.setText(orderBean.getOaddress());
                    tv_allmoney.setText("￥"+orderBean.getTotal_money()+"元");
                    break;

            }

            // Returning false lets Handler.handleMessage run as well; this Handler has no
            // override, so nothing more happens.
            return false;
        }
    });
}
