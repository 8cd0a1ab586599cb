/*
 * Keeps horizontal swipes in this pager when a scrolling parent holds it: a down forbids the
 * parent to intercept, each move keeps that ban only while horizontal travel from the down point
 * is at least the vertical travel, and up or cancel lifts the ban.
 */
package com.cysalio.and.zazhimi.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表头部的ViewPager：横向滑动时不让外面的列表抢走触摸事件
 */
public class MyViewPager extends ViewPager {
	private float mDownX;
	private float mDownY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向为主时自己处理，竖向为主时交还给列表
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// A tie, e.g. dx = dy = 0 on the first move, keeps the touch in the pager.
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
