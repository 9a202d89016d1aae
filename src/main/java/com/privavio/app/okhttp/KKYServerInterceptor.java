/*
 * An OkHttp interceptor that reads the kky.server property again on every request. Setting or
 * clearing the property therefore takes effect at once, without rebuilding the client.
 */
package com.privavio.app.okhttp;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 系统属性 kky.server（如 http://127.0.0.1:8090）设置时，把每个请求转到该服务器：路径和参数不变，
 * 原来的主机名放在 X-Original-Host 头里。未设置时请求照原地址发出。
 */
public class KKYServerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty("kky.server");
        // HttpUrl.parse returns null for a value it cannot read, so a malformed property is
        // treated like an unset one and the request goes out unchanged.
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(request);
        }
        // as a URI: characters that a strict server refuses (such as |) are percent-encoded
        HttpUrl url = HttpUrl.get(request.url().uri());
        // The scheme, host and port all come from the target, so an https request becomes plain
        // http when the target says http. The path, query and all other headers stay as they were.
        return chain.proceed(request.newBuilder()
                .url(url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build())
                .header("X-Original-Host", url.host())
                .build());
    }
}
