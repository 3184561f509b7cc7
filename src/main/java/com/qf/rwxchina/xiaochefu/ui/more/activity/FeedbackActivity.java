/*
 * Feedback form screen that checks the content and name fields and then sends them through
 * FeedbackPresenter. Clicks on the back icon and the submit button reach widgetClick. A valid
 * submit builds a string map, attaches this view to a new presenter and starts the request. The
 * presenter reports success through getSuccess, which shows a toast and closes the screen.
 */
package com.qf.rwxchina.xiaochefu.ui.more.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.ui.more.contract.FeedbackContract;
import com.qf.rwxchina.xiaochefu.ui.more.presenter.FeedbackPresenter;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements FeedbackContract.View {

    private ImageView back;
    private TextView title_tv;
    private Button bt_submission;
    private EditText et_context;
    private EditText et_name;
    private EditText et_phonenumber;
    private FeedbackPresenter presenter;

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
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        back = (ImageView) findViewById(R.id.back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        bt_submission = (Button) findViewById(R.id.bt_submission);
        et_context = (EditText) findViewById(R.id.et_context);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        bt_submission.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_submission:
                // A new presenter is built on every submit tap, including taps that fail
                // validation.
                presenter = new FeedbackPresenter(this);
                Map<String, String> map = new HashMap<>();
                // Content is checked before name, so when both are empty only the content prompt
                // appears.
                if (TextUtils.isEmpty(et_context.getText())){
                    Toast.makeText(this,"请输入意见内容",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(et_name.getText())){
                    Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(et_name.getText())
                        &&!TextUtils.isEmpty(et_context.getText())){

                    // Both fields are already known to be non-empty here, so the ternaries always
                    // take the text branch. String.valueOf turns the Editable into a plain String
                    // for the map.
                    map.put("content", String.valueOf(TextUtils.isEmpty(et_context.getText()) ? "" : et_context.getText()));
                    map.put("feedback_name", String.valueOf(TextUtils.isEmpty(et_name.getText()) ? "" : et_name.getText()));

                    // Attaching comes before the request because the presenter's success callback
                    // calls the view directly.
                    presenter.attachView(this);
                    Log.e("map",new Gson().toJson(map));
                    presenter.getSuccess(map);
                }
                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        init();
    }

    private void init() {
        title_tv.setText("意见反馈");
    }

    @Override
    public void getSuccess() {
        Toast.makeText(this,"提交成功",Toast.LENGTH_LONG).show();
        finish();
    }
}
