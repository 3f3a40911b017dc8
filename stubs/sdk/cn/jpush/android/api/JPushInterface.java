/*
 * Stand-in for the JPush Android client SDK (JPushInterface), written for this project from its
 * calls. It only keeps the state the app sets (debug mode, initialised, alias, stopped); it opens
 * no connection and receives no push messages.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean debugMode;
	private static boolean initialized;
	private static String alias;
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	/**
	 * @param callback ignored (the app passes null)
	 */
	public static void setAlias(Context context, String newAlias, Object callback) {
		alias = newAlias;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
