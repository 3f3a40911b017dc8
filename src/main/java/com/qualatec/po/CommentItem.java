/*
 * One entry in a question's detail list; itemType decides whether mobile holds the asker's phone
 * number or an expert's name, and pic is used for expert entries.
 */
package com.qualatec.po;

/**
 * 问题详情中的一条问答或评论.
 */
public class CommentItem {

	// 手机号或专家名
	private String mobile;
	// 内容
	private String answer;
	// 时间
	private String answerTime;
	// 专家头像
	private String pic;
	// 条目类型：0提问，1专家回答，2评论
	private int itemType;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Defaults to 0, the question type, when never set.
	 */
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
