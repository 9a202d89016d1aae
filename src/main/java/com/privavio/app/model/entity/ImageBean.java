/*
 * Pairs an image's index with its web path and local file path, and orders images by that index
 * read as an integer.
 */
package com.privavio.app.model.entity;

import android.support.annotation.NonNull;

public class ImageBean implements Comparable<ImageBean>{
    private String index;
    private String http_path;
    private String abs_path;

    public String getHttp_path() {
        return http_path;
    }

    public void setHttp_path(String http_path) {
        this.http_path = http_path;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAbs_path() {
        return abs_path;
    }

    public void setAbs_path(String abs_path) {
        this.abs_path = abs_path;
    }

    @Override
    public int compareTo(@NonNull ImageBean o) {
        // Compares numerically, so index "2" sorts before "10"; a null or non-numeric index on
        // either side throws NumberFormatException.
        int a = Integer.parseInt(index);
        int b = Integer.parseInt(o.getIndex());
        return a > b ? 1 : (a < b ? -1 : 0);
    }
}
