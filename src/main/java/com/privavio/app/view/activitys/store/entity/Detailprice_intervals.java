/*
 * A price that applies within a quantity range bounded by min_count and max_count.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

public class Detailprice_intervals implements Serializable{
	
	public int max_count;
	public int min_count;
	public String price;

}
