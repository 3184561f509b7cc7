/*
 * Stand-in for the app's backend: cities and price rules, nearby drivers, the home banner,
 * orders (call now, booking, state, cancel) and, through /stub/order, the driver's app moving
 * an order on (accept 4201, arrive 4202, start 4203, end 4206) or cancelling it (4208).
 */
package stubserver;

import stubserver.Data.M;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DrivingRoutes {

    /** Order states: 4200 waiting for a driver, 4201..4206 as the app names them, 4207 paid, 4208 cancelled. */
    static final int WAITING = 4200, ACCEPTED = 4201, ARRIVED = 4202, DRIVING = 4203, ENDED = 4206, PAID = 4207, CANCELLED = 4208;

    /** Drivers farther than this from the user's position are not near. */
    static final double NEAR_METERS = 50000;

    /** The keys of the app's OrderBean. */
    static final String[] ORDER_KEYS = ("out_trade_no orderson indent_type indent_state indent_name ext_ms ext_ls uid driverid "
            + "total_money total_money_text money integral_money coupon_money pay_money use_integral use_couponid is_pay paytype "
            + "paytime paydate createtime createdate uname uhead uphone drivercount company driver_from driver_type ini_type "
            + "ini_money_start ini_distance_start ini_distance_exceed ini_distance_exceedmoney ini_waittime_start ini_waittime_exceed "
            + "ini_waittime_exceedmoney ini_manage_type ini_manage_set ini_shopfanli_type ini_shopfanli_set ini_baoxian cityid "
            + "saddress slng slat oaddress olng olat bespeaktime bespeakdate platenumber agree_time agree_date beginwait_time "
            + "beginwait_date overwait_time overwait_date waittime_begindriver_all waittime_drive_lasttime waittime_drive_nexttime "
            + "waittime_drive_all waittime_drive_all_ext overdriver_time overdriver_date waittime_all distance distance_server "
            + "startmoney waitmoney distancemoney baoxianmoney servermoney platformoney shopfanlimoney drivermoney cancel_reason "
            + "driver_company driver_phone driver_nickname driver_head driver_starlevel driver_jobnumber driver_cityid "
            + "driver_licenseyears driver_totalorder evaluation_comment evaluation_score").split(" ");

    static void register(StubServer s) {
        Data d = s.data;

        // cityname (the located city's name) -> [{cityid, cityname}], or [] when not served.
        s.route("v1/Indent/Api/checkCityName", r -> {
            String name = r.p("cityname").replaceAll("市$", "");
            List<M> out = new ArrayList<>();
            for (M c : d.cities)
                if (!name.isEmpty() && c.s("cityname").replaceAll("市$", "").equals(name))
                    out.add(new M().set("cityid", c.s("cityid")).set("cityname", c.s("cityname")));
            return Reply.ok(out.isEmpty() ? "当前城市暂未开通" : "当前城市已开通", out);
        });

        // cityid -> the city's price rule (integer strings).
        s.route("v1/Indent/Api/getCitySetMoney", r -> {
            M c = d.city(r.p("cityid"));
            if (c == null) return Reply.err(1, "该城市暂未开通");
            return Reply.ok(((M) c.get("rule")).copy().set("cityid", c.s("cityid")));
        });

        // [lat, lng (else the first city), page] -> free drivers within NEAR_METERS, nearest first, paged.
        s.route("v1/Indent/Api/getNearDriverList", r -> {
            double[] pos = r.has("lat") && r.has("lng") ? new double[]{Data.num(r.p("lat")), Data.num(r.p("lng"))}
                    : new double[]{d.cities.get(0).d("lat"), d.cities.get(0).d("lng")};
            List<M> out = new ArrayList<>();
            for (M dr : d.drivers) {
                double meters = Data.distance(pos[0], pos[1], dr.d("driver_lat"), dr.d("driver_lng"));
                if (busy(d, dr.s("driverid")) || meters > NEAR_METERS) continue;
                M v = new M();
                for (String k : new String[]{"uid", "driver_nickname", "driver_head", "driver_starlevel", "phone", "driver_lng", "driver_lat", "driverid", "driver_totalorder"})
                    v.put(k, dr.s(k));
                v.put("distance", String.valueOf(Math.round(meters)));
                out.add(v);
            }
            out.sort(Comparator.comparingDouble(v -> v.d("distance")));
            return Reply.page(r, out);
        });

        s.route("v1/Banner/Api/getBannerNew", r -> Reply.ok(d.seed.get("bannerNew")));

        // driverid -> the driver with commentList.
        s.route("v1/Indent/Api/getDriverMore", r -> {
            M dr = d.driver(r.p("driverid"));
            return dr == null ? Reply.err(1, "司机不存在") : Reply.ok(dr);
        });

        // Call now: cityid, sAddress, slng, slat, oAddress, olng, olat, phones, [name], [driverid].
        s.route("v1/Indent/Api/addIndentOne", r -> {
            M o = newOrder(r, "1");
            return Reply.ok("下单成功", new M().set("orderson", o.s("orderson")).set("out_trade_no", o.s("out_trade_no")));
        });

        // Booking: the same keys plus bespeaktime (unix seconds).
        s.route("v1/Indent/Api/addIndentTwo", r -> {
            if (!r.has("bespeaktime")) return Reply.err(1, "请选择预约时间");
            M o = newOrder(r, "2");
            return Reply.ok("预约成功，预约时间：" + o.s("bespeakdate"), new M().set("orderson", o.s("orderson")).set("out_trade_no", o.s("out_trade_no")));
        });

        // The user's latest open order (a booking counts once a driver has accepted it).
        s.route("v1/Indent/Api/getUserNotfinishedIndent", r -> {
            M u = r.user();
            for (int i = d.orders.size() - 1; i >= 0; i--) {
                M o = d.orders.get(i);
                int st = o.i("indent_state");
                if (o.s("uid").equals(u.s("uid")) && st >= WAITING && st <= ENDED && (o.s("indent_type").equals("1") || st > WAITING))
                    return Reply.ok(new M().set("is_notfinished", 1).set("orderson", o.s("orderson"))
                            .set("out_trade_no", o.s("out_trade_no")).set("indent_state", o.s("indent_state")));
            }
            return Reply.ok(new M().set("is_notfinished", 0));
        });

        // orderson -> the order (GET and POST).
        s.route("v1/Indent/Api/getIndentMore", r -> Reply.ok(refresh(own(r, r.p("orderson")))));

        // out_trade_no, cancel_reason: before the drive starts.
        s.route("v1/Indent/Api/cancelIndent", r -> {
            M u = r.user(), o = null;
            for (M x : d.orders) if (x.s("out_trade_no").equals(r.p("out_trade_no")) && x.s("uid").equals(u.s("uid"))) o = x;
            if (o == null) return Reply.err(1, "订单不存在");
            int st = o.i("indent_state");
            if (st == CANCELLED) return Reply.err(1, "订单已取消");
            if (st > ARRIVED) return Reply.err(1, "代驾已开始，无法取消");
            o.set("indent_state", String.valueOf(CANCELLED)).set("cancel_reason", r.p("cancel_reason"));
            return Reply.ok("取消成功", null);
        });
    }

    static M newOrder(Req r, String type) {
        Data d = r.d;
        M u = r.user(), c = d.city(r.p("cityid"));
        if (c == null) c = d.cities.get(0);
        M dr = null;
        if (r.has("driverid")) {
            dr = d.driver(r.p("driverid"));
            if (dr == null) throw new Fail(1, "司机不存在");
            if (busy(d, dr.s("driverid"))) throw new Fail(1, "该司机正在服务中");
        }
        M o = new M();
        for (String k : ORDER_KEYS) o.put(k, "");
        int n = d.seq("order");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        o.set("orderson", "DJ" + day + String.format("%04d", n)).set("out_trade_no", "T" + day + String.format("%04d", n))
                .set("indent_type", type).set("indent_state", String.valueOf(WAITING))
                .set("indent_name", type.equals("1") ? "即时代驾" : "预约代驾").set("uid", u.s("uid"))
                .set("uname", r.has("name") ? r.p("name") : u.s("user_name")).set("uhead", u.s("user_head"))
                .set("uphone", r.has("phones") ? r.p("phones") : u.s("phone")).set("cityid", c.s("cityid"))
                .set("saddress", r.p("sAddress")).set("slng", r.p("slng")).set("slat", r.p("slat"))
                .set("oaddress", r.p("oAddress")).set("olng", r.p("olng")).set("olat", r.p("olat"))
                .set("is_pay", "0").set("paytype", "0").set("use_integral", "0").set("driver_starlevel", "0").set("driver_totalorder", "0");
        for (String k : new String[]{"total_money", "money", "integral_money", "coupon_money", "pay_money", "startmoney", "waitmoney",
                "distancemoney", "baoxianmoney", "servermoney", "platformoney", "shopfanlimoney", "drivermoney"})
            o.put(k, Data.money(0));
        for (String k : new String[]{"waittime_begindriver_all", "waittime_drive_all", "waittime_all", "distance", "distance_server"})
            o.put(k, "0");
        o.putAll((M) c.get("rule"));
        if (type.equals("2")) {
            String t = r.p("bespeaktime");
            o.set("bespeaktime", t).set("bespeakdate", Data.date(Long.parseLong(t)));
        }
        Data.stamp(o);
        if (dr != null) assign(o, dr);
        d.orders.add(o);
        return o;
    }

    /** An order of the session's user, else code 1. */
    static M own(Req r, String orderson) {
        M u = r.user();
        for (M o : r.d.orders)
            if (o.s("orderson").equals(orderson) && o.s("uid").equals(u.s("uid")) && !r.d.deletedOrders.contains(orderson)) return o;
        throw new Fail(1, "订单不存在");
    }

    static boolean busy(Data d, String driverid) {
        for (M o : d.orders) {
            int st = o.i("indent_state");
            if (o.s("driverid").equals(driverid) && st >= ACCEPTED && st <= DRIVING) return true;
        }
        return false;
    }

    static void assign(M o, M dr) {
        o.set("driverid", dr.s("driverid")).set("driver_company", dr.s("driver_company")).set("driver_phone", dr.s("phone"))
                .set("driver_nickname", dr.s("driver_nickname")).set("driver_head", dr.s("driver_head"))
                .set("driver_starlevel", dr.s("driver_starlevel")).set("driver_jobnumber", dr.s("driver_jobnumber"))
                .set("driver_cityid", dr.s("cityid")).set("driver_licenseyears", dr.s("driver_licenseyears"))
                .set("driver_totalorder", dr.s("driver_totalorder"));
    }

    /** While the driver waits (4202), the waiting seconds grow with the clock. */
    static M refresh(M o) {
        if (o.i("indent_state") == ARRIVED)
            o.put("waittime_begindriver_all", String.valueOf(Data.now() - (long) o.d("beginwait_time")));
        return o;
    }

    /** Fare from the order's price rule, distance (km) and waiting time (all waiting seconds). */
    static void price(M o) {
        long waitAll = (long) (o.d("waittime_begindriver_all") + o.d("waittime_drive_all"));
        double[] f = Data.fare(o, o.d("distance"), (int) (waitAll / 60));
        double total = f[0] + f[1] + f[2];
        o.set("waittime_all", String.valueOf(waitAll)).set("startmoney", Data.money(f[0])).set("distancemoney", Data.money(f[1]))
                .set("waitmoney", Data.money(f[2])).set("total_money", Data.money(total)).set("pay_money", Data.money(total));
    }

    /**
     * /stub/order?orderson=&state=4201|4202|4203|4206[&distance=km][&wait_time=min][&driverid=]:
     * moves an order on as the driver's app would. state=4208&cancel_reason= cancels an order that
     * is not yet being driven. wait_time is the driver's wait before the
     * start at 4202, the waiting during the drive at 4203/4206. 4203 may repeat to update the drive.
     */
    static M move(Req r) {
        Data d = r.d;
        M o = null;
        for (M x : d.orders) if (x.s("orderson").equals(r.p("orderson")) || x.s("out_trade_no").equals(r.p("orderson"))) o = x;
        if (o == null) throw new Fail(1, "no order " + r.p("orderson"));
        int cur = o.i("indent_state"), to = (int) Data.num(r.p("state"));
        if (to == CANCELLED) {
            if (cur >= DRIVING) throw new Fail(1, "order " + o.s("orderson") + " is in state " + cur);
            o.set("indent_state", String.valueOf(CANCELLED)).set("cancel_reason", r.p("cancel_reason"));
            return o;
        }
        if (to != ACCEPTED && to != ARRIVED && to != DRIVING && to != ENDED) throw new Fail(1, "state must be 4201, 4202, 4203, 4206 or 4208");
        boolean update = to == cur && (to == DRIVING || (to == ENDED && o.s("paytype").equals("0")));
        if (cur < WAITING || cur > ENDED || (to <= cur && !update)) throw new Fail(1, "order " + o.s("orderson") + " is in state " + cur);
        long now = Data.now(), waitSec = Math.round(Data.num(r.p("wait_time")) * 60);
        if (cur < ACCEPTED) {
            M dr = r.has("driverid") ? d.driver(r.p("driverid")) : null;
            if (dr == null && !o.s("driverid").isEmpty()) dr = d.driver(o.s("driverid"));
            if (dr == null) dr = nearestFree(d, o);
            assign(o, dr);
            o.set("agree_time", String.valueOf(now)).set("agree_date", Data.date(now));
        }
        if (cur < ARRIVED && to >= ARRIVED) {
            long begin = now - (to == ARRIVED ? waitSec : 0);
            o.set("beginwait_time", String.valueOf(begin)).set("beginwait_date", Data.date(begin));
        }
        if (cur < DRIVING && to >= DRIVING) {
            o.set("overwait_time", String.valueOf(now)).set("overwait_date", Data.date(now))
                    .set("waittime_begindriver_all", String.valueOf(now - (long) o.d("beginwait_time")));
        }
        if (to >= DRIVING) {
            if (r.has("distance")) o.set("distance", r.p("distance")).set("distance_server", r.p("distance"));
            if (r.has("wait_time")) o.set("waittime_drive_all", String.valueOf(waitSec));
            price(o);
        }
        if (to == ENDED && cur < ENDED) {
            o.set("overdriver_time", String.valueOf(now)).set("overdriver_date", Data.date(now));
            M dr = d.driver(o.s("driverid"));
            dr.put("driver_totalorder", String.valueOf(dr.i("driver_totalorder") + 1));
        }
        o.put("indent_state", String.valueOf(to));
        return refresh(o);
    }

    /** The free driver nearest the order's start (any driver when all are busy). */
    static M nearestFree(Data d, M o) {
        M best = null;
        double bestDist = Double.MAX_VALUE;
        for (int pass = 0; pass < 2 && best == null; pass++)
            for (M dr : d.drivers) {
                if (pass == 0 && busy(d, dr.s("driverid"))) continue;
                double dist = Data.distance(o.d("slat"), o.d("slng"), dr.d("driver_lat"), dr.d("driver_lng"));
                if (dist < bestDist) {
                    best = dr;
                    bestDist = dist;
                }
            }
        return best;
    }
}
