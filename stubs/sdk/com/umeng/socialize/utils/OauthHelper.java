package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng's social SDK, which no registry here serves: whether a platform's account is
 * signed in, as the stand-in's own preference file keeps it.
 */
public class OauthHelper {
	/** The stand-in's own sign-in state: the signed-in uid under the platform's name. */
	public static final String PREFS = "umeng_socialize";

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(platform.name(), null) != null;
	}
}
