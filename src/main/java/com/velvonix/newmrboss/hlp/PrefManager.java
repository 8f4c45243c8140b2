package com.velvonix.newmrboss.hlp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The user's settings. The token is written by the sign-in screen, which is not part of this
 * project (see README), so nobody is signed in until a token is stored under KEY_USER_TOKEN.
 */
public class PrefManager {

    public static final String PREF_NAME = "newmrboss";
    public static final String KEY_USER_TOKEN = "user_token";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any non-empty stored token counts as signed in. It is not checked with the server here.
     */
    public boolean isLoggedIn() {
        return !getUserToken().isEmpty();
    }

    public String getUserToken() {
        return pref.getString(KEY_USER_TOKEN, "");
    }

    /**
     * The device's current language code, for example "en", sent as hl. It is not a stored
     * setting.
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
