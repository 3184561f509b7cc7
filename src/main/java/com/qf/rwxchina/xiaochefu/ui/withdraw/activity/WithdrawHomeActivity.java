/*
 * Withdrawal home screen that shows the available balance fetched by WithDrawPresenter and takes
 * an amount to withdraw. The presenter is created, attached and asked for data in initParms, and
 * its reply arrives in showView. The button passes the trimmed amount to WithDrawActivity under
 * the "withDrawMoney" key. The title bar's right-hand text opens WithDrawDetailActivity.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.contract.WithDrawContract;
import com.qf.rwxchina.xiaochefu.ui.withdraw.presenter.WithDrawPresenter;

/**
 * Function:提现首页
 */
public class WithdrawHomeActivity extends BaseActivity implements WithDrawContract.View {
    private TextView mTitleTv;
    private ImageView mBack;
    private TextView mRightIconTv;
    private WithDrawPresenter withDrawPresenter;
    private TextView mWithdrawBalanceTv;// 提现可用余额
    private EditText mWithdrawMoneyEt;// 提现金额
    private Button mWithdrawBtn;// 提现按钮

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle params) {
        withDrawPresenter = new WithDrawPresenter(this);
        withDrawPresenter.attachView(this);
        // The reply lands in showView, which writes to mWithdrawBalanceTv. That field is only set
        // in initView, so the reply must arrive after initView has run.
        withDrawPresenter.getData();

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.withdraw_activity;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Looks widgets up on the activity itself rather than on the view passed in, so the layout
        // from bindLayout must already be set.
        findViewById(R.id.withdraw_title).setBackgroundResource(R.color.colorYellow1);
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mRightIconTv = (TextView) findViewById(R.id.rightIcon_tv);
        mWithdrawBalanceTv = (TextView) findViewById(R.id.withdraw_balance_tv);// 提现可用余额
        mWithdrawMoneyEt = (EditText) findViewById(R.id.withdrawMoney_et);// 提现金额
        mWithdrawBtn = (Button) findViewById(R.id.withdraw_btn);// 提现按钮

        setTitle(mTitleTv, "提现");
        mRightIconTv.setText("提现明细");
    }

    @Override
    public void setListener() {
        mWithdrawBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRightIconTv.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rightIcon_tv:
                startActivity(WithDrawDetailActivity.class);
                break;
            case R.id.withdraw_btn:
                // The text is trimmed but not checked, so an empty or non-numeric amount is passed
                // on as it is.
                String money = mWithdrawMoneyEt.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("withDrawMoney", money);
                startActivity(WithDrawActivity.class, bundle);
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void showView(WithdrawBean withDrawBean) {
        // Joining with "" turns whatever getUse_money returns into a string before it is shown.
        mWithdrawBalanceTv.setText("" + withDrawBean.getUse_money());
    }

    @Override
    public void withDrawSuccess(String msg, WithdrawDetailBean withdrawDetailBean) {

    }

    @Override
    protected void onDestroy() {
        // A balance reply that comes after this finds no view.
        withDrawPresenter.detachView();
        super.onDestroy();
    }
}
