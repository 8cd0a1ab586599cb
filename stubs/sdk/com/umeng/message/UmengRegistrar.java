package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the registration part of Umeng's push SDK, which no registry here serves. It gives
 * this install a registration id: made once, then kept in the push stand-in's preference file.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences spf = context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE);
		String id = spf.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			spf.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
