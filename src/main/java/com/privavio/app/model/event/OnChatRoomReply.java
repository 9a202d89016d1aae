package com.privavio.app.model.event;

/**
 * Reply to a user in the live room chat: the input starts with his nickname.
 */
public class OnChatRoomReply {
    private String uid;
    private String nick;

    public OnChatRoomReply(String uid, String nick) {
        this.uid = uid;
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }
}
