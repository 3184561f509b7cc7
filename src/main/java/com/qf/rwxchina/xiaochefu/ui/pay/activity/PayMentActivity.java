/*
 * Settles payment for a finished order: it shows the fare, lets the user deduct balance, points
 * and one coupon, and then starts an Alipay, WeChat or cash payment. On every onStart, message 0
 * asks the presenter for the order and the user's balance data. getOrderSuccess and
 * getPersonalMessage store the replies. All view changes go through mHandler's numbered messages:
 * 2 renders the order, 3 redraws the total, 4 locks the deductions and 5 records a coupon.
 * allMoney is the running total, and map collects the chosen deductions and is sent with the
 * payment request. The payment callbacks then move to the evaluation screen once a payment
 * succeeds.
 */
package com.qf.rwxchina.xiaochefu.ui.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.EvaluationActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyCouponActivity;
import com.qf.rwxchina.xiaochefu.ui.pay.contract.PayContract;
import com.qf.rwxchina.xiaochefu.ui.pay.pay.PayResult;
import com.qf.rwxchina.xiaochefu.ui.pay.presenter.PayPresenter;
import com.qf.rwxchina.xiaochefu.utils.logUtils.LogUtils;
import com.qf.rwxchina.xiaochefu.utils.popwindow.PopWindowPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the popup's pay button and the PayContract callbacks arrive here, so this activity owns the
 * whole payment state.
 */
public class PayMentActivity extends BaseActivity implements PopWindowPay.OnPopWindowClickListener, PayContract.View {
    //微信开放平台应用ID
    private static final String wx_app_id = "YOUR_WX_APP_ID";
    private TextView title_tv;
    private ImageView  back;
    private PopWindowPay popWindowPay;
    private PayPresenter payPresenter;
    /**
     * Replaced on every order reply. Messages 2 and 4 and the pay branches dereference it, so they
     * must not run before the first reply.
     */
    private OrderBean orderBean;
    //提交按钮
    private Button bt_sure_pay;

    //起步价
    private TextView tv_start_money;
    //总价
    private TextView tv_needmoney;
    //等待费用
    private TextView tv_wait_money;
    //行驶费用
    private TextView tv_moveing_money;
    //行驶距离
    private TextView tv_war;
    //余额抵扣
    private AppCompatCheckBox acb_amount_deductible;
    //积分抵扣
    private AppCompatCheckBox acb_integral_deduction;
    //优惠券抵扣
    private LinearLayout line_coupon;
    //要支付的总数
    private TextView tv_pay_money;
    //优惠券金额
    private TextView tv_getcoupon;
    //余额
    private TextView tv_amount_deductible;
    //积分金额
    private TextView tv_integral_deduction;


