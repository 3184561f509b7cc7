/*
 * Tests the first-launch guide and the splash screen UrlGuidePageActivity under Robolectric, with
 * TestSupport.server() called before each test. startSplash() builds the splash through a
 * controller kept in the splash field, then waits for its banner to show. tearDown pauses and
 * stops that controller so its timer ends with the test. pages() reaches the banner's ViewPager,
 * which lets the tests count the banner pages and click a single page. next() waits for the screen
 * the splash or guide started and pops its intent. The last test keeps its own controller and
 * clears the field after stopping it itself.
 */
package com.qf.rwxchina.xiaochefu.session;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.qf.rwxchina.xiaochefu.GuidePageActivity;
import com.qf.rwxchina.xiaochefu.MainActivity;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.UrlGuidePageActivity;
import com.qf.rwxchina.xiaochefu.login.LoginActivity;
import com.qf.rwxchina.xiaochefu.utils.webUtils.DefaultWebviewActivity;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static com.qf.rwxchina.xiaochefu.TestSupport.front;
import static com.qf.rwxchina.xiaochefu.TestSupport.idleFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-launch guide and the splash (UrlGuidePageActivity): banners, countdown, skip, banner link. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Set by startSplash or directly by a test; a test that stops the splash itself sets this to
     * null so tearDown does not stop it twice.
     */
    private ActivityController<UrlGuidePageActivity> splash;

    @Before
    public void setUp() throws Exception {
        server();
    }

    /** Android stops the splash once the next screen covers it; that also ends its timer. */
    @After
    public void tearDown() {
        // Null when the test never built a splash, as in the guide test before startSplash.
        if (splash != null) {
            splash.pause().stop();
        }
    }

    /** Starts the splash with the intent its caller built (StartActivity: none) and waits for its banners. */
    private UrlGuidePageActivity startSplash(Intent intent) throws Exception {
        // A null intent builds the splash with Robolectric's default launch intent, as
        // StartActivity opens it; otherwise the guide's intent, with its extras, is used.
        splash = intent == null ? Robolectric.buildActivity(UrlGuidePageActivity.class).setup()
                : Robolectric.buildActivity(UrlGuidePageActivity.class, intent).setup();
        Banner banner = splash.get().findViewById(R.id.banner);
        // The banner becoming visible is taken as the start images having loaded.
        waitFor("banners", () -> banner.getVisibility() == View.VISIBLE);
        return splash.get();
    }

    private static ViewPager pages(Activity splash) {
        // The Banner's first child is taken to be its ViewPager.
        return (ViewPager) ((Banner) splash.findViewById(R.id.banner)).getChildAt(0);
    }

    private static Intent next(Activity from, Class<?> screen) throws Exception {
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void guideHandsItsStartImagesToTheSplash() throws Exception {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        // The user looks at the guide a moment, while it fetches the start images, then taps 立即进入.
        idleFor(2000);
        guide.findViewById(R.id.guidepage_enter).performClick();
        Intent intent = next(guide, UrlGuidePageActivity.class);
        assertTrue(guide.isFinishing());
        // The images are handed over as one string extra, so a substring check is enough to find
        // the second start image.
        assertTrue(intent.getStringExtra("imageViewList").contains("Uploads/start/start2.jpg"));

        UrlGuidePageActivity shown = startSplash(intent);
        assertEquals(View.GONE, shown.findViewById(R.id.iv_in).getVisibility());
        assertEquals(2, pages(shown).getAdapter().getCount());
    }

    @Test
    public void splashCountsDownFromFiveThenOpensLoginWithoutAStoredPhone() throws Exception {
        UrlGuidePageActivity shown = startSplash(null);
        assertEquals(2, pages(shown).getAdapter().getCount());
        Button skip = shown.findViewById(R.id.activity_guidepage_skip);
        // Waiting for the "4" label means one tick has passed without any screen started; next()
        // then waits until login opens, and by then the label must read 0.
        waitFor("countdown", () -> skip.getText().toString().equals("4秒后进入>"));
        assertNull(shadowOf(shown).peekNextStartedActivity());
        next(shown, LoginActivity.class);
        assertEquals("0秒后进入>", skip.getText().toString());
    }

    @Test
    public void skipOpensMainWhenAPhoneIsStored() throws Exception {
        // signIn() stores a phone, which makes skip lead to MainActivity instead of login.
        signIn();
        UrlGuidePageActivity shown = startSplash(null);
        shown.findViewById(R.id.activity_guidepage_skip).performClick();
        // Runs the tasks the click posted to the main looper before next() checks the started
        // activity.
        shadowOf(getMainLooper()).idle();
        next(shown, MainActivity.class);
    }

    @Test
    public void aBannerWithALinkOpensItsPageAndOneWithoutDoesNothing() throws Exception {
        UrlGuidePageActivity shown = startSplash(null);
        ViewPager pages = pages(shown);
        // The page view at child index 1 has no link, so clicking it must start nothing and leave
        // the splash running.
        pages.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(shown).peekNextStartedActivity());
        assertFalse(shown.isFinishing());

        // The linked page opens its URL in DefaultWebviewActivity and finishes the splash.
        pages.getChildAt(0).performClick();
        Intent web = next(shown, DefaultWebviewActivity.class);
        assertEquals("http://service.example/h5/activity/start.html", web.getStringExtra("url"));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void skipBeforeTheStartImagesArriveLeavesOnlyOnce() throws Exception {
        // The latch is passed to front() and released only after the splash has left and been
        // stopped, so anything front() holds back until then arrives late.
        CountDownLatch slow = new CountDownLatch(1);
        HttpServer front = front(slow, new AtomicInteger());
        splash = Robolectric.buildActivity(UrlGuidePageActivity.class).setup();
        UrlGuidePageActivity shown = splash.get();
        shown.findViewById(R.id.activity_guidepage_skip).performClick();
        next(shown, LoginActivity.class);
        splash.pause().stop();
        splash = null;
        slow.countDown();
        // Seven seconds outlast the five-second countdown, so a late reply or a leftover timer
        // that started a second screen would show up here.
        idleFor(7000);
        assertNull(shadowOf(shown).peekNextStartedActivity());
        // Stops the extra server with no delay.
        front.stop(0);
    }
}
