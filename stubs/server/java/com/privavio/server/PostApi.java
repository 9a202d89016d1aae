package com.privavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * The back-end stand-in's calls for the business tab's posts, publishing and the classes (ketang);
 * data in stubs/server/data/posts.json: post_types (the business categories; a post's gid), uploads
 * (the photos sent by upload_app/upload), ketang_banners, ketang_types, ketang_courses {course_id,
 * type_id, lecturer_id, ...} and ketang_lecturers. Business posts are the shared "posts" of sourcetype 1
 * (news.json), so a new one also shows in the home tab's group of the same id.
 */
class PostApi {
    static final String UNKNOWN_TYPE = "20101";
    static final String NOT_YOURS = "20102";
    static final String UNKNOWN_COMMENT = "20103";
    /** Act_Ketang_More's page size. */
    static final int KETANG_PAGE = 10;

    static void install(BackEnd b) {
        b.handlers.put("post_bar/post_type", r -> b.db.getAsJsonArray("post_types"));
        // "0" is the tab 最新: every business post
        b.handlers.put("post_bar/short_post", r -> {
            String type = r.need("id");
            return posts(b, r, p -> NewsApi.has(p, "sourcetype", "1") && ("0".equals(type) || NewsApi.has(p, "gid", type)));
        });
        b.handlers.put("post_bar/my_post", r -> {
            String me = r.me().get("uid").getAsString();
            return posts(b, r, p -> NewsApi.has(p, "uid", me));
        });
        b.handlers.put("post_topic/send", r -> {
            String me = r.me().get("uid").getAsString(), gid = r.need("gid");
            if (b.find("post_types", "id", gid) == null) throw new BackEnd.Refused(UNKNOWN_TYPE, "unknown type");
            JsonArray posts = b.db.getAsJsonArray("posts"), images = new JsonArray();
            int pid = 0;
            for (JsonElement e : posts) pid = Math.max(pid, e.getAsJsonObject().get("pid").getAsInt());
            for (String path : (r.str("images") == null ? "" : r.str("images")).split(",")) {
                if (!path.isEmpty()) images.add(b.url() + "/cos/" + path); // as upload_app/upload's http_path
            }
            String content = r.need("content"); // the detail shows the pictures of its img tags
            for (JsonElement image : images) content += "<img src=\"" + image.getAsString() + "\"/>";
            JsonObject post = new JsonObject();
            post.addProperty("pid", String.valueOf(pid + 1));
            post.addProperty("gid", gid);
            post.addProperty("sourcetype", "1");
            post.addProperty("uid", me);
            post.addProperty("recommend", "0");
            post.addProperty("title", r.need("title"));
            post.addProperty("profile", r.need("content"));
            post.addProperty("content", content);
            post.add("images", images);
            post.addProperty("view_mode", "0");
            post.addProperty("views", "0");
            post.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            posts.add(post);
            return new JsonObject();
        });
        b.handlers.put("post_topic/drop", r -> {
            JsonObject post = NewsApi.post(b, r.need("id"));
            mine(r, post);
            b.db.getAsJsonArray("posts").remove(post);
            return new JsonObject();
        });
        // the comments a user wrote, newest first, with their post's title
        b.handlers.put("post_comment/my_comment", r -> {
            String uid = r.need("id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.db.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject().deepCopy(), post = b.find("posts", "pid", c.get("pid").getAsString());
                if (!NewsApi.has(c, "uid", uid) || post == null) continue;
                c.add("title", post.get("title"));
                found.add(0, c);
            }
            return NewsApi.list(r, found);
        });
        // 我的收藏 removes a collection through the same call on app-server.example: StoreApi's handler takes those
        BackEnd.Handler dropCollect = b.handlers.get("post_comment/drop");
        b.handlers.put("post_comment/drop", r -> {
            if ("app-server.example".equals(r.exchange.getRequestHeaders().getFirst("X-Original-Host"))) return dropCollect.handle(r);
            JsonObject comment = b.find("comments", "cid", r.need("id"));
            if (comment == null) throw new BackEnd.Refused(UNKNOWN_COMMENT, "unknown comment");
            mine(r, comment);
            b.db.getAsJsonArray("comments").remove(comment);
            return new JsonObject();
        });
        // a photo as Base64 (with line breaks) in "portrait"; answers where it is kept
        b.handlers.put("upload_app/upload", r -> {
            byte[] photo = Base64.getMimeDecoder().decode(r.need("portrait"));
            JsonArray uploads = b.db.getAsJsonArray("uploads");
            JsonObject upload = new JsonObject();
            String path = "/cos/upload/" + r.need("user_id") + "/" + (uploads.size() + 1) + ".jpg";
            b.files.put(path, photo);
            upload.addProperty("abs_path", path.substring("/cos/".length()));
            upload.addProperty("size", photo.length);
            uploads.add(upload);
            JsonObject image = new JsonObject();
            image.addProperty("num", r.need("num"));
            image.add("abs_path", upload.get("abs_path"));
            image.addProperty("http_path", b.url() + path);
            return image;
        });
        // ketang (classes): the home's banners and courses by type, more courses by page, one course
        b.handlers.put("ketang/index_type", r -> {
            JsonObject home = new JsonObject();
            home.add("sbanber", b.db.getAsJsonArray("ketang_banners"));
            JsonArray types = new JsonArray();
            for (JsonElement e : b.db.getAsJsonArray("ketang_types")) {
                JsonObject type = new JsonObject();
                type.add("type_name", e.getAsJsonObject().get("name"));
                type.add("courses", courses(b, c -> NewsApi.has(c, "type_id", e.getAsJsonObject().get("id").getAsString())));
                types.add(type);
            }
            home.add("skecheng", types);
            return home;
        });
        b.handlers.put("ketang/kechmore", r -> {
            int page = Integer.parseInt(r.need("page"));
            JsonArray all = courses(b, c -> true), one = new JsonArray();
            for (int i = (page - 1) * KETANG_PAGE; i < Math.min(all.size(), page * KETANG_PAGE); i++) one.add(all.get(i));
            return one;
        });
        b.handlers.put("ketang/kchshow", r -> {
            JsonObject course = b.find("ketang_courses", "course_id", r.need("id"));
            if (course == null) throw new BackEnd.Refused(UNKNOWN_TYPE, "unknown course");
            JsonObject show = new JsonObject();
            show.add("skecheng", course);
            JsonArray lecturers = new JsonArray();
            JsonObject lecturer = b.find("ketang_lecturers", "lecturer_id", course.get("lecturer_id").getAsString());
            if (lecturer != null) lecturers.add(lecturer);
            show.add("slecturer", lecturers);
            show.add("srelevant", courses(b, c -> c != course && NewsApi.has(c, "type_id", course.get("type_id").getAsString())));
            return show;
        });
    }

    /** One page of the matching posts, newest first, in the lists' nested form, named by their post type. */
    private static JsonObject posts(BackEnd b, BackEnd.Req r, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.db.getAsJsonArray("posts")) {
            if (!match.test(e.getAsJsonObject())) continue;
            JsonObject post = NewsApi.entity(b, r, e.getAsJsonObject());
            JsonObject type = b.find("post_types", "id", post.get("gid").getAsString());
            if (type != null) post.add("gname", type.get("name"));
            found.add(0, post);
        }
        return NewsApi.nested(NewsApi.list(r, found));
    }

    /** Refuses a post or comment that the signed-in user did not write. */
    private static void mine(BackEnd.Req r, JsonObject written) {
        if (!NewsApi.has(written, "uid", r.me().get("uid").getAsString())) throw new BackEnd.Refused(NOT_YOURS, "not yours");
    }

    /** The courses that match, as the lists read them. */
    private static JsonArray courses(BackEnd b, Predicate<JsonObject> match) {
        JsonArray found = new JsonArray();
        for (JsonElement e : b.db.getAsJsonArray("ketang_courses")) {
            JsonObject c = e.getAsJsonObject();
            if (!match.test(c)) continue;
            JsonObject course = new JsonObject();
            for (String field : new String[]{"course_id", "course_title", "course_img"}) course.add(field, c.get(field));
            found.add(course);
        }
        return found;
    }
}
