package corescratch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.GuidePageActivity;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.login.LoginActivity;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.callback.StringCallBack;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.entity.PageInfo;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;
import com.qf.rwxchina.xiaochefu.weiget.photomanger.CreateRequestBody;
import com.sinata.rwxchina.retrofitutils.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoreScratchTest {
    StubServer server;

    @Before
    public void up() throws Exception {
        server = new StubServer();
        server.start(0);
        System.setProperty("xiaochefu.server", server.baseUrl());
    }

    @After
    public void down() {
        server.stop();
    }

    void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void shot(Activity a, String path) throws Exception {
        android.view.View v = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
    }

    String http(String path) throws Exception {
        try (Scanner s = new Scanner(new URL(server.baseUrl() + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    public void flow() throws Exception {
        // guide
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        idle(1500);
        guide.findViewById(R.id.guidepage_enter).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        System.out.println("GUIDE next " + next.getComponent().getClassName() + " extra=" + next.getStringExtra("imageViewList"));
        assertTrue(guide.isFinishing());

        // login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        login.findViewById(R.id.login_getverify).performClick();
        idle(1500);
        Button gv = login.findViewById(R.id.login_getverify);
        System.out.println("GETCODE button " + gv.getText() + " enabled=" + gv.isEnabled());
        String code = http("/stub/sms?phone=13800000001");
        ((EditText) login.findViewById(R.id.login_verify)).setText(code);
        login.findViewById(R.id.login_login_btn).performClick();
        idle(2000);
        next = shadowOf(login).getNextStartedActivity();
        System.out.println("LOGIN next " + (next == null ? null : next.getComponent().getClassName()) + " uid=" + SharedUserUtils.getUid(login));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // auto login
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(1500);
        next = shadowOf(again).getNextStartedActivity();
        System.out.println("AUTO next " + (next == null ? null : next.getComponent().getClassName()));

        // main + update dialog
        http("/stub/version?code=5&name=2.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2500);
        System.out.println("MAIN version=" + ((TextView) main.findViewById(R.id.version_tv)).getText()
                + " name=" + ((TextView) main.findViewById(R.id.drawer_name)).getText());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.alert_title);
            System.out.println("DIALOG " + d.getClass().getName() + " showing=" + d.isShowing() + " " + (t == null ? "" : t.getText()));
        }
        shot(main, "/tmp/core-main.png");
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(android.view.Gravity.START);
        for (int i = 0; i < 20; i++) { org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100)); shadowOf(getMainLooper()).idle(); }
        shot(main, "/tmp/core-drawer.png");
        ImageView head = main.findViewById(R.id.drawer_head);
        System.out.println("HEAD drawable " + head.getDrawable());

        // postFile
        File f = new File(main.getCacheDir(), "crop_photo.jpg");
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}); }
        final String[] got = new String[1];
        Map<String, String> map = new HashMap<>();
        map.put("user_name", "张三");
        new ApiManager(main, new StringCallBack(main) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) {
                got[0] = code + " " + msg + " " + result;
            }

            @Override
            public void onResultError(ApiException e, String method) {
                got[0] = "ERR " + e;
            }
        }).postFile("v1/My/Api/editUserInfo", map, CreateRequestBody.CreateRequestBody(Collections.singletonList(f)));
        assertNull(got[0]);
        idle(1500);
        System.out.println("POSTFILE " + got[0]);

        // error routing
        new ApiManager(main, new StringCallBack(main) {
            @Override
            public void onResultNext(String result, String method, int code, String msg, PageInfo pageInfo) throws Exception {
                got[0] = "NEXT " + code + " " + msg;
                throw new IllegalStateException("boom");
            }

            @Override
            public void onResultError(ApiException e, String method) {
                got[0] += " | ERR " + e + " " + method;
            }
        }).get("v1/Banner/Api/getAppFirstImg", false, new HashMap<String, String>());
        idle(1000);
        System.out.println("ERRORS " + got[0]);
        ImageView iv = new ImageView(main);
        com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils.showCircleImage(main, "http://app.example/Uploads/start/start1.jpg", iv, R.mipmap.ic_headportrait);
        android.graphics.Bitmap before = ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap();
        idle(1500);
        android.graphics.Bitmap after = ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap();
        System.out.println("IMAGE " + before.getWidth() + "x" + before.getHeight() + " -> " + after.getWidth() + "x" + after.getHeight() + " same=" + (before == after));
        ImageView iv2 = new ImageView(main);
        com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils.showRoundImage(main, "http://media.example/Uploads/banner/activity1.png", iv2, 5);
        idle(1500);
        System.out.println("ROUND " + iv2.getDrawable());
    }
}
