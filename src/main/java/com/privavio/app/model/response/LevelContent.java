package com.privavio.app.model.response;

/**
 * The sender's level after a gift.
 */
public class LevelContent {
    private int lvl;

    public int getLvl() {
        return lvl;
    }
}
