/*
 * Plain holder of one hot-sale goods entry, with public fields set directly.
 */
package com.privavio.app.model.entity;

public class Hot_saleslist {
    public String goods_id;
    public String default_image;
    public String goods_name;
    public String price;
    public String s_text;
    public String sales;
    public long add_time;
    public String genre;

}
