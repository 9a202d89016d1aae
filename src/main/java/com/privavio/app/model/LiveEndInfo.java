package com.privavio.app.model;

/**
 * Summary of a finished live: viewers (vatch), tickets (vote), likes (admire), the room type
 * ("1" private) and the duration in seconds (time), all as text.
 */
public class LiveEndInfo {
    private String vatch;
    private String vote;
    private String admire;
    private String type;
    private String time;

    public String getVatch() {
        return vatch;
    }

    public String getVote() {
        return vote;
    }

    public String getAdmire() {
        return admire;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
