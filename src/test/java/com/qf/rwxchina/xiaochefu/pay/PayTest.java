/*
 * Covers checkout and payment under Robolectric, against the server that setUp starts, with a
 * signed-in user. open() builds PayMentActivity for an ended order and waits until no loading
 * dialog is showing and the amount due is filled. payWith taps 确认支付, then the method, then the
 * popup's pay button. Cash is checked against the server's order record. Alipay runs with every
 * non-loopback connection refused and is checked through the SDK's log. WeChat is made to look
 * installed, so the SDK starts an intent whose extras the test reads, and its reply reaches
 * WXPayEntryActivity through fromWeChat. The rating screen is checked for what it shows and what
 * it sends.
 */
package com.qf.rwxchina.xiaochefu.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.driving.activity.EvaluationActivity;
import com.qf.rwxchina.xiaochefu.driving.bean.OrderBean;
import com.qf.rwxchina.xiaochefu.ui.myaccount.activity.MyCouponActivity;
import com.qf.rwxchina.xiaochefu.ui.pay.activity.PayMentActivity;
import com.qf.rwxchina.xiaochefu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static com.qf.rwxchina.xiaochefu.TestSupport.server;
import static com.qf.rwxchina.xiaochefu.TestSupport.signIn;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitFor;
import static com.qf.rwxchina.xiaochefu.TestSupport.waitForToast;
import static com.qf.rwxchina.xiaochefu.pay.Orders.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Checkout (PayMentActivity), paying in cash, by Alipay and by WeChat, WeChat's result screen, rating the driver. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Orders orders;
    /**
     * Kept so that a test can drive the checkout through pause, stop, restart and resume after it
     * has been built.
     */
    private ActivityController<PayMentActivity> controller;
    private PayMentActivity pay;

    @Before
    public void setUp() throws Exception {
        server();
        orders = new Orders(signIn());
    }

    /** The checkout as DrivingActivity opens it at 4206, once the order and the user's account have arrived. */
    private void open(String orderson) throws Exception {
        // The orderson goes in a Bundle put as extras, the way the checkout reads it.
        Bundle bundle = new Bundle();
        bundle.putString("orderson", orderson);
        controller = Robolectric.buildActivity(PayMentActivity.class, new Intent(getApplication(), PayMentActivity.class).putExtras(bundle)).setup();
        pay = controller.get();
        // The checkout waits on more than one reply, so tv_needmoney alone could be filled while a
        // request is still running. The wait therefore also needs every shown dialog closed.
        waitFor("replies", () -> {
            for (Dialog loading : ShadowDialog.getShownDialogs()) {
                if (loading.isShowing()) return false;
            }
            return !text(pay, R.id.tv_needmoney).isEmpty();
        });
    }

    /**
     * Joins the texts of the given views with single spaces. For example, tv_start_money,
     * tv_moveing_money and tv_wait_money at 38.00, 40.00 and 20.00 give "38.00 40.00 20.00".
     */
    private static String text(Activity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : " ").append(((TextView) screen.findViewById(id)).getText());
        }
        return out.toString();
    }

    /**
     * Idling after the click runs posted work, so the popup, toasts and recalculated sums are in
     * place for the next line.
     */
    private void tap(int id) {
        pay.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** 确认支付, then the method and the popup's confirm button. */
    private PopupWindow payWith(int method) {
        tap(R.id.bt_sure_pay);
        // The popup is the one most recently shown in the application, and it must be showing
        // before its buttons are clicked.
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(method).performClick();
        popup.getContentView().findViewById(R.id.bt_pay).performClick();
        return popup;
    }

    /** A list row as its adapter makes it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // Creates and binds a new holder instead of reading one on screen, so it works whether or
        // not the list has laid out that position. Clicks on it reach the listeners set during
        // binding. OrderHistoryTest uses it as well.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The rating screen gets the order as a Parcelable OrderBean under "orderInfo"; this reads it
     * back to compare the orderson.
     */
    private static OrderBean orderInfo(Intent intent) {
        return intent.getExtras().getParcelable("orderInfo");
    }

    @Test
    public void checkoutShowsTheSumsAndTakesOffBalancePointsAndAPickedCoupon() throws Exception {
        // With 20 km and 15 minutes, the fare is 38.00 + 40.00 + 20.00 = 98.00, both due and to
        // pay before any deduction.
        String orderson = orders.ended("20", "15");
        open(orderson);
        // Chengdu: 38 for 10 km, 20 per 5 km more, 20 per started 10 minutes past the free 10.
        assertEquals("代驾结束 38.00 20 40.00 20.00 98.00 98.00", text(pay, R.id.title_tv, R.id.tv_start_money, R.id.tv_war,
                R.id.tv_moveing_money, R.id.tv_wait_money, R.id.tv_needmoney, R.id.tv_pay_money));
        // Ticking the balance takes 50.00 off (98.00 → 48.00), and ticking points takes 5.00 more
        // (→ 43.00). Unticking the balance puts its 50.00 back and keeps the points (→ 93.00).
        tap(R.id.acb_amount_deductible);
        assertEquals("48.00", text(pay, R.id.tv_pay_money));
        tap(R.id.acb_integral_deduction);
        assertEquals("43.00", text(pay, R.id.tv_pay_money));
        tap(R.id.acb_amount_deductible);
        assertEquals("93.00", text(pay, R.id.tv_pay_money));

        // The coupon comes off what is left after points: 93.00 − 20.00 = 73.00, and with the
        // 10.00 coupon instead, 83.00.
        pickCoupon("20.00");
        assertEquals("20.00 73.00", text(pay, R.id.tv_getcoupon, R.id.tv_pay_money));
        // A second pick replaces the first coupon.
        pickCoupon("10.00");
        assertEquals("10.00 83.00", text(pay, R.id.tv_getcoupon, R.id.tv_pay_money));

        payWith(R.id.rb_cash);
        waitForToast("选择现金支付成功");
        // The server keeps the second coupon, the 5.00 points and no balance, and records 83.00
        // paid.
        assertEquals("10.00 5.00 0.00 83.00 " + orders.coupon("10.00"), fields(orders.order(orderson),
                "coupon_money", "integral_money", "money", "pay_money", "use_couponid"));
    }

    /** 优惠券, then the usable coupon worth money on the coupon screen, which returns it. */
    private void pickCoupon(String money) throws Exception {
        // The coupon screen always receives the full 98.00, whatever deductions are ticked.
        tap(R.id.line_coupon);
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(MyCouponActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("98.00", pick.intent.getStringExtra("total_money"));
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, pick.intent).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rcv_coupon);
        // The user has two usable coupons; only the row whose amount matches is clicked, which
        // sets the coupon screen's result.
        waitFor("usable coupons", () -> list.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View coupon = row(list, i);
            if (((TextView) coupon.findViewById(R.id.tv_money)).getText().toString().equals(money)) coupon.performClick();
        }
        // Hands the coupon screen's result back to the checkout as onActivityResult would, then
        // idles so the new sums are shown.
        shadowOf(pay).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void payCashOpensTheRatingAndTheServerHoldsTheOrderPaid() throws Exception {
        String orderson = orders.ended("20", "15");
        open(orderson);
        payWith(R.id.rb_cash);
        waitForToast("选择现金支付成功");
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderson, orderInfo(next).getOrderson());
        assertTrue(pay.isFinishing());
        // After a cash payment, the order moves from 4206 to 4207, with is_pay 1, paytype 1 and
        // the full 98.00.
        assertEquals("4207 1 1 98.00", fields(orders.order(orderson), "indent_state", "is_pay", "paytype", "pay_money"));
    }

    @Test
    public void payByAlipayHandsTheServersOrderStringToPayTaskAndStaysUnpaid() throws Exception {
        String orderson = orders.ended("20", "15");
        String outTradeNo = orders.order(orderson).get("out_trade_no").getAsString();
        open(orderson);
        // A copy-on-write list, because the SDK's callback may add lines while this test reads the
        // list.
        List<String> sdkLog = new CopyOnWriteArrayList<>();
        com.alipay.sdk.interior.Log.setupLogCallback(sdkLog::add);
        // The default selector is saved and put back in finally, so later tests connect normally
        // even if this one fails.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(offline());
        try {
            // A device has been up a while: PayTask turns away calls in its clock's first 3 s.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            payWith(R.id.rb_alipay);
            // Ends when the app logs under tag PayTypeUtils=22, which marks PayTask's answer in
            // this flow.
            waitFor("PayTask's answer", () -> !ShadowLog.getLogsForTag("PayTypeUtils=22").isEmpty());
        } finally {
            ProxySelector.setDefault(direct);
            com.alipay.sdk.interior.Log.setupLogCallback(null);
        }
        // The SDK log must hold the app id, the URL-encoded start of biz_content with the server's
        // out_trade_no and 98.00, and a signature.
        String sent = "pay prepared: app_id=2021000000000000&biz_content="
                + URLEncoder.encode("{\"out_trade_no\":\"" + outTradeNo + "\",\"total_amount\":\"98.00\",", "UTF-8");
        assertTrue(sdkLog.toString(), sdkLog.stream().anyMatch(line -> line.contains(sent) && line.contains("&sign=")));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        // No rating opens and the screen stays. The server still holds the order unpaid at 4206,
        // with paytype 12.
        assertEquals("0 12 4206", fields(orders.order(orderson), "is_pay", "paytype", "indent_state"));
    }

    /** Everything beyond the loopback refuses connections (no payment gateway is reachable here). */
    private static ProxySelector offline() throws IOException {
        // Binding port 0 gets a free port, which is closed again when the try block ends.
        // Connections to it are then refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Loopback hosts go direct, so the app still reaches the local server; every other
                // host goes through the dead proxy and is refused.
                boolean local = "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost());
                return Collections.singletonList(local ? Proxy.NO_PROXY : dead);
            }

            // Nothing is recorded here; the refused connection is what the test wants.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    @Test
    public void payByWeChatSendsTheServersFieldsAndAPaidResultOpensTheRating() throws Exception {
        String orderson = orders.ended("20", "15");
        String outTradeNo = orders.order(orderson).get("out_trade_no").getAsString();
        open(orderson);
        installWeChat();
        payWith(R.id.rb_weixin);
        // The SDK starts the WeChat activity asynchronously, so the test waits for an intent to
        // appear.
        waitFor("the request to WeChat", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        String timestamp = toWeChat.getStringExtra("_wxapi_payreq_timestamp");
        // The prepay id is "wx", then the timestamp sent, then the order's out_trade_no, and the
        // package value is the fixed "Sign=WXPay".
        assertEquals("wx0000000000000000 1900000000 wx" + timestamp + outTradeNo + " Sign=WXPay", toWeChat.getStringExtra("_wxapi_payreq_appid")
                + " " + toWeChat.getStringExtra("_wxapi_payreq_partnerid") + " " + toWeChat.getStringExtra("_wxapi_payreq_prepayid")
                + " " + toWeChat.getStringExtra("_wxapi_payreq_packagevalue"));
        // The nonce must be 32 lower-case hex digits and the signature 32 upper-case ones.
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_noncestr").matches("[0-9a-f]{32}"));
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_sign").matches("[0-9A-F]{32}"));
        assertFalse(pay.isFinishing());

        // The reply echoes the prepay id from the request, as WeChat would for this payment.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = toWeChat.getStringExtra("_wxapi_payreq_prepayid");
        // Building the entry screen with a paid reply shows 支付成功, opens the rating for this order
        // and finishes.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(paid)).setup().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent rating = shadowOf(entry).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(orderson, orderInfo(rating).getOrderson());
        assertTrue(entry.isFinishing());
    }

    /**
     * The test's lie: WeChat looks installed (a package signed with the certificate the SDK checks
     * for, naming its pay entry), so the SDK hands the request on instead of answering false.
     */
    private static void installWeChat() throws Exception {
        // The class file is read as ISO-8859-1, so every byte becomes one char, and the \A
        // delimiter returns the whole stream as one token. The regex then finds the certificate
        // text inside it, and the assertion fails early if it is absent.
        String sdk = new Scanner(IWXAPI.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class"),
                "ISO-8859-1").useDelimiter("\\A").next();
        Matcher certificate = Pattern.compile("308202eb[0-9a-f]+").matcher(sdk);
        assertTrue(certificate.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(certificate.group())};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // The package carries that signature and metadata naming its pay entry, and is installed
        // in Robolectric's package manager.
        shadowOf(getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The Intent WeChat sends the app's entry screen with a result, as the SDK's handleIntent checks it. */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle puts the response's fields, errCode among them, into the extras that the entry
        // screen reads.
        resp.toBundle(extras);
        String content = "weixin://pay";
        int version = 638067200;
        return new Intent(getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, "com.tencent.mm"));
    }

    @Test
    public void aWeChatResultOtherThanPaidReturnsWithoutTheRating() throws Exception {
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled reply starts no activity and only finishes the entry screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(cancelled)).setup().get();
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void afterAPayAttemptTheDeductionsAreFixedAndCashStillPays() throws Exception {
        String orderson = orders.ended("20", "15");
        open(orderson);
        // Points are ticked before the attempt, so the reload has to show 5.00 taken from the
        // server's order.
        tap(R.id.acb_integral_deduction);
        // WeChat is not installed: the SDK answers false. The user leaves and comes back, which reloads the order.
        PopupWindow popup = payWith(R.id.rb_weixin);
        // WeChat is not installed in this test, so the attempt ends with the popup closed and the
        // screen still open.
        waitFor("the attempt", () -> !popup.isShowing());
        // Pausing, stopping, restarting and resuming mimics leaving and returning, which makes the
        // checkout reload the order.
        controller.pause().stop();
        controller.restart().resume();
        // After the reload, both tick boxes are hidden, the points stay fixed at 5.00, and the
        // balance and coupon are 0.00, so 98.00 − 5.00 = 93.00 is due.
        waitFor("the reload", () -> text(pay, R.id.tv_integral_deduction).equals("5.00"));
        assertEquals(View.GONE, pay.findViewById(R.id.acb_integral_deduction).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.acb_amount_deductible).getVisibility());
        assertEquals("0.00 0.00 93.00", text(pay, R.id.tv_amount_deductible, R.id.tv_getcoupon, R.id.tv_pay_money));
        // The coupon row now answers with a toast and starts no coupon screen.
        tap(R.id.line_coupon);
        assertEquals("已选择过付费方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        payWith(R.id.rb_cash);
        waitForToast("选择现金支付成功");
        // Cash still pays, and the server keeps the points fixed by the earlier attempt together
        // with the 93.00 paid.
        assertEquals("4207 1 5.00 93.00", fields(orders.order(orderson), "indent_state", "paytype", "integral_money", "pay_money"));
    }

    @Test
    public void rateTheDriverShowsTheOrderAndSendsStarsAndText() throws Exception {
        String orderson = orders.ended("20", "15");
        orders.payCash(orderson);
        JsonObject order = orders.order(orderson);
        // The Bundle PayMentActivity builds from the order it loaded.
        Bundle bundle = new Bundle();
        // getIndentMore's data goes through Gson into the same OrderBean that the checkout passes
        // on.
        bundle.putParcelable("orderInfo", new Gson().fromJson(orders.call("v1/Indent/Api/getIndentMore", "orderson", orderson).get("data"), OrderBean.class));
        EvaluationActivity rate = Robolectric.buildActivity(EvaluationActivity.class, new Intent(getApplication(), EvaluationActivity.class).putExtras(bundle)).setup().get();
        waitFor("the order", () -> !text(rate, R.id.money_tv).isEmpty());
        assertEquals("评价司机 " + fields(order, "driver_nickname") + " 98.00元 天府广场 春熙路 " + fields(order, "createdate", "driver_totalorder"),
                text(rate, R.id.title_tv, R.id.driverName_tv, R.id.money_tv, R.id.startAddress_tv, R.id.endAddress_tv, R.id.orderDate_tv, R.id.drivingTimes_tv));
        ((RatingBar) rate.findViewById(R.id.driverEvaluation_rb)).setRating(4);
        ((EditText) rate.findViewById(R.id.evaluation_et)).setText("司机很专业，开得很稳");
        // Four stars and the text are sent on commit. The screen shows 评价成功 and finishes, and the
        // server keeps the score as 4.0.
        rate.findViewById(R.id.commit_btn).performClick();
        waitForToast("评价成功");
        assertTrue(rate.isFinishing());
        assertEquals("4.0 司机很专业，开得很稳", fields(orders.order(orderson), "evaluation_score", "evaluation_comment"));
    }
}
