/*
 * Holds the weibo account as three strings in one private SharedPreferences file. keepAccessToken
 * writes them together and clear removes them together. The readers fall back to an empty string
 * for a missing key, so callers never get null.
 */
package com.qualatec.util.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Sina weibo account got by AuthSinaActivity in private preferences.
 */
public class SinaAccountKeeper {

	private static final String PREFERENCES_NAME = "sina_weibo_account";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_EXPIRES = "expires_in";
	/**
	 * The user name comes from the server's screen_name field, but it is kept under this key.
	 */
	private static final String KEY_USER_NAME = "user_name";

	public static void keepAccessToken(Context context, String token, String expiresIn, String userName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, token);
		editor.putString(KEY_EXPIRES, expiresIn);
		editor.putString(KEY_USER_NAME, userName);
		// commit writes synchronously; AuthSinaActivity calls this from its worker thread, so the
		// blocking write stays off the main thread.
		editor.commit();
	}

	/**
	 * @return {token, expires_in}, each "" when no account is kept
	 */
	public static String[] readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Index 0 is the token and index 1 is the expiry; the user name is read separately by
		// readUserName.
		return new String[] { pref.getString(KEY_TOKEN, ""), pref.getString(KEY_EXPIRES, "") };
	}

	public static String readUserName(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_USER_NAME, "");
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// Removes every key in this file, user name included, so isBindAccount turns false
		// afterwards.
		editor.clear();
		editor.commit();
	}
}
