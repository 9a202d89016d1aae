/*
 * Gson target whose single field takes the JSON key data.
 */
package com.privavio.app.push;

public class NoticeExt {
	private NoticeExtInfo data;

	public NoticeExtInfo getData() {
		return data;

	}

	public void setData(NoticeExtInfo data) {
		this.data = data;
	}
}
