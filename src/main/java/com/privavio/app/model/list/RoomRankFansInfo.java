package com.privavio.app.model.list;

/**
 * One row of a host's fans rank: the fan and the tickets he gave.
 */
public class RoomRankFansInfo extends ListItem {
    private String total;
    private Fans user;

    public String getTotal() {
        return total;
    }

    public Fans getUser() {
        return user;
    }
}
