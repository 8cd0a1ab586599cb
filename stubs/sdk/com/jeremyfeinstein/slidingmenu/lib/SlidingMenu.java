package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry here serves: a small working
 * replacement. It lies over the activity's content and holds the menu at the left, or at the right
 * with setMode(RIGHT), as wide as the screen less the behind offset. It is hidden until showMenu()
 * or toggle(); a tap on the strip of content the menu leaves uncovered hides it again. The touch
 * mode, shadow, fade and scroll scale settings are kept as given.
 */
public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int LEFT = 0;

	private final FrameLayout mBehind;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mTouchModeAbove;
	private int mShadowDrawableRes;
	private int mShadowWidth;
	private boolean mFadeEnabled;
	private float mBehindScrollScale;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		// Touches on the menu stay in the menu instead of closing it.
		mBehind.setClickable(true);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		setVisibility(View.GONE);
	}

	/** Inflates the menu from layoutRes, in place of any menu before. */
	public void setMenu(int layoutRes) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, mBehind, true);
	}

	public void setMode(int mode) {
		mMode = mode;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		mBehind.setLayoutParams(lp);
	}

	/** The width of content left uncovered by the open menu, from a dimension resource. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawableRes = resId;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public void toggle() {
		if (getVisibility() == View.VISIBLE) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The menu covers the width given less the behind offset.
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
