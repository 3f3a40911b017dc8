/*
 * Favourite entry with getters only and no setters or constructor, so its fields are filled by
 * reflection or stay 0 and null.
 */
package com.qualatec.po;

/**
 * 收藏条目：type "01"/"02" 区分收藏的种类.
 */
public class Favorite {

	private int id;
	private String type;
	private String title;
	// 来源
	private String from;

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getFrom() {
		return from;
	}
}
