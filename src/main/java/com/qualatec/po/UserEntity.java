/*
 * Holds the logged-in user's login name, numeric id string, user name, status code and a list of
 * user names, with plain getters and setters.
 */
package com.qualatec.po;

import java.util.List;

/**
 * 登录用户实体类.
 */
public class UserEntity {

	// 登录名
	private String loginName;
	// 用户ID（十进制数字串）
	private String userID;
	// 用户名
	private String userName;
	// 用户状态
	private int status;
	// 用户名列表
	private List<String> userNameArray;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show in this object.
	 */
	public List<String> getUserNameArray() {
		return userNameArray;
	}

	public void setUserNameArray(List<String> userNameArray) {
		this.userNameArray = userNameArray;
	}
}
