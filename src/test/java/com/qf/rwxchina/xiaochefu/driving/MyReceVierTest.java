/*
 * Sends the broadcast a JPush custom message arrives as, and checks what the app's receiver does
 * with it. push() builds the intent with the app's package as its category and the JSON as an
 * extra, then idles the main looper so the receiver has run before the assertions. A type 22
 * message for an order the driver cancelled must open MainActivity with a toast. Other messages
 * must start nothing.
 */
package com.qf.rwxchina.xiaochefu.driving;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.qf.rwxchina.xiaochefu.TestSupport.idleFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The JPush custom message, delivered to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class MyReceVierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a custom message the way JPush's service does. */
    private void push(String json) {
        // The action, category and extra key are those of a JPush custom message; the intent goes
        // out through the application context.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory("com.qf.rwxchina.xiaochefu").putExtra("cn.jpush.android.MESSAGE", json));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void driverCancelledMessageOpensHomeWithTheNoticeAndNoResume() throws Exception {
        server();
        String orderson = OrderFlowTest.placeOrder(signIn()).get("orderson").getAsString();
        // The order is accepted first and then cancelled with a reason, the same steps the
        // driver's side sends.
        OrderFlowTest.move(orderson, "4201");
        OrderFlowTest.move(orderson, "4208", "cancel_reason", "车辆故障");
        push("{\"type\":22,\"content\":{\"orderson\":\"" + orderson + "\"}}");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("司机取消订单", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // MainActivity is built with the very intent the receiver started, so the tab sees
        // whatever extras the receiver set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        TextView drivers = main.findViewById(R.id.driverCount_tv);
        waitFor("the home tab", () -> drivers.getText().toString().matches("附近有\\d+位司机"));
        // Gives any resume check time to fire; none may start a screen for the cancelled order,
        // and the first tab must stay selected.
        idleFor(500);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, ((TabLayout) main.findViewById(R.id.home_tab)).getSelectedTabPosition());
    }

    @Test
    public void otherMessagesDoNothing() {
        push("{\"type\":21,\"content\":{\"orderson\":\"DJ202401010001\"}}");
        // Type 21 is not acted on, and type 22 with no content has no order to look up; neither
        // may start a screen or show a toast.
        push("{\"type\":22}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
