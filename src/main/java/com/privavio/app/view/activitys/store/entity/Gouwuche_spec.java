/*
 * Holds one spec combination with its price and count, keeping both spec parts and the overall
 * spec id; toString prints all five fields.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

public class Gouwuche_spec implements Serializable{
	/** 总规格 */
	public String spec_id; 
	/** 规格组1 */
	public String spec_1; 
	/** 规格组2 */
	public String spec_2;
	/** 规格组价格 */
	public float price;  
	/** 规格组数量 */
	public int num; 
	
	
	@Override
	public String toString() {
		return "Gouwuche_spec [spec_id=" + spec_id + ", spec_1=" + spec_1
				+ ", spec_2=" + spec_2 + ", price=" + price + ", num=" + num
				+ "]";
	}
	
	
}
