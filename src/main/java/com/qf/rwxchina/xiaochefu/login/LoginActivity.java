/*
 * Signs a user in with a phone number and SMS verification code, or skips the form when a stored
 * uid still passes a server check. initParms runs that check unless the caller passed a nonzero
 * code. The click handler validates input and then calls getCode or Login. A successful login
 * parses the user, sets the push alias, writes the profile to SharedPreferences and
 * SharedUserUtils, then opens the main activity and finishes.
 */
package com.qf.rwxchina.xiaochefu.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.login.bean.UserBean;
import com.qf.rwxchina.xiaochefu.utils.apputils.CountDownUtils;
import com.qf.rwxchina.xiaochefu.utils.logUtils.LogUtils;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;
import com.qf.rwxchina.xiaochefu.utils.toastUtils.ToastUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private EditText phone;
    private EditText verify;
    private Button get_verify;
    private Button login;
    private String mPhonenumber;
    private String mCodeFromUser;
    private CheckBox agreement_check;
    private TextView agreement;
    /**
     * Set only by a successful login response, and read by getData right after.
     */
    private UserBean userBean;
    /**
     * The userinfo preferences file, opened in getData.
     */
    private SharedPreferences sp;

    @Override
    public void setMapView() {
    }

    @Override
    public void initParms(Bundle params) {
        // A missing bundle or a missing code key leaves code at 0, which allows the automatic
        // sign-in. Any nonzero code, for example 1, skips it, so the form is shown even when a uid
        // is stored.
        int code = 0;
        if (params != null) {
            code = params.getInt("code");
        }
        // An empty stored uid means there was no earlier login, so no token check is made.
        if (!SharedUserUtils.getUid(this).equals("") && code == 0) {
            checkToken();
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        phone = (EditText) findViewById(R.id.login_phone);
        verify = (EditText) findViewById(R.id.login_verify);
        get_verify = (Button) findViewById(R.id.login_getverify);
        login = (Button) findViewById(R.id.login_login_btn);
        agreement = (TextView) findViewById(R.id.login_agreement);
        agreement_check = (CheckBox) findViewById(R.id.login_agreemnet_checkbox);
    }

    @Override
    public void setListener() {
        login.setOnClickListener(this);
        get_verify.setOnClickListener(this);
        agreement.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Checks run in order: phone, code, then the agreement box. Only the first failing check
        // is toasted, and Login runs only when all three pass.
        if (v.getId() == R.id.login_login_btn) {
            mPhonenumber = phone.getText().toString();
            mCodeFromUser = verify.getText().toString();
            if (TextUtils.isEmpty(mPhonenumber)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mCodeFromUser)) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            } else if (!agreement_check.isChecked()) {
                Toast.makeText(this, "请同意委托协议代驾服务", Toast.LENGTH_SHORT).show();
            } else {
                Login();
            }
        } else if (v.getId() == R.id.login_getverify) {
            // Requesting a code needs only the phone number; the agreement box is not checked
            // here.
            mPhonenumber = phone.getText().toString();
            if (TextUtils.isEmpty(mPhonenumber)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else {
                getCode();
            }
        } else if (v.getId() == R.id.login_agreement) {
            Bundle bundle = new Bundle();
            // The type value tags the page as the agreement for DefaultWebviewActivity, which
            // loads the given url.
            bundle.putString("type", "agreement");
            bundle.putString("url", "http://app.example/h5/agreement/user.html");
            startActivity(DefaultWebviewActivity.class, bundle);
        }
    }

    @Override
    public void doBusiness(Context mContext) {


    }


    /**
     * The request carries no parameters of its own. Code 0 counts as a valid session and jumps
     * straight to the main activity. Any other code, or a failure, leaves the login form showing.
     */
    private void checkToken() {
        Map<String, String> map = new HashMap<>();
        ApiManager apiManager = new ApiManager(this, new StringCallBack(LoginActivity.this) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                switch (code) {
                    case 0:
                        startActivity(MainActivity.class);
                        finish();
                        break;
                }
            }

            @Override
            public void onResultError(ApiException e, String method) {

            }
        });
        apiManager.get("v1/My/Api/getUserInfo", map);
    }

    private void getCode() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhonenumber);
        ApiManager getcodeApi = new ApiManager(this, new StringCallBack(this) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // On success the code button goes to CountDownUtils with 60. Any other code shows
                // the server's message. Network errors are ignored, so the button stays usable.
                if (code == 0) {
                    CountDownUtils.countDown(get_verify, 60);
                } else {
                    ToastUtils.showShort(msg);
                }

            }

            @Override
            public void onResultError(ApiException e, String method) {
            }
        });
        getcodeApi.post("v1/Other/Verify/getVerify", params);

    }


    private void Login() {
        // Device details are sent with the login. For example, manufacturer "A" and model "B" give
        // "A-B", and systemmodel is the OS release string.
        String mobilemodel = Build.MANUFACTURER + "-" + Build.MODEL;
        String systemmodel = Build.VERSION.RELEASE;
        String appversion = "";
        PackageInfo packageInfo = null;
        PackageManager pm = getPackageManager();
        try {
            // The app version is looked up by a fixed package name. If the lookup fails,
            // appversion stays an empty string rather than null.
            packageInfo = pm.getPackageInfo("com.qf.rwxchina.xiaochefu", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            appversion = packageInfo.versionName;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", mPhonenumber);
        params.put("verify", mCodeFromUser);
        params.put("mobiletype", "Android");
        params.put("mobilemodel", mobilemodel);
        params.put("systemmodel", systemmodel);
        params.put("appversion", appversion);
        ApiManager loginApi = new ApiManager(this, new StringCallBack(LoginActivity.this) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                // Any nonzero code shows the server message and stops, leaving the form open for
                // another try.
                if (code != 0) {
                    ToastUtils.showShort(msg);
                    return;
                }
                Gson gson = new Gson();
                userBean = gson.fromJson(result, UserBean.class);
                //设置极光别名
                JPushInterface.setAlias(getApplicationContext(), 110, userBean.getUid());
                // The profile is saved before the main activity starts and this one finishes, so
                // it is stored by the time the next screen opens.
                getData();
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onResultError(ApiException e, String method) {
            }
        });
        loginApi.post("v1/Other/Login/phone", params);

    }

    private void getData() {
        LogUtils.e("zz", "zzzz");
        // Each profile field goes under its own key. The user head is stored under head, not
        // user_head.
        sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", userBean.getUid());
        editor.putString("token", userBean.getToken());
        editor.putString("phone", userBean.getPhone());
        editor.putString("user_name", userBean.getUser_name());
        editor.putString("sex", userBean.getSex());
        editor.putString("integral", userBean.getIntegral());
        editor.putString("money", userBean.getMoney());
        editor.putString("user_company", userBean.getUser_company());
        editor.putString("head", userBean.getUser_head());
        editor.putString("is_drivershop", userBean.getIs_drivershop());
        // commit writes synchronously, so the values are persisted before this method returns.
        editor.commit();
        Log.e("===asdada", sp.getString("money", "") + sp.getString("integral", ""));
        // Phone, uid and token are also saved through SharedUserUtils. initParms reads the uid
        // from there on the next launch to decide whether to check the token.
        SharedUserUtils.saveLoginPhone(this, userBean.getPhone());
        SharedUserUtils.saveUid(this,userBean.getUid());
        SharedUserUtils.saveToken(this,userBean.getToken());
    }


}
