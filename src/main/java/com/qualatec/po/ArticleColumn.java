/*
 * Serializable holder for a favourite article: its id, owning user, title, publish time, body and
 * source, all kept as strings with plain getters and setters. It implements BaseColumns, which
 * gives it the _ID and _COUNT constants, and declares no column names of its own.
 */
package com.qualatec.po;

import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * 收藏文章实体类.
 */
public class ArticleColumn implements BaseColumns, Serializable {

	/**
	 * A fixed value, so objects serialized by one build stay readable by another as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -4836879267324035666L;
	// 文章ID
	private String newsID;
	// 用户ID
	private String userID;
	// 标题
	private String newsTitle;
	// 发布时间
	private String newsTime;
	// 正文
	private String newsContent;
	// 来源
	private String newsSourceFrom;

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getNewsSourceFrom() {
		return newsSourceFrom;
	}

	public void setNewsSourceFrom(String newsSourceFrom) {
		this.newsSourceFrom = newsSourceFrom;
	}
}
