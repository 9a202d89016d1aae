/*
 * Holds one advertising entry tied to a store: its id, name, logo, link target, remarks and the id
 * of the store it belongs to. Each is a String that stays null until its setter runs. There is no
 * constructor besides the default one, so every field is filled through setters.
 */
package com.privavio.app.model.entity;

public class PinPaiDetailEntity {

    private String ad_id;
    private String ad_link;
    private String ad_logo;
    /**
     * Links the ad to a store by id only; no store object is held.
     */
    private String store_id;
    private String ad_remarks;
    private String ad_name;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_logo() {
        return ad_logo;
    }

    public void setAd_logo(String ad_logo) {
        this.ad_logo = ad_logo;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getAd_remarks() {
        return ad_remarks;
    }

    public void setAd_remarks(String ad_remarks) {
        this.ad_remarks = ad_remarks;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }
}
