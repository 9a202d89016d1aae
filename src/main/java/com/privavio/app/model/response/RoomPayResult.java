package com.privavio.app.model.response;

/**
 * The viewer's level after paying for a room.
 */
public class RoomPayResult {
    private int lvl;

    public int getLvl() {
        return lvl;
    }
}
