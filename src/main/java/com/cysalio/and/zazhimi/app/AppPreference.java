/*
 * Stores app-wide settings in one private SharedPreferences file, zazhimi.preference, opened
 * through the context from MyApplication.getAppContext(). It holds a reading position for each
 * magazine id plus the host name and two ad keys. Each setter commits one value at once, and each
 * getter returns a built-in default when nothing has been saved.
 */
package com.cysalio.and.zazhimi.app;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
	final int FONT_SIZE_SMALL=0;
	final int FONT_SIZE_MEDIUM=1;
	final int FONT_SIZE_LARGE=2;

	public static int getBrowserPosition( String magId) {		
		// The magazine id itself is the key, so ids share the file's key space with hostname,
		// admobKey and baiduappid. A magazine with no saved position starts at 0.
		return MyApplication.getAppContext().getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE).getInt(magId, 0);		
	}

	public static void setBrowserPosition(String magId, int position) {
		SharedPreferences spf = MyApplication.getAppContext()
				.getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = spf.edit();
		edit.putInt(magId, position);
		// commit writes to disk synchronously on the calling thread before it returns, so a
		// following get sees the new value.
		edit.commit();
	}

	public static void setHostName(String HostName) {
		SharedPreferences spf = MyApplication.getAppContext()
				.getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = spf.edit();
		edit.putString("hostname", HostName);
		edit.commit();
	}

	public static String getHostName() {
		return MyApplication.getAppContext().getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE)
				.getString("hostname", "http://android.magazine.example");		
	}

	public static void setGoogleAdKey(String adKey) {
		SharedPreferences spf = MyApplication.getAppContext()
				.getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = spf.edit();
		edit.putString("admobKey", adKey);
		edit.commit();
	}

	public static String getGoogleAdKey() {
		return MyApplication.getAppContext().getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE)
				.getString("admobKey", "YOUR_ADMOB_AD_UNIT_ID");		
	}

	public static void setBaiduAdKey(String appId) {
		SharedPreferences spf = MyApplication.getAppContext()
				.getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = spf.edit();
		edit.putString("baiduappid", appId);
		edit.commit();
	}

	public static String getBaiduAdKey() {
		return MyApplication.getAppContext().getSharedPreferences("zazhimi.preference",Context.MODE_PRIVATE)
				.getString("baiduappid", "YOUR_BAIDU_APP_ID");		
	}
	

}
