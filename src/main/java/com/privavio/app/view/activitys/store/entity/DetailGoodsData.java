/*
 * Holds one goods item's detail as public fields: images, specs, price intervals and props are
 * typed lists of the sibling entity classes. Counts and prices such as sales, views and price are
 * kept as strings.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;
import java.util.List;

public class DetailGoodsData implements Serializable{
	
	public String goods_id;
	public String store_id;
	public String brand;
	public String spec_name_1;
	public List<Detail_images> _images;
	public String carts;
	public List<String> _spec_arr;
	public List<Detail_specs> _specs;
	public String orders;
	public String collects;
	public List<Detailprice_intervals> price_intervals;
	public String goods_name;
	public String default_image;
	public List<Detailprops> props;
	public String unit;
	public String last_update;
	public String price;
	public String description;
	public String state;
	public String sales;
	public String comments;
	/**
	 * Three levels of nested string lists.
	 */
	public List<List<List<String>>> _spec_json;
	public String virtual_seles;
	public String genre;
	public String unit_remark;
	public String goods_subname;
	public int is_collect;
	public String price_intervals_count;
	public String views;
	public String _stock;
	

}
