/*
 * Data holder for a category tag: an id and the keyword text shown for it.
 */
package com.privavio.app.view.tag;

/**
 * 发帖页的分类标签：分类id和显示的名称。
 */
public class HotTagBean {

    private String id;
    private String keyword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
