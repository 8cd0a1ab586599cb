/*
 * A horizontal row of small dots marking pages, where the enabled dot is the current one.
 * setBackground and setMargin only store values that updatePagerSize reads when it rebuilds the
 * dots, so they must be called first. setCurrentDot then moves the enabled flag.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysalio.and.zazhimi.util.AppUtil;

public class PagerIndicator  extends LinearLayout{
	/**
	 * Survives rebuilds, so after updatePagerSize the dot at this index is re-enabled if it still
	 * exists.
	 */
	private int currPage = 0;
	private int m_dot_drawable;
	private int defDotHeight = 0;
	private int defDotWidth = 0;
	private int defmargin = 0;
	private Context mcontext;
	public PagerIndicator(Context context) {
		super(context);
		mcontext = context;
		initViews();
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		initViews();
	}

	private void initViews() {
		currPage = 0;
		// Each dot is 6.5 dp square.
		defDotHeight = AppUtil.dip2px(mcontext, 6.5f);
		defDotWidth = AppUtil.dip2px(mcontext, 6.5f);

		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setOrientation(HORIZONTAL);
	}

	public void setBackground(int rId) {
		m_dot_drawable = rId;
	}

	public void setMargin(int margin) {
		defmargin = margin;
	}

	public void setCurrentDot(int position) {
		// An out-of-range position, or the one already shown, is ignored. Otherwise the new dot is
		// enabled and the old one, if the dots still reach it, disabled.
		if (position >= 0 && position < getChildCount() && currPage != position) {
			// Example: with currPage 3 after a rebuild to two dots, setCurrentDot(0) enables dot 0
			// and skips dot 3.
			getChildAt(position).setEnabled(true);
			if (currPage < getChildCount())
				getChildAt(currPage).setEnabled(false);

			currPage = position;
		}
	}

	public void updatePagerSize(int count) {
		removeAllViews();
		// A count of 0 or 1 leaves the row empty, so a single page shows no indicator.
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = lp.rightMargin = defmargin;
				lp.width = defDotWidth;
				lp.height = defDotHeight;
				ImageView image = new ImageView(mcontext);
				image.setLayoutParams(lp);
				image.setBackgroundResource(m_dot_drawable);
				image.setEnabled(false);
				addView(image);
			}
			// All dots start disabled; only the one at currPage is enabled here.
			int childCnt = getChildCount();
			if (childCnt > 0 && currPage < childCnt)
				getChildAt(currPage).setEnabled(true);
		}
	}

}
