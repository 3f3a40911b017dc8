/*
 * Title and summary of a traffic-control mode, set once in the constructor and only read
 * afterwards.
 */
package com.qualatec.po;

/**
 * 流量控制模式：名称和说明.
 */
public class FlowControl {

	private String title;
	private String summary;

	public FlowControl(String title, String summary) {
		this.title = title;
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
