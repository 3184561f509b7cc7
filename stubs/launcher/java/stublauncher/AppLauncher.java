/*
 * Stand-in for Android's launcher: starts the app as its users do, under Robolectric, against the
 * stand-in server (stubs/server) on loopback. It launches the manifest's launcher activity, plays
 * the user only where the app waits for one on the way in (allowing the permissions, tapping the
 * guide's enter button) and follows the screens the app opens, printing each screen's visible text
 * and saving a screenshot of each under target/screens/. Run: mvn test -Dtest=AppLauncher
 */
package stublauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qf.rwxchina.xiaochefu.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private static final long SCREEN_WAIT_MS = 15000;
    private int screens;

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty("xiaochefu.server", server.baseUrl());
        System.out.println("stand-in server at " + server.baseUrl());
        try {
            // The first screen is always StartActivity as named here, not read from the manifest
            // as a launcher would.
            Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            allowPermissions(activity);
            show(activity);
            while (true) {
                Intent next = waitForNext(activity);
                if (next == null) {
                    break;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Each next screen is built fresh while the one before stays resumed; on a device
                // Android would pause and stop the earlier screen first.
                activity = Robolectric.buildActivity(cls, next).setup().get();
                idle(1500);
                show(activity);
            }
        } finally {
            server.stop();
        }
    }

    /** The user answers the permission dialog with "allow". */
    private void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // Every requested permission is granted at once and no dialog is shown, whereas on a
        // device the user answers for each one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        System.out.println("(user) allows " + request.requestedPermissions.length + " permissions");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the screen to open the next one; on the guide, taps its enter button as the user would. */
    private Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + SCREEN_WAIT_MS;
        boolean tapped = false;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (!tapped && activity.getClass().getSimpleName().equals("GuidePageActivity")) {
                View enter = findByText(activity.getWindow().getDecorView(), "进入");
                if (enter != null) {
                    System.out.println("(user) taps " + ((TextView) enter).getText());
                    enter.performClick();
                    tapped = true;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws Exception {
        screens++;
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectText(root, texts);
        System.out.println("== screen " + screens + ": " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void collectText(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
                text = text == null ? null : "[" + text + "]";
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }

    private static View findByText(View view, String part) {
        if (view instanceof TextView && view.isShown() && view.isClickable()
                && ((TextView) view).getText().toString().contains(part)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
