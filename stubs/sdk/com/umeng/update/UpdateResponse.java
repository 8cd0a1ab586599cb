package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK (see UmengUpdateAgent): the newer version an update check found.
 */
public class UpdateResponse {
	final int versionCode;
	final String version;

	UpdateResponse(int versionCode, String version) {
		this.versionCode = versionCode;
		this.version = version;
	}
}
