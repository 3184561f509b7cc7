/*
 * Shows the screen after a driver has taken the order, until the drive begins or the order is
 * cancelled. initParms asks WaitStartPresenter for the status at once, and doBusiness then repeats
 * the request every two seconds. The presenter answers through waitDriver, driverArrive,
 * startDriving or cancleSuccess. Those callbacks fill the driver card, switch to the arrived
 * layout with a wait timer, or pass the order number on to DrivingActivity or MainActivity. The
 * stored orderBean feeds the phone and cancel buttons, and onDestroy stops the poll, detaches the
 * presenter and stops the timer if one was made.
 */
package com.qf.rwxchina.xiaochefu.driving.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.WaitStartOrderContract;
import com.qf.rwxchina.xiaochefu.driving.presenter.WaitStartPresenter;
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

/**
 * 等待司机到达
 */

public class WaitStartOrderActivity extends BaseActivity implements WaitStartOrderContract.View {
    private MapView mMap;
    private ImageView mBack;
    private TextView mTitleTv;
    private TextView mRightIconTv;
    private ImageView mHeadIv;
    private TextView mDriverNameTv;
    private ImageView mPhoneIv;
    private RatingBar mEvaluationRb;
    private Button mCancelBtn;
    private RelativeLayout mWaitTimeRl;
    private TextView mWaitTimeTv;
    private AMap aMap;
    private UiSettings uiSettings;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private WaitStartPresenter waitStartPresenter = null;
    private Subscription subscription = null;
    private String orderson = null;
    /**
     * Request map with the order number, used for the single status query in initParms.
     */
    private Map<String, String> param = null;
    private OrderBean orderBean = null;
    /**
     * isFirst makes waitDriver fill the driver card only once. isFirstArrive makes driverArrive switch
     * to the arrived layout only once. Both are set in initParms.
     */
    private boolean isFirst = false;
    /**
     * Created only in driverArrive, so it stays null until the driver arrives.
     */
    private TimerUtils timerUtils = null;
    private boolean isFirstArrive = false;

    @Override
    public void setMapView() {
        locationClient = MapUtils.getLocationClient(this);
        MapUtils.setMap(this, mMap, aMap, uiSettings);
    }

    @Override
    public void initParms(Bundle params) {
        param = new HashMap<>();
        orderson = params.getString("orderson");
        param.put("orderson", orderson);
        waitStartPresenter = new WaitStartPresenter(this);
        waitStartPresenter.attachView(this);
        // Queries the status at once, so the screen need not wait for the first poll tick two
        // seconds later.
        waitStartPresenter.getStatus(param);
        isFirst = true;
        isFirstArrive = true;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.waitdriver_activity;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mMap = (MapView) findViewById(R.id.map);
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mRightIconTv = (TextView) findViewById(R.id.rightIcon_tv);
        mHeadIv = (ImageView) findViewById(R.id.head_iv);
        mDriverNameTv = (TextView) findViewById(R.id.driverName_tv);
        mPhoneIv = (ImageView) findViewById(R.id.phone_iv);
        mEvaluationRb = (RatingBar) findViewById(R.id.Evaluation_rb);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mWaitTimeRl = (RelativeLayout) findViewById(R.id.waitTime_rl);
        mWaitTimeTv = (TextView) findViewById(R.id.waitTime_tv);
        setTitle(mTitleTv, "等待司机到达");
    }

