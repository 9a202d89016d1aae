/*
 * Holds one goods line in the shopping cart as public fields: its ids, chosen specification,
 * price, quantity, stock and store details. price and old_price are strings while subtotal is a
 * float, so any arithmetic with price needs it parsed first.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车的商品
 *
 */
public class GouwucgeGoods implements Serializable{
	public String rec_id;
	public String user_id;
	public String session_id;
	public String store_id;
	public String goods_id;
	public String goods_name;
	public String spec_id;
	public List<Gouwuche_specification> specification;
	public String price;
	public int quantity;
	public List<String> quantitydesc;
	public String goods_image;
	public String group_id;
	public String old_price;
	public String store_name;
	public float subtotal; //商品总价
	public String unit;
	public int is_collect;
	public List<Detailprice_intervals> price_intervals;
	public int price_intervals_count;
	public boolean indemnity;
    public int stock;// 最大库存
	public String weight;
	/**
	 * New instances start selected, so a fresh cart line counts as chosen until this flag is
	 * cleared.
	 */
	public boolean isSelect =true;
	
	@Override
	public String toString() {
		return "GouwucgeGoods [rec_id=" + rec_id + ", user_id=" + user_id
				+ ", session_id=" + session_id + ", store_id=" + store_id
				+ ", goods_id=" + goods_id + ", goods_name=" + goods_name
				+ ", spec_id=" + spec_id + ", specification=" + specification
				+ ", price=" + price + ", quantity=" + quantity
				+ ", quantitydesc=" + quantitydesc + ", goods_image="
				+ goods_image + ", group_id=" + group_id + ", old_price="
				+ old_price + ", store_name=" + store_name + ", subtotal="
				+ subtotal + ", is_collect=" + is_collect
				+ ", price_intervals_count=" + price_intervals_count
				+ ", price_intervals=" + price_intervals + ", indemnity="
				+ indemnity + "]";
	}
	
}
