package com.privavio.app.model;

/**
 * One address component of a geocoding result.
 */
public class GoogleAddress {
    private String long_name;

    public String getLong_name() {
        return long_name;
    }
}
