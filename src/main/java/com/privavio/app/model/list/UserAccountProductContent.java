package com.privavio.app.model.list;

import java.io.Serializable;

/**
 * One diamond pack on sale: diamonds (coin), a note and the price.
 */
public class UserAccountProductContent implements Serializable {
    private String coin;
    private String tips;
    private String money;

    public String getCoin() {
        return coin;
    }

    public String getTips() {
        return tips;
    }

    public String getMoney() {
        return money;
    }
}