    /**
     * 网络访问参数
     */
    private Map<String,String> map =new HashMap<>();
    /**
     * Read from the start bundle in initParms and sent with every order request; if the bundle is
     * null it stays null.
     */
    private String orderson;
    /**
     * Always prints two decimals and at least one integer digit, so 12.5 shows as "12.50" and 0.3
     * as "0.30".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    @Override
    public void setMapView() {

   }
    @Override
    public void initParms(Bundle params) {
        if (params!=null){
            orderson = params.getString("orderson");
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_paymentcheck;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        tv_amount_deductible =(TextView)findViewById(R.id.tv_amount_deductible);
        tv_integral_deduction = (TextView) findViewById(R.id.tv_integral_deduction);

        back =(ImageView)findViewById(R.id.back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        bt_sure_pay = (Button) findViewById(R.id.bt_sure_pay);

        tv_start_money =(TextView)findViewById(R.id.tv_start_money);
        tv_needmoney =(TextView)findViewById(R.id.tv_needmoney);
        tv_wait_money =(TextView)findViewById(R.id.tv_wait_money);
        tv_moveing_money =(TextView) findViewById(R.id.tv_moveing_money);
        tv_war =(TextView)findViewById(R.id.tv_war);
        acb_amount_deductible = (AppCompatCheckBox)findViewById(R.id.acb_amount_deductible);
        acb_integral_deduction = (AppCompatCheckBox)findViewById(R.id.acb_integral_deduction);
        line_coupon =(LinearLayout)findViewById(R.id.line_coupon);
        tv_pay_money =(TextView)findViewById(R.id.tv_pay_money);
        tv_getcoupon =(TextView)findViewById(R.id.tv_getcoupon);

    }

    @Override
    public void setListener() {
        acb_amount_deductible.setOnClickListener(this);
        acb_integral_deduction.setOnClickListener(this);
        line_coupon.setOnClickListener(this);
        back.setOnClickListener(this);
        bt_sure_pay.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
            switch (v.getId()){
                case R.id.acb_amount_deductible:
                    // Checking subtracts the whole balance. Unchecking adds back the amount the
                    // key holds, only if it was put, so neither a stray uncheck nor a balance
                    // loaded in between can inflate the total. Example: allMoney 30 with balance
                    // 50 gives -20, shown as 0.00 by case 3; unchecking restores 30.
                    if (acb_amount_deductible.isChecked()){
                        // The whole balance is stored and later sent with the payment, even when
                        // it is more than what is left to pay.
                        map.put("money",String.valueOf(money));
                        allMoney =allMoney-money;
                        mHandler.sendEmptyMessage(3);
                    }else{
                        if (map.get("money")!= null){
                            allMoney =allMoney+Double.parseDouble(map.get("money"));
                            map.remove("money");
                            mHandler.sendEmptyMessage(3);
                        }
                    }

                    break;
                case R.id.acb_integral_deduction:

                    if (acb_integral_deduction.isChecked()){
                        // Same pattern as the balance: check subtracts integral_money and stores
                        // it, uncheck adds back only what the key holds.
                        map.put("integral_money",String.valueOf(integral_money));
                        allMoney =allMoney-integral_money;
                        mHandler.sendEmptyMessage(3);
                    }else {
                        if (map.get("integral_money")!= null){
                            allMoney =allMoney+Double.parseDouble(map.get("integral_money"));
                            map.remove("integral_money");
                            mHandler.sendEmptyMessage(3);
                        }
                    }
                    break;
                case R.id.line_coupon:
                        // Set by message 4, which also hides the checkboxes. Once the order is
                        // past its first payment, the coupon can no longer be chosen.
                        if (ifCheckCoupon){
                            Toast.makeText(this, "已选择过付费方式", Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent = new Intent(this, MyCouponActivity.class);
                            // MyCouponActivity gets the order total; its reply comes back to
                            // onActivityResult with request code 1000.
                            intent.putExtra("total_money",orderBean.getTotal_money());
                            startActivityForResult(intent,1000);
                        }
                    break;
                case R.id.bt_sure_pay:
                    // The popup's own pay button calls back into onPopWindowClickListener with the
                    // chosen method.
                    popWindowPay.show();
                    break;
                case R.id.back:
                    finish();
                    break;
            }
    }
    /**
     * Id of the coupon chosen last; message 5 copies it into map as "couponid".
     */
    private String counponId;
    /**
     * Amount of the coupon applied now, kept so that choosing another coupon can add it back
     * first.
     */
    private double couponMoney;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned data with request 1000 is treated as a chosen
        // coupon. A coupon picked earlier is added back first, so only the last one counts.
        if (requestCode==1000&&data!=null){
            counponId = data.getStringExtra("couponId");
            allMoney =allMoney+couponMoney;
            // The returned "couponMoney" extra must be a numeric string, or parseDouble throws.
            // Example: total 40, old coupon 5 already taken off (35), new coupon 8 gives 35 + 5 −
            // 8 = 32.
            couponMoney =Double.parseDouble(data.getStringExtra("couponMoney"));
            allMoney =allMoney-couponMoney;

            Message message =Message.obtain();
            message.obj = data.getStringExtra("couponMoney");
            message.what =5;
            mHandler.sendMessage(message);
        }
    }

    /**
     * True until the first order reply is rendered. While true, a reply resets allMoney and the
     * shown total; later replies only refresh the fare details.
     */
    private boolean iffirstGetHttp = true;
    @Override
    public void doBusiness(Context mContext) {
        init();
    }

    /**
     * True until a first-time payment request is sent; after that, every pay press uses the
     * presenter's continue or retry variant.
     */
    private boolean ifFirst =true;
    /**
     * Balance from getPersonalMessage. It stays 0.00 if that reply has not arrived or could not be
     * parsed, so checking early subtracts nothing.
     */
    private double money = 0.00;
    private double integral_money = 0.00;
    /**
     * Total still to pay. It is set from the order's total_money on the first reply only and then
     * changed by checkboxes and coupons, so it can go negative.
     */
    private double allMoney;
    private boolean ifCheckCoupon;

    /**
     * Default-constructed, so it is bound to the thread that builds the activity. Background
     * results, such as the Alipay result, are posted here so the views are only touched from that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Map<String,String> maps =new HashMap<>();
                    // orderson comes from initParms, so the request depends on the start bundle
                    // having carried it.
                    maps.put("orderson",orderson);
                    payPresenter.attachView(PayMentActivity.this);
                    payPresenter.getOrderSuccess(maps);

                    Map<String, String> stringStringMap = new HashMap<>();
                    // The empty map still triggers the balance lookup, whose reply fills money and
                    // integral_money.
                    payPresenter.getPersonalMessage(stringStringMap);

                    break;
                case 1:
                    // msg.obj is the map returned by PayTask.payV2 in payAli; only message 1
                    // carries it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.e("PayTypeUtils=11", "resultinfo:" + resultInfo + "   resultstatus:" + resultStatus);
                    // Only status "9000" leads to paySuccess; any other status is just logged and
                    // the user stays on this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        LogUtils.e("PayTypeUtils=22", "支付失败");
                    }
                    break;
                case 2:
                    // Unless the order is in state "4206" with paytype "0" and nothing has been
                    // paid from here yet, the deductions are locked and shown as the order's own
                    // values.
                    if (!orderBean.getIndent_state().equals("4206")||!orderBean.getPaytype().equals("0")||!ifFirst){
                        mHandler.sendEmptyMessage(4);
                    }
                    if (iffirstGetHttp){
                        // The first displayed total subtracts the deductions the order already
                        // records, but allMoney itself keeps the full total. Example: total 50,
                        // coupon 5, points 2, balance 3 shows "40.00" while allMoney stays 50.
                        tv_pay_money.setText(String.valueOf(df.format(allMoney-Double.parseDouble(orderBean.getCoupon_money())-Double.parseDouble(orderBean.getIntegral_money())-Double.parseDouble(orderBean.getMoney()))));
                        iffirstGetHttp =false;
                    }
                    tv_start_money.setText(orderBean.getStartmoney());
                    tv_needmoney.setText(orderBean.getTotal_money());
                    tv_wait_money.setText(orderBean.getWaitmoney());
                    tv_moveing_money.setText(orderBean.getDistancemoney());
                    tv_war.setText(orderBean.getDistance());
                    break;
                case 3:
                    // Deductions larger than the total show as "0.00" instead of a negative
                    // amount.
                    if (allMoney>0){
                        tv_pay_money.setText(String.valueOf(df.format(allMoney)));
                    }else {
                        tv_pay_money.setText("0.00");
                    }
                    break;
                case 4:
                    // Shows the amounts stored on the order in place of the checkboxes, so the
                    // user cannot change deductions after a payment attempt.
                    tv_amount_deductible.setText(orderBean.getMoney());
                    tv_integral_deduction.setText(orderBean.getIntegral_money());
                    tv_getcoupon.setText(orderBean.getCoupon_money());
                    tv_amount_deductible.setVisibility(View.VISIBLE);
                    tv_integral_deduction.setVisibility(View.VISIBLE);

                    acb_amount_deductible.setVisibility(View.GONE);
                    acb_integral_deduction.setVisibility(View.GONE);

                    ifCheckCoupon =true;
                    break;
                case 5:
                    // The coupon id is added only here, after onActivityResult has already
                    // adjusted allMoney; message 3 then redraws that total.
                    map.put("couponid",String.valueOf(counponId));
                    this.sendEmptyMessage(3);

                    tv_getcoupon.setText(String.valueOf(msg.obj));

                    break;
            }
        }
    };


    /**
     * Every listed key must be present in the server's JSON, or getString throws a JSONException
     * before the request is sent.
     */
    private void payWeixin(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);

        // The app is registered with the WeChat SDK using this activity's app id before the
        // request, and sendReq hands the payment to WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(this, wx_app_id);
        api.registerApp(wx_app_id);
        final PayReq request = new PayReq();
        request.appId = jsonObject.getString("appid");

        request.partnerId = jsonObject.getString("partnerid");
        request.prepayId = jsonObject.getString("prepayid");
        request.packageValue = jsonObject.getString("package");
        request.nonceStr = jsonObject.getString("noncestr");
        request.timeStamp = jsonObject.getString("timestamp");
        request.sign = jsonObject.getString("sign");

        api.sendReq(request);
    }
    /**
     * Sends the order to the evaluation screen under "orderInfo" and closes this one, so back
     * navigation does not return to payment.
     */
    private void paySuccess() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        Bundle bundle =new Bundle();
        bundle.putParcelable("orderInfo",orderBean);
        startActivity(EvaluationActivity.class,bundle);
        finish();
    }
    private void payAli(final String orderInfo) {
        LogUtils.e("PayTypeUtils","支付宝1");
        // payV2 blocks while the Alipay flow runs, so it is called on a new thread. Its result map
        // is handed back through message 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.e("PayTypeUtils","支付宝2");
                PayTask alipay = new PayTask(PayMentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.e("PayTypeUtils===", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen becomes visible, for example after the coupon
        // picker closes. A new presenter is made and both lookups repeat, while iffirstGetHttp
        // keeps the running total from being reset.
        payPresenter =new PayPresenter(this);
        mHandler.sendEmptyMessage(0);
    }

    private void init() {
        title_tv.setText("代驾结束");
        popWindowPay = new PopWindowPay(this,this);
    }
    @Override
    public void onPopWindowClickListener(View view) {
        switch (view.getId()){
            case R.id.bt_pay:
                // whitch selects the method: 0 sends paytype "12", 1 sends "13", 2 sends "1"
                // (cash). Each reuses map, so the deductions chosen earlier go along with the
                // order number.
                switch (popWindowPay.whitch){
                    case 0:
                        map.put("orderson",orderBean.getOrderson());
                        map.put("paytype","12");

                        // Same test as message 2: only an order in state "4206" with paytype "0"
                        // and no earlier attempt from here gets the first-time request; otherwise
                        // the continue variant is used.
                        if (!orderBean.getIndent_state().equals("4206")||!orderBean.getPaytype().equals("0")||!ifFirst){
                            payPresenter.getSuccessContinue(map);
                        }else {
                            payPresenter.getSuccess(map);
                            ifFirst = false;
                        }
                        break;
                    case 1:
                        map.put("orderson",orderBean.getOrderson());
                        map.put("paytype","13");

                        if (!orderBean.getIndent_state().equals("4206")||!orderBean.getPaytype().equals("0")||!ifFirst){
                            payPresenter.getSuccessWeiXinContinue(map);
                        }else {
                            payPresenter.getSuccessWeiXin(map);
                            ifFirst = false;
                        }
                        break;
                    case 2:

                        map.put("orderson",orderBean.getOrderson());
                        map.put("paytype","1");

                        if (!orderBean.getIndent_state().equals("4206")||!orderBean.getPaytype().equals("0")||!ifFirst){
                            payPresenter.gerMoneyXianjinAgin(map);
                        }else {
                            payPresenter.gerMoneyXianjin(map);
                            ifFirst = false;
                        }
                        break;
                }
                Log.e("===map",new Gson().toJson(map));
                break;
        }
    }
    @Override
    public void getOrderSuccess(OrderBean bean) {
        orderBean =bean;
        if (iffirstGetHttp){
            // Later replies keep the adjusted total, so checkbox and coupon changes survive a
            // reload in onStart.
            allMoney =Double.parseDouble(bean.getTotal_money());
        }
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void getSuccess(String sign) {
        // The returned string is passed straight to payAli as the order info. The popup closes and
        // message 4 locks the deductions before the Alipay result comes back.
        payAli(sign);
        popWindowPay.dismiss();
        mHandler.sendEmptyMessage(4);
    }

    @Override
    public void getSuccessWeiXin(String re) {

        try {
            payWeixin(re);
            // The whole order is saved as JSON under "orderson". commit writes it at once, before
            // the popup is dismissed.
            SharedPreferences sharedPreferences =getSharedPreferences("orderson", MODE_PRIVATE);
            sharedPreferences.edit().putString("orderson",new Gson().toJson(orderBean)).commit();
            popWindowPay.dismiss();
            mHandler.sendEmptyMessage(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getPersonalMessage(String personalMessage) {

        try {
            JSONObject jsonObject =new JSONObject(personalMessage);
            // Both fields must be present and numeric. A missing key leaves the earlier values and
            // is only logged; the checkbox clicks read whatever is stored here.
            money =Double.parseDouble(jsonObject.getString("money"));
            integral_money =Double.parseDouble(jsonObject.getString("integral_deduction"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gerMoneyXianjin(String isNeedpay) {
        // Only "0" counts as a finished cash payment and moves on to the evaluation screen. Any
        // other value leaves the popup open and changes nothing.
        if (isNeedpay.equals("0")){
            Toast.makeText(this, "选择现金支付成功", Toast.LENGTH_SHORT).show();

            Bundle bundle =new Bundle();
            bundle.putParcelable("orderInfo",orderBean);
            startActivity(EvaluationActivity.class,bundle);
            popWindowPay.dismiss();
            finish();
        }
    }




}
