/*
 * One brand category as an id and a name, both strings. Unlike most entities here it has setters,
 * so either value can be changed after loading.
 */
package com.privavio.app.model.entity;

/**
 * One brand category tab.
 */
public class PinPaiTypeEntity {
    private String cate_id;
    private String cate_name;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }
}
