package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK (see UmengUpdateAgent): the answer of an update check.
 * updateStatus is 0 (a newer version, in updateInfo), 1 (none) or 2 (no Wi-Fi while the check
 * runs only on Wi-Fi).
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
