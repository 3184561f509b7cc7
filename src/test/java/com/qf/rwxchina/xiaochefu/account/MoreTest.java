/*
 * Drives the more screen through Robolectric against the test server that setUp starts, with a
 * user signed in first. One test taps the feedback row, follows the started intent to the feedback
 * screen and submits three times. This shows the content check comes before the name check, and
 * the stored feedback is then read back from the server. The other test taps the about and
 * agreement rows and checks the address each web page screen loads. next() takes the intent the
 * tapped screen started, so each tap has to come before its next() call.
 */
package com.qf.rwxchina.xiaochefu.account;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.ui.more.activity.FeedbackActivity;
import com.qf.rwxchina.xiaochefu.ui.more.activity.MyMoreActivity;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitForToast;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.mine;
import static com.qf.rwxchina.xiaochefu.account.AccountSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The more screen's feedback, about and agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        server();
        // The signed-in user's record, later passed to mine() to read back what this user sent.
        user = signIn();
    }

    @Test
    public void feedbackAsksForContentThenNameThenIsSubmitted() throws Exception {
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        more.findViewById(R.id.tv_feedback_feedback).performClick();
        Intent next = next(more, FeedbackActivity.class);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();

        // Both fields are still empty here, so the toast that appears shows which field is checked
        // first.
        feedback.findViewById(R.id.bt_submission).performClick();
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_context)).setText("司机很准时");
        feedback.findViewById(R.id.bt_submission).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_name)).setText("李四");
        // With both fields filled the request goes out; the success toast is waited for rather
        // than read at once, and the screen finishes itself afterwards.
        feedback.findViewById(R.id.bt_submission).performClick();
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());

        // Exactly one stored feedback shows that the two rejected taps sent nothing to the server.
        assertEquals(1, mine(user, "feedback").size());
        JsonObject last = mine(user, "feedback").get(0);
        assertEquals("司机很准时", last.get("content").getAsString());
        assertEquals("李四", last.get("feedback_name").getAsString());
    }

    @Test
    public void aboutAndAgreementOpenTheirPages() {
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        assertEquals("http://h5.example/h5/xieyi/xcf_about.html", openedPage(more, R.id.tv_about_xiaochefu));
        assertEquals("http://h5.example/h5/xieyi/xcf_user.html", openedPage(more, R.id.tv_agreement));
    }

    /** Taps the row and returns the address the web page screen it opens loads. */
    private static String openedPage(MyMoreActivity more, int row) {
        // The row click starts a DefaultWebviewActivity; that intent is used to build a real
        // activity so the WebView's loaded address can be read from its shadow.
        more.findViewById(row).performClick();
        Intent next = next(more, DefaultWebviewActivity.class);
        DefaultWebviewActivity page = Robolectric.buildActivity(DefaultWebviewActivity.class, next).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
