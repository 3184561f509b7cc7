/*
 * Shows the screen where a placed order waits for a driver, with a spinning image, a running wait
 * timer and buttons to cancel or call again. The order number and trade number come from the
 * launch bundle, and initParms builds the request maps and attaches WaitAcceptPresenter. On each
 * start the activity polls the presenter every three seconds, and the presenter answers through
 * success or cancleSuccess. On success the poll and the timer are stopped and
 * WaitStartOrderActivity is opened with the order number. onDestroy releases the poll, the
 * presenter and the timer.
 */
package com.qf.rwxchina.xiaochefu.driving.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.WaitAcceotContract;
import com.qf.rwxchina.xiaochefu.driving.presenter.WaitAcceptPresenter;
import com.qf.rwxchina.xiaochefu.utils.amputils.MapUtils;
import com.qf.rwxchina.xiaochefu.utils.apputils.TimerUtils;
import com.qf.rwxchina.xiaochefu.view.AlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 等待司机接单
 */

public class WaitAcceptActivity extends BaseActivity implements WaitAcceotContract.View {
    private MapView mMap;
    private ImageView mBack;
    private TextView mTitleTv;
    private TextView mRightIconTv;
    private ImageView mWaittingIv;
    private TextView mWaitTimeTv;
    private Button mCancelBtn;
    private Button mKeepCallBtn;
    private AMap aMap;
    private UiSettings uiSettings;
    private Animation animation;
    private AlertDialog dialog = null;
    private TimerUtils timerUtils = null;
    private WaitAcceptPresenter waitAcceptPresenter = null;
    /**
     * Holds the trade number and a fixed cancel reason; the same map is sent both by the cancel
     * dialog and by the keep-call button.
     */
    private Map<String, String> cancelParam = null;
    private Map<String, String> parma = null;
    /**
     * The live polling subscription; it stays null until onStart first runs getStatus.
     */
    private Subscription subscription = null;
    private String orderson = null;

    @Override
    public void setMapView() {
        MapUtils.setMap(this, mMap, aMap, uiSettings);
    }

    @Override
    public void initParms(Bundle params) {
        orderson = params.getString("orderson");
        cancelParam = new HashMap<>();
        parma = new HashMap<>();
        cancelParam.put("out_trade_no", params.getString("out_trade_no"));
        cancelParam.put("cancel_reason", "等待时间太长");
        parma.put("orderson", orderson);
        waitAcceptPresenter = new WaitAcceptPresenter(this);
        waitAcceptPresenter.attachView(this);
    }

    /**
     * Starts polling only when none is running, so a repeated onStart does not stack a second
     * poll. The first tick comes 3 seconds after subscribing and then one every 3 seconds (3 s, 6
     * s, 9 s...). The tick count is ignored, and each tick asks the presenter for the status with
     * the same map.
     */
    private void getStatus() {
        if (subscription==null||subscription.isUnsubscribed()){
           final Map<String, String> map = new HashMap<>();
            map.put("orderson",orderson);
             // subscribeOn(io) starts the timer off the main thread, and observeOn delivers every
             // tick on the main thread, so the presenter is called from the UI thread.
             subscription = Observable.interval(3, TimeUnit.SECONDS, Schedulers.trampoline())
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
                          waitAcceptPresenter.getStatus(map);
                        }
                    });
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.waitaccept_activity;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mMap = (MapView) findViewById(R.id.map);
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mRightIconTv = (TextView) findViewById(R.id.rightIcon_tv);
        mWaittingIv = (ImageView) findViewById(R.id.waitting_iv);
        mWaitTimeTv = (TextView) findViewById(R.id.waitTime_tv);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mKeepCallBtn = (Button) findViewById(R.id.keepCall_btn);
        setTitle(mTitleTv, "等待司机接单");
        dialog = new AlertDialog(this);
        // The listener enables the keep-call button whenever TimerUtils calls setView.
        timerUtils = new TimerUtils(mWaitTimeTv, new TimerUtils.TimeLisenter() {
            @Override
            public void setView() {
                mKeepCallBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mKeepCallBtn.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Runs on every start; the guard in getStatus keeps a single poll alive.
        getStatus();
        super.onStart();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dialog.builder()
                        .setTitle("取消订单")
                        .setMsg("确定取消订单?")
                        .setNegativeButton("再等等", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("不等了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the positive button sends the cancel request, and its
                                // result comes back through cancleSuccess.
                                waitAcceptPresenter.cancelOrder(cancelParam);
                            }
                        })
                        .show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.keepCall_btn:
                // Reuses cancelParam, cancel reason included, as the keepCall request.
                waitAcceptPresenter.keepCall(cancelParam);
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        mWaittingIv.setAnimation(animation);
        // Starts the wait timer from 0; the loading animation keeps running until success clears
        // it.
        timerUtils.startTiming(0);
    }

    @Override
    public void success(OrderBean orderBean) {
        mWaittingIv.clearAnimation();
        Bundle bundle = new Bundle();
        bundle.putString("orderson", orderBean.getOrderson());
        // Stopping the poll before leaving keeps later ticks from querying the presenter for an
        // order this screen no longer shows.
        subscription.unsubscribe();
        timerUtils.stopTiming(this);
        // The next screen gets the order number from the reply, not from this screen's launch
        // bundle.
        startActivity(WaitStartOrderActivity.class, bundle);
        finish();
    }

    @Override
    public void cancleSuccess() {
       // The poll is not stopped here; onDestroy releases it once finish takes effect.
       timerUtils.stopTiming(this);
       finish();
    }


    @Override
    protected void onDestroy() {
        // Unsubscribes only if the poll is still live, since success may already have ended it.
        if (!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if (waitAcceptPresenter != null) {
            waitAcceptPresenter.detachView();
        }
        timerUtils.stopTiming(this);
        super.onDestroy();
    }

}
