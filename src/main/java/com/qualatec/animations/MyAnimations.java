package com.qualatec.animations;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class MyAnimations {

	/**
	 * Scales a view about its centre from (fromX, fromY) to (toX, toY) in duration ms, keeping the
	 * end state.
	 */
	public static Animation getScaleAnimation(float fromX, float toX, float fromY, float toY, int duration) {
		Animation animation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		return animation;
	}
}
