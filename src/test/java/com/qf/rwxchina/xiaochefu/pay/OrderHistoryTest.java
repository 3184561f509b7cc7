/*
 * Exercises the order history screen and an order's detail screen under Robolectric, against the
 * server that setUp starts, with one signed-in user. Orders are created through Orders: paidOrders
 * ends and pays some in cash, and the first test also places and cancels some. openHistory then
 * builds HistoryOrderActivity, and tab, list, rows and row read the RecyclerView that each tab's
 * fragment shows. The tests check paging by ten with a swipe that loads more, deleting ticked or
 * all orders in edit mode with the server's deletedOrders as proof, selections that must not
 * outlive an untick or leaving edit mode, and the sums on PayListActivity. tap idles the main
 * looper after each click, so posted work has run before the next assertion.
 */
package com.qf.rwxchina.xiaochefu.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.historyorder.activity.HistoryOrderActivity;
import com.qf.rwxchina.xiaochefu.ui.historyorder.fragment.FragmentHistoryNoFinish;
import com.qf.rwxchina.xiaochefu.ui.historyorder.fragment.HistoryFragmentFinish;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.pay.Orders.fields;
import static com.qf.rwxchina.xiaochefu.pay.PayTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history (HistoryOrderActivity, its two tabs), deleting orders, and an order's detail (PayListActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    /**
     * Bound to the user signed in by setUp, so every order the tests create belongs to the account
     * the screens load.
     */
    private Orders orders;
    private HistoryOrderActivity history;

    @Before
    public void setUp() throws Exception {
        server();
        orders = new Orders(signIn());
    }

    /**
     * Each order is ended after 20 km with 15 minutes of waiting and then paid in cash, so each
     * one is on the finished tab at ¥98.00. The last index is the newest order, which the list
     * shows first.
     */
    private String[] paidOrders(int n) throws Exception {
        String[] paid = new String[n];
        for (int i = 0; i < n; i++) {
            paid[i] = orders.ended("20", "15");
            orders.payCash(paid[i]);
        }
        return paid;
    }

    /** The screen as MainActivity's drawer opens it (no extras). */
    private void openHistory() {
        history = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
    }

    /**
     * Gives null until a fragment of that type has been added. That is why the cancelled tab's
     * view is looked up only after its tab has been selected.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.rc_history);
    }

    /**
     * Gives -1 while no adapter is set, so a wait on a row count stays false, rather than
     * throwing, until the first page is bound.
     */
    private static int rows(View tab) {
        RecyclerView.Adapter<?> adapter = list(tab).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * Clicks the checkbox on a freshly bound holder for that position, not on the row on screen;
     * the click reaches whatever listener the adapter sets when it binds.
     */
    private static void tick(View tab, int position) {
        row(list(tab), position).findViewById(R.id.batchCheckBox).performClick();
    }

    /**
     * Idling runs what the click posted to the main thread, such as the toasts, dialogs and
     * visibility changes that the tests assert next.
     */
    private void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * In these tests, btn_main goes ahead with the deletion and btn_secondary backs out of it.
     */
    private static void answerDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** A finger drags the list up past its end, holds, and lets go. */
    private static void swipeUp(RecyclerView list) {
        // The first idle lets the list lay out so that it has a height. Starting 10 px above its
        // bottom, 20 moves of 200 px every 50 ms and a jump to 4000 px above the start carry the
        // finger well past the end. The jump comes 500 ms after the twentieth move, a hold, and
        // the finger lifts 100 ms later. The final 500 ms idle gives the load-more time to start.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y - 4000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y - 4000, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void bothTabsListTheirOrdersAndLoadMoreAtTheEnd() throws Exception {
        // Eleven paid and eleven cancelled orders give each tab one full page of 10 and a second
        // page of 1.
        String[] paid = paidOrders(11);
        for (int i = 0; i < 11; i++) {
            orders.cancel(orders.place());
        }
        openHistory();
        TabLayout tabs = history.findViewById(R.id.tb_history);
        assertEquals("历史订单 编辑 已完成 已取消", ((TextView) history.findViewById(R.id.title_tv)).getText() + " "
                + ((TextView) history.findViewById(R.id.rightIcon_tv)).getText() + " " + tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        View finished = tab(HistoryFragmentFinish.class);
        waitFor("the first page", () -> rows(finished) == 10);
        View newest = row(list(finished), 0);
        // Row 0 is the newest paid order, paid[10]. Its ¥98.00 is the fare for 20 km with 15
        // minutes of waiting.
        assertEquals("¥98.00 天府广场 春熙路 " + fields(orders.order(paid[10]), "createdate"), text(newest, R.id.tv_historyitem_money)
                + " " + text(newest, R.id.tv_historyitem_start) + " " + text(newest, R.id.tv_historyitem_return) + " " + text(newest, R.id.tv_historyitem_time));
        swipeUp(list(finished));
        waitFor("the second page", () -> rows(finished) == 11);

        // The cancelled tab's fragment is looked up only after selection, since tab() finds
        // nothing before it is added.
        tabs.getTabAt(1).select();
        View cancelled = tab(FragmentHistoryNoFinish.class);
        waitFor("the other tab's first page", () -> rows(cancelled) == 10);
        swipeUp(list(cancelled));
        waitFor("its second page", () -> rows(cancelled) == 11);
        // That was the last page: stopping at the end again asks for none past it.
        Dialog loading = ShadowDialog.getLatestDialog();
        swipeUp(list(cancelled));
        // Finding the same latest dialog as before the third swipe means that swipe showed no new
        // loading dialog.
        assertSame(loading, ShadowDialog.getLatestDialog());
        // Only finished orders open their detail.
        tap(row(list(cancelled), 0).findViewById(R.id.line3));
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteOrdersTickedOrAllInEditModeAndTheListReloadsWithoutThem() throws Exception {
        // With three paid orders, row 0 is paid[2] and rows 1 and 2 are paid[1] and paid[0].
        String[] paid = paidOrders(3);
        openHistory();
        View finished = tab(HistoryFragmentFinish.class);
        waitFor("the list", () -> rows(finished) == 3);
        TextView edit = history.findViewById(R.id.rightIcon_tv);
        tap(edit);
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, finished.findViewById(R.id.line_ifdelete).getVisibility());
        // Deleting with nothing ticked shows only a toast and sends no request.
        tap(finished.findViewById(R.id.tv_delete));
        assertEquals("请选择要删除的", ShadowToast.getTextOfLatestToast());

        tick(finished, 0);
        tap(finished.findViewById(R.id.tv_delete));
        assertEquals("确定删除", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        answerDialog(R.id.btn_main);
        // After the confirmed delete the list reloads from the server, which is why the row count
        // drops to 2 rather than a row simply vanishing.
        waitFor("the reload", () -> rows(finished) == 2);
        assertTrue(orders.deleted(paid[2]));
        assertFalse(orders.deleted(paid[1]) || orders.deleted(paid[0]));

        // Select-all ticks both remaining rows, so a single confirmed delete removes paid[1] and
        // paid[0] and leaves the empty-list message.
        tap(finished.findViewById(R.id.acb_selectall));
        tap(finished.findViewById(R.id.tv_delete));
        answerDialog(R.id.btn_main);
        waitFor("the emptied list", () -> rows(finished) == 0 && finished.findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
        assertTrue(orders.deleted(paid[1]) && orders.deleted(paid[0]));
    }

    @Test
    public void aSelectionDoesNotOutliveAnUntickOrLeavingEditMode() throws Exception {
        // Rows 0 and 1 are ticked, and then the dialog is backed out of. Ticking row 1 again
        // unticks it. Only paid[2] is then deleted, so backing out kept row 0's tick and the
        // second tick removed row 1.
        String[] paid = paidOrders(3);
        openHistory();
        View finished = tab(HistoryFragmentFinish.class);
        waitFor("the list", () -> rows(finished) == 3);
        TextView edit = history.findViewById(R.id.rightIcon_tv);
        tap(edit);
        tick(finished, 0);
        tick(finished, 1);
        tap(finished.findViewById(R.id.tv_delete));
        answerDialog(R.id.btn_secondary);
        tick(finished, 1);
        tap(finished.findViewById(R.id.tv_delete));
        answerDialog(R.id.btn_main);
        waitFor("the reload", () -> rows(finished) == 2);
        assertTrue(orders.deleted(paid[2]));
        assertFalse(orders.deleted(paid[1]));

        // Row 0 is ticked, and then edit mode is left and entered again. Delete then finds nothing
        // selected, so leaving edit mode clears the selection.
        tick(finished, 0);
        tap(edit);
        tap(edit);
        tap(finished.findViewById(R.id.tv_delete));
        assertEquals("请选择要删除的", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedOrderOpensItsDetail() throws Exception {
        // The order is paid with 5 points and the user's 20.00 coupon, so the detail screen should
        // show 98 − 20 − 5 = 73.00 to pay.
        String orderson = orders.ended("20", "15");
        orders.payCash(orderson, "integral_money", "5.0", "couponid", orders.coupon("20.00"));
        openHistory();
        View finished = tab(HistoryFragmentFinish.class);
        waitFor("the list", () -> rows(finished) == 1);
        tap(row(list(finished), 0).findViewById(R.id.line3));
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(PayListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderson, next.getStringExtra("orderson"));
        // Built from the captured intent, so the detail screen gets the same orderson extra that
        // the row sent.
        PayListActivity detail = Robolectric.buildActivity(PayListActivity.class, next).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The detail loads asynchronously; the filled total marks the arrival of the order.
        waitFor("the order", () -> !text(screen, R.id.tv_allmoney).isEmpty());
        JsonObject order = orders.order(orderson);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.title_tv, R.id.tv_start, R.id.tv_end, R.id.tv_order_time, R.id.tv_allmoney, R.id.tv_starting_price,
                R.id.tv_moving_miles, R.id.tv_moving_money, R.id.tv_waiting_time, R.id.tv_waiting_money, R.id.tv_coupon_deduction,
                R.id.tv_integral_deduction, R.id.tv_balance_deduction, R.id.tv_money}) {
            shown.append(text(screen, id)).append('|');
        }
        // The 98.00 total is 38.00 for the first 10 km, plus 40.00 for the other 10 km, plus 20.00
        // for 15 minutes of waiting. Coupon 20.00, points 5.00 and balance 0.00 then leave 73.00.
        assertEquals("订单详情|天府广场|春熙路|" + fields(order, "createdate") + "|￥98.00元|38.00元|20公里|40.00元|15分钟|20.00元|20.00元|5.00元|0.00元|73.00元|",
                shown.toString());
    }
}
