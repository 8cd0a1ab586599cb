package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng's social SDK, which no registry here serves: a platform's single sign-on
 * handler, registered with the service under the request code of its authorization activity.
 */
public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
