/*
 * Declares the shared request state (url, tag, headers, params) and a chaining setter contract for
 * request builders. Each setter returns the builder so calls can be chained, and build() turns the
 * collected values into a RequestCall.
 */
package com.privavio.app.okhttp.zhy.http.okhttp.builder;

import com.privavio.app.okhttp.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract RequestCall build();
}
