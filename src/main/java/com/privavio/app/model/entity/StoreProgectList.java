/*
 * Holds a store's page data as public fields, including its hot-sale goods as a list of
 * Hot_saleslist entries.
 */
package com.privavio.app.model.entity;

import java.util.List;

public class StoreProgectList {
    public String store_id;
    public String store_name;
    public String store_logo;
    public String tel;
    public String industry;
    public String add_time;
    public String store_banner;
    public String hot_title;
    public List<Hot_saleslist> hot_saleslist;
    public String pic_slides;
    public String state;
    public String sgrade;
    public String credit_value;
    public String credit_image;
    public String store_top_desc;
    public String collect_mod;
    public String goods_count;
    public String service;
    /**
     * An int, so it reads 0 when never assigned, while the other fields read null.
     */
    public int is_collect ;
}
