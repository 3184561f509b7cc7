package com.qf.rwxchina.xiaochefu.pay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

import static com.qf.rwxchina.xiaochefu.TestSupport.http;
import static com.qf.rwxchina.xiaochefu.TestSupport.state;

/**
 * One signed-in user's orders, made through the stand-in server with the keys the app sends and
 * moved on through /stub/order as the driver's app would.
 */
final class Orders {
    final JsonObject user;

    Orders(JsonObject user) {
        this.user = user;
    }

    /** A request with the user's session, as ApiManager sends it; returns the reply. */
    JsonObject call(String path, String... keyValues) throws Exception {
        String[] all = Arrays.copyOf(new String[]{"uid", user.get("uid").getAsString(), "token", user.get("token").getAsString()}, 4 + keyValues.length);
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return JsonParser.parseString(http("GET", path, all)).getAsJsonObject();
    }

    /** Call now with HomeFagment's keys; returns the reply's data (orderson, out_trade_no). */
    JsonObject place() throws Exception {
        return call("v1/Indent/Api/addIndentOne", "cityid", "510100", "sAddress", "天府广场", "slng", "104.066", "slat", "30.657",
                "oAddress", "春熙路", "olng", "104.08", "olat", "30.66", "phones", "13700000001", "name", "张三").getAsJsonObject("data");
    }

    /** An order accepted, driven km kilometres with waitMinutes of waiting on the way, and ended (4206). */
    String ended(String km, String waitMinutes) throws Exception {
        String orderson = place().get("orderson").getAsString();
        for (String state : new String[]{"4201", "4202", "4203"}) {
            http("GET", "stub/order", "orderson", orderson, "state", state);
        }
        http("GET", "stub/order", "orderson", orderson, "state", "4206", "distance", km, "wait_time", waitMinutes);
        return orderson;
    }

    /** Pays in cash through the checkout's first request, with the deductions given (key, value, ...). */
    void payCash(String orderson, String... deductions) throws Exception {
        String[] keys = Arrays.copyOf(new String[]{"orderson", orderson, "paytype", "1"}, 4 + deductions.length);
        System.arraycopy(deductions, 0, keys, 4, deductions.length);
        call("app.php/Indent/Api/paymentDriverIndent", keys);
    }

    void cancel(JsonObject placed) throws Exception {
        call("v1/Indent/Api/cancelIndent", "out_trade_no", placed.get("out_trade_no").getAsString(), "cancel_reason", "行程有变");
    }

    /** The order as the server holds it. */
    JsonObject order(String orderson) throws Exception {
        return find("orders", "orderson", orderson);
    }

    /** The id of the user's coupon worth money (e.g. "20.00"). */
    String coupon(String money) throws Exception {
        for (JsonElement c : state().getAsJsonArray("coupons")) {
            JsonObject coupon = c.getAsJsonObject();
            if (coupon.get("uid").equals(user.get("uid")) && coupon.get("money").getAsString().equals(money)) {
                return coupon.get("couponid").getAsString();
            }
        }
        return null;
    }

    boolean deleted(String orderson) throws Exception {
        return state().getAsJsonArray("deletedOrders").contains(new JsonPrimitive(orderson));
    }

    /** Several fields of a server object, space-separated, for one comparison. */
    static String fields(JsonObject o, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            out.append(out.length() == 0 ? "" : " ").append(o.get(key).getAsString());
        }
        return out.toString();
    }

    private static JsonObject find(String list, String key, String value) throws Exception {
        for (JsonElement e : state().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
