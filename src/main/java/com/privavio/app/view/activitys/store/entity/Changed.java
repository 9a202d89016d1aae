/*
 * Holds a change in amount and a change in quantity together with a type string, through plain
 * getters and setters; it is Serializable so it can be written with Java serialization.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

public class Changed  implements Serializable{
	
	private float change; //金额改变
	private int numChange;   //数量改变
	private String type;
	public float getChange() {
		return change;
	}
	public void setChange(float change) {
		this.change = change;
	}
	public int getNumChange() {
		return numChange;
	}
	public void setNumChange(int numChange) {
		this.numChange = numChange;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
