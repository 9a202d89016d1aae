/*
 * Holds the title, summary, link text, target link and image for a share action. The title setters
 * keep two copies: title, which setLiveTitle decorates, and _title, which always gets the raw
 * title passed in and is read back through get_title. targetUrl starts with a fixed default until
 * setTargetUrl replaces it.
 */
package com.privavio.app.model;

import android.content.Context;

public class ShareContent {

	/** 标题 */
	private String title;
	/** 标题 -> 备份 */
	private String _title;
	/** 简介 */
	private String summary;
	/** 链接简介 */
	private String linkSummary;
	/** 目标链接 */
	private String targetUrl = "http://www.share-demo.example/";
	/** 图标 */
	private String imageUrl;
	/** 上下文 */
	private Context context;

	public ShareContent(Context context) {
		this.context = context;
	}

	public String getTitle() {
		return title;
	}
	
	public String get_title() {
		return _title;
	}

	/**
	 * Plain titles go into both fields unchanged, so title and _title are equal after this call.
	 */
	public void setTitle(String title) {
		this._title = title;
		this.title = title;
	}

	/**
	 * Builds title as the nickname, fixed prefix text, the title inside 【】 brackets, then fixed
	 * suffix text; with nickName "A" and title "B", title becomes A, prefix, 【B】, suffix in that
	 * order, while _title keeps just "B".
	 */
	public void setLiveTitle(String nickName, String title) {
		this._title = title;
		this.title = new StringBuilder().append(nickName).append("正在直播【").append(title).append("】，快来围观").toString();
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String text) {
		this.summary = text;
	}

	/**
	 * Replaces any summary set earlier with a fixed text.
	 */
	public void setLiveSummary() {
		this.summary = "示例直播-母婴企业直播营销平台";
	}

	public String getLinkSummary() {
		return linkSummary;
	}

	/**
	 * Joins text and link with no separator, e.g. "see " and "x" give "see x"; a null text throws
	 * from the StringBuilder constructor.
	 */
	public void setLinkSummary(String text, String link) {
		this.linkSummary = new StringBuilder(text).append(link).toString();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Clears the Context reference held since construction.
	 */
	public void release() {
		context = null;
	}

}
