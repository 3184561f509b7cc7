/*
 * Follows a driving order while it runs. It asks for the order status once on creation and then
 * every three seconds while the screen is started. Each status reply fills the driver card and the
 * fare, distance and waiting-time fields. When the presenter reports the trip over, the screen
 * moves on to payment. The order number from the "orderson" extra is the only value sent with each
 * request. The polling subscription is shared by getStatus, drivingOver and onDestroy.
 */
package com.qf.rwxchina.xiaochefu.driving.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.DrivingContract;
import com.qf.rwxchina.xiaochefu.driving.presenter.DrivingPresenter;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayMentActivity;
import com.qf.rwxchina.xiaochefu.utils.amputils.MapUtils;
import com.qf.rwxchina.xiaochefu.utils.apputils.CallPhoneUtils;
import com.qf.rwxchina.xiaochefu.utils.apputils.TimerUtils;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DrivingActivity extends BaseActivity implements DrivingContract.View {

    private ImageView mBack;
    private TextView mTitleTv;
    private TextView mRightIconTv;
    private MapView mMap;
    private ImageView mHeadIv;
    private TextView mDriverNameTv;
    private ImageView mPhoneIv;
    private RatingBar mEvaluationRb;
    private TextView mDrivingMoneyTv;
    private TextView mDistanceTv;
    private TextView mWaitTimeTv;

    private AMap aMap;
    private UiSettings uiSettings;
    private AMapLocationClientOption aMapLocationClientOption;
    private AMapLocationClient aMapLocationClient;

    private DrivingPresenter drivingPresenter;
    /**
     * Order number from the extras and the only request parameter.
     */
    private String orderson;

    /**
     * The driver's head image, name and rating are filled only from the first reply.
     */
    private boolean isFirst = true;

    /**
     * The running poll; it stays null until the first onStart.
     */
    private Subscription subscription;

    /**
     * Latest status reply, kept so that the phone tap can read the driver's number.
     */
    private OrderBean orderBean;

    @Override
    public void setMapView() {
        aMapLocationClient = MapUtils.getLocationClient(this);
        MapUtils.setMap(this, mMap, aMap, uiSettings);
    }

    @Override
    public void initParms(Bundle parms) {

        drivingPresenter = new DrivingPresenter(this);
        drivingPresenter.attachView(this);


        orderson = parms.getString("orderson");
        Map<String, String> param = new HashMap<>();
        param.put("orderson", orderson);
        // This one-off request fills the screen without waiting for the first poll tick.
        drivingPresenter.getStatus(param);
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_driving;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        //获取控件
        mMap = (MapView) findViewById(R.id.map);
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mRightIconTv = (TextView) findViewById(R.id.rightIcon_tv);
        mHeadIv = (ImageView) findViewById(R.id.head_iv);
        mDriverNameTv = (TextView) findViewById(R.id.driverName_tv);
        mPhoneIv = (ImageView) findViewById(R.id.phone_iv);
        mEvaluationRb = (RatingBar) findViewById(R.id.Evaluation_rb);
        mDrivingMoneyTv = (TextView) findViewById(R.id.drivingMoney_tv);
        mDistanceTv = (TextView) findViewById(R.id.distance_tv);
        mWaitTimeTv = (TextView) findViewById(R.id.waitTime_tv);
        //显示标题
        setTitle(mTitleTv, "代驾中");
    }

    @Override
    public void setListener() {
        //设置点击监听
        mPhoneIv.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //判断是否是司机手机点击事件
            case R.id.phone_iv:
                //调用call方法（第一个参数是activity对象,第二个参数是手机的号码)符字串是订单中获取到的司机的号码
                // The driver's number comes with the first status reply; until then the tap does
                // nothing.
                if (orderBean != null)
                    CallPhoneUtils.call(this, orderBean.getDriver_phone());
                break;
            //判断是否是返回点击事件
            case R.id.back:
                //是的话结束此activity
                finish();
                break;
        }
    }


    private void getStatus() {
        // onStart runs every time the screen comes back to the front. This guard keeps a single
        // poller alive instead of adding another one on each return.
        if (subscription == null || subscription.isUnsubscribed()) {
            // Built once and reused by every tick.
            final Map<String, String> param = new HashMap<>();
            param.put("orderson", orderson);
            // The first tick fires three seconds after subscribing and then every three seconds.
            // Ticks are observed on the main thread, so the presenter is called from there.
            subscription = Observable.interval(3, TimeUnit.SECONDS, Schedulers.trampoline())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    drivingPresenter.getStatus(param);
                }
            });
        }

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onStart() {
        // Polling starts before the base class's onStart runs.
        getStatus();
        super.onStart();


    }


    @Override
    public void changeView(OrderBean orderBean) {

        this.orderBean = orderBean;

        if (isFirst) {
            ImageUtils.showCircleImage(DrivingActivity.this, "http://images.example/" + orderBean.getDriver_head(), mHeadIv, R.mipmap.ic_headportrait);
            mDriverNameTv.setText(orderBean.getDriver_nickname());
            // The star level arrives as a string and is parsed to a float for the rating bar.
            mEvaluationRb.setRating(Float.parseFloat(orderBean.getDriver_starlevel()));
            isFirst = false;
        }

        // A null or empty fare shows "0元"; for example, "35" shows "35元".
        if (!TextUtils.isEmpty(orderBean.getDistancemoney()))
            mDrivingMoneyTv.setText(orderBean.getDistancemoney() + "元");
        else
            mDrivingMoneyTv.setText("0元");
        if (TextUtils.isEmpty(orderBean.getDistance()))
            mDistanceTv.setText("0公里");
        else
            mDistanceTv.setText(orderBean.getDistance() + "公里");

        // An empty wait time shows "0分钟"; otherwise the string is parsed as an int and formatted
        // by TimerUtils.
        if (orderBean.getWaittime_drive_all().equals("")) {
            mWaitTimeTv.setText("0分钟");
        } else {
            TimerUtils.showTime(Integer.parseInt(orderBean.getWaittime_drive_all()), mWaitTimeTv);
        }

    }

    @Override
    public void drivingOver(OrderBean orderBean) {
        Bundle bundle = new Bundle();
        // The payment screen receives only the order number.
        bundle.putString("orderson", orderBean.getOrderson());
        // Polling stops here before leaving, so no further status requests are sent for this
        // order. onDestroy stops it too when the screen is closed before the trip ends.
        subscription.unsubscribe();
        startActivity(PayMentActivity.class, bundle);
        // Finishing removes this screen, so going back from payment does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (drivingPresenter != null)
            drivingPresenter.detachView();
        // Skipped when drivingOver has already unsubscribed or when polling never started.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }

}
