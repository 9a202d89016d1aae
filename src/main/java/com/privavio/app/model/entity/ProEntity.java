/*
 * One live room product: its name, logo and price. The price is kept as a string, so any
 * arithmetic on it must parse it first. The class is Serializable and read-only.
 */
package com.privavio.app.model.entity;

import java.io.Serializable;

/**
 * One product shown in a live room (convert/good_list).
 */
public class ProEntity implements Serializable {
    private String prodname;
    private String prodlogo;
    private String price;

    public String getProdname() {
        return prodname;
    }

    public String getProdlogo() {
        return prodlogo;
    }

    public String getPrice() {
        return price;
    }
}
