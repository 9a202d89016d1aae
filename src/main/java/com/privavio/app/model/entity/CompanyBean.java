/*
 * Holds one store row for a list. It is a subclass of ListItem that adds an int position and seven
 * String fields for the store's name, logo, service, id, credit value, credit image and industry.
 * It implements Serializable, so an instance can be written through Java serialization or passed
 * where a Serializable is required.
 */
package com.privavio.app.model.entity;

import com.privavio.app.model.list.ListItem;

import java.io.Serializable;

public class CompanyBean extends ListItem implements Serializable {
    /**
     * Defaults to 0 until set; being an int, it never reads as null, unlike the other fields.
     */
    private int position;
    private String store_name;
    private String store_logo;
    private String service;
    private String store_id;
    /**
     * Credit value is kept as a String, so any numeric use needs the caller to parse it first.
     */
    private String credit_value;
    private String credit_image;
    private String industry;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getCredit_value() {
        return credit_value;
    }

    public void setCredit_value(String credit_value) {
        this.credit_value = credit_value;
    }

    public String getCredit_image() {
        return credit_image;
    }

    public void setCredit_image(String credit_image) {
        this.credit_image = credit_image;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
