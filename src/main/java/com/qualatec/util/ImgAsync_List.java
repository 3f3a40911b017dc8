package com.qualatec.util;

/**
 * 列表图片异步加载器（桌面表格只创建它，未调用其方法）
 */
public class ImgAsync_List {

	public ImgAsync_List() {
	}
}
