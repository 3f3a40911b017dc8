/*
 * Holds one news item as strings only: id, title, source and its description, picture URL, link,
 * HTML body and publish date, with no parsing of dates or markup.
 */
package com.qualatec.po;

/**
 * 资讯实体类. Gson fills it from the server's JSON, so the field names are the JSON keys.
 */
public class Info {

	/**
	 * Every field is a String, so a key missing from the JSON leaves its field null rather than
	 * giving it a default value.
	 */
	private String id;
	private String title;
	// 来源
	private String source;
	// 来源说明
	private String sourceDesc;
	// 图片地址
	private String photo;
	// 原文链接
	private String link;
	// 正文（HTML）
	private String content;
	// 发布时间
	private String pubDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceDesc() {
		return sourceDesc;
	}

	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
