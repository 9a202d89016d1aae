/*
 * Plain holder for income data with four string fields, held by UserIncomeModel's data field. Gson
 * matches JSON keys to field names exactly, with no renaming annotations, so wechat_public must
 * keep its underscore to stay bound to that key.
 */
package com.privavio.app.model.response;

public class UserIncomeInfo {
    private String vote;
    private String ratio;
    private  String bind;
    private  String wechat_public;

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getWechat_public() {
        return wechat_public;
    }

    public void setWechat_public(String wechat_public) {
        this.wechat_public = wechat_public;
    }
}
