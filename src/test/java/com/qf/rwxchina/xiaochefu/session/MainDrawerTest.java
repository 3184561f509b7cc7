/*
 * Exercises MainActivity's drawer, its update check, the 爱车 row and sign-out from MyMoreActivity,
 * under Robolectric. setUp calls TestSupport.server() and grants the runtime permissions before
 * any activity starts. Tests store a session with signIn() or run without one, then follow each
 * click with next(), which waits for and pops the intent of the started screen. The update test
 * changes the server's version through stub/version and puts it back in a finally block, so later
 * tests see the old version again.
 */
package com.qf.rwxchina.xiaochefu.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.login.LoginActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.activity.HistoryOrderActivity;
import com.qf.rwxchina.xiaochefu.ui.more.activity.MyMoreActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyAccountActivity;
import com.qf.rwxchina.xiaochefu.ui.mynews.activity.MyNewsActivity;
import com.qf.rwxchina.xiaochefu.ui.usercenter.activity.PersonalDataActivity;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

import static com.qf.rwxchina.xiaochefu.TestSupport.http;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's drawer (header, rows, version, 爱车), the update check and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    @Before
    public void setUp() throws Exception {
        server();
        // These permissions are granted on the application before MainActivity is built, so the
        // activity finds them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** MainActivity as login and the splash open it: no extras. */
    private static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity from, Class<?> screen) throws Exception {
        // Peeking in the wait keeps the intent; getNextStartedActivity then removes it, so each
        // call in a loop sees only its own click's start.
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The title of the update dialog on screen, or null. */
    private static String updateTitle() {
        // Scans every dialog shown so far and returns the first that is still showing and has an
        // alert_title view; dialogs without that view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.alert_title);
            if (dialog.isShowing() && title != null) return title.getText().toString();
        }
        return null;
    }

    @Test
    public void drawerShowsTheStoredUserAndItsRowsOpenTheirScreens() throws Exception {
        JsonObject user = signIn();
        MainActivity main = openMain();
        assertEquals(user.get("user_name").getAsString(), text(main, R.id.drawer_name));
        assertEquals(user.get("phone").getAsString(), text(main, R.id.drawer_phone));
        assertEquals("版本号:V1.0", text(main, R.id.version_tv));
        ImageView head = main.findViewById(R.id.drawer_head);
        // The server's default head is 160x120; the circle cut of it is 120 wide (the placeholder is not).
        waitFor("avatar", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120);

        // rows and screens are paired by index: clicking rows[i] must start screens[i], and next()
        // pops that intent before the following click.
        int[] rows = {R.id.myOrder_ll, R.id.myAccount_ll, R.id.information_ll, R.id.getmore_ll, R.id.drawer_head};
        Class<?>[] screens = {HistoryOrderActivity.class, MyAccountActivity.class, MyNewsActivity.class,
                MyMoreActivity.class, PersonalDataActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            next(main, screens[i]);
        }
    }

    @Test
    public void withoutAStoredUserTheHeaderAsksForLoginAndOpensIt() throws Exception {
        // No signIn() here, so there is no stored user and the header shows the login prompt with
        // an empty phone.
        MainActivity main = openMain();
        assertEquals("请点击重新登录", text(main, R.id.drawer_name));
        assertEquals("", text(main, R.id.drawer_phone));
        main.findViewById(R.id.drawer_head_linear).performClick();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogOnlyWhenTheServerHasANewerVersion() throws Exception {
        signIn();
        openMain();
        // The OkHttp dispatcher of ApiManager's client having no running or queued calls is taken
        // as the update check being answered; only then does a missing dialog prove that no update
        // was offered.
        Dispatcher calls = ApiManager.getClient().dispatcher();
        waitFor("update check", () -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        assertNull(updateTitle());

        // Makes the server report version code 2, name 1.1; the expected title is built from that
        // name, and the finally block restores code 1 and name 1.0.
        http("GET", "stub/version", "code", "2", "name", "1.1");
        try {
            // A fresh MainActivity is needed because the update check runs when the activity
            // starts.
            openMain();
            waitFor("update dialog", () -> updateTitle() != null);
            assertEquals("发现新版本 V1.1", updateTitle());
        } finally {
            http("GET", "stub/version", "code", "1", "name", "1.0");
        }
    }

    @Test
    public void signOutClearsTheSessionAndOpensLogin() throws Exception {
        signIn();
        // Sign-out is reached from MyMoreActivity, built directly with the session that signIn()
        // stored.
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        more.findViewById(R.id.bt_sign_out).performClick();
        next(more, LoginActivity.class);
        assertTrue(more.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        // The whole "userinfo" file must be emptied, not only the uid and token that
        // SharedUserUtils returns.
        assertTrue(app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("", SharedUserUtils.getUid(app));
        assertEquals("", SharedUserUtils.getToken(app));
    }

    @Test
    public void aicheOpensItsWebPageOrTheSisterAppWhenInstalled() throws Exception {
        signIn();
        MainActivity main = openMain();
        // With the other package not installed, the 爱车 row opens the web page, whose address is
        // passed in the "url" extra.
        main.findViewById(R.id.aiche_ll).performClick();
        Intent web = next(main, DefaultWebviewActivity.class);
        assertEquals("http://service.example/h5/acdd_yhd/index.html", web.getStringExtra("url"));

        // Installing a PackageInfo with that package name in the shadow PackageManager makes the
        // second click start that app's StartActivity instead of the web page.
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.sinata.rwxchina.aichediandian";
        shadowOf(main.getPackageManager()).installPackage(sister);
        main.findViewById(R.id.aiche_ll).performClick();
        waitFor("sister app", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(new ComponentName("com.sinata.rwxchina.aichediandian", "com.sinata.rwxchina.aichediandian.StartActivity"),
                shadowOf(main).getNextStartedActivity().getComponent());
    }
}
