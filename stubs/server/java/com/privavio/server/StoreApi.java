/*
 * Answers the brand, search, store, goods, cart and collection calls by registering handlers on
 * b.handlers that read and change the JSON arrays in b.db. Lists are built by filtering a
 * collection with select, trimming each goods with summary and cutting one page with page. Unknown
 * store or goods ids are refused with UNKNOWN_ITEM. post_comment/drop first tries to remove the
 * caller's collection with that item id, and only then passes on to a handler registered earlier
 * under that name, so what it reaches depends on what was installed before install runs.
 */
package com.privavio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The back-end stand-in's calls for the brand tab, stores, goods, search, the goods cart and the
 * collections of stores and goods; data in stubs/server/data/store.json.
 */
class StoreApi {
    static final String UNKNOWN_ITEM = "20001";
    static final String OUT_OF_STOCK = "20002";
    /** Rows a page of the search and store lists. */
    static final int PAGE = 10;

    static void install(BackEnd b) {
        // brand tab
        b.handlers.put("dlp/index", r -> b.db.get("brand_types"));
        b.handlers.put("dlp/dlp_list", r -> page(r, "page", "pageSize",
                select(b, "brands", o -> o.get("cate_id").getAsString().equals(r.str("cateid")))));
        // search
        // search/hotkeywords is NewsApi's: the news search shows the same hot keywords
        b.handlers.put("search/index", r -> {
            List<JsonObject> found = select(b, "goods", g -> has(g, r.str("keyword"), "goods_name", "goods_subname", "brand")
                    && same(g, "cate_id", r.str("cate_id")) && same(g, "genre", r.str("genre")) && same(g, "brand", r.str("brand")));
            JsonArray list = new JsonArray();
            for (JsonObject g : found) list.add(summary(b, g));
            return page(r, "page", null, list);
        });
        b.handlers.put("search/storelist", r -> page(r, "page", null,
                select(b, "stores", s -> has(s, r.need("keyword"), "store_name", "service", "industry"))));
        // a store
        b.handlers.put("store/index", r -> {
            JsonObject store = store(b, r.need("id")).deepCopy();
            String id = store.get("store_id").getAsString();
            JsonArray hot = new JsonArray();
            for (JsonObject g : select(b, "goods", g -> g.get("store_id").getAsString().equals(id))) hot.add(summary(b, g));
            store.addProperty("goods_count", String.valueOf(hot.size()));
            store.addProperty("collect_mod", String.valueOf(select(b, "store_collects", c -> isItem(c, "store", id)).size()));
            store.addProperty("is_collect", collected(b, r, "store", id) ? 1 : 0);
            List<JsonElement> sorted = new ArrayList<>();
            hot.forEach(sorted::add);
            sorted.sort((x, y) -> Integer.parseInt(y.getAsJsonObject().get("sales").getAsString())
                    - Integer.parseInt(x.getAsJsonObject().get("sales").getAsString()));
            JsonArray top = new JsonArray();
            for (JsonElement e : sorted.subList(0, Math.min(4, sorted.size()))) top.add(e);
            store.add("hot_saleslist", top);
            return store;
        });
        b.handlers.put("store/details", r -> {
            JsonObject store = store(b, r.need("id")).deepCopy();
            String id = store.get("store_id").getAsString();
            store.addProperty("goods_count", String.valueOf(select(b, "goods", g -> g.get("store_id").getAsString().equals(id)).size()));
            return store;
        });
        b.handlers.put("store/product", r -> {
            String id = store(b, r.need("id")).get("store_id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject g : select(b, "goods", g -> g.get("store_id").getAsString().equals(id))) list.add(summary(b, g));
            return page(r, "page", null, list);
        });
        b.handlers.put("store/cate", r -> {
            String id = store(b, r.need("id")).get("store_id").getAsString();
            JsonArray groups = new JsonArray();
            for (JsonObject c : select(b, "store_cates", c -> c.get("store_id").getAsString().equals(id)
                    && c.get("parent_id").getAsString().equals("0"))) {
                JsonObject group = c.deepCopy();
                JsonArray children = new JsonArray();
                for (JsonObject child : select(b, "store_cates", x -> x.get("parent_id").equals(c.get("id")))) children.add(child);
                group.add("children", children);
                groups.add(group);
            }
            return groups;
        });
        b.handlers.put("store/goods", r -> {
            JsonObject store = store(b, r.need("id"));
            String id = store.get("store_id").getAsString(), cate = r.str("cate_id"), keyword = r.str("keyword");
            JsonObject category = cate == null || cate.isEmpty() ? null : b.find("store_cates", "id", cate);
            JsonArray list = new JsonArray();
            for (JsonObject g : select(b, "goods", g -> g.get("store_id").getAsString().equals(id)
                    && has(g, keyword, "goods_name", "goods_subname") && inCategory(b, g, cate))) list.add(summary(b, g));
            JsonObject data = new JsonObject();
            data.addProperty("s_title", category != null ? category.get("value").getAsString()
                    : keyword != null && !keyword.isEmpty() ? keyword : store.get("store_name").getAsString());
            data.add("goods_list", page(r, "page", null, list));
            return data;
        });
        // goods
        b.handlers.put("goods/index", r -> {
            JsonObject g = goods(b, r.need("id"));
            String id = g.get("goods_id").getAsString();
            JsonObject data = g.deepCopy();
            data.remove("images");
            data.remove("specs");
            JsonArray images = new JsonArray();
            int order = 0;
            for (JsonElement url : g.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("goods_id", id);
                image.addProperty("image_id", id + "-" + ++order);
                image.addProperty("image_url", url.getAsString());
                image.addProperty("thumbnail", url.getAsString());
                image.addProperty("sort_order", String.valueOf(order));
                images.add(image);
            }
            data.add("_images", images);
            // the specs grouped by their first value: _spec_arr names the groups, _spec_json holds
            // each group's rows [second value, price, stock, spec_id]; specs with no first value
            // make one unnamed group
            JsonArray specs = new JsonArray(), arr = new JsonArray(), json = new JsonArray();
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            int stock = 0;
            for (JsonElement e : g.getAsJsonArray("specs")) {
                JsonObject spec = e.getAsJsonObject().deepCopy();
                spec.addProperty("goods_id", id);
                specs.add(spec);
                stock += spec.get("stock").getAsInt();
                JsonArray row = new JsonArray();
                for (String field : new String[]{"spec_2", "price", "stock", "spec_id"}) row.add(spec.get(field));
                groups.computeIfAbsent(spec.get("spec_1").getAsString(), k -> new JsonArray()).add(row);
            }
            for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
                if (!group.getKey().isEmpty()) arr.add(group.getKey());
                json.add(group.getValue());
            }
            data.add("_specs", specs);
            data.add("_spec_arr", arr);
            data.add("_spec_json", json);
            data.addProperty("_stock", String.valueOf(stock));
            data.addProperty("price_intervals_count", String.valueOf(g.getAsJsonArray("price_intervals").size()));
            data.addProperty("is_collect", collected(b, r, "goods", id) ? 1 : 0);
            data.addProperty("collects", String.valueOf(select(b, "store_collects", c -> isItem(c, "goods", id)).size()));
            JsonObject answer = new JsonObject();
            answer.add("good_data", data);
            answer.add("store_data", store(b, g.get("store_id").getAsString()));
            JsonObject cart = new JsonObject();
            JsonObject me = r.user();
            cart.addProperty("cart_num", me == null ? "0" : String.valueOf(
                    select(b, "carts", c -> c.get("uid").equals(me.get("uid"))).size()));
            answer.add("cart_data", cart);
            return answer;
        });
        b.handlers.put("goods/goodscomment", r -> {
            String id = goods(b, r.need("id")).get("goods_id").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject c : select(b, "goods_comments", c -> c.get("goods_id").getAsString().equals(id)
                    && same(c, "dengji", r.str("dengji")))) list.add(c);
            return list;
        });
        b.handlers.put("goods/goodscollect", r -> {
            JsonObject g = goods(b, r.need("id"));
            if (collected(b, r, "goods", g.get("goods_id").getAsString())) return new JsonPrimitive("已收藏过该商品");
            collect(b, r.me(), "goods", g.get("goods_id"), g.get("goods_name"), g.get("default_image"));
            return new JsonPrimitive("收藏成功");
        });
        b.handlers.put("goods/message", r -> {
            store(b, r.need("sid"));
            JsonObject message = new JsonObject();
            JsonObject me = r.user();
            if (me != null) message.add("uid", me.get("uid"));
            for (String field : new String[]{"sid", "id", "title"}) message.addProperty(field, r.str(field));
            for (String field : new String[]{"name", "mobile", "content"}) message.addProperty(field, r.need(field));
            b.db.getAsJsonArray("agent_messages").add(message);
            return new JsonPrimitive("提交成功，商家会尽快与您联系");
        });
        // the cart: spec_id and quantity are lists joined by commas; add adds to the lines,
        // submitedit sets them
        b.handlers.put("cart/add", r -> cart(b, r, true));
        b.handlers.put("cart/submitedit", r -> cart(b, r, false));
        // collections
        b.handlers.put("post_topic/collect_store", r -> {
            JsonObject me = r.me(), store = store(b, r.need("id"));
            uncollect(b, me, store.get("store_id").getAsString());
            if ("1".equals(r.need("opt")))
                collect(b, me, "store", store.get("store_id"), store.get("store_name"), store.get("store_logo"));
            return new JsonObject();
        });
        b.handlers.put("post_topic/collect_store_list", r -> collectList(b, r, "store"));
        b.handlers.put("post_topic/collect_goods_list", r -> collectList(b, r, "goods"));
        // the collections screen removes an item through the comment-removal call; other ids go
        // on to the handler installed before this one
        BackEnd.Handler drop = b.handlers.get("post_comment/drop");
        b.handlers.put("post_comment/drop", r -> {
            if (uncollect(b, r.me(), r.need("id"))) return new JsonObject();
            if (drop != null) return drop.handle(r);
            throw new BackEnd.Refused(UNKNOWN_ITEM, "unknown item");
        });
    }

    private static JsonElement cart(BackEnd b, BackEnd.Req r, boolean add) {
        JsonObject me = r.me(), g = goods(b, r.need("id"));
        String[] specs = r.need("spec_id").split(","), quantities = r.need("quantity").split(",");
        if (specs.length != quantities.length) throw new BackEnd.Refused(BackEnd.BAD_FIELD, "spec_id and quantity differ");
        JsonArray carts = b.db.getAsJsonArray("carts");
        for (int i = 0; i < specs.length; i++) {
            JsonObject spec = null;
            for (JsonElement e : g.getAsJsonArray("specs"))
                if (e.getAsJsonObject().get("spec_id").getAsString().equals(specs[i])) spec = e.getAsJsonObject();
            if (spec == null) throw new BackEnd.Refused(UNKNOWN_ITEM, "unknown spec " + specs[i]);
            JsonObject line = null;
            for (JsonElement e : carts) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("uid").equals(me.get("uid")) && c.get("spec_id").getAsString().equals(specs[i])) line = c;
            }
            int quantity = Integer.parseInt(quantities[i].trim()) + (add && line != null ? line.get("quantity").getAsInt() : 0);
            if (quantity < 0 || quantity > spec.get("stock").getAsInt()) throw new BackEnd.Refused(OUT_OF_STOCK, "库存不足");
            if (line != null) carts.remove(line);
            if (quantity == 0) continue;
            line = new JsonObject();
            line.add("uid", me.get("uid"));
            line.add("goods_id", g.get("goods_id"));
            line.addProperty("spec_id", specs[i]);
            line.addProperty("quantity", quantity);
            carts.add(line);
        }
        return new JsonObject();
    }

    private static JsonElement collectList(BackEnd b, BackEnd.Req r, String type) {
        String uid = r.me().get("uid").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject c : select(b, "store_collects", c -> c.get("uid").getAsString().equals(uid)
                && c.get("type").getAsString().equals(type))) list.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("totalItem", String.valueOf(list.size()));
        data.add("recordList", page(r, "pageIndex", "pageSize", list));
        return data;
    }

    private static void collect(BackEnd b, JsonObject me, String type, JsonElement id, JsonElement name, JsonElement image) {
        JsonObject c = new JsonObject();
        c.add("uid", me.get("uid"));
        c.addProperty("type", type);
        c.add("item_id", id);
        c.add("item_name", name);
        c.add("item_image", image);
        c.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        b.db.getAsJsonArray("store_collects").add(c);
    }

    /** Removes the user's collection of the item; whether there was one. */
    private static boolean uncollect(BackEnd b, JsonObject me, String itemId) {
        JsonArray all = b.db.getAsJsonArray("store_collects");
        int size = all.size();
        for (int i = size - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (c.get("uid").equals(me.get("uid")) && c.get("item_id").getAsString().equals(itemId)) all.remove(i);
        }
        return all.size() < size;
    }

    private static boolean collected(BackEnd b, BackEnd.Req r, String type, String id) {
        JsonObject me = r.user();
        return me != null && !select(b, "store_collects", c -> isItem(c, type, id) && c.get("uid").equals(me.get("uid"))).isEmpty();
    }

    private static boolean isItem(JsonObject c, String type, String id) {
        return c.get("type").getAsString().equals(type) && c.get("item_id").getAsString().equals(id);
    }

    /** A goods as the lists show it: no images, specs or description; its store's name. */
    private static JsonObject summary(BackEnd b, JsonObject g) {
        JsonObject s = g.deepCopy();
        for (String heavy : new String[]{"images", "specs", "props", "price_intervals", "description"}) s.remove(heavy);
        s.addProperty("price_intervals_count", String.valueOf(g.getAsJsonArray("price_intervals").size()));
        s.add("store_name", store(b, g.get("store_id").getAsString()).get("store_name"));
        return s;
    }

    private static boolean inCategory(BackEnd b, JsonObject g, String cate) {
        if (cate == null || cate.isEmpty()) return true;
        JsonObject c = b.find("store_cates", "id", g.get("cate_id").getAsString());
        return c != null && (cate.equals(c.get("id").getAsString()) || cate.equals(c.get("parent_id").getAsString()));
    }

    private static JsonObject store(BackEnd b, String id) {
        JsonObject store = b.find("stores", "store_id", id);
        if (store == null) throw new BackEnd.Refused(UNKNOWN_ITEM, "unknown store");
        return store;
    }

    private static JsonObject goods(BackEnd b, String id) {
        JsonObject g = b.find("goods", "goods_id", id);
        if (g == null) throw new BackEnd.Refused(UNKNOWN_ITEM, "unknown goods");
        return g;
    }

    private static List<JsonObject> select(BackEnd b, String collection, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : b.db.getAsJsonArray(collection)) if (test.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        return found;
    }

    private static JsonArray page(BackEnd.Req r, String pageName, String sizeName, Iterable<? extends JsonElement> all) {
        int page = Math.max(1, Integer.parseInt(r.str(pageName) == null ? "1" : r.str(pageName)));
        int size = sizeName == null || r.str(sizeName) == null ? PAGE : Integer.parseInt(r.str(sizeName));
        JsonArray rows = new JsonArray();
        int i = 0;
        for (JsonElement e : all) if (i++ / size == page - 1) rows.add(e);
        return rows;
    }

    /** Whether a field of the record holds the keyword; no keyword matches all. */
    private static boolean has(JsonObject o, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        for (String field : fields) if (o.get(field).getAsString().contains(keyword.trim())) return true;
        return false;
    }

    /** Whether the field equals the filter's value; no value matches all. */
    private static boolean same(JsonObject o, String field, String value) {
        return value == null || value.isEmpty() || value.equals(o.get(field).getAsString());
    }
}
