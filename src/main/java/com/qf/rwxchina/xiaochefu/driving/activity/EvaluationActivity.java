/*
 * Lets the user rate the driver of an order. The "orderInfo" parcel supplies the order number,
 * doBusiness fetches the full order through the presenter, and getorderBeanSuccess fills the
 * driver and trip fields. On submit, the typed text and the star score are added to a request map
 * that already holds the order number, and the map is sent through the presenter. success shows a
 * toast and closes the screen.
 */
package com.qf.rwxchina.xiaochefu.driving.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.driving.contract.EvaluationContract;
import com.qf.rwxchina.xiaochefu.driving.presenter.EvaluationPresenter;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * description:评价司机
 */
public class EvaluationActivity extends BaseActivity implements EvaluationContract.View {

    private ImageView mBack;
    private TextView mTitleTv;
    private TextView mRightIconTv;
    private ImageView mHeadIv;
    private TextView mDriverNameTv;
    private TextView mDistanceTv;
    private RatingBar mEvaluationRb;
    private TextView mDrivingTimesTv;
    private TextView mMoneyTv;
    private TextView mStartAddressTv;
    private TextView mEndAddressTv;
    private TextView mOrderDateTv;
    private RatingBar mDriverEvaluationRb;
    private EditText mEvaluationEt;
    private Button mCommitBtn;
    private EvaluationPresenter evaluationPresenter;
    private OrderBean orderBean;
    /**
     * Request map for submitting. It holds orderson from initParms, and content and score are
     * overwritten on each submit.
     */
    private Map<String, String> param;

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle parms) {

        // Only the order number of this parcel is used; the fields shown on screen come from the
        // fresh fetch.
        orderBean = parms.getParcelable("orderInfo");

        param = new HashMap<>();

        evaluationPresenter = new EvaluationPresenter(this);
        evaluationPresenter.attachView(this);
        // orderson is stored once here; every submit adds its values to this same map.
        param.put("orderson", orderBean.getOrderson());
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_evaluation;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        //获取控件
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mRightIconTv = (TextView) findViewById(R.id.rightIcon_tv);
        mHeadIv = (ImageView) findViewById(R.id.head_iv);
        mDriverNameTv = (TextView) findViewById(R.id.driverName_tv);
        mDistanceTv = (TextView) findViewById(R.id.distance);
        mEvaluationRb = (RatingBar) findViewById(R.id.evaluation_rb);
        mDrivingTimesTv = (TextView) findViewById(R.id.drivingTimes_tv);
        mMoneyTv = (TextView) findViewById(R.id.money_tv);
        mStartAddressTv = (TextView) findViewById(R.id.startAddress_tv);
        mEndAddressTv = (TextView) findViewById(R.id.endAddress_tv);
        mOrderDateTv = (TextView) findViewById(R.id.orderDate_tv);
        mDriverEvaluationRb = (RatingBar) findViewById(R.id.driverEvaluation_rb);
        mEvaluationEt = (EditText) findViewById(R.id.evaluation_et);
        mCommitBtn = (Button) findViewById(R.id.commit_btn);
        mDistanceTv.setVisibility(View.GONE);
        //显示title
        setTitle(mTitleTv, "评价司机");


    }

    @Override
    public void setListener() {
        //设置点击监听
        mCommitBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //判断是否是评价按钮点击事件
            case R.id.commit_btn:
                //是的话调用评价方法
                evaluation();
                break;
            //判断是否是返回的点击事件
            case R.id.back:
                //是的话结束当前页面
                finish();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("orderson",orderBean.getOrderson());
        // A separate map is used, so the fetch carries only the order number and not content or
        // score.
        evaluationPresenter.getOrderBean(stringMap);
    }

    private void showView(OrderBean orderBean){
        mEvaluationEt.setBackgroundColor(getResources().getColor(R.color.background));
        // The paid amount is shown with the "元" suffix, for example "58元".
        mMoneyTv.setText(orderBean.getPay_money() + "元");
        mStartAddressTv.setText(orderBean.getSaddress());
        mEndAddressTv.setText(orderBean.getOaddress());
        ImageUtils.showCircleImage(this, "http://images.example/"+orderBean.getDriver_head(), mHeadIv);
        // This bar shows the driver's current level from the order; the user's own score is read
        // from mDriverEvaluationRb instead.
        mEvaluationRb.setRating(Float.parseFloat(orderBean.getDriver_starlevel()));
        mDriverNameTv.setText(orderBean.getDriver_nickname());
        // The driver's total order count is shown as the string it arrives as.
        mDrivingTimesTv.setText(orderBean.getDriver_totalorder());
        mOrderDateTv.setText(orderBean.getCreatedate());
    }

    @Override
    public void getorderBeanSuccess(OrderBean orderBean) {
        showView(orderBean);
    }
    /**
     * 评价方法
     */
    private void evaluation() {

        //获得评价的内容
        param.put("content", mEvaluationEt.getText().toString().trim());
        //获得星级评分
        param.put("score", mDriverEvaluationRb.getRating() + "");

        evaluationPresenter.Evaluation(param);

    }

    @Override
    public void success() {
        ToastUtils.showShort("评价成功");
        // The screen closes only when this success callback runs.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (evaluationPresenter != null)
            evaluationPresenter.detachView();
        super.onDestroy();
    }
}
