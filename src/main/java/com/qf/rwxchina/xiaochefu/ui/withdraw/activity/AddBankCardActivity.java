/*
 * Collects card holder, card number and bank name, and sends them to the presenter as one form
 * once all three are filled in. The presenter is created and attached in doBusiness, so a commit
 * click relies on that having run. When the presenter reports success through showView, the screen
 * shows a toast and closes.
 */
package com.qf.rwxchina.xiaochefu.ui.withdraw.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.contract.AddBankCardContract;
import com.qf.rwxchina.xiaochefu.ui.withdraw.presenter.AddBankCardPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:添加银行卡. Sends real_name, card_number and bank_name; finishes once the server
 * answers, so WithDrawActivity reloads its card on resume.
 */
public class AddBankCardActivity extends BaseActivity implements AddBankCardContract.View {
    private ImageView mBack;
    private TextView mTitleTv;
    private EditText mHolderEt;
    private EditText mNumberEt;
    private EditText mBankEt;
    private Button mCommitBtn;
    private AddBankCardPresenter addBankCardPresenter;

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
        return R.layout.activity_addbankcard;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mBack = (ImageView) findViewById(R.id.back);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mHolderEt = (EditText) findViewById(R.id.addCard_holder_et);
        mNumberEt = (EditText) findViewById(R.id.addCard_number_et);
        mBankEt = (EditText) findViewById(R.id.addCard_bank_et);
        mCommitBtn = (Button) findViewById(R.id.addCard_btn);
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addCard_btn:
                // Input is trimmed first, so a field of only spaces counts as empty: "  " becomes
                // "" and the toast shows with nothing sent.
                String holder = mHolderEt.getText().toString().trim();
                String number = mNumberEt.getText().toString().trim();
                String bank = mBankEt.getText().toString().trim();
                if (TextUtils.isEmpty(holder) || TextUtils.isEmpty(number) || TextUtils.isEmpty(bank)) {
                    showToast("请填写完整的银行卡信息");
                    // Leaving the switch here skips building the request, and the typed values
                    // stay in the fields for correction.
                    break;
                }
                // The keys are the server's field names, so they can't be renamed on this side
                // alone.
                Map<String, String> param = new HashMap<>();
                param.put("real_name", holder);
                param.put("card_number", number);
                param.put("bank_name", bank);
                // Nothing else happens on this screen until the presenter calls showView.
                addBankCardPresenter.commitData(param);
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        setTitle(mTitleTv, "添加银行卡");
        addBankCardPresenter = new AddBankCardPresenter(this);
        // Attaching the view is what lets the presenter call showView once the card is saved.
        addBankCardPresenter.attachView(this);
    }

    @Override
    public void showView() {
        showToast("添加成功");
        // Closing returns to the withdraw screen, whose onResume loads the cards again.
        finish();
    }
}
