package com.privavio.app.model.entity;

import java.io.Serializable;

/**
 * A company that a live can refer to. Goes back to PublishLive as an Intent extra.
 */
public class CompanyEntity implements Serializable {
    private int compid;
    private String compname;
    /**
     * The row it was shown in.
     */
    private int position;

    public int getCompid() {
        return compid;
    }

    public String getCompname() {
        return compname;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
