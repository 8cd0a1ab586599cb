/*
 * A ViewPager that shares horizontal drags with the zoomable image it currently shows. Both touch
 * hooks measure the finger's offset from the last ACTION_DOWN, then ask mCurrentView whether
 * paging is allowed. Paging is allowed freely when the image says the pager can scroll, or at an
 * edge when the drag points away from that edge. Any other event is declined so the image can pan.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
	private Context mContext;
	/**
	 * Must be set before any touch reaches the pager, since both touch hooks read it without a
	 * check.
	 */
	public TouchImageView mCurrentView;
	/**
	 * Pointer 0's position at the latest ACTION_DOWN; offsets are measured from it, not from the
	 * previous MOVE.
	 */
	PointF last;

	public GalleryViewPager(Context context) {
		super(context);
		mContext = context;
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	// Returns the offset from the last ACTION_DOWN point for UP/MOVE events, otherwise null
	private float[] handleMotionEvent(MotionEvent ev){
		int action = ev.getAction();
		float[] result = null;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			// Example: DOWN at x=300 then MOVE at x=250 gives dx = -50, a leftward drag.
			PointF curr = new PointF(ev.getX(0),ev.getY(0));
			result = new float[]{curr.x - last.x,curr.y - last.y};
			break;
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume;
		// ACTION_UP always reaches the ViewPager, even when the branches below decline the event.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		float[] move = handleMotionEvent(event);
		// At the right edge only a leftward drag (dx < 0) pages, and at the left edge only a
		// rightward one. Events with no offset pass through at either edge.
		if (mCurrentView.pagerCanScroll()) {
			consume = super.onTouchEvent(event);
		} else if (move != null && mCurrentView.onRightSide && move[0] < 0) {
			consume = super.onTouchEvent(event);
		} else if (move != null && mCurrentView.onLeftSide && move[0] > 0) {
			consume = super.onTouchEvent(event);
		} else if (move == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			consume = super.onTouchEvent(event);
		} else {
			consume = false;
		}
		return consume;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept;

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}

		float[] move = handleMotionEvent(event);
		if (mCurrentView.pagerCanScroll()) {
			intercept = super.onInterceptTouchEvent(event);
		} else {
			if (move != null && mCurrentView.onRightSide && move[0] < 0) {
				intercept = super.onInterceptTouchEvent(event);
			} else if (move != null && mCurrentView.onLeftSide && move[0] > 0) {
				intercept = super.onInterceptTouchEvent(event);
			} else if (move == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
				intercept = super.onInterceptTouchEvent(event);
			} else {
				intercept = false;
			}
		}

		return intercept;
	}
}
