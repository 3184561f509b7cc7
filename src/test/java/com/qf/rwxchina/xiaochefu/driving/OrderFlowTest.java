/*
 * Follows one placed order through WaitAcceptActivity, WaitStartOrderActivity and DrivingActivity,
 * with the test playing the driver's side. setUp signs in and places a call-now order, storing its
 * JSON and orderson. move() sets the order's state on the server, serverOrder() reads the order
 * back, and open() starts a screen for the current orderson. next() waits until a screen finishes
 * and checks which screen it started. HomeTest, DriverDetailTest and MyReceVierTest call
 * placeOrder(), move() and serverOrder(), so their signatures are shared.
 */
package com.qf.rwxchina.xiaochefu.driving;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.driving.activity.DrivingActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitAcceptActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitStartOrderActivity;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayMentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static com.qf.rwxchina.xiaochefu.TestSupport.front;
import static com.qf.rwxchina.xiaochefu.TestSupport.http;
import static com.qf.rwxchina.xiaochefu.TestSupport.idleFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.state;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order after it is placed: waiting for acceptance, waiting for the driver, the drive. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * Replaced with a fresh order for each case of the state-transition test, so open() always
     * uses the current order.
     */
    private JsonObject order;
    private String orderson;

    @Before
    public void setUp() throws Exception {
        server();
        order = placeOrder(signIn());
        orderson = order.get("orderson").getAsString();
    }

    /** A call-now order of the user, sent as the home tab sends it; returns {orderson, out_trade_no}. */
    static JsonObject placeOrder(JsonObject user) throws Exception {
        // Only the data object of the reply is returned; its orderson and out_trade_no are the
        // values the tests pass to screens.
        return JsonParser.parseString(http("GET", "v1/Indent/Api/addIndentOne", "uid", user.get("uid").getAsString(),
                "token", user.get("token").getAsString(), "cityid", "510100", "sAddress", "成都市武侯区天府大道",
                "slng", "104.066", "slat", "30.657", "oAddress", "春熙路", "olng", "104.081", "olat", "30.6552",
                "phones", "13700000001")).getAsJsonObject().getAsJsonObject("data");
    }

    /** The driver's app moves the order on (/stub/order). */
    static void move(String orderson, String state, String... more) throws Exception {
        // Arguments are name-value pairs; for example, move(X, "4208", "cancel_reason", "车辆故障")
        // builds six: orderson X, state 4208 and the reason.
        String[] args = new String[4 + more.length];
        args[0] = "orderson";
        args[1] = orderson;
        args[2] = "state";
        args[3] = state;
        System.arraycopy(more, 0, args, 4, more.length);
        http("GET", "stub/order", args);
    }

    static JsonObject serverOrder(String orderson) throws Exception {
        for (JsonElement o : state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("orderson").getAsString().equals(orderson)) return o.getAsJsonObject();
        }
        return null;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, boolean withTradeNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderson", orderson);
        // Only WaitAcceptActivity is opened with out_trade_no; the other screens get orderson
        // alone.
        if (withTradeNo) intent.putExtra("out_trade_no", order.get("out_trade_no").getAsString());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> screen) throws Exception {
        // A screen that moves on finishes itself, so isFinishing is the sign to look at what it
        // started.
        waitFor("leaves for " + screen.getSimpleName(), a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void waitingForAcceptanceMovesOnWithTheOrdersState() throws Exception {
        Object[][] cases = {{"4201", WaitStartOrderActivity.class}, {"4202", WaitStartOrderActivity.class},
                {"4203", DrivingActivity.class}, {"4206", PayMentActivity.class}};
        for (Object[] c : cases) {
            // A reference comparison: the first case reuses the order from setUp, and every later
            // case places its own.
            if (c != cases[0]) {
                order = placeOrder(signIn());
                orderson = order.get("orderson").getAsString();
            }
            ActivityController<WaitAcceptActivity> screen = open(WaitAcceptActivity.class, true);
            // The state is set only after the screen is up, so the screen has to notice the change
            // while it is open.
            move(orderson, (String) c[0]);
            assertEquals(orderson, next(screen.get(), (Class<?>) c[1]).getStringExtra("orderson"));
            screen.destroy();
            // An order left in an earlier state is moved to 4206, the same state the last case
            // ends in, before the next case places a new one.
            if (!"4206".equals(c[0])) move(orderson, "4206");
        }
    }

    @Test
    public void waitingForAcceptanceEnablesKeepCallingAfter30sAndCancelsThroughTheDialog() throws Exception {
        WaitAcceptActivity screen = open(WaitAcceptActivity.class, true).get();
        // While waiting the timer reads like 00:  00:  05, and keep-calling stays disabled.
        waitFor("the wait timer", () -> text(screen, R.id.waitTime_tv).startsWith("00:  00:  0"));
        assertFalse(screen.findViewById(R.id.keepCall_btn).isEnabled());
        // Advances the looper by 31 s of simulated time, just past the 30 s mark at which
        // keep-calling must become enabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(screen.findViewById(R.id.keepCall_btn).isEnabled());

        screen.findViewById(R.id.cancel_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定取消订单?", ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        dialog.findViewById(R.id.alert_negative).performClick();
        // The negative button must close the dialog and leave the screen open.
        assertFalse(dialog.isShowing() || screen.isFinishing());
        screen.findViewById(R.id.cancel_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor("closed", screen::isFinishing);
        // The positive button cancels with a fixed reason, which the server stores together with
        // state 4208.
        assertEquals("4208 等待时间太长", serverOrder(orderson).get("indent_state").getAsString() + " "
                + serverOrder(orderson).get("cancel_reason").getAsString());
    }

    @Test
    public void waitingForTheDriverShowsTheCardCallsAndCancelsToHome() throws Exception {
        move(orderson, "4201");
        JsonObject accepted = serverOrder(orderson);
        // Held while the first taps are made; releasing it with countDown is what lets the first
        // reply through front.
        CountDownLatch slow = new CountDownLatch(1);
        HttpServer front = front(slow, new AtomicInteger());
        WaitStartOrderActivity screen = open(WaitStartOrderActivity.class, false).get();
        // Taps before the first reply do nothing.
        screen.findViewById(R.id.phone_iv).performClick();
        screen.findViewById(R.id.cancel_btn).performClick();
        // Neither the phone tap nor the cancel tap may start anything.
        assertNull(shadowOf(screen).getNextStartedActivity());
        slow.countDown();
        waitFor("driver card", () -> text(screen, R.id.driverName_tv).equals(accepted.get("driver_nickname").getAsString()));
        assertEquals("等待司机到达", text(screen, R.id.title_tv));
        screen.findViewById(R.id.phone_iv).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // The phone icon opens the dialer with the driver's number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL + " tel:" + accepted.get("driver_phone").getAsString(), dial.getAction() + " " + dial.getData());
        screen.findViewById(R.id.cancel_btn).performClick();
        waitForToast("取消成功");
        // A successful cancel returns to MainActivity, and the server then holds state 4208.
        next(screen, MainActivity.class);
        assertEquals("4208", serverOrder(orderson).get("indent_state").getAsString());
        front.stop(0);
    }

    @Test
    public void aCancelThatTheServerRefusesKeepsTheOrder() throws Exception {
        move(orderson, "4201");
        WaitStartOrderActivity screen = open(WaitStartOrderActivity.class, false).get();
        waitFor("driver card", () -> text(screen, R.id.driverName_tv).length() > 0);
        // Moving the order to 4203 after the card is shown makes the server refuse the cancel.
        move(orderson, "4203");
        screen.findViewById(R.id.cancel_btn).performClick();
        waitForToast("代驾已开始，无法取消");
        // The screen may still start DrivingActivity while it follows the new state, so only a
        // return to MainActivity is ruled out.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
        move(orderson, "4206");
    }

    @Test
    public void waitingForTheDriverOpensTheDriveWhenItHasAlreadyBegun() throws Exception {
        move(orderson, "4203");
        WaitStartOrderActivity screen = open(WaitStartOrderActivity.class, false).get();
        // With 4203 already set, the screen moves on to the drive without any tap.
        assertEquals(orderson, next(screen, DrivingActivity.class).getStringExtra("orderson"));
        move(orderson, "4206");
    }

    @Test
    public void anArrivedDriverShowsTheWaitingTimerAndTheStartOpensTheDrive() throws Exception {
        move(orderson, "4201");
        WaitStartOrderActivity screen = open(WaitStartOrderActivity.class, false).get();
        waitFor("driver card", () -> text(screen, R.id.driverName_tv).length() > 0);
        // wait_time 2 sends two minutes of waiting, so the timer starts from 00:  02:.
        move(orderson, "4202", "wait_time", "2");
        waitFor("arrived", () -> text(screen, R.id.title_tv).equals("司机已到达"));
        // Once the driver has arrived, cancel is hidden and the waiting-time row is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.waitTime_rl).getVisibility());
        waitFor("waiting timer from 2 minutes", () -> text(screen, R.id.waitTime_tv).startsWith("00:  02:"));
        move(orderson, "4203");
        assertEquals(orderson, next(screen, DrivingActivity.class).getStringExtra("orderson"));
        move(orderson, "4206");
    }

    @Test
    public void drivingFollowsFareDistanceAndWaitingThenOpensPayment() throws Exception {
        // distance and wait_time are sent along with the state; the screen shows them as 12公里 and
        // 3分钟, together with the fare from distancemoney.
        move(orderson, "4203", "distance", "12", "wait_time", "3");
        DrivingActivity screen = open(DrivingActivity.class, false).get();
        waitFor("the drive", () -> text(screen, R.id.distance_tv).equals("12公里"));
        assertEquals(serverOrder(orderson).get("driver_nickname").getAsString(), text(screen, R.id.driverName_tv));
        assertEquals(serverOrder(orderson).get("distancemoney").getAsString() + "元 3分钟",
                text(screen, R.id.drivingMoney_tv) + " " + text(screen, R.id.waitTime_tv));
        // The same state is sent with new figures, and the screen must pick them up without being
        // reopened.
        move(orderson, "4203", "distance", "25", "wait_time", "5");
        waitFor("the update", () -> text(screen, R.id.distance_tv).equals("25公里"));
        assertEquals(serverOrder(orderson).get("distancemoney").getAsString() + "元 5分钟",
                text(screen, R.id.drivingMoney_tv) + " " + text(screen, R.id.waitTime_tv));
        move(orderson, "4206");
        assertEquals(orderson, next(screen, PayMentActivity.class).getStringExtra("orderson"));
    }

    @Test
    public void theDriverCannotBeCalledBeforeTheFirstReplyAndLeavingTheDriveStopsItsPolling() throws Exception {
        move(orderson, "4203");
        CountDownLatch slow = new CountDownLatch(1);
        // Counts the requests that reach front; it is used to show that polling stops.
        AtomicInteger requests = new AtomicInteger();
        HttpServer front = front(slow, requests);
        ActivityController<DrivingActivity> drive = open(DrivingActivity.class, false);
        // Tapped before the first reply, when there is no number to dial yet, so nothing may
        // start.
        drive.get().findViewById(R.id.phone_iv).performClick();
        assertNull(shadowOf(drive.get()).getNextStartedActivity());
        slow.countDown();
        waitFor("the drive", () -> text(drive.get(), R.id.driverName_tv).length() > 0);
        drive.get().findViewById(R.id.back).performClick();
        // Back is followed by pause, stop and destroy, so the activity goes through its full
        // teardown.
        drive.pause().stop().destroy();
        idleFor(300);
        // The count is read after 300 ms of settling and must stay the same over the next 4000 ms;
        // any further polling would raise it.
        int sent = requests.get();
        idleFor(4000);
        assertEquals(sent, requests.get());
        front.stop(0);
        move(orderson, "4206");
    }
}
