package com.privavio.app.model.response.body;

/**
 * The state of the user's identity check: "2" passed, "1" waiting for review, "0" or "3"
 * still to be sent.
 */
public class AuthenticationContent {
    private String approved;

    public String getApproved() {
        return approved;
    }
}
