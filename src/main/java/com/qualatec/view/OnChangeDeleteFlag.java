/*
 * Declares one callback, changeState, with no arguments and no result.
 */
package com.qualatec.view;

/**
 * 删除标识状态变更接口
 */
public interface OnChangeDeleteFlag {
	void changeState();
}
