/*
 * Drives the 代驾 tab inside MainActivity from a signed-in start: locating and checking the city,
 * picking a destination through SearchActivity, placing call-now and booked orders, resuming an
 * unfinished order and paging the driver list. startHome() must run first in each test, because it
 * sets controller, main and home, which text(), pickDestination(), fillContact() and next() all
 * read. pickDestination() and next() consume MainActivity's queue of started activities, so each
 * check sees only what the latest taps started. lastOrder() reads the server's orders to check
 * what a tap created.
 */
package com.qf.rwxchina.xiaochefu.driving;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.driving.activity.DriverDetailActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.DriverListActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.DrivingActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.SearchActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitAcceptActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitStartOrderActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.AddressBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.driving.fragment.HomeFagment;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayMentActivity;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedLocationUtils;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.qf.rwxchina.xiaochefu.TestSupport.idleFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.state;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 代驾 tab (HomeFagment in MainActivity): home, call now, book, resume, the driver list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private JsonObject user;
    /**
     * Kept so that a test can pause and resume MainActivity, which makes the tab check the
     * unfinished order again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Root view of the HomeFagment, where every view id of the tab is looked up; it stays null if
     * no such fragment is attached.
     */
    private View home;

    @Before
    public void setUp() throws Exception {
        server();
        user = signIn();
        // Granted before any activity starts, so the screens under test find these permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** MainActivity as the app opens it after login; waits until the tab has located and checked the city. */
    private void startHome() throws Exception {
        // setup() drives MainActivity through create, start and resume in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFagment) home = f.getView();
        }
        // Both conditions are needed: the start address appears once the tab has located the user,
        // and the city id appears once the city is checked; the call-now test expects the same
        // 510100 in the order's cityid.
        waitFor("located", () -> text(R.id.start_tv).length() > 0 && SharedLocationUtils.getCityID(main).length() > 0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps the destination, picks the first suggestion for the name and hands the result back. */
    private void pickDestination(String name) throws Exception {
        home.findViewById(R.id.end_tv).performClick();
        // The tap starts SearchActivity for a result, and its intent is needed again to route that
        // result back to MainActivity.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(name);
        ListView list = search.findViewById(R.id.searchList);
        waitFor("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicking the first suggestion sets SearchActivity's result, which receiveResult then
        // delivers to MainActivity as if the search screen had closed.
        shadowOf(list).performItemClick(0);
        shadowOf(main).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Idling runs the tab's result handling, which fills end_tv and prices the trip. The loop
        // after it drains every activity started so far, so a later next() sees only what the
        // following taps start.
        shadowOf(getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    private void fillContact() {
        ((EditText) home.findViewById(R.id.phone_et)).setText("13700000001");
        ((EditText) home.findViewById(R.id.person_et)).setText("张三");
    }

    /**
     * Waits until MainActivity starts something, takes that intent and fails unless it targets the
     * expected class.
     */
    private Intent next(Class<?> screen) throws Exception {
        waitFor(screen.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Keeps the last order in the server's list that has this user's uid; null means the user has
     * no order, which the validation test relies on.
     */
    private JsonObject lastOrder() throws Exception {
        JsonObject last = null;
        for (JsonElement o : state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("uid").getAsString().equals(user.get("uid").getAsString())) last = o.getAsJsonObject();
        }
        return last;
    }

    @Test
    public void homeLocatesChecksTheCityShowsDriversAndBannerAndPricesTheTrip() throws Exception {
        startHome();
        // The count text must read like 附近有5位司机, for any number of drivers.
        waitFor("drivers and banner", () -> text(R.id.driverCount_tv).matches("附近有\\d+位司机")
                && home.findViewById(R.id.banner_iv).getVisibility() == View.VISIBLE);
        assertEquals("成都市武侯区天府大道", text(R.id.start_tv));
        // The two stored values are joined so that one failure message shows both.
        assertEquals("成都市 510100", SharedLocationUtils.getCity(main) + " " + SharedLocationUtils.getCityID(main));
        assertEquals(View.VISIBLE, main.getmDriverListIv().getVisibility());
        pickDestination("双流国际机场");
        assertEquals("双流国际机场", text(R.id.end_tv));
        assertEquals("约14.3公里", text(R.id.km_tv));
        // Chengdu: 38 for 10 km, then 20 per started 5 km.
        waitFor("price", () -> text(R.id.price_tv).equals("预估58.0元"));
        home.findViewById(R.id.banner_iv).performClick();
        // The banner opens the web view and passes the page in the url extra.
        assertEquals("http://service.example/h5/activity/new_user.html", next(DefaultWebviewActivity.class).getStringExtra("url"));
    }

    @Test
    public void orderingNeedsADestinationAndAContactPhone() throws Exception {
        startHome();
        // With no destination the tap only shows a toast; this is checked before a destination is
        // picked.
        home.findViewById(R.id.callNow_btn).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        pickDestination("春熙路");
        home.findViewById(R.id.reservation_btn).performClick();
        assertEquals("请选择或输入联系人", ShadowToast.getTextOfLatestToast());
        // The driver-list icon is refused as well without a contact, and a null lastOrder() shows
        // that none of the three taps sent an order.
        main.getmDriverListIv().performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(lastOrder());
    }

    @Test
    public void callNowPlacesTheOrderAndOpensTheWaitForAcceptance() throws Exception {
        startHome();
        pickDestination("春熙路");
        fillContact();
        home.findViewById(R.id.callNow_btn).performClick();
        Intent next = next(WaitAcceptActivity.class);
        JsonObject order = lastOrder();
        // The wait screen must receive both numbers the server assigned to the new order.
        assertEquals(order.get("orderson").getAsString(), next.getStringExtra("orderson"));
        assertEquals(order.get("out_trade_no").getAsString(), next.getStringExtra("out_trade_no"));
        // Expected fields: indent_type 1 here, where the booking test expects 2; state 4200; the
        // stored city id; both addresses; and the contact from fillContact().
        assertEquals("1 4200 510100 成都市武侯区天府大道 春熙路 13700000001 张三", order.get("indent_type").getAsString() + " "
                + order.get("indent_state").getAsString() + " " + order.get("cityid").getAsString() + " "
                + order.get("saddress").getAsString() + " " + order.get("oaddress").getAsString() + " "
                + order.get("uphone").getAsString() + " " + order.get("uname").getAsString());
    }

    @Test
    public void bookingShowsTheServersMessageAndTheServerHoldsTheBooking() throws Exception {
        startHome();
        pickDestination("春熙路");
        fillContact();
        // Taken in seconds, the unit of bespaketime, and taken before the tap so that the window
        // below cannot begin after the booking.
        long now = System.currentTimeMillis() / 1000;
        // After this tap the booking dialog's list item at position 1 is picked, and the bounds
        // below tie that choice to the second whole hour from now.
        home.findViewById(R.id.reservation_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor("message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("预约成功"));
        JsonObject order = lastOrder();
        assertEquals("预约成功，预约时间：" + order.get("bespeakdate").getAsString(), ShadowToast.getTextOfLatestToast());
        assertEquals("2 春熙路", order.get("indent_type").getAsString() + " " + order.get("oaddress").getAsString());
        long time = order.get("bespeaktime").getAsLong();
        // Example: at 10:20 the second whole hour is 12:00, 100 minutes away, which falls inside
        // the window of more than 60 and at most 121 minutes; the extra 60 s covers the time the
        // booking itself takes.
        assertTrue("the second whole hour from now: " + time, time > now + 3600 && time <= now + 7200 + 60);
    }

    @Test
    public void anUnfinishedOrderOpensTheScreenForItsState() throws Exception {
        // The order is placed before startHome, so the tab finds an unfinished order on its first
        // check and opens the wait screen straight away.
        JsonObject order = OrderFlowTest.placeOrder(user);
        String orderson = order.get("orderson").getAsString();
        startHome();
        assertEquals(order.get("out_trade_no").getAsString(), next(WaitAcceptActivity.class).getStringExtra("out_trade_no"));
        // Each pair gives a state set from the driver's side and the screen the tab must open for
        // that state.
        Object[][] steps = {{"4201", WaitStartOrderActivity.class}, {"4203", DrivingActivity.class}, {"4206", PayMentActivity.class}};
        for (Object[] step : steps) {
            OrderFlowTest.move(orderson, (String) step[0]);
            // The tab is expected to check the order again when it resumes, which is how it sees
            // each new state.
            controller.pause().resume();
            assertEquals(orderson, next((Class<?>) step[1]).getStringExtra("orderson"));
        }
    }

    @Test
    public void driverListRefreshesLoadsMoreToTheEndAndOpensADriver() throws Exception {
        startHome();
        pickDestination("春熙路");
        fillContact();
        main.getmDriverListIv().performClick();
        // The list screen is built from the intent MainActivity started, so it receives the tab's
        // extras.
        DriverListActivity screen = Robolectric.buildActivity(DriverListActivity.class, next(DriverListActivity.class)).setup().get();
        ListView rows = screen.findViewById(R.id.driverList_lv);
        View refresh = screen.findViewById(R.id.driverList_srl);
        // A first page holds 10 rows.
        waitFor("first page", () -> rows.getAdapter() != null && rows.getCount() == 10);
        // An upward drag at the end of the list loads the next page, which brings the count above
        // 10.
        drag(rows, refresh, -1);
        waitFor("second page", () -> rows.getCount() > 10);
        int all = rows.getCount();
        drag(rows, refresh, -1);
        // Once the last page is loaded, a further drag must add nothing; the wait gives any late
        // page time to arrive before the count is compared.
        idleFor(500);
        assertEquals(all, rows.getCount());
        // A downward drag at the top refreshes the list back to a single page of 10.
        drag(rows, refresh, 1);
        waitFor("refreshed", () -> rows.getCount() == 10);

        // Row 2's name is read before the click so it can be compared with the driver extra in the
        // detail intent.
        String name = ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.driverName_tv)).getText().toString();
        shadowOf(rows).performItemClick(2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(name, ((DriverBean) detail.getParcelableExtra("driver")).getDriver_nickname());
        AddressBean address = detail.getParcelableExtra("address");
        // The address extra must carry the picked destination and the contact phone.
        assertEquals("春熙路 13700000001", address.getEnd() + " " + address.getPhoneNumber());
    }

    @Test
    public void driverListShowsTheDriversNearTheStartAddress() throws Exception {
        // Overrides the location as latitude, longitude, city and address before startHome; the
        // expected count of 1 and the single driver 孙师傅 follow from this start.
        System.setProperty("xiaochefu.location", "29.5577,106.5772,重庆市,重庆市渝中区民族路");
        try {
            startHome();
            waitFor("drivers", () -> text(R.id.driverCount_tv).equals("附近有1位司机"));
            pickDestination("洪崖洞");
            fillContact();
            main.getmDriverListIv().performClick();
            DriverListActivity screen = Robolectric.buildActivity(DriverListActivity.class, next(DriverListActivity.class)).setup().get();
            ListView rows = screen.findViewById(R.id.driverList_lv);
            waitFor("the list", () -> rows.getAdapter() != null);
            assertEquals(1, rows.getCount());
            assertEquals("孙师傅", ((DriverBean) rows.getAdapter().getItem(0)).getDriver_nickname());
        } finally {
            // Cleared in finally so that the override does not carry over to later tests in the
            // same JVM.
            System.clearProperty("xiaochefu.location");
        }
    }

    /** A finger drag on the refresh layout: up (-1) at the list's end, down (1) at its top. */
    private static void drag(ListView rows, View layout, int direction) {
        // Scrolls the list to its end or its top first, so the drag below is made at that edge of
        // the list.
        rows.setSelection(direction < 0 ? rows.getCount() - 1 : 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Touches start at mid-height; for example, with a height of 800 the drag runs from y 400
        // to 200 when moving up, or to 600 when moving down.
        float y = layout.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // One gesture: down at t, a move at t+50 and up at t+100 ms, all at x 10.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + direction * 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + direction * 200, 0));
    }
}
