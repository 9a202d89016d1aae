package com.privavio.app.model;

import com.privavio.app.model.list.HomeHot;

/**
 * A user's current or last live, as the live lists show one (HomeHot); status "1" means
 * live now.
 */
public class UserHomeLiveInfo extends HomeHot {
    private String status;

    public String getStatus() {
        return status;
    }
}
