/*
 * The cart count arrives and is kept as a string, not a number.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

/**
 * 获取商品详情 cart_data 字段 
 *
 */
public class DetailCart_data implements Serializable{
	
	public String cart_num;
	
}
