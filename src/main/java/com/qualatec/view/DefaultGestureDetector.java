package com.qualatec.view;

import android.view.GestureDetector;

/**
 * Gesture listener with default answers for every callback, so a caller overrides only onFling.
 */
public class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {
}
