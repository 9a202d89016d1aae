/*
 * Holds the parameters for a server call and turns them into the JSON body for OKHttp.post, using
 * the shared Gson instance. Every instance starts with platform set to android. When URL encoding
 * is switched on, String values are percent-encoded into a copy and other values pass through
 * unchanged.
 */
package com.privavio.app.okhttp.param;

import com.privavio.app.okhttp.OKHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口参数，jsonParam() 转成 OKHttp.post 的 JSON。每次 builder 都先放入 platform；
 * 登录用户由 OKHttpCookieManager 保存的会话 Cookie 带给服务器。
 */
public class OKHttpParam extends HashMap<String, Object> {
    /**
     * 为 true 时，字符串参数按 UTF-8 做 URL 编码后再转 JSON（如含中文的搜索词）。
     */
    private boolean isUrlEncoder;

    /**
     * Callers can overwrite platform later with put, because it is an ordinary map entry.
     */
    private OKHttpParam(boolean isUrlEncoder) {
        this.isUrlEncoder = isUrlEncoder;
        put("platform", "android");
    }

    public static OKHttpParam builder() {
        return new OKHttpParam(false);
    }

    public static OKHttpParam builder(boolean isUrlEncoder) {
        return new OKHttpParam(isUrlEncoder);
    }

    public void setUrlEncoder(boolean isUrlEncoder) {
        this.isUrlEncoder = isUrlEncoder;
    }

    public String jsonParam() {
        if (!isUrlEncoder) {
            return OKHttp.GSON.toJson(this);
        }
        // Encoding works on a copy, so the map's own values stay raw and jsonParam can be called
        // again with the flag turned off. Example: the value "a b&c" becomes "a+b%26c" in the
        // JSON, while a String[] value is left as it is.
        Map<String, Object> encoded = new HashMap<>();
        for (Map.Entry<String, Object> entry : entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                try {
                    value = URLEncoder.encode((String) value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 总是支持
                }
            }
            encoded.put(entry.getKey(), value);
        }
        return OKHttp.GSON.toJson(encoded);
    }
}
