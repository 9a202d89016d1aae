/*
 * One category entry with an id, a display value and a logo; Adapter_StoreFenlei shows value as
 * the row text.
 */
package com.privavio.app.view.activitys.store.entity;

public class StoreFenleiItem {
	public String id;
	public String value;
	public String logo;
}
