/*
 * Describes one live entry. It holds identifiers for the live session, its audio-video room and
 * its chat room, along with display text and counts. Four nested objects carry the host, the
 * location, the charge details and the referral source. Counts such as onlineCount, watchCount and
 * admireCount are Strings, so callers parse them before doing arithmetic. The outer class, LbsBean
 * and ChargeInfoBean do not implement Serializable, while HostBean and ReferInfoBean do, so only
 * those two nested objects can go through Java serialization on their own. listViewType is the
 * only field with a preset default.
 */
package com.privavio.app.model.entity;

import java.io.Serializable;

public class LiveEntity {

    private String liveid;
    private String cover;
    /**
     * The two room ids are kept apart: avRoomId and chatRoomId are set and read independently and
     * need not match.
     */
    private String avRoomId;
    private String onlineCount;
    private String title;
    private String viewed;
    /**
     * relationship, viewed and vote are Strings like the counts, and nothing here checks their
     * allowed values.
     */
    private String relationship;
    private String date;
    private String url;
    private String watchCount;
    private String vote;
    /**
     * Nested objects start null, so callers must check before reading; for example,
     * getHost().getNickname() on an entry without a host throws NullPointerException.
     */
    private HostBean host;
    private LbsBean lbs;
    private ChargeInfoBean chargeInfo;
    private String admireCount;
    private ReferInfoBean refer_info;
    private String chatRoomId;
    /**
     * Starts at 0 rather than unset, so an entry whose type was never set reports 0 from
     * getListViewType().
     */
    private int listViewType = 0;

    public void setListViewType(int listViewType) {
        this.listViewType = listViewType;
    }

    public int getListViewType() {
        return listViewType;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public ChargeInfoBean getChargeInfo() {
        return chargeInfo;
    }

    public void setChargeInfo(ChargeInfoBean chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public String getAdmireCount() {
        return admireCount;
    }

    public void setAdmireCount(String admireCount) {
        this.admireCount = admireCount;
    }

    public LbsBean getLbs() {
        return lbs;
    }

    public void setLbs(LbsBean lbs) {
        this.lbs = lbs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ReferInfoBean getRefer_info() {
        return refer_info;
    }

    public void setRefer_info(ReferInfoBean refer_info) {
        this.refer_info = refer_info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HostBean getHost() {
        return host;
    }

    public void setHost(HostBean host) {
        this.host = host;
    }


    /**
     * Location held as three Strings; turning longitude and latitude into coordinates needs
     * parsing, which fails on null or non-numeric text.
     */
    public static class LbsBean {
        private String address;
        private String longitude;
        private String latitude;

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Host profile; it is Serializable, so a host can be passed on its own through Java
     * serialization without the enclosing entry, which is not Serializable.
     */
    public static class HostBean implements Serializable {
        private String nickname;
        private String avatar;
        private String intro;
        private String sex;
        private String lvl;
        private String uid;
        /**
         * Income is held as text, so sums or comparisons need parsing first.
         */
        private String total_income;

        public String getTotal_income() {
            return total_income;
        }

        public void setTotal_income(String total_income) {
            this.total_income = total_income;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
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
    }

    /**
     * Describes where an entry was referred from; it is Serializable like HostBean.
     */
    public static class ReferInfoBean implements Serializable {
        private String type;
        private String refer_id;
        private String refer_name;
        /**
         * This preset default survives the no-argument constructor but is replaced by the
         * four-argument one, even when that argument is null.
         */
        private String refer_industry="hb10001";
        /**
         * No constructor sets position; it stays 0 until setPosition is called.
         */
        private int position;

        /**
         * Leaves type, refer_id and refer_name null and keeps the preset refer_industry.
         */
        public ReferInfoBean() {
        }

        /**
         * Assigns all four strings as given, with no null checks, and leaves position at 0.
         */
        public ReferInfoBean(String type, String refer_id, String refer_name, String refer_industry) {
            this.type = type;
            this.refer_id = refer_id;
            this.refer_name = refer_name;
            this.refer_industry = refer_industry;
        }

        public String getRefer_industry() {
            return refer_industry;
        }

        public void setRefer_industry(String refer_industry) {
            this.refer_industry = refer_industry;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRefer_id() {
            return refer_id;
        }

        public void setRefer_id(String refer_id) {
            this.refer_id = refer_id;
        }

        public String getRefer_name() {
            return refer_name;
        }

        public void setRefer_name(String refer_name) {
            this.refer_name = refer_name;
        }
    }

    /**
     * Charge details for a live entry: the ticket price as text and a password string, both null
     * until set; ticket_price needs parsing before any arithmetic.
     */
    public static class ChargeInfoBean {
        private String ticket_price;
        private String password;

        public String getTicket_price() {
            return ticket_price;
        }

        public void setTicket_price(String ticket_price) {
            this.ticket_price = ticket_price;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
