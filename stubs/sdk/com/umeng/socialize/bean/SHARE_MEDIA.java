package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's social SDK, which no registry here serves: the platforms an account can be
 * signed in on.
 */
public enum SHARE_MEDIA {
	SINA, TENCENT
}
