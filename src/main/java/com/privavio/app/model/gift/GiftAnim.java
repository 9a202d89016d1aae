package com.privavio.app.model.gift;

import com.privavio.app.model.msg.IMGiftMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of one sender and kind shown by one animation, in arrival order. key is the sender's
 * uid followed by the gift id.
 */
public class GiftAnim {
    private String key;
    private List<IMGiftMsg> msgList = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<IMGiftMsg> getMsgList() {
        return msgList;
    }
}
