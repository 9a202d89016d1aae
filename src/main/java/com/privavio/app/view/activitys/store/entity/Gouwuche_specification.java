/*
 * Holds a first spec value with the list of spec combinations under it, plus a spec id and a
 * price.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车 specification
 *
 */
public class Gouwuche_specification implements Serializable{
	
	public String spec_1;
	public List<Gouwuche_spec>  spec;
	public String spec_id;
	public float price;


	@Override
	public String toString() {
		return "Gouwuche_specification [spec_1=" + spec_1 + ", spec=" + spec
				+ "]";
	}
	
	

}
