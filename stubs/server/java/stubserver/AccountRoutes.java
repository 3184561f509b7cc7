/*
 * Stand-in for the app's backend: balance and points logs, bank cards and withdrawals,
 * feedback, messages and the activity banners.
 */
package stubserver;

import stubserver.Data.M;
import stubserver.StubServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AccountRoutes {

    static void register(StubServer s) {
        Data d = s.data;

        // [mtype] (0 or none all, 1 order payment, 2 platform recharge, 3 order rebate), [page].
        s.route("v1/My/Api/getMyMoneyList", r -> {
            M u = r.user();
            String mtype = r.has("mtype") ? r.p("mtype") : "0";
            List<M> logs = new ArrayList<>();
            for (M l : Data.of(d.moneyLogs, u)) if (mtype.equals("0") || l.s("logtype").equals(mtype)) logs.add(l);
            Reply p = Reply.page(r, logs);
            p.data = new M().set("money", u.s("money")).set("moneylogList", p.data);
            return p;
        });

        // [page] -> {integral, integrallogList}.
        s.route("v1/My/Api/getMyIntegralList", r -> {
            M u = r.user();
            Reply p = Reply.page(r, Data.of(d.integralLogs, u));
            p.data = new M().set("integral", u.s("integral")).set("integrallogList", p.data);
            return p;
        });

        // -> {use_money, cardList}.
        s.route("v1/My/Api/bankCardIndex", r -> {
            M u = r.user();
            return Reply.ok(new M().set("use_money", u.s("money")).set("cardList", Data.of(d.cards, u)));
        });

        // POST bank_name, card_number, real_name.
        s.route("v1/My/Api/addBankCard", r -> {
            M u = r.user();
            if (!r.has("bank_name") || !r.has("card_number") || !r.has("real_name")) return Reply.err(1, "请填写完整的银行卡信息");
            String no = r.p("card_number");
            M c = Data.stamp(new M().set("cardid", String.valueOf(d.seq("card"))).set("uid", u.s("uid")).set("bank_name", r.p("bank_name"))
                    .set("card_number", no).set("card_tail", no.substring(Math.max(0, no.length() - 4))).set("real_name", r.p("real_name")));
            d.cards.add(c);
            return Reply.ok("添加成功", c);
        });

        // money, [cardid] (default: the latest card): takes the amount off the balance.
        s.route("v1/My/Api/addWithdrawals", r -> {
            M u = r.user(), card = null;
            List<M> cards = Data.of(d.cards, u);
            for (M c : cards) if (!r.has("cardid") || c.s("cardid").equals(r.p("cardid"))) card = c;
            if (cards.isEmpty()) return Reply.err(1, "请先添加银行卡");
            if (card == null) return Reply.err(1, "银行卡不存在");
            double amount = Data.num(r.p("money"));
            if (amount <= 0) return Reply.err(1, "请输入正确的提现金额");
            if (amount > u.d("money")) return Reply.err(1, "余额不足");
            d.changeMoney(u, -amount, "4", "提现", "");
            M w = Data.stamp(new M().set("withdrawalsid", String.valueOf(d.seq("withdrawal"))).set("uid", u.s("uid"))
                    .set("money", Data.money(amount)).set("cardid", card.s("cardid")).set("bank_name", card.s("bank_name"))
                    .set("card_tail", card.s("card_tail")).set("real_name", card.s("real_name")).set("state", "0").set("statestr", "审核中"));
            d.withdrawals.add(0, w);
            return Reply.ok("提现申请已提交", w);
        });

        s.route("v1/My/Api/getWithdrawalsList", r -> Reply.page(r, Data.of(d.withdrawals, r.user())));

        // content, feedback_name.
        s.route("V1/My/Api/addMyFeedback", r -> {
            M u = r.user();
            if (!r.has("content")) return Reply.err(1, "请输入意见内容");
            d.feedback.add(Data.stamp(new M().set("feedbackid", String.valueOf(d.seq("feedback"))).set("uid", u.s("uid"))
                    .set("content", r.p("content")).set("feedback_name", r.p("feedback_name"))));
            return Reply.ok("提交成功", null);
        });

        s.route("v1/Msg/Api/getMsgList", r -> Reply.page(r, Data.of(d.messages, r.user())));

        // msgid "7,9".
        s.route("v1/Msg/Api/deleteMsg", r -> {
            M u = r.user();
            List<String> ids = Arrays.asList(r.p("msgid").replace(" ", "").split(","));
            boolean any = d.messages.removeIf(m -> m.s("uid").equals(u.s("uid")) && ids.contains(m.s("msgid")));
            return any ? Reply.ok("删除成功", null) : Reply.err(1, "消息不存在");
        });

        s.route("v1/Banner/Api/getBannerList", r -> Reply.ok(d.seed.get("banners")));
    }
}
