/*
 * Holds one saved draft question (text, image, grade, course and save time) as a serializable
 * bean, with string constants naming the matching storage columns. Through BaseColumns it also
 * carries the standard _ID and _COUNT names.
 */
package com.qualatec.po;

import android.provider.BaseColumns;

import java.io.Serializable;

/**
 * 草稿箱实体类.
 */
public class DraftColumn implements BaseColumns, Serializable {

	/**
	 * Fixed so serialized drafts stay readable; changing it makes earlier serialized objects fail
	 * to load.
	 */
	private static final long serialVersionUID = 3815889926938655170L;
	// 主键
	private int id;
	// 草稿-问题
	private String question;
	// 内容图片
	private String questionImg;
	// 学段
	private String grade;
	// 科目
	private String course;
	// 收藏时间
	private long collectTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getQuestionImg() {
		return questionImg;
	}

	public void setQuestionImg(String questionImg) {
		this.questionImg = questionImg;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * Stored as a long, under the column named by COLLECT_DATE.
	 */
	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	/**
	 * "id" is separate from the "_id" name inherited from BaseColumns.
	 */
	public static final String ID = "id";
	public static final String GRADE = "grade";
	public static final String COURSE = "course";
	public static final String QUESTION_IMG = "question_img";
	public static final String QUESTION = "question";
	public static final String COLLECT_DATE = "collect_date";
}
