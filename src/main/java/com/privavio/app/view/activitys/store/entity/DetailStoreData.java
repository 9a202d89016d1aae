/*
 * Holds a store's summary for the goods detail: id, name, phone and credit fields as strings, plus
 * two boolean flags.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

public class DetailStoreData implements Serializable{

	public String store_id;
	public String store_name;
	public String tel;
	public String credit_image;
	public String store_logo;
	public boolean approve;
	public String credit_value;
	public boolean indemnity;
	
}
