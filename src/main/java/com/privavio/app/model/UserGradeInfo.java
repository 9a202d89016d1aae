package com.privavio.app.model;

/**
 * The user's level, the experience in it and the experience the level needs.
 */
public class UserGradeInfo {
    private String lvl;
    private String exp;
    private String total;

    public String getLvl() {
        return lvl;
    }

    public String getExp() {
        return exp;
    }

    public String getTotal() {
        return total;
    }
}
