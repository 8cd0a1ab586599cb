/*
 * Static helpers over an Android Context: the app's version name, the device's ANDROID_ID, which
 * network is up, whether a WAP access point is in use, and dp-to-pixel conversion.
 */
package com.cysalio.and.zazhimi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class AppUtil {

	public static String getAppVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty version rather than an exception.
			return "";
		}
	}

	/** The device's ANDROID_ID, or "" when it has none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return (id == null) ? "" : id;
	}

	public static TypeDefine.ActiveNet getActiveNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TypeDefine.ActiveNet.UNKNOWNET;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TypeDefine.ActiveNet.WIFI;
		}
		// cmwap, uniwap and 3gwap reach the web only through the 10.0.0.172 gateway.
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		if (apn.equals("cmwap") || apn.equals("uniwap") || apn.equals("3gwap")) {
			return TypeDefine.ActiveNet.WAP;
		}
		return TypeDefine.ActiveNet.MOBILE;
	}

	public static boolean isUseProxy(Context context) {
		return getActiveNet(context) == TypeDefine.ActiveNet.WAP;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which becomes 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
