/*
 * Screen for the "更多" (More) menu, which handles back, sign-out, the about and agreement web
 * pages, and the feedback form. All listeners go to widgetClick, which switches on the clicked
 * view's id. Sign-out wipes the "userinfo" preferences and the SharedUserUtils store, then opens
 * LoginActivity and closes this screen. The web entries pass a page address to
 * DefaultWebviewActivity under the key "url".
 */
package com.qf.rwxchina.xiaochefu.ui.more.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.login.LoginActivity;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

public class MyMoreActivity extends BaseActivity {

    private ImageView back;
    private TextView title_tv;
    private TextView tv_inviting_friends;
    private TextView tv_feedback_feedback;
    private Button bt_sign_out;
    private TextView tv_about_xiaochefu;
    private TextView tv_contact_customer_service;
    private TextView tv_agreement;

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
        return R.layout.activity_mymore;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        back = (ImageView) findViewById(R.id.back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        tv_inviting_friends = (TextView) findViewById(R.id.tv_inviting_friends);
        tv_feedback_feedback = (TextView) findViewById(R.id.tv_feedback_feedback);
        bt_sign_out = (Button) findViewById(R.id.bt_sign_out);
        tv_about_xiaochefu = (TextView) findViewById(R.id.tv_about_xiaochefu);
        tv_contact_customer_service = (TextView) findViewById(R.id.tv_contact_customer_service);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);

    }

    @Override
    public void setListener() {
        bt_sign_out.setOnClickListener(this);
        tv_about_xiaochefu.setOnClickListener(this);
        tv_contact_customer_service.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_feedback_feedback.setOnClickListener(this);
        tv_inviting_friends.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

        // One Bundle is made per click, but only the two web-page cases put anything into it.
        Bundle b = new Bundle();

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.bt_sign_out:

                // commit() writes the cleared preferences synchronously, so they are already empty
                // when LoginActivity starts.
                SharedPreferences sp = getSharedPreferences("userinfo",MODE_PRIVATE);
                sp.edit().clear().commit();
                //清空xml
                SharedUserUtils.clearParams(this);

                // Finishing right after starting login means Back from the login screen does not
                // return to this signed-out menu.
                startActivity(LoginActivity.class);
                finish();

                break;
            case R.id.tv_about_xiaochefu:
                // DefaultWebviewActivity receives the page address under the "url" key. The
                // agreement case below uses the same key.
                b.putString("url","http://h5.example/h5/xieyi/xcf_about.html");
                startActivity(DefaultWebviewActivity.class,b);
                break;
            case R.id.tv_agreement:
                b.putString("url","http://h5.example/h5/xieyi/xcf_user.html");
                startActivity(DefaultWebviewActivity.class,b);
                break;
            case R.id.tv_feedback_feedback:

                // Opens the feedback form with no extras. That screen closes itself after a
                // successful submit and returns here.
                startActivity(FeedbackActivity.class);

                break;
        }

    }

    @Override
    public void doBusiness(Context mContext) {

        init();

    }

    private void init() {
        title_tv.setText("更多");
    }
}
