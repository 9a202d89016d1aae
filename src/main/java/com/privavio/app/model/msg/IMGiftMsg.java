package com.privavio.app.model.msg;

import com.privavio.app.model.MsgSender;

/**
 * A gift sent in a live room. Only sender, gift id and time (seconds) travel; name, icon,
 * animation (flv) and price are filled from the local gift list.
 */
public class IMGiftMsg {
    private MsgSender fuser;
    private String giftid;
    private long time;
    private String flv;
    private String icon;
    private String name;
    private int price;

    public MsgSender getFuser() {
        return fuser;
    }

    public void setFuser(MsgSender fuser) {
        this.fuser = fuser;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFlv() {
        return flv;
    }

    public void setFlv(String flv) {
        this.flv = flv;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