    @Override
    public void setListener() {
        mPhoneIv.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * Both actions read orderBean. It is set only after waitDriver or driverArrive has been
     * called, so until then a tap does nothing.
     */
    @Override
    public void widgetClick(View v) {
        if (orderBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.phone_iv:
                // Dials the number from the stored reply; driverArrive replaces orderBean on each
                // of its calls.
                CallPhoneUtils.call(this, orderBean.getDriver_phone());
                break;
            case R.id.cancel_btn:
                Map<String, String> map = new HashMap<>();
                // The trade number comes from the reply, because this screen's launch bundle is
                // read only for the order number.
                map.put("out_trade_no", orderBean.getOut_trade_no());
                map.put("cancel_reason", "等待时间太长");
                waitStartPresenter.cancelOrder(map);
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Starts the two-second poll. A tick fires 2 s after subscribing and then every 2 s (2 s,
        // 4 s, 6 s), and each tick re-sends the order number.
        getStatus();
    }

    @Override
    protected void onDestroy() {
        if (waitStartPresenter != null) {
            waitStartPresenter.detachView();
        }
        // Unsubscribes only if the poll is still live, since startDriving may already have ended
        // it.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // timerUtils exists only if driverArrive has run, so it is stopped only in that case.
        if (timerUtils != null) {
            timerUtils.stopTiming(this);
        }
        super.onDestroy();
    }

    private void getStatus() {
        // A live subscription is left as it is, so at most one poll runs.
        if (subscription == null || subscription.isUnsubscribed()) {
            final Map<String, String> map = new HashMap<>();
            map.put("orderson", orderson);
            // subscribeOn(io) starts the timer off the main thread, and observeOn hands each tick
            // to the main thread, where the presenter is called.
            subscription = Observable.interval(2, TimeUnit.SECONDS, Schedulers.trampoline())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            waitStartPresenter.getStatus(map);
                        }
                    });
        }
    }

    @Override
    public void driverArrive(OrderBean orderBean) {
        // orderBean is replaced on every arrival reply, while the layout below changes only on the
        // first one.
        this.orderBean = orderBean;
        if (isFirstArrive) {
            setTitle(mTitleTv, "司机已到达");
            // Cancelling is no longer offered once the driver is there, and the wait-time row
            // takes its place.
            mCancelBtn.setVisibility(View.GONE);
            mWaitTimeRl.setVisibility(View.VISIBLE);
            ImageUtils.showCircleImage(this, "http://server.example/" + orderBean.getDriver_head(), mHeadIv, R.mipmap.ic_headportrait);
            mDriverNameTv.setText(orderBean.getDriver_nickname());
            // The star level arrives as text, so "4.5" gives a rating of 4.5; Float.parseFloat
            // throws NumberFormatException if the text is not numeric.
            mEvaluationRb.setRating(Float.parseFloat(orderBean.getDriver_starlevel()));
            isFirstArrive = false;
            timerUtils = new TimerUtils(mWaitTimeTv);
            // The timer is seeded with the reply's accumulated wait value, parsed with
            // Integer.parseInt, which throws NumberFormatException unless the text is a plain
            // integer.
            timerUtils.startTiming(Integer.parseInt(orderBean.getWaittime_begindriver_all()));
        }
    }

    @Override
    public void startDriving() {
        Bundle bundle = new Bundle();
        // orderson comes from the launching bundle, since the first reply may already report the
        // drive, before orderBean is set.
        bundle.putString("orderson", orderson);
        // Stopping the poll first keeps further ticks from reaching the presenter after the switch
        // to DrivingActivity.
        subscription.unsubscribe();
        startActivity(DrivingActivity.class, bundle);
        finish();
    }

    @Override
    public void waitDriver(OrderBean orderBean) {
        // Only the first waiting reply stores orderBean and fills the card; later waiting replies
        // change nothing.
        if (isFirst) {
            this.orderBean = orderBean;
            ImageUtils.showCircleImage(this, "http://server.example/" + orderBean.getDriver_head(), mHeadIv, R.mipmap.ic_headportrait);
            mDriverNameTv.setText(orderBean.getDriver_nickname());
            mEvaluationRb.setRating(Float.parseFloat(orderBean.getDriver_starlevel()));
            isFirst = false;

        }
    }

    @Override
    public void cancleSuccess() {
        // The poll is not stopped here; onDestroy releases it once finish takes effect.
        startActivity(MainActivity.class);
        finish();
    }
}
