/*
 * One name and value pair describing a goods property.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

public class Detailprops implements Serializable{

	public String name;
	public String value;
}
