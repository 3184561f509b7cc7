/*
 * Robolectric tests that launch StartActivity, answer its permission request with every permission
 * granted or every one refused, and check where the activity goes next. launchAndAnswer plays the
 * system's part: it reads the last request, builds the matching results and delivers them. The
 * first test also relaunches in the same test to show that a later start goes to
 * UrlGuidePageActivity with no extras rather than to the guide.
 */
package com.qf.rwxchina.xiaochefu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: the permission gate of StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Activity launchAndAnswer(int answer) {
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Assumes StartActivity asked for permissions during setup; with no request this is null
        // and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] names = request.requestedPermissions;
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, answer);
        // Granting on the shadow application as well makes the activity's own permission checks
        // pass, since the callback alone only reports results.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            // A plain refusal (not "don't ask again"): Android would ask again next time.
            for (String name : names) {
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                        .setShouldShowRequestPermissionRationale(name, true);
            }
        }
        // The callback is called directly, each result set to the same answer, as the system would
        // deliver it after its dialog.
        activity.onRequestPermissionsResult(request.requestCode, names, results);
        // Runs the work posted to the main looper, such as a delayed start of the next screen,
        // before the caller asserts.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void allowedPermissionsOpenTheGuideOnFirstLaunchAndTheSplashLater() {
        Activity first = launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The permissions granted above still hold, so this second launch in the same test skips
        // the request and takes the path for a launch that is not the first.
        Activity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        next = shadowOf(later).getNextStartedActivity();
        assertEquals(UrlGuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, next.getExtras());
    }

    @Test
    public void refusedPermissionsShowMissingPermissionAndFinish() {
        Activity activity = launchAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals("缺少权限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
