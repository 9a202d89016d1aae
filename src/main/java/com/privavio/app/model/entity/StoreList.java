/*
 * Holds one store summary with seven String fields, each with a getter and setter. It carries the
 * same store fields as CompanyBean but has no position and no ListItem base, and it is not
 * Serializable.
 */
package com.privavio.app.model.entity;

public class StoreList {
    private String store_name;
    private String store_logo;
    private String service;
    private String industry;
    /**
     * Kept as text, with credit_image stored alongside it; ranking stores by credit needs the
     * caller to parse this value first.
     */
    private String credit_value;
    /**
     * Store id as a String; it stays null until set, so lookups keyed on it must handle a missing
     * id.
     */
    private String store_id;
    private String credit_image;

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

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getCredit_value() {
        return credit_value;
    }

    public void setCredit_value(String credit_value) {
        this.credit_value = credit_value;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getCredit_image() {
        return credit_image;
    }

    public void setCredit_image(String credit_image) {
        this.credit_image = credit_image;
    }
}
