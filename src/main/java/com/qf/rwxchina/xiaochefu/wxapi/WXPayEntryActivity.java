package com.qf.rwxchina.xiaochefu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.driving.activity.EvaluationActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's pay result. On success it opens the evaluation for the order PayMentActivity
 * saved in prefs "orderson"; any other result just returns.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    //微信开放平台应用ID, the same as PayMentActivity's
    private static final String wx_app_id = "YOUR_WX_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, wx_app_id);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is paid; -1 error and -2 cancelled leave the user on the checkout screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            OrderBean orderBean = new Gson().fromJson(getSharedPreferences("orderson", MODE_PRIVATE).getString("orderson", ""), OrderBean.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("orderInfo", orderBean);
            startActivity(new Intent(this, EvaluationActivity.class).putExtras(bundle));
        }
        finish();
    }
}
