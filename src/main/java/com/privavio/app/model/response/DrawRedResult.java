package com.privavio.app.model.response;

/**
 * The tickets left after a withdrawal.
 */
public class DrawRedResult {
    private String vote;

    public String getVote() {
        return vote;
    }
}
