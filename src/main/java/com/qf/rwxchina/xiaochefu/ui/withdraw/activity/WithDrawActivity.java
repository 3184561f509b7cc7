/*
 * Asks for a withdrawal of the amount passed in by the caller, to the card the server lists last.
 * initParms reads the amount, doBusiness fills in the texts and builds the presenter, and every
 * onResume reloads the card list, so a card added in AddBankCardActivity appears on return.
 * showView stores the chosen card id, and the commit click hands the amount and that id to the
 * presenter. A successful reply comes back through withDrawSuccess, which shows a toast and
 * closes.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.BankCardBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.bean.WithdrawDetailBean;
import com.qf.rwxchina.xiaochefu.ui.withdraw.contract.WithDrawContract;
import com.qf.rwxchina.xiaochefu.ui.withdraw.presenter.WithDrawPresenter;

import java.util.List;

/**
 * Function:申请提现. Shows the amount from WithdrawHomeActivity ("withDrawMoney") and the card
 * from bankCardIndex; the card is reloaded on every resume, so it shows after adding one.
 */
public class WithDrawActivity extends BaseActivity implements WithDrawContract.View {
    private ImageView mBack;
    private TextView mTitleTv;
    private TextView mMoneyTv;
    private TextView mCardTv;
    private TextView mAddCardTv;
    private Button mCommitBtn;
    private WithDrawPresenter withDrawPresenter;
    private String money;
    /**
     * Empty until bankCardIndex returns a card.
     */
    private String cardid = "";

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle params) {
        // The amount is kept as the text it arrives as and is sent to the server in that form.
        money = params.getString("withDrawMoney");
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mMoneyTv = (TextView) findViewById(R.id.withDraw_money_tv);
        mCardTv = (TextView) findViewById(R.id.withDraw_card_tv);
        mAddCardTv = (TextView) findViewById(R.id.withDraw_addCard_tv);
        mCommitBtn = (Button) findViewById(R.id.withDraw_commit_btn);
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mAddCardTv.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.withDraw_addCard_tv:
                startActivity(AddBankCardActivity.class);
                break;
            case R.id.withDraw_commit_btn:
                // setParam has to come first, and it overwrites the amount and card of any earlier
                // click; with no card found yet, cardid is still empty text.
                withDrawPresenter.setParam(money, cardid);
                withDrawPresenter.commitData();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        setTitle(mTitleTv, "申请提现");
        // The amount is shown exactly as received, with no rounding or currency formatting.
        mMoneyTv.setText("提现金额(元): " + money);
        // This placeholder stays until showView finds a card.
        mCardTv.setText("到账银行卡: 暂无");
        withDrawPresenter = new WithDrawPresenter(this);
        withDrawPresenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs withDrawPresenter from doBusiness to exist before the first resume; each resume
        // asks for the card list again.
        withDrawPresenter.getData();
    }

    @Override
    public void showView(WithdrawBean withdrawBean) {
        // The latest card added is the one the money goes to.
        List<BankCardBean> cards = withdrawBean.getCardList();
        // A missing or empty list leaves both the placeholder text and cardid as they were.
        if (cards != null && cards.size() > 0) {
            // The last index is taken: with three cards, index 2 is used.
            BankCardBean card = cards.get(cards.size() - 1);
            cardid = card.getCardid();
            mCardTv.setText("到账银行卡: " + card.getBank_name() + " 尾号" + card.getCard_tail());
        }
    }

    @Override
    public void withDrawSuccess(String msg, WithdrawDetailBean data) {
        // msg is the server's own wording; the returned record is not used here.
        showToast(msg);
        finish();
    }
}
