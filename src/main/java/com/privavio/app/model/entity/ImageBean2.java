/*
 * Holds an image's num together with its web path and local file path; unlike ImageBean it has no
 * ordering, so sorting needs an external comparator.
 */
package com.privavio.app.model.entity;

public class ImageBean2 {
    private String num;
    private String http_path;
    private String abs_path;

    public String getHttp_path() {
        return http_path;
    }

    public void setHttp_path(String http_path) {
        this.http_path = http_path;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAbs_path() {
        return abs_path;
    }

    public void setAbs_path(String abs_path) {
        this.abs_path = abs_path;
    }
}
