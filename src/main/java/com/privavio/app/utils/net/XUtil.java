/*
 * Sends a form POST through xUtils and returns the Cancelable so the caller can abort it; results
 * reach the given callback.
 */
package com.privavio.app.utils.net;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * xUtils http 请求
 */
public class XUtil {

    /**
     * 表单POST，map 的每一项作为一个参数
     */
    public static <T> Callback.Cancelable Post(String url, Map<String, Object> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        // A null map sends the request with no parameters.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Values are added as given, without conversion.
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, callback);
    }
}
