package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK, which no registry here serves. It does what the app's
 * callers need: online parameters. There is no vendor server, so the online parameters are what
 * the stand-in's own preference file holds (empty unless something put them there).
 */
public class MobclickAgent {
	/** The stand-in's own store of online parameters, one string a key. */
	public static final String PREFS = "umeng_online_config";

	/**
	 * Would fetch the parameters from the vendor's server. There is none: the local store is
	 * already all there is, so nothing is to be fetched.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	/** The parameter stored under key, or "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}
