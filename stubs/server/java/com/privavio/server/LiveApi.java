package com.privavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The back-end stand-in's calls for the live tab, rooms, gifts and live hosting; data in stubs/server/data/. */
class LiveApi {
    static void install(BackEnd b) {
        // the geocoding web API PublishLive asks where a location is: the nearest known place
        b.handlers.put("geocode/json", r -> {
            String[] latlng = r.need("latlng").split(",");
            double lat = Double.parseDouble(latlng[0]), lng = Double.parseDouble(latlng[1]);
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : b.db.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                double d = Math.hypot(place.get("lat").getAsDouble() - lat, place.get("lng").getAsDouble() - lng);
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            // Unlike the public reverse-geocoding web API that this handler imitates, the stub
            // answers with a fixed "OK" status and one result. That result holds one address
            // component, and the component carries only long_name: the name of the listed place
            // whose latitude and longitude lie nearest the given point in plain degrees. The
            // public API can return several results, and each of its components also carries
            // short_name and types.
            JsonObject component = new JsonObject();
            component.add("long_name", nearest.get("name"));
            JsonObject result = new JsonObject();
            result.add("address_components", new JsonArray());
            result.getAsJsonArray("address_components").add(component);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "OK");
            answer.add("results", new JsonArray());
            answer.getAsJsonArray("results").add(result);
            return answer;
        });
        // the live tab's types and lists
        b.handlers.put("convert/live_type", r -> b.db.get("live_types"));
        b.handlers.put("list/hot", r -> page(b, r, "lives", null));
        b.handlers.put("list/industry_live", r -> page(b, r, "lives", r.need("category")));
        b.handlers.put("list/hot_video", r -> page(b, r, "replays", null));
        b.handlers.put("list/all_video", r -> page(b, r, "replays", null));
        b.handlers.put("list/industry_vod", r -> page(b, r, "replays", r.need("category")));
        // the home live lists: follow, hot, discover
        b.handlers.put("list/follow", r -> pageOf(r, followed(b, r, "lives")));
        b.handlers.put("list/follow_video", r -> followed(b, r, "replays"));
        b.handlers.put("list/new", r -> page(b, r, "lives", null));
        b.handlers.put("list/slide", r -> b.db.get("live_banners"));
        // a home banner's live (listViewType 1) or replay
        b.handlers.put("list/get_one_live", r -> {
            JsonObject live = b.find("lives", "liveid", r.need("id"));
            if (live != null) {
                JsonObject entity = withHost(b, live);
                entity.addProperty("listViewType", 1);
                return entity;
            }
            JsonObject replay = b.find("replays", "liveid", r.need("id"));
            if (replay == null) throw new BackEnd.Refused(NO_LIVE, "no live");
            return withHost(b, replay);
        });
        b.handlers.put("message/index", r -> b.db.get("system_msgs"));
        b.handlers.put("gift/list", r -> b.db.get("gifts"));
        // a room
        b.handlers.put("live/get_room_info", r -> {
            JsonObject live = b.find("lives", "uid", r.need("uid"));
            if (live == null) throw new BackEnd.Refused(NO_LIVE, "no live");
            JsonObject me = r.me();
            String myId = me.get("uid").getAsString(), host = live.get("uid").getAsString();
            boolean follows = b.pair("follows", myId, host);
            JsonObject info = new JsonObject();
            info.add("liveid", live.get("liveid"));
            info.add("type", live.get("type"));
            info.addProperty("relationship", follows ? (b.pair("follows", host, myId) ? "2" : "1") : "0");
            info.addProperty("online", live.get("onlineCount").getAsLong());
            return info;
        });
        b.handlers.put("user/get_host_info", r -> card(b, r, r.need("uid"), r.need("uid")));
        b.handlers.put("user/get_info_by_id_inroom", r -> card(b, r, r.need("uid"), r.need("host_id")));
        b.handlers.put("gift/send_fly_word", r -> {
            JsonObject live = live(b, r.need("liveid"));
            JsonObject word = new JsonObject();
            word.add("liveid", live.get("liveid"));
            word.add("uid", r.me().get("uid"));
            b.db.getAsJsonArray("fly_words").add(word);
            return new JsonObject();
        });
        b.handlers.put("gift/send", r -> {
            JsonObject gift = b.find("gifts", "id", r.need("gid"));
            if (gift == null) throw new BackEnd.Refused(NO_GIFT, "no gift");
            String liveid = live(b, r.need("liveid")).get("liveid").getAsString();
            return pay(b, r.me(), r.need("tid"), liveid, gift.get("id").getAsString(), gift.get("price").getAsLong());
        });
        b.handlers.put("gift/send_ticket", r -> {
            JsonObject live = live(b, r.need("liveid"));
            JsonObject charge = live.getAsJsonObject("charge");
            long price = charge == null ? 0 : charge.get("price").getAsLong();
            return pay(b, r.me(), live.get("uid").getAsString(), live.get("liveid").getAsString(), "ticket", price);
        });
        // hosting a live
        b.handlers.put("live/start", r -> {
            JsonObject me = r.me();
            String uid = me.get("uid").getAsString();
            JsonArray lives = b.db.getAsJsonArray("lives");
            lives.remove(b.find("lives", "uid", uid));
            // the last number given out is kept, so an ended live's number is never given again
            int id = b.db.has("last_liveid") ? b.db.get("last_liveid").getAsInt() : 500;
            for (JsonElement e : lives) id = Math.max(id, e.getAsJsonObject().get("liveid").getAsInt());
            for (JsonElement e : b.db.getAsJsonArray("replays")) id = Math.max(id, e.getAsJsonObject().get("liveid").getAsInt());
            JsonObject live = new JsonObject();
            live.addProperty("liveid", String.valueOf(id + 1));
            b.db.addProperty("last_liveid", id + 1);
            live.addProperty("uid", uid);
            for (String field : new String[]{"avRoomId", "chatRoomId", "title", "cover", "type"}) live.addProperty(field, r.str(field));
            live.addProperty("category", "0");
            for (String field : new String[]{"viewed", "watchCount", "admireCount", "onlineCount"}) live.addProperty(field, "0");
            JsonObject lbs = new JsonObject();
            lbs.addProperty("address", r.str("address"));
            live.add("lbs", lbs);
            if (r.params.has("refer_info")) live.add("refer_info", r.params.get("refer_info"));
            if (r.params.has("friends")) live.add("friends", r.params.get("friends"));
            live.addProperty("start", System.currentTimeMillis() / 1000);
            lives.add(live);
            return new JsonObject();
        });
        b.handlers.put("live/host_heartbeat", r -> {
            JsonObject live = b.find("lives", "uid", r.me().get("uid").getAsString());
            if (live == null) throw new BackEnd.Refused(LIVE_ENDED, "live ended");
            for (String field : new String[]{"watchCount", "onlineCount", "admireCount"}) live.addProperty(field, r.need(field));
            return new JsonObject();
        });
        b.handlers.put("live/end", r -> {
            String uid = r.me().get("uid").getAsString();
            JsonObject live = b.find("lives", "uid", uid);
            if (live == null) throw new BackEnd.Refused(LIVE_ENDED, "live ended");
            b.db.getAsJsonArray("lives").remove(live);
            long income = 0;
            for (JsonElement e : b.db.getAsJsonArray("gift_logs")) {
                JsonObject log = e.getAsJsonObject();
                if (uid.equals(log.get("to").getAsString()) && live.get("liveid").equals(log.get("liveid"))) income += log.get("total").getAsLong();
            }
            JsonObject total = new JsonObject();
            total.add("uid", live.get("uid"));
            total.addProperty("vatch", r.need("watchCount"));
            total.addProperty("vote", String.valueOf(income));
            total.addProperty("admire", r.need("admireCount"));
            total.add("type", live.get("type"));
            total.addProperty("time", r.need("timeSpan"));
            b.db.getAsJsonArray("totals").add(total);
            // a recorded live becomes one of the host's videos, played from its recording
            if (r.params.has("videoID")) {
                JsonObject video = new JsonObject();
                for (String field : new String[]{"uid", "title", "cover", "type"}) video.add(field, live.get(field));
                video.addProperty("date", String.valueOf(live.get("start").getAsLong() * 1000));
                video.addProperty("viewed", r.need("watchCount"));
                video.addProperty("url", "http://video.liveserver.example/" + r.params.getAsJsonArray("videoID").get(0).getAsString() + ".mp4");
                b.db.getAsJsonArray("videos").add(video);
            }
            return new JsonObject();
        });
        b.handlers.put("live/get_live_totalize", r -> {
            JsonObject total = null;
            for (JsonElement e : b.db.getAsJsonArray("totals")) {
                if (r.need("uid").equals(e.getAsJsonObject().get("uid").getAsString())) total = e.getAsJsonObject();
            }
            if (total == null) throw new BackEnd.Refused(NO_LIVE, "no live");
            return total;
        });
        // companies and their goods
        b.handlers.put("convert/company_by_id", r -> {
            JsonObject company = b.find("companies", "compid", r.need("c"));
            if (company == null) throw new BackEnd.Refused(BackEnd.BAD_FIELD, "unknown company");
            return company;
        });
        b.handlers.put("convert/good_list", r -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("company_goods")) {
                if (r.need("c").equals(e.getAsJsonObject().get("comp").getAsString())) goods.add(e);
            }
            return pageOf(r, goods);
        });
        b.handlers.put("convert/company_list", r -> {
            String k = r.str("k") == null ? "" : r.str("k");
            JsonArray found = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("companies")) {
                if (e.getAsJsonObject().get("compname").getAsString().contains(k)) found.add(e);
            }
            return found;
        });
        // people in a room
        b.handlers.put("user/report", r -> {
            JsonObject report = new JsonObject();
            report.add("uid", r.me().get("uid"));
            report.addProperty("tid", r.need("tid"));
            b.db.getAsJsonArray("reports").add(report);
            return new JsonObject();
        });
        b.handlers.put("user/admin_list", r -> {
            String me = r.me().get("uid").getAsString();
            JsonArray admins = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("admins")) {
                JsonObject a = e.getAsJsonObject();
                if (me.equals(a.get("host").getAsString())) admins.add(b.profile(b.find("users", "uid", a.get("uid").getAsString())));
            }
            return admins;
        });
        b.handlers.put("user/add_admin", r -> admin(b, r, true));
        b.handlers.put("user/cancel_admin", r -> admin(b, r, false));
        b.handlers.put("rank/list", r -> {
            JsonArray all = new JsonArray();
            givers(b, r.need("uid")).forEach(t -> {
                JsonObject row = new JsonObject();
                row.addProperty("total", String.valueOf(t.getValue()));
                row.add("user", b.profile(b.find("users", "uid", t.getKey())));
                all.add(row);
            });
            JsonObject data = new JsonObject();
            data.addProperty("totalItem", String.valueOf(all.size()));
            data.add("logList", all);
            return data;
        });
        b.handlers.put("user/both_follow", r -> {
            String me = r.me().get("uid").getAsString();
            JsonArray friends = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("users")) {
                String uid = e.getAsJsonObject().get("uid").getAsString();
                if (b.pair("follows", me, uid) && b.pair("follows", uid, me)) friends.add(b.profile(e.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalItem", friends.size());
            data.add("userlist", friends);
            return data;
        });
        b.handlers.put("robot/get_all", r -> {
            JsonObject data = new JsonObject();
            data.add("list", b.db.get("robots"));
            return data;
        });
    }

    static final String NO_LIVE = "20001";

    /** A user's card in a host's room: the user, the top givers to the user, and what the viewer is to the user. */
    static JsonObject card(BackEnd b, BackEnd.Req r, String uid, String hostId) {
        JsonObject user = b.find("users", "uid", uid);
        if (user == null) throw new BackEnd.Refused(BackEnd.UNKNOWN_USER, "unknown user");
        String myId = r.me().get("uid").getAsString();
        JsonObject info = b.profile(user);
        info.addProperty("isadmin", isAdmin(b, hostId, uid) ? "1" : "0");
        JsonObject myinfo = new JsonObject();
        myinfo.addProperty("isadmin", myId.equals(hostId) || isAdmin(b, hostId, myId) ? "1" : "0");
        myinfo.addProperty("relationship", b.pair("follows", myId, uid) ? (b.pair("follows", uid, myId) ? "2" : "1") : "0");
        myinfo.addProperty("block", b.pair("blocks", myId, uid) ? "1" : "0");
        JsonObject card = new JsonObject();
        card.add("info", info);
        card.add("rank", topFans(b, uid));
        card.add("myinfo", myinfo);
        return card;
    }

    /** The users who gave the user gifts, with what each gave in all, the most first. */
    static java.util.stream.Stream<java.util.Map.Entry<String, Long>> givers(BackEnd b, String uid) {
        java.util.Map<String, Long> totals = new java.util.LinkedHashMap<>();
        for (JsonElement e : b.db.getAsJsonArray("gift_logs")) {
            JsonObject log = e.getAsJsonObject();
            if (uid.equals(log.get("to").getAsString()))
                totals.merge(log.get("from").getAsString(), log.get("total").getAsLong(), Long::sum);
        }
        return totals.entrySet().stream().sorted((x, y) -> Long.compare(y.getValue(), x.getValue()));
    }

    /** The user's top fans as a card or home page shows them: the three who gave the most, {uid, avatar}. */
    static JsonArray topFans(BackEnd b, String uid) {
        JsonArray top = new JsonArray();
        givers(b, uid).limit(3).forEach(t -> {
            JsonObject fan = new JsonObject();
            fan.addProperty("uid", t.getKey());
            fan.add("avatar", b.find("users", "uid", t.getKey()).get("avatar"));
            top.add(fan);
        });
        return top;
    }

    static final String LIVE_ENDED = "20002";
    static final String POOR = "20003";
    static final String NO_GIFT = "20004";

    /** Moves the price from the sender's money to the host's income and logs it; answers the sender's level. */
    static JsonObject pay(BackEnd b, JsonObject me, String hostId, String liveid, String what, long price) {
        JsonObject host = b.find("users", "uid", hostId);
        if (host == null) throw new BackEnd.Refused(BackEnd.UNKNOWN_USER, "unknown user");
        long money = me.get("money").getAsLong();
        if (money < price) throw new BackEnd.Refused(POOR, "balance too low");
        me.addProperty("money", String.valueOf(money - price));
        me.addProperty("spend", String.valueOf(me.get("spend").getAsLong() + price));
        host.addProperty("income", String.valueOf(host.get("income").getAsLong() + price));
        host.addProperty("total_income", String.valueOf(host.get("total_income").getAsLong() + price));
        JsonObject log = new JsonObject();
        log.add("from", me.get("uid"));
        log.addProperty("to", hostId);
        log.addProperty("liveid", liveid);
        log.addProperty("gift", what);
        log.addProperty("num", 1);
        log.addProperty("total", price);
        b.db.getAsJsonArray("gift_logs").add(log);
        JsonObject data = new JsonObject();
        data.addProperty("lvl", me.get("lvl").getAsInt());
        return data;
    }

    /** Makes the user a manager of the signed-in host's room, or no longer one; answers the user as tuser. */
    static JsonObject admin(BackEnd b, BackEnd.Req r, boolean add) {
        String host = r.me().get("uid").getAsString();
        JsonObject user = b.find("users", "uid", r.need("uid"));
        if (user == null) throw new BackEnd.Refused(BackEnd.UNKNOWN_USER, "unknown user");
        String uid = user.get("uid").getAsString();
        JsonArray admins = b.db.getAsJsonArray("admins");
        for (int i = admins.size() - 1; i >= 0; i--) {
            JsonObject a = admins.get(i).getAsJsonObject();
            if (host.equals(a.get("host").getAsString()) && uid.equals(a.get("uid").getAsString())) admins.remove(i);
        }
        if (add) {
            JsonObject a = new JsonObject();
            a.addProperty("host", host);
            a.addProperty("uid", uid);
            admins.add(a);
        }
        JsonObject tuser = new JsonObject();
        for (String field : new String[]{"uid", "nickname", "avatar"}) tuser.add(field, user.get(field));
        tuser.addProperty("lvl", user.get("lvl").getAsInt());
        JsonObject data = new JsonObject();
        data.add("tuser", tuser);
        return data;
    }

    static JsonObject live(BackEnd b, String liveid) {
        JsonObject live = b.find("lives", "liveid", liveid);
        if (live == null) throw new BackEnd.Refused(NO_LIVE, "no live");
        return live;
    }

    static boolean isAdmin(BackEnd b, String hostId, String uid) {
        for (JsonElement e : b.db.getAsJsonArray("admins")) {
            JsonObject a = e.getAsJsonObject();
            if (hostId.equals(a.get("host").getAsString()) && uid.equals(a.get("uid").getAsString())) return true;
        }
        return false;
    }

    /** The lives or replays, with their hosts, of the hosts the signed-in user follows. */
    static JsonArray followed(BackEnd b, BackEnd.Req r, String collection) {
        String me = r.me().get("uid").getAsString();
        JsonArray found = new JsonArray();
        for (JsonElement e : b.db.getAsJsonArray(collection)) {
            if (b.pair("follows", me, e.getAsJsonObject().get("uid").getAsString())) found.add(withHost(b, e.getAsJsonObject()));
        }
        return found;
    }

    /** A page of lives or videos (of one category, when given), each with its host: {totalItem, recordList}. */
    static JsonObject page(BackEnd b, BackEnd.Req r, String collection, String category) {
        JsonArray all = new JsonArray();
        for (JsonElement e : b.db.getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (category == null || category.equals(o.get("category").getAsString())) all.add(withHost(b, o));
        }
        return pageOf(r, all);
    }

    /** The page of the records that pageIndex and pageSize (all when absent) pick: {totalItem, recordList}. */
    static JsonObject pageOf(BackEnd.Req r, JsonArray all) {
        int size = r.str("pageSize") == null ? all.size() : Integer.parseInt(r.str("pageSize"));
        int from = r.str("pageIndex") == null ? 0 : (Integer.parseInt(r.str("pageIndex")) - 1) * size;
        JsonArray records = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) records.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("totalItem", String.valueOf(all.size()));
        data.add("recordList", records);
        return data;
    }

    /** A copy of the live or video with its host's public card under "host". */
    static JsonObject withHost(BackEnd b, JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.add("host", host(b, b.find("users", "uid", o.get("uid").getAsString())));
        return copy;
    }

    static JsonObject host(BackEnd b, JsonObject user) {
        JsonObject host = new JsonObject();
        for (String field : new String[]{"uid", "nickname", "avatar", "intro", "sex", "lvl", "total_income"}) {
            host.add(field, user.get(field));
        }
        return host;
    }
}
