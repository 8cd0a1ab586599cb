/*
 * A pull-to-refresh header whose inflated container starts at zero height. The owning list grows
 * and shrinks it through setVisiableHeight, while setState switches between a pull-down hint and a
 * spinning wait indicator. Bottom gravity pins the content to the lower edge, so it is revealed
 * from the bottom as the height grows.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysalio.and.zazhimi.R;

public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private TextView mHintTextView;
	private View mWaitView;
	private int mState = STATE_NORMAL;
	private ImageView mArrowImageView;
	private RotateAnimation mRotateAnim;
	private Animation mRotateUpAnim;
	private ImageView mGirlImageView;
	private AnimationDrawable mAnimationDrawable;
	private View mPullDownView;
	private View mOkView;
	private final int ROTATE_ANIM_DURATION = 1200;
	private LinearLayout mContainer;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_xlistview_header, null);
		addView(mContainer, lp);
		this.setGravity(Gravity.BOTTOM);
		
		mPullDownView = findViewById(R.id.xlistview_header_down);
		mWaitView = findViewById(R.id.xlistview_header_wait);
		mArrowImageView = (ImageView)mWaitView.findViewById(R.id.xlistview_header_arrow_wait);
		mRotateAnim = new RotateAnimation(0, 358,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(ROTATE_ANIM_DURATION);
		// Runs up to 101 cycles of 1200 ms; setState starts it only on entering STATE_REFRESHING.
		mRotateAnim.setRepeatCount(100);
		mRotateAnim.setFillAfter(false);
		LinearInterpolator lin = new LinearInterpolator();
		mRotateAnim.setInterpolator(lin);
		mArrowImageView.setAnimation(mRotateAnim);
	}

	public void setState(int state) {
		// Repeating the current state returns early, so the spin is not restarted.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			
			mWaitView.setVisibility(View.VISIBLE);
			mRotateAnim.start();
			
		} else {
			mRotateAnim.cancel();
			// INVISIBLE rather than GONE keeps the wait view's space in the layout, so the header
			// does not reflow.
			mWaitView.setVisibility(View.INVISIBLE);
		}

		// STATE_READY falls to the default case, so the pull-down view keeps whatever visibility
		// it had, e.g. VISIBLE after STATE_NORMAL.
		switch (state) {
		case STATE_NORMAL:
			mPullDownView.setVisibility(View.VISIBLE);
			break;
		case STATE_REFRESHING:
			mPullDownView.setVisibility(View.INVISIBLE);
			break;
		default:
		}
		
		mState = state;
	}
	
	public void setProgressBarDrawable(int id){
	}

	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, e.g. -15 becomes 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the height from the last layout pass, which can differ from a value just passed
		// to setVisiableHeight until the next layout.
		return mContainer.getHeight();
	}

}
