/*
 * Covers the withdrawal screens against the test server with a signed-in user whose balance reads
 * 50.00. home() builds the withdraw home, waits for that balance and types an amount. The apply
 * test follows the home screen's intent into the apply screen and is refused without a card. It
 * then adds a card in a separate screen while the apply screen is paused and stopped, withdraws
 * 20, and checks the server balance and records. The details test pulls down to refresh and up to
 * load more, using the loading dialog to tell when a request is made and done.
 */
package com.qf.rwxchina.xiaochefu.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.withdraw.activity.AddBankCardActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.activity.WithDrawActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.activity.WithDrawDetailActivity;
import com.qf.rwxchina.xiaochefu.ui.withdraw.activity.WithdrawHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitForToast;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.held;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.mine;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.call;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.drag;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.settle;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.waitClosed;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.withdrawals;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw home, applying for a withdrawal (with a new bank card) and the withdrawal details. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Signed-in user whose balance and withdrawals held() and mine() read from the server.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server();
        user = signIn();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The home screen as the balance screen opens it, with the amount typed. */
    private WithdrawHomeActivity home(String amount) throws Exception {
        WithdrawHomeActivity home = Robolectric.buildActivity(WithdrawHomeActivity.class).setup().get();
        // The balance arrives from the server after setup, so the amount is typed only once it
        // shows.
        waitFor("balance", () -> text(home, R.id.withdraw_balance_tv).equals("50.00"));
        ((EditText) home.findViewById(R.id.withdrawMoney_et)).setText(amount);
        return home;
    }

    @Test
    public void withdrawHomeShowsTheBalanceAndLeadsToApplyAndDetails() throws Exception {
        // Spaces around the amount are trimmed: the apply screen gets "20" as withDrawMoney.
        WithdrawHomeActivity home = home(" 20 ");
        assertEquals("提现", text(home, R.id.title_tv));
        home.findViewById(R.id.withdraw_btn).performClick();
        Intent apply = next(home, WithDrawActivity.class);
        assertEquals("20", apply.getStringExtra("withDrawMoney"));

        // Here the title's right label opens the details screen.
        assertEquals("提现明细", text(home, R.id.rightIcon_tv));
        home.findViewById(R.id.rightIcon_tv).performClick();
        next(home, WithDrawDetailActivity.class);
    }

    @Test
    public void applyingAddsABankCardThenWithdrawsTheAmount() throws Exception {
        WithdrawHomeActivity home = home("20");
        home.findViewById(R.id.withdraw_btn).performClick();
        // The controller is kept so the apply screen can later be paused, stopped and restarted
        // around the card screen.
        ActivityController<WithDrawActivity> controller =
                Robolectric.buildActivity(WithDrawActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        WithDrawActivity apply = controller.get();
        assertEquals("提现金额(元): 20", text(apply, R.id.withDraw_money_tv));
        // Waits for the latest dialog to close before reading the card line, which shows 暂无
        // because the user has no card yet.
        waitClosed(ShadowDialog.getLatestDialog());
        assertEquals("到账银行卡: 暂无", text(apply, R.id.withDraw_card_tv));
        // Without a card the server refuses, and its message is shown.
        apply.findViewById(R.id.withDraw_commit_btn).performClick();
        waitForToast("请先添加银行卡");

        apply.findViewById(R.id.withDraw_addCard_tv).performClick();
        Intent add = next(apply, AddBankCardActivity.class);
        // Pause and stop take the apply screen behind the card screen, so restart and resume can
        // later run its return path.
        controller.pause().stop();
        AddBankCardActivity card = Robolectric.buildActivity(AddBankCardActivity.class, add).setup().get();
        ((EditText) card.findViewById(R.id.addCard_holder_et)).setText("张三");
        ((EditText) card.findViewById(R.id.addCard_number_et)).setText("6222021234");
        ((EditText) card.findViewById(R.id.addCard_bank_et)).setText("招商银行");
        // Card number 6222021234 is later shown by its last four digits, 尾号1234.
        card.findViewById(R.id.addCard_btn).performClick();
        waitFor("card added", card::isFinishing);
        // Only after restart and resume is the new card expected on the apply screen, and it is
        // polled for.
        controller.restart().resume();
        waitFor("card shown", () -> text(apply, R.id.withDraw_card_tv).equals("到账银行卡: 招商银行 尾号1234"));

        apply.findViewById(R.id.withDraw_commit_btn).performClick();
        waitForToast("提现申请已提交");
        assertTrue(apply.isFinishing());
        // 50.00 minus the 20 withdrawn leaves 30.00 on the server.
        assertEquals("30.00", held(user).get("money").getAsString());
        assertEquals(1, mine(user, "withdrawals").size());
        assertEquals("20.00", mine(user, "withdrawals").get(0).get("money").getAsString());
    }

    @Test
    public void detailsListRefreshAndLoadMoreUntilNoMore() throws Exception {
        // Twelve withdrawals fill a first page of ten and spill onto a second page.
        withdrawals(user, 12);
        WithDrawDetailActivity screen = Robolectric.buildActivity(WithDrawDetailActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.withdrawDetail_lv);
        View pull = screen.findViewById(R.id.withdrawDetail_srl);
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("提现明细", text(screen, R.id.title_tv));
        assertEquals("工商银行 尾号1111|1.00|审核中", row(list, 0));

        // A 2.5 withdrawal added directly on the server after the list loaded, so only a refresh
        // can show it.
        call(user, "POST", "v1/My/Api/addWithdrawals", "money", "2.5");
        settle();
        // A downward drag of 300 reloads page 1, which puts the new 2.50 row first and keeps the
        // count at ten.
        drag(pull, 300);
        waitClosed(ShadowDialog.getLatestDialog());
        assertEquals("工商银行 尾号1111|2.50|审核中", row(list, 0));
        assertEquals(10, list.getAdapter().getCount());

        // Selecting the last of ten rows puts the list at its end, where an upward drag loads the
        // next page.
        list.setSelection(9);
        settle();
        Dialog before = ShadowDialog.getLatestDialog();
        drag(pull, -300);
        Dialog loading = ShadowDialog.getLatestDialog();
        // A new loading dialog is the sign that a page 2 request was made.
        assertNotSame(before, loading);
        waitClosed(loading);
        // 12 plus the one added make 13 rows: ten from page 1 and three from page 2, with the
        // oldest 1.00 row last.
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("工商银行 尾号1111|1.00|审核中", row(list, 12));

        // The server said there is no page 3: pulling up again asks for nothing.
        list.setSelection(12);
        settle();
        drag(pull, -300);
        drag(pull, -300);
        // Neither of the two extra pulls opened a new dialog, so no request was made and the count
        // stays 13.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(13, list.getAdapter().getCount());
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row view with none to reuse, so rows off screen can be read too, and
        // joins its bank, amount and state with |.
        View v = list.getAdapter().getView(position, null, list);
        List<String> parts = new ArrayList<>();
        for (int id : new int[]{R.id.withdrawItem_bank_tv, R.id.withdrawItem_money_tv, R.id.withdrawItem_state_tv}) {
            parts.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return String.join("|", parts);
    }
}
