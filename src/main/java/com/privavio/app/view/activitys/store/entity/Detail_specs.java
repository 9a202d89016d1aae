/*
 * One goods spec: two spec values with their own price, stock, SKU and colour, all kept as
 * strings.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

public class Detail_specs implements Serializable{
	
	public String color_rgb;
	public String goods_id;
	public String price;
	public String sku;
	public String spec_1;
	public String spec_2;
	public String stock;
	public String spec_id;
	
}
