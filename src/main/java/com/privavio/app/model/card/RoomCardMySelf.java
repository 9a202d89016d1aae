/*
 * Holds three String fields, isadmin, relationship and block, that RoomCard uses as its myinfo
 * part; it implements Serializable so it can travel through Java serialization, and each field
 * stays null until set.
 */
package com.privavio.app.model.card;

import java.io.Serializable;

public class RoomCardMySelf implements Serializable {
    private String isadmin;
    private String relationship;
    private String block;

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }
}
