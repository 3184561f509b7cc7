/*
 * Drives LoginActivity under Robolectric, with TestSupport.server() called before each test. Each
 * test opens the screen with open() and acts through the type and click helpers on the shared
 * login field. It then checks one of two outcomes. Either next() finds the screen the activity
 * started, or assertStaysOnTheForm() shows that no screen was started after the loading dialog
 * closed. SMS codes and the stored user come back from the server through http() and state(), and
 * the saved session is read from the "userinfo" preferences and SharedUserUtils.
 */
package com.qf.rwxchina.xiaochefu.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.login.LoginActivity;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.qf.rwxchina.xiaochefu.TestSupport.http;
import static com.qf.rwxchina.xiaochefu.TestSupport.newPhone;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.state;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity: the SMS code, the login form, the automatic login and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The activity under test, set only by open(); type, click and assertStaysOnTheForm read it,
     * so every test must call open() before using them.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server();
    }

    /** The login screen as the splash, the drawer and sign-out open it: no extras. */
    private LoginActivity open() {
        // setup() runs create, start and resume, so the form is built and any automatic login has
        // been started before the test touches a view.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    private static Intent next(Activity from, Class<?> screen) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so the wait does not use it up;
        // getNextStartedActivity then removes it, and a later call sees only a newer start.
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until the request behind the loading dialog has been answered, then checks the form stayed. */
    private void assertStaysOnTheForm() throws Exception {
        // The latest dialog is taken as the loading dialog of the pending request, so this must be
        // called while that dialog is still the most recent one; once it closes, no started screen
        // and a live activity mean the form stayed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("reply", () -> !loading.isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private static String smsCode(String phone) throws Exception {
        // Has the server send a code, then reads the code it recorded for that phone; trim drops
        // surrounding whitespace so the code can be typed as is.
        http("POST", "v1/Other/Verify/getVerify", "phone", phone);
        return http("GET", "stub/sms", "phone", phone).trim();
    }

    @Test
    public void getCodeSendsAnSmsAndTheButtonCountsDown() throws Exception {
        open();
        String phone = newPhone();
        type(R.id.login_phone, phone);
        click(R.id.login_getverify);
        Button button = login.findViewById(R.id.login_getverify);
        // The button turning disabled marks the countdown start, and its first label is the full
        // 60 seconds; the recorded code must be exactly four digits.
        waitFor("countdown", () -> !button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());
        assertTrue(http("GET", "stub/sms", "phone", phone).trim().matches("\\d{4}"));
    }

    @Test
    public void getCodeWantsAPhoneAndShowsTheServersRefusal() throws Exception {
        open();
        click(R.id.login_getverify);
        // An empty phone is rejected locally, so the toast is already there without waiting; a
        // malformed number goes to the server, hence waitForToast, and the button must keep its
        // original label and stay enabled.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.login_phone, "12345");
        click(R.id.login_getverify);
        waitForToast("手机号格式不正确");
        Button button = login.findViewById(R.id.login_getverify);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void theRightCodeStoresTheSessionAndOpensMain() throws Exception {
        open();
        String phone = newPhone();
        String code = smsCode(phone);
        type(R.id.login_phone, phone);
        type(R.id.login_verify, code);
        click(R.id.login_login_btn);
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());

        JsonObject user = null;
        // Finds the server's record for this phone; if none matches, user stays null and the
        // asserts below throw.
        for (JsonElement u : state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("phone").getAsString().equals(phone)) user = u.getAsJsonObject();
        }
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences info = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertEquals(phone, info.getString("phone", ""));
        assertEquals(user.get("uid").getAsString(), info.getString("uid", ""));
        assertEquals(user.get("user_name").getAsString(), info.getString("user_name", ""));
        assertEquals(user.get("uid").getAsString(), SharedUserUtils.getUid(app));
        assertEquals(user.get("token").getAsString(), SharedUserUtils.getToken(app));
    }

    @Test
    public void loginChecksPhoneCodeAgreementInOrderAndAWrongCodeShowsTheServersMessage() throws Exception {
        open();
        // The checks run in a fixed order: phone first, then code (an empty code gives the code
        // message), then the agreement.
        click(R.id.login_login_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(R.id.login_phone, phone);
        click(R.id.login_login_btn);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // The wrong code is chosen to differ from the real one: if the sent code is 0000 the test
        // types 1111, otherwise 0000.
        String wrong = smsCode(phone).equals("0000") ? "1111" : "0000";
        type(R.id.login_verify, wrong);
        CheckBox agree = login.findViewById(R.id.login_agreemnet_checkbox);
        // The agreement box starts checked, so the first click unchecks it and the later click at
        // 156 checks it again.
        assertTrue(agree.isChecked());
        agree.performClick();
        click(R.id.login_login_btn);
        assertEquals("请同意委托协议代驾服务", ShadowToast.getTextOfLatestToast());

        agree.performClick();
        click(R.id.login_login_btn);
        assertStaysOnTheForm();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code must leave no uid stored; getUid gives "" then.
        assertEquals("", SharedUserUtils.getUid(login));
    }

    @Test
    public void aStoredValidSessionGoesOnToMain() throws Exception {
        // signIn() stores a session before the screen opens, so the activity's automatic login
        // runs on it.
        signIn();
        open();
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aStoredInvalidSessionStaysOnTheForm() throws Exception {
        signIn();
        // Replacing only the token makes the stored session invalid, so the automatic login
        // request is answered with a refusal and the form must stay.
        SharedUserUtils.saveToken(RuntimeEnvironment.getApplication(), "stale");
        open();
        assertStaysOnTheForm();
    }

    @Test
    public void theAgreementLinkShowsTheAgreementPage() throws Exception {
        open();
        click(R.id.login_agreement);
        Intent intent = next(login, DefaultWebviewActivity.class);
        // The started intent is fed to a real DefaultWebviewActivity to check the title and the
        // URL its WebView loaded.
        DefaultWebviewActivity page = Robolectric.buildActivity(DefaultWebviewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.webview_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://app.example/h5/agreement/user.html", shadowOf(web).getLastLoadedUrl());
    }
}
