package com.qf.rwxchina.xiaochefu.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qf.rwxchina.xiaochefu.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.qf.rwxchina.xiaochefu.TestSupport.http;
import static com.qf.rwxchina.xiaochefu.TestSupport.state;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: the user's own history made through the server, swipes, list rows. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** A request of the session's user, sent as the app sends it (uid and token beside the keys). */
    static JsonObject call(JsonObject user, String method, String path, String... keyValues) throws Exception {
        String[] all = new String[keyValues.length + 4];
        System.arraycopy(keyValues, 0, all, 0, keyValues.length);
        all[keyValues.length] = "uid";
        all[keyValues.length + 1] = user.get("uid").getAsString();
        all[keyValues.length + 2] = "token";
        all[keyValues.length + 3] = user.get("token").getAsString();
        return JsonParser.parseString(http(method, path, all)).getAsJsonObject();
    }

    /** What the server holds of a kind ("users", "withdrawals", "feedback", "messages") for this user, in its order. */
    static List<JsonObject> mine(JsonObject user, String kind) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state().getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("uid").equals(user.get("uid"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject held(JsonObject user) throws Exception {
        return mine(user, "users").get(0);
    }

    /** n drives called and ended by the driver, each paid with 1.00 of the balance, 1 point and the rest in cash. */
    static void paidDrives(JsonObject user, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            String orderson = call(user, "POST", "v1/Indent/Api/addIndentOne", "cityid", "510100", "sAddress", "天府广场",
                    "slng", "104.06", "slat", "30.65", "oAddress", "春熙路", "olng", "104.08", "olat", "30.66",
                    "phones", user.get("phone").getAsString()).getAsJsonObject("data").get("orderson").getAsString();
            http("GET", "stub/order", "orderson", orderson, "state", "4206", "distance", "8");
            call(user, "POST", "app.php/Indent/Api/paymentDriverIndent", "orderson", orderson, "paytype", "1",
                    "money", "1", "integral_money", "0.01");
        }
    }

    /** n withdrawals of 1.00 to a new card, as the apply screen sends them. */
    static void withdrawals(JsonObject user, int n) throws Exception {
        call(user, "POST", "v1/My/Api/addBankCard", "bank_name", "工商银行", "card_number", "6222020000001111", "real_name", "张三");
        for (int i = 0; i < n; i++) {
            call(user, "POST", "v1/My/Api/addWithdrawals", "money", "1");
        }
    }

    /** The screen the last tap started, checked to be the given one. */
    static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lets frames, layout and scrolling run on the paused main looper. */
    static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger dragged over the view by dy pixels (negative: up), held still, then lifted. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - dy / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /**
     * The user scrolls the list to its last row and swipes up there; when the list comes to rest
     * it reports SCROLL_STATE_IDLE to the app's own listener. Returns the loading dialog of the
     * request that follows, which closes when the reply has been handled.
     */
    static Dialog swipeAtEnd(RecyclerView list) {
        Dialog before = ShadowDialog.getLatestDialog();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        drag(list, -list.getHeight() / 3f);
        assertTrue(list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame("a request for the next page", before, loading);
        return loading;
    }

    static void waitClosed(Dialog loading) throws Exception {
        waitFor("the reply", () -> !loading.isShowing());
    }

    /**
     * The user scrolls to the list's end and drags it back to its top; on the way every row on
     * screen, recycled ones too, shows a gain (tv_howmatch above 0) in red, any other amount black.
     */
    static void scrollUpColouredBySign(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        do {
            drag(list, list.getHeight() / 3f);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView amount = list.getChildAt(i).findViewById(R.id.tv_howmatch);
                boolean gain = Double.parseDouble(amount.getText().toString()) > 0;
                assertEquals(amount.getText().toString(), gain ? 0xFFE53935 : 0xFF222222, amount.getCurrentTextColor());
            }
        } while (list.canScrollVertically(-1));
    }

    /** The text the given view of each row shows, every row bound through the list's adapter. */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView list, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }
}
