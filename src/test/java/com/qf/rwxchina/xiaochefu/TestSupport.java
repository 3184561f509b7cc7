package com.qf.rwxchina.xiaochefu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qf.rwxchina.xiaochefu.utils.sharedutils.SharedUserUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the stand-in server the app is pointed at, waiting for replies
 * as the main looper runs, a user signed in through the server, and reading the screen.
 */
public final class TestSupport {
    private static StubServer server;
    private static int phones;

    private TestSupport() {
    }

    /** Starts the stand-in server once and points the app at it. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start(0);
        }
        System.setProperty("xiaochefu.server", server.baseUrl());
        return server;
    }

    /**
     * A slow network: points the app at a server in front of the stand-in that counts the requests
     * and passes each (GET) on only once the gate is open. server() points the app back.
     */
    public static HttpServer front(CountDownLatch gate, AtomicInteger hits) throws Exception {
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.setExecutor(Executors.newCachedThreadPool());
        front.createContext("/", exchange -> {
            hits.incrementAndGet();
            try {
                gate.await();
                byte[] body = http("GET", exchange.getRequestURI().toString().substring(1)).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        front.start();
        System.setProperty("xiaochefu.server", "http://127.0.0.1:" + front.getAddress().getPort());
        return front;
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            Boolean done;
            try {
                done = condition.call();
            } catch (RuntimeException e) {
                done = false;
            }
            if (Boolean.TRUE.equals(done)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run for a while (for timers and polls). */
    public static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitForToast(String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new phone number for each call, so tests do not share users. */
    public static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
    }

    /** GET or POST (form) to the stand-in server; returns the body. */
    public static String http(String method, String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        String url = (server == null ? server() : server).baseUrl() + "/" + path;
        if (method.equals("GET") && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    /** What the server holds now. */
    public static JsonObject state() throws Exception {
        return JsonParser.parseString(http("GET", "stub/state")).getAsJsonObject();
    }

    /**
     * Signs a new user in through the server (SMS code, login) and stores the session as
     * LoginActivity does; returns the user object the server replied with.
     */
    public static JsonObject signIn() throws Exception {
        String phone = newPhone();
        http("POST", "v1/Other/Verify/getVerify", "phone", phone);
        String code = http("GET", "stub/sms", "phone", phone).trim();
        JsonObject user = JsonParser.parseString(http("POST", "v1/Other/Login/phone", "phone", phone, "verify", code))
                .getAsJsonObject().getAsJsonObject("data");
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"uid", "token", "phone", "user_name", "sex", "integral", "money", "user_company", "is_drivershop"}) {
            editor.putString(key, user.get(key).isJsonNull() ? "" : user.get(key).getAsString());
        }
        editor.putString("head", user.get("user_head").getAsString());
        editor.commit();
        SharedUserUtils.saveLoginPhone(context, phone);
        SharedUserUtils.saveUid(context, user.get("uid").getAsString());
        SharedUserUtils.saveToken(context, user.get("token").getAsString());
        return user;
    }

    /** The visible text of a screen, one line each. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
