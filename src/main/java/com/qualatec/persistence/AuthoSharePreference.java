/*
 * Stores and reads login credentials (token, expiry, uid, open id and open key) and a nickname as
 * strings in one private SharedPreferences file. Each put writes a single key synchronously with
 * commit and returns whether the write reached storage. Each get returns "" when the key is
 * absent, so callers cannot tell a missing value from a stored empty one. clearAll overwrites the
 * five credential keys with "" and leaves the nickname in place.
 */
package com.qualatec.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthoSharePreference
{
    /**
     * Preference file name used by every method here; changing it makes all values stored under
     * the old name unreachable.
     */
    private static final String SHAREPREFERENCE_NAME = "AuthoSharePreference";

    /**
     * These strings are the stored key names; renaming one loses any value already saved under it.
     */
    private static final String NICK_NAME = "nick_name";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES = "expires_in";
    private static final String KEY_UID = "uid";
    private static final String KEY_OPENID = "open_id";
    private static final String KEY_OPENKEY = "open_key";

    public static boolean putNickName(Context context, String nickName){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(NICK_NAME, nickName);
        // commit blocks the calling thread until the write finishes and returns false if it could
        // not be saved.
        return editor.commit();
    }

    public static String getNickName(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(NICK_NAME, "");
    }

    public static boolean putToken(Context context, String token){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_TOKEN, token);
        return editor.commit();
    }

    public static String getToken(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_TOKEN, "");
    }

    /**
     * The expiry is kept as the caller's string and is not parsed or checked here.
     */
    public static boolean putExpires(Context context, String expires){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_EXPIRES, expires);
        return editor.commit();
    }

    public static String getExpires(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_EXPIRES, "");
    }

    public static boolean putUid(Context context, String uid){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_UID, uid);
        return editor.commit();
    }

    public static String getUid(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_UID, "");
    }

    public static boolean putOpenID(Context context,String openID){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_OPENID, openID);
        return editor.commit();
    }

    public static String getOpenID(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_OPENID, "");
    }

    public static boolean putOpenKey(Context context , String openKey){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_OPENKEY, openKey);
        return editor.commit();
    }

    public static String getOpenKey(Context context){
        SharedPreferences settings = context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_OPENKEY,"");
    }
    /**
     * Runs five separate commits, so the clear is not atomic and their results are ignored; the
     * keys stay present with "" rather than being removed.
     */
    public static void clearAll(Context context){
        AuthoSharePreference.putToken(context, "");
        AuthoSharePreference.putExpires(context, "");
        AuthoSharePreference.putOpenID(context, "");
        AuthoSharePreference.putOpenKey(context, "");
        AuthoSharePreference.putUid(context, "");
    }
}
