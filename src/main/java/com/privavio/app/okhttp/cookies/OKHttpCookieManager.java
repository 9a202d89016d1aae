/*
 * Stores server cookies per host in a private preferences file, keyed by host name, with one
 * string per cookie. Saving merges the new cookies into the host's stored list and writes the
 * whole set back. Loading reads that list again and returns only cookies that have not expired and
 * match the URL. Both entry points are synchronized on the instance.
 */
package com.privavio.app.okhttp.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 按主机保存服务器下发的 Cookie（登录会话），并写入 SharedPreferences，重启应用后仍然有效。
 */
public class OKHttpCookieManager implements CookieJar {
    private final SharedPreferences prefs;

    public OKHttpCookieManager(Context context) {
        prefs = context.getSharedPreferences("okhttp_cookies", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> list = load(url);
        for (Cookie cookie : newCookies) {
            // 同名的旧 Cookie 被替换，已过期的（服务器删除的）不再保留
            for (int i = list.size() - 1; i >= 0; i--) {
                // The loop runs backward so that a removal does not skip the next element. A match
                // is decided by name alone, so cookies with the same name but a different path
                // still replace each other.
                if (list.get(i).name().equals(cookie.name())) list.remove(i);
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) list.add(cookie);
        }
        Set<String> saved = new HashSet<>();
        for (Cookie cookie : list) saved.add(cookie.toString());
        prefs.edit().putStringSet(url.host(), saved).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : load(url)) {
            // Stored cookies can already be expired, because a save only drops an expired entry
            // when a new cookie shares its name, so the expiry is checked again here.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) result.add(cookie);
        }
        return result;
    }

    private List<Cookie> load(HttpUrl url) {
        // 每次都从 SharedPreferences 读取，同时存在的几个实例不会用旧列表覆盖彼此保存的 Cookie
        List<Cookie> list = new ArrayList<>();
        for (String saved : prefs.getStringSet(url.host(), new HashSet<String>())) {
            Cookie cookie = Cookie.parse(url, saved);
            if (cookie != null) list.add(cookie);
        }
        return list;
    }
}
