/*
 * One question in expert Q&A: its id, text, the asker's phone number, the ask time, the id, name
 * and picture of the answering expert, and the number of answers.
 */
package com.qualatec.po;

/**
 * 专家问答的问题实体类.
 */
public class QuestionItem {

	/**
	 * int fields default to 0 when unset, so a zero id or ansCount on an object that was never
	 * filled does not come from real data.
	 */
	private int id;
	// 问题内容
	private String content;
	// 提问人手机号
	private String mobile;
	// 提问时间
	private String askTime;
	// 回答专家
	private int expertId;
	private String expertName;
	private String expertPic;
	// 回答数
	private int ansCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAskTime() {
		return askTime;
	}

	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public void setExpertPic(String expertPic) {
		this.expertPic = expertPic;
	}

	public int getAnsCount() {
		return ansCount;
	}

	public void setAnsCount(int ansCount) {
		this.ansCount = ansCount;
	}
}
