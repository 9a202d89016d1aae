package com.privavio.app.model;

/**
 * The room a viewer or host enters: the live's id, its type ("1" private), the viewer's
 * relationship to the host ("1" or "2" following), the online count and, for a paid room, its
 * charge.
 */
public class LiveRoomInfo {
    private String liveid;
    private String type;
    private String relationship;
    private long online;
    private Charge charge;

    public String getLiveid() {
        return liveid;
    }

    public String getType() {
        return type;
    }

    public String getRelationship() {
        return relationship;
    }

    public long getOnline() {
        return online;
    }

    public Charge getCharge() {
        return charge;
    }

    /**
     * A paid room: the price and the free seconds before it is charged.
     */
    public static class Charge {
        private int price;
        private long free;

        public int getPrice() {
            return price;
        }

        public long getFree() {
            return free;
        }
    }
}
