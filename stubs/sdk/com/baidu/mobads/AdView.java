package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Stand-in for Baidu's ad SDK, which no registry here serves. There is no ad service here, so the
 * banner is a plain placeholder saying so; once attached to a window it tells its listener
 * onAdReady and onAdShow, as a banner that has loaded would.
 */
public class AdView extends TextView {
	private static String sAppSid;
	private static String sAppSec;

	private AdViewListener mListener;

	public AdView(Context context) {
		super(context);
		setText("广告位（占位）");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	public static void setAppSid(Context context, String appSid) {
		sAppSid = appSid;
	}

	public static void setAppSec(Context context, String appSec) {
		sAppSec = appSec;
	}

	public void setListener(AdViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted, so that a listener set right after the view was added still hears it.
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdReady(AdView.this);
					mListener.onAdShow(new JSONObject());
				}
			}
		});
	}
}
