/*
 * Exercises the messages-and-activities screen and the main screen's second tab with Robolectric,
 * each test starting the test server and signing a user in. The message tests load a first page of
 * ten and page further by swiping at the list end. They enter edit mode through the title's right
 * label, tick rows, and delete them through the confirm dialog. After each change the shown rows
 * are compared with the user's messages on the server. Both tabs inflate the same layout, so views
 * inside a tab are looked up in that tab's fragment view. Further tests check which activity rows
 * open a page and the inspection page's address.
 */
package com.qf.rwxchina.xiaochefu.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.HttpPath;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.examinecar.fragment.ExaminCarFragment;
import com.qf.rwxchina.xiaochefu.ui.mynews.activity.MyNewsActivity;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.rows;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.settle;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.swipeAtEnd;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.waitClosed;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.mine;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Messages and activities (MyNewsActivity), and the 审车 tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Signed-in user whose messages serverMessages() reads from the server.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server();
        user = signIn();
    }

    /** The view of the tab's fragment (both tabs use the same layout, so ids repeat on the screen). */
    private static View tab(MyNewsActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.vp_coupon);
        // Taking the fragment's own view keeps later findViewById calls inside that one tab.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static String label(MyNewsActivity screen) {
        return ((TextView) screen.findViewById(R.id.rightIcon_tv)).getText().toString();
    }

    private List<String> serverMessages() throws Exception {
        List<String> out = new ArrayList<>();
        // Keeps the server's order, so the result can be compared with the shown rows element by
        // element.
        for (JsonObject m : mine(user, "messages")) out.add(m.get("content").getAsString());
        return out;
    }

    /** The message tab, its first page shown. */
    private View messages(MyNewsActivity screen) throws Exception {
        View messages = tab(screen, 0);
        RecyclerView list = messages.findViewById(R.id.rcv_coupon);
        // Ten rows is a full first page; the eleventh message only arrives with the next page.
        waitFor("messages", () -> list.getAdapter().getItemCount() == 10);
        return messages;
    }

    private static void tick(RecyclerView list, int position) {
        // A row that has not been laid out has no view holder and findViewHolderForAdapterPosition
        // would return null, so the list is scrolled to it and settled first.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.batchCheckBox).performClick();
        // Settled again so the click's effects are processed before the caller goes on.
        settle();
    }

    /** 删除, then 确定 in the dialog that asks. */
    private static void delete(View messages) {
        messages.findViewById(R.id.tv_delete).performClick();
        // The confirm button of the most recent dialog, the one the 删除 tap has just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_main).performClick();
    }

    @Test
    public void messagesListLoadMoreAndDeleteTheTickedOnes() throws Exception {
        MyNewsActivity screen = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        View messages = messages(screen);
        RecyclerView list = messages.findViewById(R.id.rcv_coupon);
        assertEquals("请勿酒后自行驾车。", rows(list, R.id.tv_get).get(0));
        assertEquals("编辑", label(screen));
        // Page 2 fails (the connection is refused): the next stop at the end asks for it again.
        int closed;
        // Binding port 0 picks a free port; closing it at the end of the try leaves a port nobody
        // listens on, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Points the app at the closed port, so the first swipe's page 2 request fails.
        System.setProperty("xiaochefu.server", "http://127.0.0.1:" + closed);
        waitClosed(swipeAtEnd(list));
        // server() runs again before the second swipe, so the repeated page 2 request reaches the
        // test server and adds the eleventh row.
        server();
        waitClosed(swipeAtEnd(list));
        // 10 rows from page 1 plus the single message of page 2 make eleven, all the user has.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(serverMessages(), rows(list, R.id.tv_get));

        // The right label toggles edit mode, switching 编辑 to 取消 and showing the delete bar.
        screen.findViewById(R.id.rightIcon_tv).performClick();
        settle();
        assertEquals("取消", label(screen));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.line_ifdelete).getVisibility());
        messages.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的", ShadowToast.getTextOfLatestToast());

        String second = rows(list, R.id.tv_get).get(1);
        tick(list, 1);
        delete(messages);
        // One of eleven deleted leaves ten, a full page again after the reload, and the ticked
        // text must be gone.
        waitFor("deleted and reloaded", () -> list.getAdapter().getItemCount() == 10 && !rows(list, R.id.tv_get).contains(second));
        assertEquals(serverMessages(), rows(list, R.id.tv_get));
        assertFalse(serverMessages().contains(second));

        // 全选 ticks every shown row; only ten messages remain, so all of them are deleted.
        messages.findViewById(R.id.acb_selectall).performClick();
        delete(messages);
        // Both the empty server list and the visible no-message view are polled for, since the
        // delete and the reload finish later.
        waitFor("all deleted", () -> serverMessages().isEmpty() && messages.findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSelectionEndsWithAnUntickOrWithTheEditMode() throws Exception {
        MyNewsActivity screen = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        View messages = messages(screen);
        RecyclerView list = messages.findViewById(R.id.rcv_coupon);
        View edit = screen.findViewById(R.id.rightIcon_tv);
        edit.performClick();
        settle();
        // Row 0 is ticked, then edit mode is left and entered again; the refused delete afterwards
        // shows the tick was dropped.
        tick(list, 0);
        edit.performClick();
        edit.performClick();
        settle();
        messages.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的", ShadowToast.getTextOfLatestToast());
        // A ticked row, then 全选 on and off: nothing is left to delete.
        tick(list, 0);
        View all = messages.findViewById(R.id.acb_selectall);
        all.performClick();
        all.performClick();
        // The earlier refusal toast has the same text, so it is cleared to make sure the next
        // assertion sees a new toast.
        ShadowToast.reset();
        messages.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择要删除的", ShadowToast.getTextOfLatestToast());

        String second = rows(list, R.id.tv_get).get(1);
        // 全选 ticks all ten shown rows, then the tick on row 1 removes it, so nine are deleted.
        all.performClick();
        tick(list, 1);
        delete(messages);
        // The unticked row and the eleventh message, never shown, are left.
        waitFor("reloaded", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(serverMessages(), rows(list, R.id.tv_get));
        // The kept second row precedes the never-loaded eleventh, so it comes first on the server.
        assertEquals(second, serverMessages().get(0));
    }

    @Test
    public void activitiesListAndARowWithALinkOpensItsPage() throws Exception {
        MyNewsActivity screen = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tb_coupon);
        assertEquals("活动", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        RecyclerView list = tab(screen, 1).findViewById(R.id.rcv_coupon);
        // The adapter is checked for null first, since the tab's list may have none until its data
        // loads; the test data has three activities.
        waitFor("activities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        settle();
        // On the activities tab the right label is empty, so there is no edit mode there.
        assertEquals("", label(screen));

        // Row 2 has no link and starts nothing; row 0's link becomes the url extra of the page
        // screen's intent.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = next(screen, DefaultWebviewActivity.class);
        assertEquals("http://service.example/h5/activity/new_user.html", page.getStringExtra("url"));
    }

    @Test
    public void examineCarTabLoadsTheInspectionPageOfTheUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.home_tab);
        assertEquals("审车", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        settle();
        ViewPager pager = main.findViewById(R.id.home_vp);
        assertEquals(1, pager.getCurrentItem());
        WebView web = null;
        // The fragment is found by type among the attached ones rather than by pager position, and
        // its WebView is read from its own view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExaminCarFragment) web = f.getView().findViewById(R.id.examinCar_wv);
        }
        // The inspection page address is the CHECKCAR prefix followed directly by the user's uid.
        assertEquals(HttpPath.CHECKCAR + user.get("uid").getAsString(), shadowOf(web).getLastLoadedUrl());
    }
}
