package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng's social SDK, which no registry here serves: the Sina Weibo single sign-on
 * handler. The stand-in signs in without leaving the app (see UMSocialService.doOauthVerify), so
 * no authorization activity is started and no result comes back for it to handle.
 */
public class SinaSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 5650;

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
