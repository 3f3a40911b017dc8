/*
 * Turns flings into navigation. A mostly vertical fling closes the current activity, and a mostly
 * horizontal one moves to the next or previous page through OnFlingListener. When no
 * OnFlingListener is set, onFling defers to the default behaviour. setContext must be given an
 * Activity before any vertical fling, because the context is cast to Activity for finish.
 * gestureBegun is set in onDown and cleared after a page change, so one touch-down triggers at
 * most one page change.
 */
package com.qualatec.control;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qualatec.goodparent.R;
import com.umeng.analytics.MobclickAgent;

public class FlipperGestureListener extends GestureDetector.SimpleOnGestureListener {

	private OnFlingListener mOnFlingListener;
	private Context context;
	// 最小距离
	final int FLING_MIN_DISTANCE = 100;
	// 最小速度
	final int FLING_MIN_VELOCITY = 100;
	/**
	 * A vertical close needs a velocity above 200 px/s, against 100 px/s for a horizontal page
	 * change; both need more than 100 px of travel.
	 */
	final int FLING_MIN_VELOCITY_Y = 200;

	public FlipperGestureListener() {

	}

	public OnFlingListener getOnFlingListener() {
		return mOnFlingListener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnFlingListener(OnFlingListener mOnFlingListener) {
		this.mOnFlingListener = mOnFlingListener;
	}

	/**
	 * Set by every onDown and cleared only after a horizontal page change.
	 */
	private boolean gestureBegun = false;

	@Override
	public boolean onDown(MotionEvent e) {
		gestureBegun = true;
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("FlipperGestureListener : onSingleTapUp");
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// 判断是左右滑动还是上下
		if (null == mOnFlingListener) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		float XFrom = e1.getX();
		float XTo = e2.getX();
		float YFrom = e1.getY();
		float YTo = e2.getY();
		float absMoveX = Math.abs(XTo - XFrom);
		float absMoveY = Math.abs(YTo - YFrom);
		// Worked case: a travel of 40 px in x and 150 px in y counts as vertical. The analytics
		// event is logged on every vertical fling, even one too short to close the activity.
		if (absMoveX < absMoveY) {// 上下
			MobclickAgent.onEvent(context, "pull_down_back");
			// 滑动距离大于一定数值，速度大于一定数值视为用户需要返回
			if (absMoveY > FLING_MIN_DISTANCE
					&& Math.abs(velocityY) > FLING_MIN_VELOCITY_Y) {
				((Activity)context).finish();
				((Activity)context).overridePendingTransition(
						R.anim.zaker_no_fade, R.anim.up_out);
			}
			// A vertical fling is always consumed, whether or not the activity closed.
			return true;
		} else {// 左右
			if (false == gestureBegun) {
				return true;
			} else if (Math.abs(XFrom - XTo) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (Math.abs(XFrom - XTo) < Math.abs(YFrom - YTo)) {
					return true;
				}
				// Dragging right to left, for example from x 300 to x 100, goes to the next page;
				// left to right goes to the previous one.
				if (XFrom > XTo) {
					mOnFlingListener.flingToNext();
				} else {
					mOnFlingListener.flingToPrevious();
				}
				gestureBegun = false;
				return true;
			}
		}
		return false;
	}

	public interface OnFlingListener {
		public void flingToNext();

		public void flingToPrevious();
	}
}
