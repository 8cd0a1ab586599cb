/*
 * Keeps login data for each social share platform in its own private SharedPreferences file, named
 * after the platform's enum constant. Saving writes every map entry as a string, deleting clears
 * the whole file, and the getters read fixed keys back, returning null when a key is absent.
 */
package com.cysalio.and.zazhimi.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

public class AccountPreference {
	final int FONT_SIZE_SMALL=0;
	final int FONT_SIZE_MEDIUM=1;
	final int FONT_SIZE_LARGE=2;


	public static void SaveAccountInfo(Context context,SHARE_MEDIA plat, Map<String, Object> info) {
		SharedPreferences spf = context.getSharedPreferences(plat.name(),Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		Set<String> keys = info.keySet();
		for (String kStr : keys) {
			// Each value is stored through toString(), so a null value throws
			// NullPointerException. Keys saved earlier but not present in info are kept.
			edit.putString(kStr, info.get(kStr).toString());
		}
		edit.commit();
	}
	
	public static void DeleteAccountInfo(Context context,SHARE_MEDIA plat) {
		SharedPreferences spf = context.getSharedPreferences(plat.name(),Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.clear();
		edit.commit();
	}
	
	public static String getUid( Context context,SHARE_MEDIA plat) {
		SharedPreferences spf = context.getSharedPreferences(plat.name(),Context.MODE_PRIVATE);
		// The Tencent platform stores its id under openid and every other platform under uid, so
		// isAuth depends on which of these keys the saved map contained.
		if(plat==SHARE_MEDIA.TENCENT)
			return spf.getString("openid", null);
		else
			return spf.getString("uid", null);
	}
		
	public static  String getScreenName( Context context,SHARE_MEDIA plat) {
		return context.getSharedPreferences(plat.name(),Context.MODE_PRIVATE).getString("screen_name", null);
	}
	
	public static  String getProfile( Context context,SHARE_MEDIA plat) {
		return context.getSharedPreferences(plat.name(),Context.MODE_PRIVATE).getString("profile_image_url", null);
	}
	
	/**
	 * Authorised only while the id key exists. DeleteAccountInfo makes this false.
	 */
	public static boolean isAuth(Context context,SHARE_MEDIA plat) {
		String uid = getUid(context,plat);
		return uid != null;
	}
	
}
