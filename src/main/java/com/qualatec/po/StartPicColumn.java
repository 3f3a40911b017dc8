/*
 * Holds one row of the start_pic table: a start picture's file name, publish status, sort key,
 * channel, text and update time. It can be cloned, so a row can be copied and then edited without
 * touching the original.
 */
package com.qualatec.po;

import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * 启动图片实体类，对应start_pic表.
 */
public class StartPicColumn implements BaseColumns, Serializable, Cloneable {

	private static final long serialVersionUID = 1404160410159730007L;
	// 主键
	private int id;
	// 状态："01"未发布，"02"已发布
	private String status;
	// 图片文件名
	private String path;
	// 排序
	private String sort;
	// 渠道
	private String channel;
	private String title;
	private String content;
	// 来源
	private String source;
	// 更新时间（毫秒）
	private long uptime;

	/**
	 * A shallow copy is enough here: the fields are Strings, an int and a long, so the copy shares
	 * only immutable values and its setters leave the source unchanged.
	 */
	@Override
	public StartPicColumn clone() {
		try {
			return (StartPicColumn) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable; the AssertionError marks that
			// case as impossible.
			throw new AssertionError(e);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Milliseconds, the same unit as System.currentTimeMillis().
	 */
	public long getUptime() {
		return uptime;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
}
