/*
 * Carries one banner slide: its id, name, link and logo, plus the id and type of what the slide
 * links to. The fields are public as well as read through getters, so callers can also set them
 * directly.
 */
package com.privavio.app.model.entity;

/**
 * One slide of the home banner as the app/act API sends it.
 */
public class ImageBanner {
    public String ad_id;
    public String ad_name;
    public String ad_link;
    public String ad_logo;
    public String link_id;
    public String link_type;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_link() {
        return ad_link;
    }

    public String getAd_logo() {
        return ad_logo;
    }

    public String getLink_id() {
        return link_id;
    }

    public String getLink_type() {
        return link_type;
    }
}
