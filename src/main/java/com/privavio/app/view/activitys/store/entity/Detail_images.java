/*
 * Describes one goods image: its ids, full image URL, thumbnail and sort order, all kept as
 * strings.
 */
package com.privavio.app.view.activitys.store.entity;

import java.io.Serializable;

public class Detail_images implements Serializable{
	
	public String goods_id;
	public String image_id;
	public String image_url;
	public String file_id;
	public String thumbnail;
	public String sort_order;

}
