package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update SDK, which no registry here serves: a small working replacement for
 * the update server. The newest version is what the stand-in's own preference file "umeng_update"
 * names (int "version_code", string "version_name"; when none is set the app's own version is the
 * newest). A check compares it with the app's versionCode from the PackageManager and answers on
 * the main looper, after the call that started it has returned.
 */
public class UmengUpdateAgent {
	public static final String PREFS = "umeng_update";

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int STATUS_NO_WIFI = 2;

	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sListener;

	/** Checks for a newer version and gives the answer to the listener set at that time. */
	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UpdateResponse response = newest(context);
				int status;
				if (sUpdateOnlyWifi && !onWifi(context)) {
					status = STATUS_NO_WIFI;
				} else if (response.versionCode > appVersionCode(context)) {
					status = STATUS_UPDATE;
				} else {
					status = STATUS_NO_UPDATE;
				}
				if (sListener != null) {
					sListener.onUpdateReturned(status, status == STATUS_UPDATE ? response : null);
				}
			}
		});
	}

	/** Checks the same way as update, and shows the update dialog only when there is a newer version. */
	public static void silentUpdate(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UpdateResponse response = newest(context);
				if ((!sUpdateOnlyWifi || onWifi(context)) && response.versionCode > appVersionCode(context)) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sUpdateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** A dialog naming the newer version. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + updateInfo.version)
				.setPositiveButton("确定", null)
				.show();
	}

	private static UpdateResponse newest(Context context) {
		SharedPreferences spf = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int code = spf.getInt("version_code", appVersionCode(context));
		return new UpdateResponse(code, spf.getString("version_name", String.valueOf(code)));
	}

	private static int appVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
