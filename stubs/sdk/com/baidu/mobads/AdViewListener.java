package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for Baidu's ad SDK, which no registry here serves: what an AdView tells its owner.
 * The placeholder AdView calls onAdReady and onAdShow; nothing here plays video.
 */
public interface AdViewListener {
	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);

	void onVideoClickAd();

	void onVideoClickClose();

	void onVideoClickReplay();

	void onVideoError();

	void onVideoFinish();

	void onVideoStart();
}
