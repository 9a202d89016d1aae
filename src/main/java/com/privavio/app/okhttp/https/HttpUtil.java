package com.privavio.app.okhttp.https;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtil {
    /**
     * 按 键, 值, 键, 值 ... 的顺序组成参数表，如 getParams("app", "goods", "act", "message")。
     */
    public static Map<String, String> getParams(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }
}
