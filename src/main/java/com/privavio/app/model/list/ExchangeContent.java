/*
 * Holds coin and vote amounts as strings, exactly as set; nothing parses or checks them, and both
 * start null.
 */
package com.privavio.app.model.list;

/**
 * @类说明：映票兑换契约
 */
public class ExchangeContent extends ListItem {
    //成功时返回的字段
    private String coin;
    private String vote;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }
}
