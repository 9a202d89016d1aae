/*
 * Holds a goods id with its spec value lists and its Gouwuche_spec combinations, through public
 * fields and matching getters and setters. The getters hand back the stored lists themselves, so
 * changes made through them alter this object.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 规格实体类
 *
 */
public class Guige  implements Serializable{
	
	public String goodsid;
	
	public List<List<String>> list;
	
	public List<Gouwuche_spec>  _specs;

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public List<List<String>> getList() {
		return list;
	}

	public void setList(List<List<String>> list) {
		this.list = list;
	}

	public List<Gouwuche_spec> get_specs() {
		return _specs;
	}

	public void set_specs(List<Gouwuche_spec> _specs) {
		this._specs = _specs;
	}
	
	

}
