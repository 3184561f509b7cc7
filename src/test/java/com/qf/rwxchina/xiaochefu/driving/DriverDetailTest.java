/*
 * Opens DriverDetailActivity directly with the extras the driver list passes, then checks the
 * screen against the server's record for that driver. open() builds the intent, serverDriver()
 * looks the driver up in the JSON returned by state(), and text() reads any TextView. setUp must
 * run first: it prepares the server, signs a user in and stores the city that the screen would
 * otherwise take from the home tab. The first test chooses driver 2 and checks the order created
 * from that choice. The second uses a driver without comments and an empty phone, and expects no
 * order.
 */
package com.qf.rwxchina.xiaochefu.driving;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.driving.activity.DriverDetailActivity;
import com.qf.rwxchina.xiaochefu.driving.activity.WaitAcceptActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.AddressBean;
import com.qf.rwxchina.xiaochefu.driving.bean.DriverBean;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedLocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.qf.rwxchina.xiaochefu.TestSupport.idleFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.state;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The driver's detail, opened from the driver list, and choosing that driver. */
@RunWith(RobolectricTestRunner.class)
public class DriverDetailTest {
    /**
     * The signed-in user's JSON; the empty-phone test compares its uid with the uid of every
     * stored order.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server();
        user = signIn();
        // What the home tab stored when it located the user.
        SharedLocationUtils.setCity(RuntimeEnvironment.getApplication(), "成都市");
        // Both values are written here because opening the detail screen directly skips the home
        // tab.
        SharedLocationUtils.setCityID(RuntimeEnvironment.getApplication(), "510100");
    }

    /** The extras DriverListActivity passes for a row: the driver and the home tab's address. */
    private static DriverDetailActivity open(String driverid, String phone) {
        // A fixed trip from 天府大道 to 春熙路; the end address is what the first test expects back as
        // the order's oaddress.
        AddressBean address = new AddressBean();
        address.setStart("成都市武侯区天府大道");
        address.setStartlatlng(new LatLonPoint(30.657, 104.066));
        address.setEnd("春熙路");
        address.setEndlatlng(new LatLonPoint(30.6552, 104.081));
        address.setPhoneNumber(phone);
        // Only the phone differs between the tests and the name stays empty, so the phone alone
        // decides whether choosing the driver goes ahead.
        address.setUserName("");
        address.setKm("1.4");
        address.setPrice("38.0");
        // The driver bean carries nothing but its id, so the name, order count and comments must
        // come from the screen's own request; that is why each test waits on the name first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverDetailActivity.class)
                .putExtra("driver", new Gson().fromJson("{\"driverid\":\"" + driverid + "\"}", DriverBean.class))
                .putExtra("address", address);
        // setup() runs create, start and resume, so the screen's requests are already under way
        // when open returns.
        return Robolectric.buildActivity(DriverDetailActivity.class, intent).setup().get();
    }

    /**
     * Linear search of the server's drivers array by id; it returns null when the id is absent,
     * and the callers would then fail with a NullPointerException.
     */
    private static JsonObject serverDriver(String driverid) throws Exception {
        for (JsonElement d : state().getAsJsonArray("drivers")) {
            if (d.getAsJsonObject().get("driverid").getAsString().equals(driverid)) return d.getAsJsonObject();
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void detailShowsTheDriverAndCommentsAndChoosingOrdersThatDriver() throws Exception {
        DriverDetailActivity screen = open("2", "13700000001");
        JsonObject driver = serverDriver("2");
        // Waiting until the nickname matches confirms that the reply has arrived before the other
        // fields are compared.
        waitFor("detail", () -> text(screen.findViewById(R.id.driverName_tv)).equals(driver.get("driver_nickname").getAsString()));
        // The order count is shown with the suffix 次; for example, a total of 120 reads 120次.
        assertEquals(driver.get("driver_totalorder").getAsString() + "次", text(screen.findViewById(R.id.driverTime_tv)));
        ListView comments = screen.findViewById(R.id.evaluation_lv);
        JsonArray list = driver.getAsJsonArray("commentList");
        // The adapter must hold exactly one row for each entry in the driver's commentList, and
        // row 0 is inflated directly so its content text can be compared.
        assertEquals(list.size(), comments.getAdapter().getCount());
        assertEquals(list.get(0).getAsJsonObject().get("content").getAsString(),
                text(comments.getAdapter().getView(0, null, comments).findViewById(R.id.commentContent_tv)));

        screen.findViewById(R.id.chooseDriver_btn).performClick();
        // peek leaves the intent in the queue so that the next line can take it.
        waitFor("wait screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WaitAcceptActivity.class.getName(), next.getComponent().getClassName());
        // The order is found by the orderson extra, so the screen must pass on the number the
        // server assigned.
        JsonObject order = OrderFlowTest.serverOrder(next.getStringExtra("orderson"));
        assertEquals(order.get("out_trade_no").getAsString(), next.getStringExtra("out_trade_no"));
        // Three fields are joined into one string so that a mismatch shows all of them at once:
        // the chosen driver, the phone from the address extra and the destination.
        assertEquals("2 13700000001 春熙路", order.get("driverid").getAsString() + " " + order.get("uphone").getAsString()
                + " " + order.get("oaddress").getAsString());
    }

    @Test
    public void noCommentsShowsTheEmptyStateAndNoPhoneOrdersNothing() throws Exception {
        DriverDetailActivity screen = open("3", "");
        // For driver 3 the test only waits for a non-empty name, because it checks the
        // comment-less layout rather than the driver's fields.
        waitFor("detail", () -> text(screen.findViewById(R.id.driverName_tv)).length() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_message).getVisibility());
        assertEquals("暂无评论", text(screen.findViewById(R.id.tv_nomessage_tv)));
        screen.findViewById(R.id.chooseDriver_btn).performClick();
        // The toast is checked straight after the click, with no waiting.
        assertEquals("请选择或输入联系人", ShadowToast.getTextOfLatestToast());
        // Gives any late asynchronous work time to run before the test checks that no screen
        // started and that no order carries this user's uid.
        idleFor(300);
        assertNull(shadowOf(screen).getNextStartedActivity());
        for (JsonElement o : state().getAsJsonArray("orders")) {
            assertNotEquals(user.get("uid").getAsString(), o.getAsJsonObject().get("uid").getAsString());
        }
    }
}
