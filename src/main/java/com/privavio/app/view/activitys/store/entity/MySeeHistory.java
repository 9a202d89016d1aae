/*
 * Maps one row of the my_see_history table through xutils annotations. There are only setters, so
 * callers fill the object before saving it.
 */
package com.privavio.app.view.activitys.store.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 浏览历史：一行一个看过的商品，GoodsDetailPage 通过 xutils 的 DbManager 保存。
 */
@Table(name = "my_see_history")
public class MySeeHistory {

	/**
	 * isId with autoGen lets the database assign id on insert, so callers leave it unset.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "goods_id")
	private String goods_id;// 商品id
	@Column(name = "goods_name")
	private String goods_name;// 商品名称
	@Column(name = "genre")
	private String genre;// 商品type
	/**
	 * The price is stored as text exactly as given, not as a number.
	 */
	@Column(name = "price")
	private String price;// 单价
	@Column(name = "default_img")
	private String default_img;// 默认图片

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setDefault_img(String default_img) {
		this.default_img = default_img;
	}
}
