package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's social SDK, which no registry here serves. There is no sign-in service
 * here, so it has one local account: doOauthVerify signs it in (the state is kept in the
 * stand-in's own preference file, see OauthHelper), getPlatformInfo gives its profile, and
 * deleteOauth signs it out. Each answer comes on the main looper, after the call has returned.
 */
public class UMSocialService {
	private static final String LOCAL_UID = "10000";
	private static final String LOCAL_SCREEN_NAME = "本机用户";
	/** The local account has no picture. */
	private static final String LOCAL_PROFILE_IMAGE = "";

	private final String mDescriptor;
	private final SocializeConfig mConfig = new SocializeConfig();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Signs the local account in on platform; completes with a Bundle holding its uid. */
	public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				context.getSharedPreferences(OauthHelper.PREFS, Context.MODE_PRIVATE).edit()
						.putString(platform.name(), LOCAL_UID).commit();
				Bundle value = new Bundle();
				value.putString("uid", LOCAL_UID);
				listener.onComplete(value, platform);
			}
		});
	}

	/** The signed-in account's profile with 200, or 401 and null when none is signed in. */
	public void getPlatformInfo(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!OauthHelper.isAuthenticated(context, platform)) {
					listener.onComplete(401, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", LOCAL_UID);
				info.put("screen_name", LOCAL_SCREEN_NAME);
				info.put("profile_image_url", LOCAL_PROFILE_IMAGE);
				listener.onComplete(200, info);
			}
		});
	}

	/** Signs platform's account out; completes with 200. */
	public void deleteOauth(final Context context, final SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				context.getSharedPreferences(OauthHelper.PREFS, Context.MODE_PRIVATE).edit()
						.remove(platform.name()).commit();
				listener.onComplete(200, new SocializeEntity(mDescriptor));
			}
		});
	}
}
