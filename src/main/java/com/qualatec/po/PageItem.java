/*
 * One block of a page: the layout type that decides how the block is shown, and its news items.
 * setInfoList keeps the given list itself, so later changes to that list show here.
 */
package com.qualatec.po;

import java.util.List;

/**
 * 一页中的一个版块：版式类型（"img"、"one_news"、"two_news"）和它显示的资讯.
 */
public class PageItem {

	private String type;
	private List<Info> infoList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Info> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<Info> infoList) {
		this.infoList = infoList;
	}
}
