/*
 * Holds a store's contact, grade, goods count, credit and service details, with every field a
 * string, counts and times included.
 */
package com.privavio.app.view.activitys.store.entity;

/**
 * 商品detail中的相关商家
 */
public class StoreDetail{
	
	public String store_id;
	public String store_name;
	public String address;
	public String tel;
	public String sgrade;
	public String goods_count;
	public String add_time;
	public String credit_value;
	public String credit_image;
	public String industry;//所属行业
	public String user_name;
	public String service;
}
