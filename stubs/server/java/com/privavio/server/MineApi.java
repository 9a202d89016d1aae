package com.privavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** The back-end stand-in's calls for the mine tab: profile, people, settings, income; data in stubs/server/data/mine.json. */
class MineApi {
    static final String NOT_ENOUGH = "21001";
    static final String NOT_BOUND = "21002";

    static void install(BackEnd b) {
        // people: follows, fans, search, black list; relationship 0 none, 1 I follow, 2 both
        b.handlers.put("user/follow", r -> page(b, r, people(b, r, "follows", "uid", "tid")));
        b.handlers.put("user/fans", r -> page(b, r, people(b, r, "follows", "tid", "uid")));
        b.handlers.put("user/block_info", r -> page(b, r, people(b, r, "blocks", "uid", "tid")));
        b.handlers.put("user/search", r -> {
            String key = r.need("skey");
            JsonArray found = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("uid").getAsString().equals(key) || u.get("nickname").getAsString().contains(key))
                    found.add(person(b, r, u));
            }
            return page(b, r, found);
        });
        b.handlers.put("user/get_video_list", r -> {
            JsonObject user = b.find("users", "uid", r.need("uid"));
            if (user == null) throw new BackEnd.Refused(BackEnd.UNKNOWN_USER, "unknown user");
            JsonObject host = new JsonObject();
            for (String f : new String[]{"uid", "nickname", "avatar", "total_income"}) host.add(f, user.get(f));
            JsonObject data = page(b, r, of(b, "videos", user.get("uid").getAsString()));
            data.add("videolist", data.remove("userlist"));
            data.add("host", host);
            data.addProperty("live", 0);
            return data;
        });
        // grade
        b.handlers.put("user/exp", r -> {
            JsonObject user = b.find("users", "uid", r.need("uid"));
            JsonArray grade = of(b, "grades", r.str("uid"));
            if (user == null || grade.size() == 0) throw new BackEnd.Refused(BackEnd.UNKNOWN_USER, "unknown user");
            JsonObject data = grade.get(0).getAsJsonObject();
            data.add("lvl", user.get("lvl"));
            data.remove("uid");
            return data;
        });
        // identity authentication: checked by SMS code, then under review ("1") until approved ("2")
        b.handlers.put("user/application", r -> {
            JsonObject me = r.me();
            for (String f : new String[]{"name", "phone", "idcard", "idcard_img"}) r.need(f);
            if (!b.db.get("smscode").getAsString().equals(r.need("code")))
                throw new BackEnd.Refused(BackEnd.WRONG_CODE, "wrong code");
            JsonObject a = r.params.deepCopy();
            a.add("uid", me.get("uid"));
            b.db.getAsJsonArray("applications").add(a);
            me.addProperty("approved", "1");
            return new JsonObject();
        });
        b.handlers.put("user/feedback", r -> {
            JsonObject f = r.params.deepCopy();
            f.add("uid", r.me().get("uid"));
            b.db.getAsJsonArray("feedbacks").add(f);
            return new JsonObject();
        });
        // income: tickets (the user's "income") are exchanged for diamonds ("money") or drawn as money
        b.handlers.put("user/get_money_info", r -> {
            JsonObject me = r.me();
            JsonObject data = new JsonObject();
            data.add("vote", me.get("income"));
            data.add("ratio", b.db.get("money_ratio"));
            data.addProperty("bind", bound(b, me) ? "1" : "0");
            data.add("wechat_public", b.db.get("wechat_public"));
            return data;
        });
        b.handlers.put("wechat_redpack/bind", r -> {
            JsonObject bind = new JsonObject();
            bind.add("uid", r.me().get("uid"));
            bind.addProperty("unionid", r.need("unionid"));
            b.db.getAsJsonArray("wechat_binds").add(bind);
            return new JsonObject();
        });
        b.handlers.put("wechat_redpack/send", r -> {
            JsonObject me = r.me();
            if (!bound(b, me)) throw new BackEnd.Refused(NOT_BOUND, "WeChat not bound");
            long vote = me.get("income").getAsLong(), ratio = b.db.get("money_ratio").getAsLong();
            long money = vote / ratio;
            if (money == 0) throw new BackEnd.Refused(NOT_ENOUGH, "not enough tickets");
            me.addProperty("income", String.valueOf(vote - money * ratio));
            JsonObject log = new JsonObject();
            log.add("uid", me.get("uid"));
            log.addProperty("money", String.valueOf(money));
            log.addProperty("create_time", System.currentTimeMillis());
            log.addProperty("state", "1");
            b.db.getAsJsonArray("money_logs").add(log);
            JsonObject data = new JsonObject();
            data.add("vote", me.get("income"));
            return data;
        });
        b.handlers.put("exchange/get_coin_list", r -> b.db.getAsJsonArray("coin_list"));
        b.handlers.put("exchange/coin", r -> {
            JsonObject me = r.me();
            String coin = r.need("coin");
            JsonObject item = b.find("coin_list", "coin", coin);
            if (item == null) throw new BackEnd.Refused(BackEnd.BAD_FIELD, "unknown coin");
            long vote = me.get("income").getAsLong() - item.get("vote").getAsLong();
            if (vote < 0) throw new BackEnd.Refused(NOT_ENOUGH, "not enough tickets");
            me.addProperty("income", String.valueOf(vote));
            me.addProperty("money", String.valueOf(me.get("money").getAsLong() + Long.parseLong(coin)));
            return new JsonObject();
        });
        b.handlers.put("exchange/get_money_log", r -> {
            JsonObject data = new JsonObject();
            data.add("logList", of(b, "money_logs", r.me().get("uid").getAsString()));
            return data;
        });
        b.handlers.put("pay/get_goods_list", r -> b.db.get("pay_goods"));
        // WeChat Pay: an unpaid order ("state" 0) for one diamond pack and the fields of WeChat's pay request (unsigned)
        b.handlers.put("wechat_pay/send", r -> {
            JsonObject me = r.me();
            String coin = r.need("coin");
            JsonObject order = null;
            for (JsonElement e : b.db.getAsJsonObject("pay_goods").getAsJsonArray("weixin"))
                if (coin.equals(e.getAsJsonObject().get("coin").getAsString())) order = e.getAsJsonObject().deepCopy();
            if (order == null) throw new BackEnd.Refused(BackEnd.BAD_FIELD, "unknown goods");
            JsonObject merchant = b.db.getAsJsonObject("wx_pay");
            order.add("uid", me.get("uid"));
            // The prepayid is a random UUID with a "wx" prefix, made here and never sent to WeChat
            // Pay, unlike a real prepayid, which WeChat Pay's order service issues. The pay
            // request built below therefore cannot complete a payment with WeChat.
            order.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("state", "0");
            b.db.getAsJsonArray("wx_orders").add(order);
            JsonObject pay = new JsonObject();
            pay.add("appid", merchant.get("appid"));
            pay.add("partnerid", merchant.get("partnerid"));
            pay.add("prepayid", order.get("prepayid"));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return pay;
        });
    }

    /** The records of a collection that belong to the user. */
    private static JsonArray of(BackEnd b, String collection, String uid) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : b.db.getAsJsonArray(collection))
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) mine.add(e.getAsJsonObject().deepCopy());
        return mine;
    }

    private static boolean bound(BackEnd b, JsonObject me) {
        return of(b, "wechat_binds", me.get("uid").getAsString()).size() > 0;
    }

    /** The users paired with the given uid (or, without one, the signed-in user) in the collection. */
    private static JsonArray people(BackEnd b, BackEnd.Req r, String collection, String from, String to) {
        String uid = r.str("uid") == null ? r.me().get("uid").getAsString() : r.str("uid");
        JsonArray list = new JsonArray();
        for (JsonElement e : b.db.getAsJsonArray(collection)) {
            JsonObject pair = e.getAsJsonObject();
            JsonObject user = uid.equals(pair.get(from).getAsString()) ? b.find("users", "uid", pair.get(to).getAsString()) : null;
            if (user != null) list.add(person(b, r, user));
        }
        return list;
    }

    /** A user in a list as the app's list models read one, with the signed-in user's relationship to it. */
    private static JsonObject person(BackEnd b, BackEnd.Req r, JsonObject user) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"uid", "nickname", "avatar", "sex", "lvl", "intro"}) p.add(f, user.get(f));
        JsonObject me = r.user();
        String my = me == null ? "" : me.get("uid").getAsString(), uid = user.get("uid").getAsString();
        p.addProperty("relationship", b.pair("follows", my, uid) ? (b.pair("follows", uid, my) ? 2 : 1) : 0);
        return p;
    }

    /** One page (pageIndex from 1, pageSize, 20 when absent) of the list: {totalItem, userlist}. */
    private static JsonObject page(BackEnd b, BackEnd.Req r, JsonArray all) {
        int size = r.str("pageSize") == null ? 20 : Integer.parseInt(r.str("pageSize"));
        int index = r.str("pageIndex") == null ? 1 : Integer.parseInt(r.str("pageIndex"));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) list.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("totalItem", all.size());
        data.add("userlist", list);
        return data;
    }
}
