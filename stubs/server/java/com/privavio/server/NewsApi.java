package com.privavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * The back-end stand-in's calls for the home tab and the news (post_bar, post_topic, post_comment,
 * search hot keywords, a banner's live); data in stubs/server/data/news.json: groups (the news categories), posts
 * (sourcetype 0 news, 1 business, 2 video, 3 web page; gid its group, uid its author), favors
 * {uid, pid}, comments {cid, pid, uid, comment, dateline, score}, hotkeywords.
 */
class NewsApi {
    static final String UNKNOWN_POST = "20001";

    static void install(BackEnd b) {
        b.handlers.put("post_bar/group_list", r -> b.db.getAsJsonArray("groups"));
        b.handlers.put("post_bar/recommend_post", r -> nested(page(b, r, p -> has(p, "recommend", "1"))));
        b.handlers.put("post_bar/group_post", r -> {
            String gid = r.need("id");
            return nested(page(b, r, p -> has(p, "gid", gid)));
        });
        b.handlers.put("post_bar/related_post", r -> {
            JsonObject post = post(b, r.need("id"));
            return page(b, r, p -> p != post && has(p, "gid", post.get("gid").getAsString()));
        });
        b.handlers.put("post_bar/search_post", r -> {
            String kw = decode(r.need("kw"));
            return page(b, r, p -> (p.get("title").getAsString() + p.get("profile").getAsString()
                    + p.get("content").getAsString()).contains(kw));
        });
        b.handlers.put("post_topic/index", r -> {
            JsonObject post = post(b, r.need("id"));
            post.addProperty("views", String.valueOf(post.get("views").getAsInt() + 1));
            return entity(b, r, post);
        });
        b.handlers.put("post_topic/favor", r -> {
            String me = r.me().get("uid").getAsString(), pid = post(b, r.need("id")).get("pid").getAsString();
            JsonArray favors = b.db.getAsJsonArray("favors");
            for (int i = favors.size() - 1; i >= 0; i--) {
                JsonObject f = favors.get(i).getAsJsonObject();
                if (has(f, "uid", me) && has(f, "pid", pid)) favors.remove(i);
            }
            if ("1".equals(r.need("isadd"))) {
                JsonObject favor = new JsonObject();
                favor.addProperty("uid", me);
                favor.addProperty("pid", pid);
                favors.add(favor);
            }
            return new JsonObject();
        });
        b.handlers.put("post_comment/publish", r -> {
            String me = r.me().get("uid").getAsString();
            JsonObject post = post(b, r.need("pid"));
            JsonArray comments = b.db.getAsJsonArray("comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("cid", String.valueOf(comments.size() + 1));
            comment.add("pid", post.get("pid"));
            comment.addProperty("uid", me);
            comment.addProperty("comment", r.need("comment"));
            comment.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.addProperty("score", "0");
            comments.add(comment);
            return new JsonObject();
        });
        b.handlers.put("post_comment/index", r -> {
            JsonObject post = post(b, r.need("id"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.db.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (!has(c, "pid", post.get("pid").getAsString())) continue;
                JsonObject user = b.find("users", "uid", c.get("uid").getAsString());
                c.add("title", post.get("title"));
                c.add("user_name", user.get("nickname"));
                c.add("avatar", user.get("avatar"));
                found.add(0, c);
            }
            return list(r, found);
        });
        b.handlers.put("search/hotkeywords", r -> b.db.getAsJsonArray("hotkeywords"));
    }

    static boolean has(JsonObject o, String field, String value) {
        return o.has(field) && o.get(field).getAsString().equals(value);
    }

    /** The post of that pid; refused when there is none. */
    static JsonObject post(BackEnd b, String pid) {
        JsonObject post = b.find("posts", "pid", pid);
        if (post == null) throw new BackEnd.Refused(UNKNOWN_POST, "unknown post");
        return post;
    }

    /** A post as the app's NewsEntity / NewsDetailEntity reads it: author, group, counts, and the caller's favour and follow. */
    static JsonObject entity(BackEnd b, BackEnd.Req r, JsonObject post) {
        JsonObject e = post.deepCopy();
        String pid = post.get("pid").getAsString(), uid = post.get("uid").getAsString();
        // a business post's gid is a post type
        JsonObject author = b.find("users", "uid", uid),
                group = b.find(has(post, "sourcetype", "1") ? "post_types" : "groups", "id", post.get("gid").getAsString());
        JsonObject me = r.user();
        String myId = me == null ? "" : me.get("uid").getAsString();
        int favors = 0, comments = 0;
        boolean mine = false;
        for (JsonElement f : b.db.getAsJsonArray("favors")) {
            if (has(f.getAsJsonObject(), "pid", pid)) favors++;
            if (has(f.getAsJsonObject(), "pid", pid) && has(f.getAsJsonObject(), "uid", myId)) mine = true;
        }
        for (JsonElement c : b.db.getAsJsonArray("comments")) if (has(c.getAsJsonObject(), "pid", pid)) comments++;
        e.addProperty("gname", group == null ? "" : group.get("name").getAsString());
        e.addProperty("user_id", uid);
        e.add("user_name", author.get("nickname"));
        e.add("nickname", author.get("nickname"));
        e.add("account", author.get("mobilenum"));
        e.add("avatar", author.get("avatar"));
        e.addProperty("favors", String.valueOf(favors));
        e.addProperty("isfavor", mine ? "1" : "0");
        e.addProperty("comments", String.valueOf(comments));
        e.addProperty("relationship", b.pair("follows", myId, uid) ? "1" : "0");
        return e;
    }

    /** One page (pageIndex from 1, pageSize) of the posts that match, in data order: {totalItem, recordList}. */
    static JsonObject page(BackEnd b, BackEnd.Req r, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.db.getAsJsonArray("posts")) {
            if (match.test(e.getAsJsonObject())) found.add(entity(b, r, e.getAsJsonObject()));
        }
        return list(r, found);
    }

    static JsonObject list(BackEnd.Req r, List<JsonObject> all) {
        int size = r.str("pageSize") == null ? 10 : Integer.parseInt(r.str("pageSize"));
        int index = r.str("pageIndex") == null ? 1 : Integer.parseInt(r.str("pageIndex"));
        JsonArray records = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) records.add(all.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("totalItem", String.valueOf(all.size()));
        page.add("recordList", records);
        return page;
    }

    /** The home lists' form: each record is a list of posts (one each here). */
    static JsonObject nested(JsonObject page) {
        JsonArray records = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("recordList")) {
            JsonArray one = new JsonArray();
            one.add(e);
            records.add(one);
        }
        page.add("recordList", records);
        return page;
    }

    /** News_Search_Progect_List sends its keyword URL-encoded. */
    static String decode(String kw) {
        try {
            return URLDecoder.decode(kw, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
