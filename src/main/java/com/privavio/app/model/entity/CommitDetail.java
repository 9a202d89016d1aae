package com.privavio.app.model.entity;

/**
 * One buyer comment of a product (the "retval" list of goods/goodscomment), read as public fields
 * like the other goods entities of that API.
 */
public class CommitDetail {

	public String user_name;
	public String avatar;
	public String comment;
	public String add_time;
}
