/*
 * Holds one expert's id, avatar, name, introduction, speciality and answer count, all as strings,
 * so the count is stored as given without any number check.
 */
package com.qualatec.po;

/**
 * 专家实体类.
 */
public class ProfesserItem {

	private String acOperId;
	// 头像
	private String pic;
	private String username;
	// 简介
	private String intro;
	// 专长
	private String speciality;
	// 回答数
	private String answerCount;

	public String getAcOperId() {
		return acOperId;
	}

	public void setAcOperId(String acOperId) {
		this.acOperId = acOperId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}
}
