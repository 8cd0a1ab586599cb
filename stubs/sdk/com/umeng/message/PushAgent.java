package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng's push SDK, which no registry here serves. It does what the app's callers
 * need: it records that push is switched on, in the stand-in's own preference file. No message
 * ever arrives, as there is no push server.
 */
public class PushAgent {
	static final String PREFS = "umeng_push";

	private static PushAgent sInstance;

	private final Context mContext;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** Switches push on. */
	public void enable() {
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", true).commit();
	}
}
