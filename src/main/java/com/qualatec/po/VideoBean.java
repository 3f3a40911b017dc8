package com.qualatec.po;

import java.io.Serializable;

/**
 * 名校课堂视频实体类.
 */
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 7430498097005074570L;
	// 主键
	private int id;
	// 课程名称
	private String name;
	// 年级
	private String grade;
	// 科目
	private String subject;
	// 简介
	private String desc;
	// 主讲人
	private String speaker;
	// 学校
	private String schoolName;
	// 截图地址
	private String imgUrl;
	// 视频地址
	private String linkUrl;

	public VideoBean() {
	}

	/**
	 * The four strings after speaker and the int before imgUrl are read by no caller and are not
	 * kept.
	 */
	public VideoBean(String name, String grade, String subject, String desc, String schoolName,
			String speaker, String other1, String other2, String other3, String other4, int other5,
			String imgUrl, String linkUrl) {
		this.name = name;
		this.grade = grade;
		this.subject = subject;
		this.desc = desc;
		this.schoolName = schoolName;
		this.speaker = speaker;
		this.imgUrl = imgUrl;
		this.linkUrl = linkUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
