/*
 * Stand-in for the app's HTTP back end: the JSON API at ...?svc=S&cmd=C, the store API at
 * index.php?app=A&act=B and the COS file store (/cos/<bucket>/<path>). Not the real server: a small
 * loopback server (JDK com.sun.net.httpserver) holding its state in memory, seeded from
 * stubs/server/data.json (or the file named by -Dkky.data). The app reaches it when the system
 * property kky.server is its url(). Run alone: java com.privavio.server.BackEnd [port] (8090).
 */
package com.privavio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

public class BackEnd {
    // errorCode values, as the app's OKHttp.RESPONSE_ERR knows them
    static final String NOT_SIGNED_IN = "10001";
    static final String UNKNOWN_PHONE = "10002";
    static final String WRONG_PASSWORD = "10003";
    static final String PHONE_TAKEN = "10004";
    static final String WRONG_CODE = "10005";
    static final String UNKNOWN_USER = "10006";
    static final String BAD_FIELD = "90001";
    /** Profile fields that svc=user&cmd=update may change. */
    static final List<String> UPDATABLE = Arrays.asList(
            "nickname", "avatar", "sex", "merrage", "birthday", "address", "intro", "job");

    /** A "no" from the back end: errorCode (svc/cmd) or msg (app/act) tell why. */
    public static class Refused extends RuntimeException {
        final String code;

