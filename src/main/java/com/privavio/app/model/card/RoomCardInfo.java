/*
 * Holds a user's card as eighteen text fields. Eleven of them have setters, so code can update
 * them after loading. uid, approved, spend, total_income, fansnum, follownum and isadmin have
 * getters only. Serializable lets the card be put into an Intent extra or a Bundle.
 */
package com.privavio.app.model.card;

import java.io.Serializable;

/**
 * A user's card: profile, counts and money. Everything is text, as the server sends it.
 */
public class RoomCardInfo implements Serializable {
    /**
     * With no setter, the card's user cannot be changed through this class.
     */
    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    /**
     * Text here, whereas MsgSender keeps lvl as an int, so convert when moving a level between
     * them.
     */
    private String lvl;
    private String intro;
    private String address;
    private String birthday;
    private String job;
    private String merrage;
    private String approved;
    /**
     * money, income, spend and total_income are kept as text, so parse them before arithmetic.
     */
    private String money;
    private String income;
    private String spend;
    private String total_income;
    private String fansnum;
    private String follownum;
    /**
     * A text flag with a getter only; nothing in this class sets or checks it.
     */
    private String isadmin;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLvl() {
        return lvl;
    }

    public void setLvl(String lvl) {
        this.lvl = lvl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMerrage() {
        return merrage;
    }

    public void setMerrage(String merrage) {
        this.merrage = merrage;
    }

    public String getApproved() {
        return approved;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Takes text, so callers format numbers themselves, for example String.valueOf(120). The
     * change stays in this object and is not written to MySelfInfo.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getIncome() {
        return income;
    }

    /**
     * Like setMoney, this changes only this object and expects text.
     */
    public void setIncome(String income) {
        this.income = income;
    }

    public String getSpend() {
        return spend;
    }

    public String getTotal_income() {
        return total_income;
    }

    public String getFansnum() {
        return fansnum;
    }

    public String getFollownum() {
        return follownum;
    }

    public String getIsadmin() {
        return isadmin;
    }
}
