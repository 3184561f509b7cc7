/*
 * Stand-in for the app's backend: its in-memory state, seeded from stubs/server/seed.json
 * (cities and price rules, the driver roster, start images, banners, a new user's gifts, the
 * app version), and the helpers the routes share (users, logs, messages, fares, images, pages).
 */
package stubserver;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Data {

    /** A JSON object as a map of strings, lists and maps. */
    static class M extends LinkedHashMap<String, Object> {
        String s(String k) {
            Object v = get(k);
            return v == null ? "" : v.toString();
        }

        double d(String k) {
            return num(s(k));
        }

        int i(String k) {
            return (int) Math.round(num(s(k)));
        }

        M set(String k, Object v) {
            put(k, v);
            return this;
        }

        @SuppressWarnings("unchecked")
        List<M> list(String k) {
            return (List<M>) get(k);
        }

        M copy() {
            M m = new M();
            m.putAll(this);
            return m;
        }
    }

    // seed
    final M seed;
    final List<M> cities, drivers;
    // state
    final Map<String, M> users = new LinkedHashMap<>();
    final Map<String, String> sms = new LinkedHashMap<>();
    final List<M> orders = new ArrayList<>(), coupons = new ArrayList<>(), moneyLogs = new ArrayList<>(),
            integralLogs = new ArrayList<>(), messages = new ArrayList<>(), cards = new ArrayList<>(),
            withdrawals = new ArrayList<>(), feedback = new ArrayList<>();
    final Set<String> deletedOrders = new HashSet<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Set<String> seedImages = new HashSet<>();
    private final Map<String, byte[]> generated = new HashMap<>();
    private final Map<String, Integer> seqs = new HashMap<>();

    Data() {
        seed = (M) toM(StubServer.GSON.fromJson(readSeed(), JsonElement.class));
        cities = seed.list("cities");
        drivers = seed.list("drivers");
        for (M d : drivers) if (d.get("commentList") == null) d.put("commentList", new ArrayList<M>());
        collectImages(seed);
    }

    /** The seed file, stubs/server/seed.json under the working folder (the project's). */
    private static String readSeed() {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object toM(JsonElement e) {
        if (e.isJsonObject()) {
            M m = new M();
            e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), toM(x.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(toM(x)));
            return l;
        }
        return e.isJsonNull() ? "" : e.getAsString();
    }

    /** Every relative .png/.jpg path in the seed is an image the server hands out. */
    private void collectImages(Object o) {
        if (o instanceof Map) ((Map<?, ?>) o).values().forEach(this::collectImages);
        else if (o instanceof List) ((List<?>) o).forEach(this::collectImages);
        else if (o instanceof String && isImage((String) o) && !((String) o).startsWith("http")) seedImages.add((String) o);
    }

    static boolean isImage(String p) {
        return p.endsWith(".png") || p.endsWith(".jpg");
    }

    int seq(String name) {
        int n = seqs.getOrDefault(name, 0) + 1;
        seqs.put(name, n);
        return n;
    }

    // ---- values

    static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(sec * 1000));
    }

    static M stamp(M m) {
        long t = now();
        return m.set("createtime", String.valueOf(t)).set("createdate", date(t));
    }

    // ---- users

    M userByPhone(String phone) {
        for (M u : users.values()) if (u.s("phone").equals(phone)) return u;
        return null;
    }

    /** A new user with the seed's gifts: balance, points, coupons and messages. */
    M newUser(String phone) {
        M gift = (M) seed.get("newUser");
        String uid = String.valueOf(10000 + seq("user"));
        M u = new M().set("uid", uid).set("token", "").set("phone", phone)
                .set("user_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)))
                .set("sex", "0").set("integral", "0").set("money", money(0)).set("user_company", "")
                .set("user_head", seed.s("defaultHead")).set("is_drivershop", gift.s("is_drivershop"))
                .set("user_oftenaddress", "");
        users.put(uid, u);
        if (gift.d("money") > 0) changeMoney(u, gift.d("money"), "2", "新用户赠送", "");
        if (gift.i("integral") > 0) changeIntegral(u, gift.i("integral"), "注册赠送", "");
        for (M c : gift.list("coupons")) {
            long end = now() + 86400L * c.i("days");
            coupons.add(stamp(new M().set("couponid", String.valueOf(seq("coupon"))).set("uid", uid)
                    .set("coupon_name", c.s("coupon_name")).set("coupon_describe", c.s("coupon_describe"))
                    .set("money", money(c.d("money"))).set("full_money", money(c.d("full_money")))
                    .set("coupon_state", "0").set("end_date", date(end).substring(0, 10))));
        }
        for (Object m : (List<?>) gift.get("messages")) message(u, m.toString());
        return u;
    }

    double integralRate() {
        return Math.max(1, seed.d("integralRate"));
    }

    /** The user object the app parses (UserBean) plus integral_deduction, the points' money value. */
    M userView(M u) {
        M v = u.copy();
        v.put("integral_deduction", money(u.i("integral") / integralRate()));
        return v;
    }

    /** Changes the balance and logs it (logtype 1 order payment, 2 platform recharge, 3 order rebate, 4 withdrawal). */
    void changeMoney(M u, double off, String logtype, String typestr, String orderson) {
        double old = u.d("money"), nu = old + off;
        u.put("money", money(nu));
        moneyLogs.add(0, stamp(new M().set("logid", String.valueOf(seq("moneylog"))).set("uid", u.s("uid")).set("app", "user")
                .set("orderson", orderson).set("usertype", "1").set("logtype", logtype).set("typestr", typestr)
                .set("old_money", money(old)).set("off_money", money(off)).set("new_money", money(nu))
                .set("remarks_user", typestr).set("remarks_admin", "")
                .set("income_money", money(Math.max(0, off))).set("defray_money", money(Math.max(0, -off)))));
    }

    void changeIntegral(M u, int off, String typestr, String orderson) {
        int old = u.i("integral");
        u.put("integral", String.valueOf(old + off));
        integralLogs.add(0, stamp(new M().set("logid", String.valueOf(seq("integrallog"))).set("uid", u.s("uid"))
                .set("orderson", orderson).set("typestr", typestr).set("old_integral", String.valueOf(old))
                .set("off_integral", String.valueOf(off)).set("new_integral", String.valueOf(old + off))));
    }

    void message(M u, String content) {
        messages.add(0, stamp(new M().set("msgid", String.valueOf(seq("msg"))).set("uid", u.s("uid"))
                .set("title", "系统消息").set("content", content).set("is_read", "0")));
    }

    static List<M> of(List<M> list, M u) {
        List<M> out = new ArrayList<>();
        for (M m : list) if (m.s("uid").equals(u.s("uid"))) out.add(m);
        return out;
    }

    // ---- cities, drivers, fares

    M city(String cityid) {
        for (M c : cities) if (c.s("cityid").equals(cityid)) return c;
        return null;
    }

    M driver(String driverid) {
        for (M d : drivers) if (d.s("driverid").equals(driverid)) return d;
        return null;
    }

    /** Metres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    /** Fare parts by the city's rule: start money, money for the km past the start distance, waiting money. */
    static double[] fare(M rule, double km, int waitMin) {
        double start = rule.d("ini_money_start"), dist = 0, wait = 0;
        double unit = Math.max(1, rule.d("ini_distance_exceed")), over = km - rule.d("ini_distance_start");
        if (over > 0) dist = Math.round(over / unit) * rule.d("ini_distance_exceedmoney");
        double wunit = Math.max(1, rule.d("ini_waittime_exceed")), wover = waitMin - rule.d("ini_waittime_start");
        if (wover > 0) wait = Math.ceil(wover / wunit) * rule.d("ini_waittime_exceedmoney");
        return new double[]{start, dist, wait};
    }

    // ---- images and pages

    /** Image bytes for a path the server handed out: an upload, or a solid-colour seed image. */
    byte[] image(String path) {
        if (uploads.containsKey(path)) return uploads.get(path);
        if (!seedImages.contains(path)) return null;
        return generated.computeIfAbsent(path, Data::solid);
    }

    private static byte[] solid(String path) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tiny HTML page for .html paths, paths under h5/ and the seed's named pages; null otherwise. */
    String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        M pages = (M) seed.get("pages");
        if (!path.endsWith(".html") && !path.startsWith("h5/") && !pages.containsKey(name)) return null;
        String title = pages.containsKey(name) ? pages.s(name) : "页面";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + path.replace("<", "&lt;") + "</p></body></html>";
    }

    // ---- dump

    Map<String, Object> dump() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("users", users.values());
        m.put("sms", sms);
        m.put("orders", orders);
        m.put("deletedOrders", deletedOrders);
        m.put("coupons", coupons);
        m.put("moneyLogs", moneyLogs);
        m.put("integralLogs", integralLogs);
        m.put("messages", messages);
        m.put("cards", cards);
        m.put("withdrawals", withdrawals);
        m.put("feedback", feedback);
        Map<String, Integer> up = new LinkedHashMap<>();
        uploads.forEach((k, v) -> up.put(k, v.length));
        m.put("uploads", up);
        m.put("drivers", drivers);
        m.put("version", seed.get("version"));
        return m;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
