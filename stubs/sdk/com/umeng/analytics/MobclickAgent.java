/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent), written for this project from its calls.
 * It records page resumes/pauses and custom events in memory only; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final List<String> events = new ArrayList<String>();

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		record("event:" + eventId);
	}

	private static synchronized void record(String event) {
		events.add(event);
	}
}
