/*
 * Groups one store's cart lines with its totals for amount, quantity and kinds; toString also
 * prints every line through GouwucgeGoods.toString.
 */
package com.privavio.app.view.activitys.store.entity;

import java.util.List;

/**
 * 购物车实体类
 *
 */
public class GouwucheList {
	
	public String store_name;
	public float amount;
	public int quantity;
	public int kinds;
	
	public List<GouwucgeGoods>  goods;

	@Override
	public String toString() {
		return "GouwucheList [store_name=" + store_name + ", amount=" + amount
				+ ", quantity=" + quantity + ", kinds=" + kinds + ", goods="
				+ goods + "]";
	}

}
