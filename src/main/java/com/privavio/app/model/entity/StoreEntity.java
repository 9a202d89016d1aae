package com.privavio.app.model.entity;

/**
 * The company (store) of a live.
 */
public class StoreEntity {
    private String compname;
    private String complogo;

    public String getCompname() {
        return compname;
    }

    public String getComplogo() {
        return complogo;
    }
}
