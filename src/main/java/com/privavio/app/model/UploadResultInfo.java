package com.privavio.app.model;

/**
 * A finished upload: the object key and its URL.
 */
public class UploadResultInfo {
    private String key;
    private String url;

    public UploadResultInfo(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
