/*
 * Stand-in for the app's backend: paying an ended order (cash, Alipay, WeChat; balance, points
 * and coupon deductions), coupons, comments on the driver, order history and deleting orders.
 */
package stubserver;

import stubserver.Data.M;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class PayRoutes {

    static void register(StubServer s) {
        Data d = s.data;

        // orderson, paytype (1 cash, 12 Alipay, 13 WeChat), [money], [integral_money], [couponid].
        s.route("app.php/Indent/Api/paymentDriverIndent", r -> pay(r, true));
        // The same, for an order whose deductions are already fixed by an earlier attempt.
        s.route("app.php/Indent/Api/paymentDriverIndentContinue", r -> pay(r, false));

        // page, [coupon_state] (0 unused, 1 used), [total_money]: usable coupons for that fare.
        s.route("v1/My/Api/getMyCouponList", r -> {
            List<M> out = new ArrayList<>();
            for (M c : Data.of(d.coupons, r.user())) {
                if (r.has("coupon_state") && !c.s("coupon_state").equals(r.p("coupon_state"))) continue;
                if (r.has("total_money") && (!c.s("coupon_state").equals("0") || c.d("full_money") > Data.num(r.p("total_money")))) continue;
                out.add(c);
            }
            return Reply.page(r, out);
        });

        // orderson, content, score: once per ended order; the driver's stars become the comments' mean.
        s.route("v1/Indent/Api/comment", r -> {
            M o = DrivingRoutes.own(r, r.p("orderson"));
            if (o.i("indent_state") < DrivingRoutes.ENDED || o.i("indent_state") == DrivingRoutes.CANCELLED) return Reply.err(1, "订单未结束");
            if (!o.s("evaluation_score").isEmpty()) return Reply.err(1, "订单已评价");
            String score = Data.money(Math.max(0, Math.min(5, Data.num(r.p("score"))))).substring(0, 3);
            o.set("evaluation_comment", r.p("content")).set("evaluation_score", score);
            M dr = d.driver(o.s("driverid"));
            List<M> comments = dr.list("commentList");
            comments.add(0, Data.stamp(new M().set("commentid", String.valueOf(100 + d.seq("comment"))).set("orderson", o.s("orderson"))
                    .set("uname", o.s("uname")).set("uhead", o.s("uhead")).set("content", r.p("content")).set("score", score)));
            double sum = 0;
            for (M c : comments) sum += c.d("score");
            dr.put("driver_starlevel", String.format(java.util.Locale.US, "%.1f", sum / comments.size()));
            return Reply.ok("评价成功", null);
        });

        // mtype 1 finished (paid), 2 the others; page.
        s.route("v1/Indent/Api/getMyIndentList", r -> {
            M u = r.user();
            boolean finished = r.p("mtype").equals("1");
            List<M> out = new ArrayList<>();
            for (int i = d.orders.size() - 1; i >= 0; i--) {
                M o = d.orders.get(i);
                if (o.s("uid").equals(u.s("uid")) && !d.deletedOrders.contains(o.s("orderson"))
                        && (o.i("indent_state") == DrivingRoutes.PAID) == finished) out.add(DrivingRoutes.refresh(o));
            }
            return Reply.page(r, out);
        });

        // orderson "a,b,c": paid or cancelled orders are removed from the history.
        s.route("v1/Indent/Api/deleteIndent", r -> {
            int n = 0;
            for (String id : r.p("orderson").split(",")) {
                if (id.trim().isEmpty()) continue;
                try {
                    M o = DrivingRoutes.own(r, id.trim());
                    if (o.i("indent_state") >= DrivingRoutes.PAID && d.deletedOrders.add(o.s("orderson"))) n++;
                } catch (StubServer.Fail f) {
                    if (f.code != 1) throw f;
                }
            }
            return n > 0 ? Reply.ok("删除成功", null) : Reply.err(1, "没有可删除的订单");
        });
    }

    static Reply pay(Req r, boolean first) throws Exception {
        Data d = r.d;
        M u = r.user(), o = DrivingRoutes.own(r, r.p("orderson"));
        String type = r.p("paytype");
        if (!type.equals("1") && !type.equals("12") && !type.equals("13")) return Reply.err(1, "请选择支付方式");
        if (o.i("indent_state") != DrivingRoutes.ENDED) return Reply.err(1, o.i("indent_state") == DrivingRoutes.PAID ? "订单已支付" : "订单未结束");
        if (first && o.s("paytype").equals("0")) deduct(d, u, o, r);
        o.put("paytype", type);
        double due = Data.num(o.s("pay_money"));
        M out = new M().set("orderson", o.s("orderson")).set("pay_money", o.s("pay_money"));
        if (type.equals("1") || due <= 0) {
            long t = Data.now();
            o.set("is_pay", "1").set("indent_state", String.valueOf(DrivingRoutes.PAID)).set("paytime", String.valueOf(t)).set("paydate", Data.date(t));
            d.message(u, "订单" + o.s("orderson") + "已支付，实付" + o.s("pay_money") + "元，感谢使用代驾服务。");
        }
        out.put("is_needpay", o.s("is_pay").equals("1") ? "0" : "1");
        if (type.equals("12")) out.put("sign", alipay(o));
        if (type.equals("13")) wechat(o, out);
        return Reply.ok(o.s("is_pay").equals("1") ? "支付成功" : "请完成支付", out);
    }

    /** Applies the coupon, then points (money value), then balance, each up to what is still due, and logs them. */
    static void deduct(Data d, M u, M o, Req r) {
        double due = o.d("total_money");
        String cid = r.p("couponid");
        if (!cid.isEmpty() && !cid.equals("null")) {
            for (M c : Data.of(d.coupons, u))
                if (c.s("couponid").equals(cid) && c.s("coupon_state").equals("0") && c.d("full_money") <= due) {
                    double use = Math.min(c.d("money"), due);
                    c.put("coupon_state", "1");
                    o.set("coupon_money", Data.money(use)).set("use_couponid", cid);
                    due -= use;
                }
        }
        if (r.has("integral_money")) {
            int pts = (int) Math.min(u.i("integral"), Math.floor(Math.min(Data.num(r.p("integral_money")), due) * d.integralRate()));
            if (pts > 0) {
                double use = Math.round(pts / d.integralRate() * 100) / 100.0;
                d.changeIntegral(u, -pts, "订单抵扣", o.s("orderson"));
                o.set("integral_money", Data.money(use)).set("use_integral", String.valueOf(pts));
                due -= use;
            }
        }
        if (r.has("money")) {
            double use = Math.floor(Math.min(Math.min(Data.num(r.p("money")), u.d("money")), due) * 100) / 100;
            if (use > 0) {
                d.changeMoney(u, -use, "1", "订单支付", o.s("orderson"));
                o.set("money", Data.money(use));
                due -= use;
            }
        }
        o.put("pay_money", Data.money(Math.max(0, due)));
    }

    /** An Alipay order string for the amount due, signed with a stand-in digest. */
    static String alipay(M o) throws Exception {
        String biz = "{\"out_trade_no\":\"" + o.s("out_trade_no") + "\",\"total_amount\":\"" + o.s("pay_money")
                + "\",\"subject\":\"代驾费\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String content = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(Data.date(Data.now()), "UTF-8") + "&version=1.0";
        // Real Alipay RSA2 signing is SHA256withRSA over these sorted parameters with the
        // merchant's private key; this stub only hashes the string with plain SHA-256 and uses no
        // key, so Alipay itself would not accept this sign.
        byte[] sig = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
        return content + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(sig), "UTF-8");
    }

    /** WeChat's pay request fields for the amount due, signed with a stand-in MD5. */
    static void wechat(M o, M out) throws Exception {
        String nonce = Data.token(), ts = String.valueOf(Data.now()), prepay = "wx" + ts + o.s("out_trade_no");
        out.set("appid", "wx0000000000000000").set("partnerid", "1900000000").set("prepayid", prepay)
                .set("package", "Sign=WXPay").set("noncestr", nonce).set("timestamp", ts);
        String content = "appid=wx0000000000000000&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000&prepayid="
                + prepay + "&timestamp=" + ts;
        StringBuilder sb = new StringBuilder();
        // WeChat Pay's MD5 sign appends "&key=" and the merchant's API key to this sorted string
        // before hashing; this stub hashes the string without any key, so WeChat would reject this
        // sign.
        for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
        out.put("sign", sb.toString());
    }
}
