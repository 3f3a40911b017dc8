/*
 * Holds one channel row plus a group flag for search results. isAdd, isDelete and isDefault are
 * 0/1 Integer values, while isNew is a string. pid links a channel to its parent, so a directory
 * (chanelType 0) can contain channels.
 */
package com.qualatec.po;

/**
 * 频道实体类，对应mune.db的channel表.
 */
public class Channel {

	// 主键
	private Integer id;
	// 频道名称
	private String title;
	// 频道图标（默认频道为drawable名，其余为本地文件路径）
	private String icon;
	// 桌面图标
	private String deskIcon;
	// "1"为新频道
	private String isNew;
	// 1为已添加到桌面
	private Integer isAdd;
	// 1为可删除
	private Integer isDelete;
	// 1为默认频道，图标随程序提供
	private Integer isDefault;
	// 0为目录，1为频道
	private Integer chanelType;
	// 桌面位置
	private Integer num;
	// 父频道
	private Integer pid;
	// 搜索结果中的分组标题
	private boolean group;

	/**
	 * Integer getters return null for fields that were never set, so unboxing one, for example
	 * getIsAdd() == 1 on a new object, throws NullPointerException; the setters take int, so a
	 * field cannot go back to null once set.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDeskIcon() {
		return deskIcon;
	}

	public void setDeskIcon(String deskIcon) {
		this.deskIcon = deskIcon;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public Integer getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public Integer getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public Integer getChanelType() {
		return chanelType;
	}

	public void setChanelType(int chanelType) {
		this.chanelType = chanelType;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}
}