        public Refused(String code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** Answers one svc/cmd or app/act call with its data (the "data" or "retval" field). */
    public interface Handler {
        JsonElement handle(Req req);
    }

    /** One call: its parameters (query string and JSON or form body) and the session cookie. */
    public class Req {
        final JsonObject params;
        final String token;
        final HttpExchange exchange;

        Req(JsonObject params, String token, HttpExchange exchange) {
            this.params = params;
            this.token = token;
            this.exchange = exchange;
        }

        /** The parameter as a string, null when absent. */
        public String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The parameter, refused when absent or blank. */
        public String need(String name) {
            String value = str(name);
            if (value == null || value.trim().isEmpty()) throw new Refused(BAD_FIELD, name + " is empty");
            return value;
        }

        /** The signed-in user (session cookie "token"), or null. */
        public JsonObject user() {
            return token == null ? null : find("users", "token", token);
        }

        /** The signed-in user, refused when there is none. */
        public JsonObject me() {
            JsonObject me = user();
            if (me == null) throw new Refused(NOT_SIGNED_IN, "not signed in");
            return me;
        }

        /** Starts a session for the user and answers its sign-in data. */
        public JsonObject signIn(JsonObject user) {
            exchange.getResponseHeaders().add("Set-Cookie", "token=" + user.get("token").getAsString() + "; Path=/");
            JsonObject data = new JsonObject();
            data.add("sig", user.get("sig"));
            data.add("cossig", user.get("cossig"));
            data.add("userinfo", profile(user));
            return data;
        }
    }

    private final Gson gson = new Gson();
    /** Every call's handler by "svc/cmd" or "app/act"; each area's XxxApi.install adds its own. */
    final Map<String, Handler> handlers = new HashMap<>();
    /** Uploaded files by their path under /cos/, served back by GET. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Numbers an SMS code was sent to: country code + number -> the number alone. */
    private final Map<String, String> sentTo = new HashMap<>();
    private HttpServer server;
    JsonObject db;

    private BackEnd() {
        // account
        handlers.put("account/phonesms", r -> {
            String phone = r.need("phone").trim();
            sentTo.put((r.str("code") == null ? "" : r.str("code")) + phone, phone);
            return new JsonObject();
        });
        handlers.put("account/login_with_password", r -> {
            JsonObject user = byPhone(r.need("phone"));
            if (!user.get("password").getAsString().equals(r.need("password")))
                throw new Refused(WRONG_PASSWORD, "wrong password");
            return r.signIn(user);
        });
        handlers.put("account/register", r -> {
            String phone = r.need("phone");
            checkCode(r, sentTo.containsKey(phone));
            String password = r.need("password");
            if (find("users", "phone", phone) != null) throw new Refused(PHONE_TAKEN, "phone taken");
            JsonObject user = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
            user.addProperty("phone", phone);
            user.addProperty("mobilenum", sentTo.getOrDefault(phone, phone));
            user.addProperty("password", password);
            return r.signIn(user);
        });
        handlers.put("account/reset_password", r -> {
            JsonObject user = byPhone(r.need("phone"));
            checkCode(r, sentTo.containsValue(r.need("phone"))); // the number without its country code
            user.addProperty("password", r.need("password"));
            return r.signIn(user);
        });
        handlers.put("account/fastlogin", r -> {
            String reg = r.need("reg"), uuid = r.need("uuid");
            JsonObject user = null;
            for (JsonElement e : db.getAsJsonArray("binds")) {
                JsonObject bind = e.getAsJsonObject();
                if (reg.equals(bind.get("reg").getAsString()) && uuid.equals(bind.get("uuid").getAsString()))
                    user = find("users", "uid", bind.get("uid").getAsString());
            }
            if (user == null) {
                user = newUser(r.str("name") == null ? "用户" + uuid : r.str("name"));
                JsonObject bind = new JsonObject();
                bind.addProperty("reg", reg);
                bind.addProperty("uuid", uuid);
                bind.add("uid", user.get("uid"));
                db.getAsJsonArray("binds").add(bind);
            }
            return r.signIn(user);
        });
        handlers.put("account/logout", r -> {
            r.me().addProperty("token", UUID.randomUUID().toString());
            return new JsonObject();
        });
        // user
        handlers.put("user/get_my_info", r -> {
            JsonObject data = new JsonObject();
            data.add("info", profile(r.me()));
            data.add("rank", LiveApi.topFans(this, r.me().get("uid").getAsString()));
            return data;
        });
        handlers.put("user/get_info_by_id", r -> {
            JsonObject user = find("users", "uid", r.need("uid"));
            if (user == null) throw new Refused(UNKNOWN_USER, "unknown user");
            JsonObject me = r.user();
            String uid = user.get("uid").getAsString(), myId = me == null ? "" : me.get("uid").getAsString();
            boolean follows = pair("follows", myId, uid), followed = pair("follows", uid, myId);
            JsonObject data = new JsonObject();
            data.add("info", profile(user));
            data.add("rank", LiveApi.topFans(this, uid));
            // the user's live while it runs
            JsonObject live = find("lives", "uid", uid);
            if (live != null) {
                data.add("live", LiveApi.withHost(this, live));
                data.getAsJsonObject("live").addProperty("status", "1");
            }
            data.addProperty("relationship", follows ? (followed ? "2" : "1") : "0");
            data.addProperty("block", pair("blocks", myId, uid) ? "1" : "0");
            return data;
        });
        handlers.put("user/get_status", r -> {
            JsonObject data = new JsonObject();
            data.add("approved", r.me().get("approved"));
            return data;
        });
        handlers.put("user/update", r -> {
            JsonObject me = r.me();
            for (String field : r.params.keySet()) {
                if (!UPDATABLE.contains(field)) throw new Refused(BAD_FIELD, "unknown field " + field);
                String value = r.need(field);
                // an uploaded avatar comes as its key in the upload bucket: store the file's URL
                if (field.equals("avatar") && value.startsWith("/")) value = url() + "/cos/zhangyinglive" + value;
                me.addProperty(field, value);
            }
            return new JsonObject();
        });
        handlers.put("user/get_info_by_ids", r -> {
            JsonArray senders = new JsonArray();
            for (JsonElement uid : r.params.getAsJsonArray("uid")) {
                JsonObject user = find("users", "uid", uid.getAsString());
                if (user != null) senders.add(profile(user));
            }
            return senders;
        });
        handlers.put("user/add_follow", r -> link("follows", r, true));
        handlers.put("user/cancel_follow", r -> link("follows", r, false));
        handlers.put("user/add_block", r -> {
            link("follows", r, false); // a block ends the follow
            return link("blocks", r, true);
        });
        handlers.put("user/cancel_block", r -> link("blocks", r, false));
        // store API
        handlers.put("default/sybanber", r -> db.getAsJsonArray("banners"));
        // each area's calls
        NewsApi.install(this);
        StoreApi.install(this);
        LiveApi.install(this);
        PostApi.install(this);
        MineApi.install(this);
        reset();
    }

    /** Starts the back end on 127.0.0.1; port 0 takes any free port. */
    public static BackEnd start(int port) {
        BackEnd backEnd = new BackEnd();
        try {
            backEnd.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        backEnd.server.createContext("/", backEnd::serve);
        backEnd.server.start();
        return backEnd;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the data file and forgets uploaded files and sent codes. */
    public synchronized void reset() {
        try {
            String path = System.getProperty("kky.data", "stubs/server/data.json");
            db = read(Paths.get(path));
            // each area's data beside it, in data/<area>.json
            try (Stream<Path> areas = Files.list(Paths.get(path).resolveSibling("data"))) {
                for (Path area : (Iterable<Path>) areas.sorted()::iterator) {
                    read(area).entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.clear();
        sentTo.clear();
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Adds or removes {uid: me, tid: uid} in the collection (follows, blocks). */
    JsonObject link(String collection, Req r, boolean add) {
        String me = r.me().get("uid").getAsString(), uid = r.need("uid");
        if (find("users", "uid", uid) == null) throw new Refused(UNKNOWN_USER, "unknown user");
        JsonArray pairs = db.getAsJsonArray(collection);
        for (int i = pairs.size() - 1; i >= 0; i--) {
            JsonObject o = pairs.get(i).getAsJsonObject();
            if (me.equals(o.get("uid").getAsString()) && uid.equals(o.get("tid").getAsString())) pairs.remove(i);
        }
        if (add) {
            JsonObject pair = new JsonObject();
            pair.addProperty("uid", me);
            pair.addProperty("tid", uid);
            pairs.add(pair);
        }
        return new JsonObject();
    }

    /** A copy of what the back end now holds under that name (e.g. "users"). */
    public synchronized JsonElement collection(String name) {
        return db.get(name).deepCopy();
    }

    /** The record of the collection whose field has the value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonElement e : db.getAsJsonArray(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byPhone(String phone) {
        JsonObject user = find("users", "phone", phone);
        if (user == null) user = find("users", "mobilenum", phone);
        if (user == null) throw new Refused(UNKNOWN_PHONE, "unknown phone");
        return user;
    }

    /** The code is good only for a number that it was sent to. */
    private void checkCode(Req r, boolean sent) {
        if (!sent || !db.get("smscode").getAsString().equals(r.need("code"))) throw new Refused(WRONG_CODE, "wrong code");
    }

    private JsonObject newUser(String nickname) {
        JsonArray users = db.getAsJsonArray("users");
        int uid = 10001;
        for (JsonElement e : users) uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt() + 1);
        JsonObject user = db.getAsJsonObject("new_user").deepCopy();
        user.addProperty("uid", String.valueOf(uid));
        user.addProperty("roomid", String.valueOf(uid));
        user.addProperty("nickname", nickname);
        user.addProperty("sig", "sig-" + uid);
        user.addProperty("cossig", "cossig-" + uid);
        user.addProperty("token", UUID.randomUUID().toString());
        users.add(user);
        return user;
    }

    /** What the app sees of a user: no password, session or signatures, with its follow counts. */
    JsonObject profile(JsonObject user) {
        JsonObject info = user.deepCopy();
        for (String secret : new String[]{"password", "token", "sig", "cossig"}) info.remove(secret);
        int fans = 0, follows = 0;
        String uid = user.get("uid").getAsString();
        for (JsonElement e : db.getAsJsonArray("follows")) {
            if (uid.equals(e.getAsJsonObject().get("tid").getAsString())) fans++;
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) follows++;
        }
        info.addProperty("fansnum", String.valueOf(fans));
        info.addProperty("follownum", String.valueOf(follows));
        return info;
    }

    /** Whether the collection holds {uid, tid}. */
    boolean pair(String collection, String uid, String tid) {
        for (JsonElement e : db.getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(o.get("uid").getAsString()) && tid.equals(o.get("tid").getAsString())) return true;
        }
        return false;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/cos/")) {
                cos(exchange, path, body);
                return;
            }
            JsonObject params = new JsonObject();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            } else {
                parseForm(text, params);
            }
            String token = null;
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";\\s*")) if (c.startsWith("token=")) token = c.substring(6);
            }
            if (path.startsWith("/maps/api/geocode/")) {
                // the geocoding web API answers in its own JSON, not wrapped
                JsonElement place;
                synchronized (this) {
                    place = handlers.get("geocode/json").handle(new Req(params, token, exchange));
                }
                send(exchange, 200, gson.toJson(place));
                return;
            }
            boolean store = !params.has("svc");
            String route = store ? take(params, "app") + "/" + (params.has("act") ? take(params, "act") : "index")
                    : take(params, "svc") + "/" + take(params, "cmd");
            Handler handler = handlers.get(route);
            if (handler == null) {
                System.err.println("BackEnd: no handler for " + route);
                send(exchange, 404, "{\"errorCode\":\"90000\",\"errorInfo\":\"no handler for " + route + "\"}");
                return;
            }
            JsonObject answer = new JsonObject();
            int status = 200;
            try {
                JsonElement data;
                synchronized (this) {
                    data = handler.handle(new Req(params, token, exchange));
                }
                if (store) {
                    answer.addProperty("done", true);
                    answer.addProperty("msg", "");
                    answer.add("retval", data);
                } else {
                    answer.addProperty("errorCode", "0");
                    answer.add("data", data);
                }
            } catch (Refused refused) {
                if (store) {
                    status = 400;
                    answer.addProperty("done", false);
                    answer.addProperty("msg", refused.getMessage());
                } else {
                    answer.addProperty("errorCode", refused.code);
                    answer.addProperty("errorInfo", refused.getMessage());
                }
            }
            send(exchange, status, gson.toJson(answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"errorCode\":\"90000\",\"errorInfo\":\"" + e + "\"}");
        }
    }

    /** PUT stores the file's bytes and answers its URL; GET gives them back. */
    private void cos(HttpExchange exchange, String path, byte[] body) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                files.put(path, body);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("access_url", url() + path);
            answer.addProperty("source_url", url() + path);
            send(exchange, 200, gson.toJson(answer));
            return;
        }
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file == null) {
            send(exchange, 404, "{\"code\":-1}");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    private static String take(JsonObject params, String name) {
        JsonElement value = params.remove(name);
        return value == null ? null : value.getAsString();
    }

    private static void parseForm(String form, JsonObject params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        BackEnd backEnd = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("BackEnd running at " + backEnd.url());
    }
}
