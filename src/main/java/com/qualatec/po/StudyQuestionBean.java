/*
 * Serializable record of one study question and its answer: the question text and images, grade
 * and subject, ask time, then the answering expert, answer text and images, and answer time.
 * answerFlag tells whether the answer fields have any meaning. hasPhoto and hasImage are set apart
 * from the image arrays, so they must be kept in step with questionImg and answerImg by whoever
 * fills the bean.
 */
package com.qualatec.po;

import java.io.Serializable;

/**
 * 学习答疑问题实体类.
 */
public class StudyQuestionBean implements Serializable {

	/**
	 * A fixed value, so serialized beans stay readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6702829143619430846L;
	// 主键
	private int id;
	// 问题
	private String question;
	// 问题图片地址
	private String[] questionImg;
	// 有无问题图片
	private boolean hasPhoto;
	// 学段
	private String grade;
	// 科目
	private String course;
	// 提问时间（毫秒）
	private long askTime;
	// 是否已回答
	private boolean answerFlag;
	// 回答专家
	private String name;
	// 回答内容
	private String content;
	// 回答图片地址
	private String[] answerImg;
	// 有无回答图片
	private boolean hasImage;
	// 回答时间（毫秒）
	private long upTime;

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes this bean.
	 */
	public String[] getQuestionImg() {
		return questionImg;
	}

	/**
	 * Keeps the caller's array itself, not a copy.
	 */
	public void setQuestionImg(String[] questionImg) {
		this.questionImg = questionImg;
	}

	public boolean isHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	/**
	 * Milliseconds, the same unit as System.currentTimeMillis().
	 */
	public long getAskTime() {
		return askTime;
	}

	public void setAskTime(long askTime) {
		this.askTime = askTime;
	}

	public boolean isAnswerFlag() {
		return answerFlag;
	}

	public void setAnswerFlag(boolean answerFlag) {
		this.answerFlag = answerFlag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getAnswerImg() {
		return answerImg;
	}

	public void setAnswerImg(String[] answerImg) {
		this.answerImg = answerImg;
	}

	public boolean isHasImage() {
		return hasImage;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	/**
	 * Milliseconds, like askTime; it is 0 when never set.
	 */
	public long getUpTime() {
		return upTime;
	}

	public void setUpTime(long upTime) {
		this.upTime = upTime;
	}
}
