package com.privavio.app.view.activitys.store.entity;

/**
 * One goods in the list. Field names must match the goods_list JSON keys for parsing to fill them.
 */
public class StoreProgect {

	public String goods_id;// 商品id
	public String genre;// 商品type 判断是否为话费
	public String store_id;// 门店id
	public String goods_name;// 商品名称
	public String goods_subname;// 商品副名称
	public String price;// 单价
	public String unit;// 单位
	public String views;// 查看次数
	public String default_image;// 默认图片
	public String order;// 下标
	public String sales;// 销量
	public String s_text;//推荐语
}
