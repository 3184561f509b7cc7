package com.qf.rwxchina.xiaochefu.driving;

import android.app.Application;
import android.content.Intent;

import com.qf.rwxchina.xiaochefu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The JPush custom message, delivered to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class MyReceVierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a custom message the way JPush's service does. */
    private void push(String json) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory("com.qf.rwxchina.xiaochefu").putExtra("cn.jpush.android.MESSAGE", json));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void driverCancelledMessageOpensHomeWithTheNotice() {
        push("{\"type\":22,\"content\":{\"orderson\":\"DJ202401010001\"}}");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("司机取消订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherMessagesDoNothing() {
        push("{\"type\":21,\"content\":{\"orderson\":\"DJ202401010001\"}}");
        push("{\"type\":22}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
