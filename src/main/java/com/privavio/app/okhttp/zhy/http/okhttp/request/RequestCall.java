package com.privavio.app.okhttp.zhy.http.okhttp.request;

/**
 * What OkHttpRequestBuilder.build() returns. No builder subclass exists yet, so it has no members.
 */
public class RequestCall {
}
