/*
 * Names the columns of a stored question record as string constants and doubles as a serializable
 * bean for one question. The bean holds the question id, user id, text, asker and time, all as
 * strings. Through BaseColumns the class also inherits _ID and _COUNT.
 */
package com.qualatec.po;

import android.provider.BaseColumns;

import java.io.Serializable;

public class QuestionsColumn implements BaseColumns,Serializable{

	/**
	 * Distinct from the inherited BaseColumns._ID constant.
	 */
	public static final String ID = "id";
	public static final String QUESTION_ID = "question_id";
	public static final String USER_ID = "user_id";
	public static final String QUESTION = "question";
	public static final String ASK_USER = "ask_user";
	public static final String ASK_TIME = "ask_time";
	/**
	 * COLLECT_DATE and TYPE have no matching bean field.
	 */
	public static final String COLLECT_DATE = "collect_date";
	public static final String TYPE = "type";
	/**
	 * Ids and times are kept as strings, unparsed.
	 */
	private String questionID;
	private String userID;
	private String question;
	private String askUser;
	private String askTime;
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -4684233970570639280L;
	
	public String getQuestionID() {
		return questionID;
	}
	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAskUser() {
		return askUser;
	}
	public void setAskUser(String askUser) {
		this.askUser = askUser;
	}
	public String getAskTime() {
		return askTime;
	}
	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}
	
}
