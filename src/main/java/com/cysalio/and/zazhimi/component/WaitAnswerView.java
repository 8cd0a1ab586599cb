/*
 * A full-size view that inflates a waiting layout and spins one icon in it, starting as soon as it
 * is built.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysalio.and.zazhimi.R;

public class WaitAnswerView extends LinearLayout {

	private RotateAnimation mRotateAnim;
	private final int ROTATE_ANIM_DURATION = 1200;
	private View mroot = null;
	
	public WaitAnswerView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The layout is inflated without a parent, so the layout params given to addView decide
		// its size.
		mroot = LayoutInflater.from(context).inflate(R.layout.zzm_errinfo_waitanswer, null);
		addView(mroot,lp);
		
		ImageView mArrowImageView = (ImageView)mroot.findViewById(R.id.progressbar_loading_default_icon2);
		// The icon turns about its own center, one cycle per 1200 ms. With 100 repeats it runs 101
		// cycles, about two minutes, then stops and, with fill-after off, returns to its start
		// angle.
		RotateAnimation mRotateAnim = new RotateAnimation(0, 358,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateAnim.setRepeatCount(100);
		mRotateAnim.setFillAfter(false);
		LinearInterpolator lin = new LinearInterpolator();
		mRotateAnim.setInterpolator(lin);
		mArrowImageView.setAnimation(mRotateAnim);
		mRotateAnim.start();
	}

}
