package com.privavio.app.model;

import java.io.Serializable;

/**
 * Where a live room is.
 */
public class LBSInfo implements Serializable {
    private String address;

    public String getAddress() {
        return address;
    }
}
