/*
 * Holds one goods result from a search, with its store, as public String fields read and written
 * directly; values that look numeric, such as price, sales, views and add_time, are text and need
 * parsing before use.
 */
package com.privavio.app.model.entity;

public class SearchProgectList {
    public String goods_id;
    public String goods_name;
    public String goods_subname;
    public String cate_id;
    public String cate_name;
    public String brand;
    public String spec_id;
    public String price_intervals_count;
    public String genre;
    public String goods_text;
    public String default_image;
    public String state;
    public String closed;
    public String views;
    public String add_time;
    public String if_show;
    public String comments;
    public String price;
    public String pvs;
    public String unit;
    public String unit_remark;
    public String sales;
    public String store_id;
    public String store_name;


}
