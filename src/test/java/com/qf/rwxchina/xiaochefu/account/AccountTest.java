/*
 * Robolectric tests of the account screens against the stub server. Each test signs in a new user,
 * builds history through server calls where it needs it, opens a screen and compares what it shows
 * with the numbers that history implies. A new user starts with 50.00 of balance, 500 points and 3
 * coupons, and paidDrives takes 1.00 of balance and 1 point per drive. Lists show 10 rows on the
 * first page, and swiping at the end of a list loads the next page while a loading dialog shows.
 */
package com.qf.rwxchina.xiaochefu.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyAccountActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyAccountMoneyActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyCouponActivity;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyIntegralActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.activity.WithdrawHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.paidDrives;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.rows;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.scrollUpColouredBySign;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.swipeAtEnd;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.waitClosed;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The account hub, the balance log tabs, my coupons and my points. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        // server() must run before signIn, which sends its requests to the server it starts.
        server();
        // Each call signs in with a new phone number, so no test sees another's logs.
        user = signIn();
    }

    /**
     * Casts whatever view has this id under root; a view of another type makes the cast throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsBalanceAndPointsAndOpensBalanceCouponsAndPoints() {
        MyAccountActivity hub = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        View root = hub.getWindow().getDecorView();
        // Without drives the hub shows the new user's 50.00 and 500 unchanged.
        assertEquals("50.00", text(root, R.id.myAccount_money_tv));
        assertEquals("500", text(root, R.id.myAccount_integral_tv));

        root.findViewById(R.id.myAccount_money_row).performClick();
        next(hub, MyAccountMoneyActivity.class);
        root.findViewById(R.id.myAccount_coupon_row).performClick();
        Intent coupons = next(hub, MyCouponActivity.class);
        // The coupon screen opened from the hub gets no extras.
        assertNull(coupons.getExtras());
        root.findViewById(R.id.myAccount_integral_row).performClick();
        next(hub, MyIntegralActivity.class);
    }

    @Test
    public void balanceTabsListTheirLogsLoadMoreWithinTheTabAndMerchantsWithdraw() throws Exception {
        // Eleven payments plus the 50.00 new-user credit make 12 balance logs, more than a first
        // page of 10.
        paidDrives(user, 11);
        // A merchant's login stores is_drivershop "1".
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .edit().putString("is_drivershop", "1").commit();
        MyAccountMoneyActivity screen = Robolectric.buildActivity(MyAccountMoneyActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // The toast appears because is_drivershop was stored as "1" before the screen was built.
        assertEquals("商户", ShadowToast.getTextOfLatestToast());
        assertEquals("提现", text(root, R.id.rightIcon_tv));
        TabLayout tabs = root.findViewById(R.id.tb_mymoney);
        assertEquals(Arrays.asList("所有", "订单支付", "平台充值", "订单返利"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString(), tabs.getTabAt(3).getText().toString()));

        RecyclerView all = tab(screen, 0);
        waitFor("all logs", () -> all.getAdapter().getItemCount() == 10);
        // Balance: 50.00 minus 11 times 1.00 gives 39.00; row 0 is the newest payment, -1.00.
        assertEquals("39.00", text(root, R.id.tv_howmatch));
        assertEquals("订单支付", rows(all, R.id.tv_message).get(0));
        assertEquals("-1.00", rows(all, R.id.tv_howmatch).get(0));
        waitClosed(swipeAtEnd(all));
        // After the second page the list holds 12 rows, and the oldest, index 11, is the 50.00
        // credit.
        assertEquals("50.00", rows(all, R.id.tv_howmatch).get(11));
        // The +50.00 row must be red and every -1.00 row black, recycled rows included.
        scrollUpColouredBySign(all);

        tabs.getTabAt(1).select();
        RecyclerView paid = tab(screen, 1);
        // Eleven payments fill this tab's first page of 10 and leave one for the next page.
        waitFor("order payments", () -> paid.getAdapter().getItemCount() == 10);
        Dialog loading = swipeAtEnd(paid);
        waitClosed(loading);
        // Page 2 of this tab holds its own eleventh log, not the next rows of every type.
        assertEquals(Collections.nCopies(11, "订单支付"), rows(paid, R.id.tv_message));

        tabs.getTabAt(2).select();
        RecyclerView recharge = tab(screen, 2);
        // The only recharge is the new-user credit, so this tab holds one row.
        waitFor("recharges", () -> recharge.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("新用户赠送"), rows(recharge, R.id.tv_message));
        assertEquals(Arrays.asList("50.00"), rows(recharge, R.id.tv_howmatch));

        // For a merchant the right text reads 提现 and opens the withdraw home.
        root.findViewById(R.id.rightIcon_tv).performClick();
        next(screen, WithdrawHomeActivity.class);
    }

    private static RecyclerView tab(MyAccountMoneyActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.vpg_mymoney);
        // Reads the list out of the fragment's view, so it works only once that fragment's view
        // has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.rcv_banlance);
    }

    @Test
    public void myCouponsListAndLoadMore() throws Exception {
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_coupon);
        // The three coupons a new user gets; with rows present the no-message text is gone.
        waitFor("coupons", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_message).getVisibility());
        List<String> names = Arrays.asList("新用户代驾券", "代驾立减券", "长途代驾券");
        assertEquals(names, rows(list, R.id.tv_coupon));
        assertEquals(Arrays.asList("10.00", "20.00", "30.00"), rows(list, R.id.tv_money));
        assertEquals("满30元可用", rows(list, R.id.tv_content).get(0));
        // The seed gives a new user 3 coupons: page 2 is empty and the rows stay as they were.
        waitClosed(swipeAtEnd(list));
        assertEquals(names, rows(list, R.id.tv_coupon));
    }

    @Test
    public void myPointsShowTheTotalAndTheLogAndLoadMore() throws Exception {
        // Eleven drives at 1 point each leave 500 minus 11, which is 489.
        paidDrives(user, 11);
        MyIntegralActivity screen = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcv_integral);
        waitFor("points log", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("489", ((TextView) screen.findViewById(R.id.tv_integral)).getText().toString());
        assertEquals("订单抵扣", rows(list, R.id.tv_message).get(0));
        assertEquals("-1", rows(list, R.id.tv_howmatch).get(0));

        waitClosed(swipeAtEnd(list));
        List<String> kinds = rows(list, R.id.tv_message);
        // Eleven deductions plus the 500-point sign-up gift make 12 rows; index 10 is the oldest
        // deduction and index 11 the gift.
        assertEquals(12, kinds.size());
        assertEquals("订单抵扣", kinds.get(10));
        assertEquals("注册赠送", kinds.get(11));
        assertEquals("500", rows(list, R.id.tv_howmatch).get(11));
        // The +500 row must be red and every -1 row black.
        scrollUpColouredBySign(list);
    }
}
